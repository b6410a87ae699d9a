/*
 * Reads product rows for ORMLite, keyed by UUID, and builds the product list by joining the
 * synonym, unit-of-measure and order-item DAOs' query builders into one query. The constructors
 * that take those DAOs store them. The two constructors without them that are not the
 * (connectionSource, dataClass) one throw after calling super, so those cannot produce an
 * instance. queryForAllProdutosList adds raw select columns, joins, filters, grouping, ordering
 * and a row limit to one builder. It then runs the resulting SQL through queryRaw and maps each
 * row by column position into a ProdutoModel.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.helpers.Sort
import br.com.altavo.hipervendas.model.PedidoModel
import br.com.altavo.hipervendas.model.ProdutoModel
import br.com.altavo.hipervendas.model.ProdutoSinonimoModel
import br.com.altavo.hipervendas.model.UnidadeMedidaModel
import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.RawRowMapper
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig
import java.sql.SQLException
import java.util.UUID

class ProdutoDao : BaseDaoImpl<ProdutoModel, UUID> {

    /**
     * These DAO references are set only by the constructors that receive them; the
     * (connectionSource, dataClass) constructor leaves all four null, so the safe calls in
     * queryForAllProdutosList then yield null builders.
     */
    private var mProdutoSinonimoDao: Dao<ProdutoSinonimoModel, Int>? = null
    private var mEstoqueDao: EstoqueDao? = null
    private var mUnidadeMedidaDao: Dao<UnidadeMedidaModel, Int>? = null
    private var mPedidoItemDao: PedidoItemDao? = null

    /**
     * super runs first and the constructor then throws, so every call ends in an exception and no
     * instance is returned.
     */
    @Throws(SQLException::class, Exception::class)
    constructor(dataClass: Class<ProdutoModel>) : super(dataClass) {
        throw Exception("Produto DAO precisa de um produtoSinonimoDao, utilize o outro construtor!!!")
    }

    @Throws(SQLException::class)
    constructor(
        dataClass: Class<ProdutoModel>,
        produtoSinonimoDao: Dao<ProdutoSinonimoModel, Int>,
        estoqueDao: EstoqueDao,
        unidadeMedidaDao: Dao<UnidadeMedidaModel, Int>,
        pedidoItemDao: PedidoItemDao
    ) : super(dataClass) {
        this.mProdutoSinonimoDao = produtoSinonimoDao
        this.mEstoqueDao = estoqueDao
        this.mUnidadeMedidaDao = unidadeMedidaDao
        this.mPedidoItemDao = pedidoItemDao
    }

    /**
     * Unlike the other constructors without DAO arguments, this one does not throw, leaving the
     * DAO fields null.
     */
    @Throws(SQLException::class)
    constructor(
        connectionSource: ConnectionSource,
        dataClass: Class<ProdutoModel>
    ) : super(connectionSource, dataClass)

    @Throws(SQLException::class)
    constructor(
        connectionSource: ConnectionSource,
        dataClass: Class<ProdutoModel>,
        produtoSinonimoDao: Dao<ProdutoSinonimoModel, Int>,
        estoqueDao: EstoqueDao,
        unidadeMedidaDao: Dao<UnidadeMedidaModel, Int>,
        pedidoItemDao: PedidoItemDao
    ) : super(connectionSource, dataClass) {
        this.mProdutoSinonimoDao = produtoSinonimoDao
        this.mEstoqueDao = estoqueDao
        this.mUnidadeMedidaDao = unidadeMedidaDao
        this.mPedidoItemDao = pedidoItemDao
    }

    @Throws(SQLException::class, Exception::class)
    constructor(
        connectionSource: ConnectionSource,
        tableConfig: DatabaseTableConfig<ProdutoModel>
    ) : super(connectionSource, tableConfig) {
        throw Exception("Produto DAO precisa de um produtoSinonimoDao, utilize o outro construtor!!!")
    }

    @Throws(SQLException::class)
    constructor(
        connectionSource: ConnectionSource,
        tableConfig: DatabaseTableConfig<ProdutoModel>,
        produtoSinonimoDao: Dao<ProdutoSinonimoModel, Int>,
        estoqueDao: EstoqueDao,
        unidadeMedidaDao: Dao<UnidadeMedidaModel, Int>,
        pedidoItemDao: PedidoItemDao
    ) : super(connectionSource, tableConfig) {
        this.mProdutoSinonimoDao = produtoSinonimoDao
        this.mEstoqueDao = estoqueDao
        this.mUnidadeMedidaDao = unidadeMedidaDao
        this.mPedidoItemDao = pedidoItemDao
    }

    /**
     * Returns partial models carrying only the three image fields. Every other field keeps its
     * ProdutoModel default, so these objects suit only image id and link lookups.
     */
    fun queryForAllImagedIdsAndLinks() : List<ProdutoModel> {
        val selectQuery = "select imagem_produto_id, imagem_url_grande, imagem_url_pequena from produto where imagem_produto_id is not null and imagem_url_grande is not null and imagem_url_pequena is not null "

        return this.queryRaw(
            selectQuery, RawRowMapper { _, resultColumns ->
                ProdutoModel().apply {
                    // UUID.fromString throws IllegalArgumentException if the stored text is not in
                    // UUID form, which aborts the whole query.
                    imagem_produto_id = UUID.fromString(resultColumns[0])
                    imagem_url_grande = resultColumns[1]
                    imagem_url_pequena = resultColumns[2]
                }
            }
        ).results
    }

    /**
     * An empty search skips the text filter and an empty categorias skips the category filter. A
     * null pedido gives every row a null pedido_id, a null tabelaId keeps the stored preco_venda,
     * and a null filialId sums stock across every branch.
     */
    fun queryForAllProdutosList(
        sort: Sort = Sort("nome", true),
        search: String = "",
        categorias: ArrayList<Int>,
        pedido: PedidoModel? = null,
        tabelaId: Int? = null,
        filialId: Int? = null
    ): List<ProdutoModel> {
        var qbProduto = this.queryBuilder()
        val qbProdutoSinonimo = this.mProdutoSinonimoDao?.queryBuilder()
        val qbUnidadeMedida = this.mUnidadeMedidaDao?.queryBuilder()
        val qbPedidoItem = this.mPedidoItemDao?.queryBuilder()

        // The correlated subquery yields the order id when this product has an item in that order,
        // else ''. The mapper reads column 11 with toIntOrNull, so '' and the literal '' used
        // without an order both become null, while an item in order 42 gives 42.
        val noPedidoSql = if (pedido != null) "IFNULL( (" +
                "                   SELECT pedido_item.pedido_id " +
                "                     FROM produto AS sub_produto " +
                "                          LEFT JOIN " +
                "                          pedido_item ON sub_produto.id = pedido_item.produto_id " +
                "                    WHERE pedido_item.pedido_id = ${pedido.id} AND " +
                "                           produto.id = sub_produto.id " +
                "               ), '') AS no_pedido" else "''"

        // A special rule for this product in the table takes precedence over the table's own rule.
        // Tipo 1 discounts preco_venda, 2 marks it up, 3 marks up preco_custo and 4 (special rule
        // only) uses the fixed valor. With preco_venda 50, tipo 1 and percentual 10, the result is
        // 50 - 50 * 10/100 = 45. The CAST to float keeps SQLite from doing integer division, where
        // 10/100 would be 0. This string is only selected when tabelaId is non-null.
        val subQueryTabelaPreco = "(SELECT     (CASE         WHEN tabela_preco_regra_especial.id_produto IS NOT NULL THEN             (CASE                 WHEN tabela_preco_regra_especial.tipo = 1 THEN (produto_sub.preco_venda - (produto_sub.preco_venda * (CAST(tabela_preco_regra_especial.percentual AS float) / 100)))                 WHEN tabela_preco_regra_especial.tipo = 2 THEN (produto_sub.preco_venda + (produto_sub.preco_venda * (CAST(tabela_preco_regra_especial.percentual AS float) / 100)))                 WHEN tabela_preco_regra_especial.tipo = 3 THEN (produto_sub.preco_custo + (produto_sub.preco_custo * (CAST(tabela_preco_regra_especial.percentual AS float) / 100)))                WHEN tabela_preco_regra_especial.tipo = 4 THEN tabela_preco_regra_especial.valor             END)         WHEN tabela_preco_regra_especial.id_produto IS NULL THEN             (CASE                 WHEN tabela_preco.tipo = 1 THEN (produto_sub.preco_venda - (produto_sub.preco_venda * (CAST(tabela_preco.percentual AS float) / 100)))                 WHEN tabela_preco.tipo = 2 THEN (produto_sub.preco_venda + (produto_sub.preco_venda * (CAST(tabela_preco.percentual AS float) / 100)))                 WHEN tabela_preco.tipo = 3 THEN (produto_sub.preco_custo + (produto_sub.preco_custo * (CAST(tabela_preco.percentual AS float) / 100)))                ELSE produto_sub.preco_venda            END)         ELSE produto_sub.preco_venda    END) AS preco_venda_item    FROM produto as produto_sub    INNER JOIN tabela_preco     LEFT JOIN tabela_preco_regra_especial  ON tabela_preco.id_tabela_preco = tabela_preco_regra_especial.id_tabela_preco AND tabela_preco_regra_especial.id_produto = produto_sub.id_produto     WHERE produto_sub.id =  produto.id and tabela_preco.id_tabela_preco = ${tabelaId}) as preco_venda"

        val isTabelaPrecoSubQuery = (tabelaId != null)

        // The mapper reads these columns by index, so their order is a contract: 0 id, 1
        // id_produto, 2 nome, 3 price, 4 codigo_online, 5 quantidade, 6–7 grade and type, 8–10
        // unit, 11 no_pedido, 12–14 image fields. Inserting or moving a column shifts every index
        // after it. The stock sum is wrapped in ifnull so a product without stock rows yields 0
        // rather than null.
        qbProduto.selectRaw(
            "produto.id",
            "produto.id_produto",
            "produto.nome",
            if (isTabelaPrecoSubQuery) subQueryTabelaPreco else "produto.preco_venda as preco_venda",
            "produto.codigo_online",
            "(SELECT ifnull(SUM(produto_estoque.quantidade),0) FROM produto_estoque where produto.id_produto = produto_estoque.id_produto ${ if(filialId !=null) " AND produto_estoque.id_filial = "+filialId else ""}) AS quantidade",
            "produto.tipo_grade",
            "produto.tipo_produto",
            "unidade_medida.id as id_unidade_medida",
            "unidade_medida.sigla as sigla_unidade_medida",
            "unidade_medida.casas_decimais as unidade_medida_casas_decimais",
            noPedidoSql,
            "produto.imagem_produto_id",
            "produto.imagem_url_pequena",
            "produto.imagem_url_grande"
        )
        // The left join keeps products that have no synonyms while exposing
        // produto_sinonimo.codigo_barras to the search filter. A product with several synonyms
        // produces several rows until the group-by.
        qbProduto.join(
            "id_produto",
            "id_produto",
            qbProdutoSinonimo,
            QueryBuilder.JoinType.LEFT,
            QueryBuilder.JoinWhereOperation.OR
        )
        // ORMLite's join without a type is an inner join, so only products with a matching unit of
        // measure appear.
        qbProduto.join(qbUnidadeMedida)

        // Left join on produto.id = pedido_item.produto_id; products in several orders multiply
        // rows, which the group-by later collapses.
        qbProduto.join(
            "id",
            "produto_id",
            qbPedidoItem,
            QueryBuilder.JoinType.LEFT,
            QueryBuilder.JoinWhereOperation.AND
        )

        val wProduto = qbProduto.where()

        // For example, searching "coca lata" becomes the pattern coca%lata, matched as
        // '%coca%lata%' against the name, the online code as text and the barcode.
        if (search.isNotEmpty()) {
            // spaces act as wildcards; single quotes are doubled for the SQL literal
            val searchPattern = search.replace(' ', '%').replace("'", "''")
            wProduto.raw(
                "( produto.nome  LIKE '%"+ searchPattern + "%' OR \n" +
                    "  CAST (produto.codigo_online AS VARCHAR) LIKE '%$searchPattern%' OR \n" +
                "  produto_sinonimo.codigo_barras LIKE '%"+searchPattern +"%' )"
            )
            // Each optional clause is followed by and(), and the situacao condition is always
            // added last, so the trailing and() always gets a right-hand operand.
            wProduto.and()
        }

        if (categorias.size > 0) {

            wProduto.`in`("categoria", categorias)
            wProduto.and()
        }

        wProduto.eq("situacao", 1)

        // Grouping by codigo_online collapses the duplicate rows created by the synonym and
        // order-item joins into one row per code.
        qbProduto.groupByRaw("codigo_online")

        // produtoOrderBy changes the same builder and returns it.
        qbProduto = this.produtoOrderBy(qbProduto, sort)

        // The 2000-row cap applies after grouping and ordering, so only the first 2000 products in
        // the chosen order are returned.
        qbProduto.limit(2000)

        // The builder's SQL is run through queryRaw because the raw select list does not match
        // ProdutoModel's mapped fields. A null price in column 3 becomes 0.0, which covers a
        // special rule whose tipo matches no CASE branch.
        return this.queryRaw(qbProduto.prepareStatementString(),
            RawRowMapper { _, resultColumns ->

                val imgProdIdText = resultColumns[12]

                // Products without an image keep a null id instead of failing in UUID.fromString.
                val imgProdId = if (imgProdIdText == null) null else UUID.fromString(imgProdIdText)

                ProdutoModel(
                    id = UUID.fromString(resultColumns[0]),
                    idProduto = resultColumns[1].toInt(),
                    nome = resultColumns[2],
                    precoVenda = resultColumns[3]?.toDouble() ?: 0.0,
                    codigoOnline = resultColumns[4].toInt(),
                    imagem_produto_id = imgProdId,
                    quantidade = resultColumns[5].toDouble(),
                    tipoGrade = resultColumns[6].toInt(),
                    tipoProduto = resultColumns[7].toInt(),
                    unidade_medida = UnidadeMedidaModel(
                        id = resultColumns[8].toInt(),
                        sigla = resultColumns[9],
                        casasDecimais = resultColumns[10].toInt()
                    ),
                    imagem_url_pequena = resultColumns[13],
                    imagem_url_grande = resultColumns[14],
                    pedido_id = resultColumns[11].toIntOrNull()
                )
            }
        ).results
    }

    /**
     * Only four sort columns are recognised. Any other value adds no ORDER BY, leaving row order
     * to the database. Name uses COLLATE NOCASE, so "abc" and "ABC" sort together. Sorting by
     * preco_venda uses the select alias, which holds the table price when a tabelaId was given.
     */
    private fun produtoOrderBy(
        qbProduto: QueryBuilder<ProdutoModel, UUID>,
        sort: Sort
    ): QueryBuilder<ProdutoModel, UUID> {
        when (sort.column) {
            "id_produto" -> qbProduto.orderBy("id_produto", sort.isAsc)
            "codigo_online" -> qbProduto.orderBy("codigo_online", sort.isAsc)
            "nome" -> qbProduto.orderByRaw("produto.nome COLLATE NOCASE ${if (sort.isAsc) "ASC" else "DESC"}")
            "preco_venda" -> qbProduto.orderBy("preco_venda", sort.isAsc)
        }

        return qbProduto
    }

}
