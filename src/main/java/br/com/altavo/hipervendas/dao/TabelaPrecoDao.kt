/*
 * Reads price tables through ORMLite, keyed by Int. Besides an equality lookup on situacao, it
 * computes a product's price under each active table with a CASE expression of the same shape as
 * ProdutoDao's table-price subquery. It also offers a name search wrapped in an RxJava Single. The
 * price query returns models holding only the table name and the computed price.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.model.TabelaPrecoModel
import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.RawRowMapper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig
import io.reactivex.Single
import java.sql.SQLException
import java.util.UUID

class TabelaPrecoDao : BaseDaoImpl<TabelaPrecoModel, Int> {

    @Throws(SQLException::class)
    constructor(dataClass: Class<TabelaPrecoModel>?) : super(dataClass)

    @Throws(SQLException::class)
    constructor(
        connectionSource: ConnectionSource?,
        dataClass: Class<TabelaPrecoModel>?
    ) : super(connectionSource, dataClass)

    @Throws(SQLException::class)
    constructor(
        connectionSource: ConnectionSource?,
        tableConfig: DatabaseTableConfig<TabelaPrecoModel>?
    ) : super(connectionSource, tableConfig)

    /**
     * Exact match on the situacao column, delegated to ORMLite's queryForEq.
     */
    fun findBySituacao(situacao: Boolean): List<TabelaPrecoModel> = this.queryForEq("situacao",situacao)

    /**
     * Returns one entry per active price table, or only table tabelaId when one is given, each
     * holding the table name and this product's price under it. Rules: tipo 1 discounts
     * preco_venda, 2 marks it up, 3 marks up preco_custo, and 4, only for a special rule, uses the
     * fixed valor. For example, preco_venda 100, tipo 2 and percentual 15 give 100 + 100 * 15/100
     * = 115. The float cast keeps SQLite from truncating the percentage to 0.
     */
    fun queryByProdutoID(produtoId: UUID, gradeId: Int?, tabelaId: Int?): List<TabelaPrecoModel> {
        // An empty filter leaves every active table in the result.
        val tabelaFiltro = if (tabelaId != null) " AND tabela_preco.id_tabela_preco = ${tabelaId}" else ""
        val sql =
            "SELECT tabela_preco.nome," +
                    "    (CASE " +
                    "        WHEN tabela_preco_regra_especial.id_produto IS NOT NULL THEN " +
                    "            (CASE " +
                    "                WHEN tabela_preco_regra_especial.tipo = 1 THEN (produto.preco_venda - (produto.preco_venda * (CAST(tabela_preco_regra_especial.percentual AS float) / 100))) " +
                    "                WHEN tabela_preco_regra_especial.tipo = 2 THEN (produto.preco_venda + (produto.preco_venda * (CAST(tabela_preco_regra_especial.percentual AS float) / 100))) " +
                    "                WHEN tabela_preco_regra_especial.tipo = 3 THEN (produto.preco_custo + (produto.preco_custo * (CAST(tabela_preco_regra_especial.percentual AS float) / 100)))" +
                    "               WHEN tabela_preco_regra_especial.tipo = 4 THEN tabela_preco_regra_especial.valor" +
                    "            END) " +
                    "        WHEN tabela_preco_regra_especial.id_produto IS NULL THEN " +
                    "            (CASE " +
                    "                WHEN tabela_preco.tipo = 1 THEN (produto.preco_venda - (produto.preco_venda * (CAST(tabela_preco.percentual AS float) / 100))) " +
                    "                WHEN tabela_preco.tipo = 2 THEN (produto.preco_venda + (produto.preco_venda * (CAST(tabela_preco.percentual AS float) / 100))) " +
                    "                WHEN tabela_preco.tipo = 3 THEN (produto.preco_custo + (produto.preco_custo * (CAST(tabela_preco.percentual AS float) / 100)))" +
                    "                ELSE produto.preco_venda" +
                    "           END) " +
                    "        ELSE produto.preco_venda" +
                    "    END) AS preco_venda_item" +
                    "    FROM produto" +
                    "    INNER JOIN tabela_preco " +
                    "    LEFT JOIN tabela_preco_regra_especial " +
                    " ON tabela_preco.id_tabela_preco = tabela_preco_regra_especial.id_tabela_preco AND tabela_preco_regra_especial.id_produto = produto.id_produto" +
                    "    WHERE id = '${produtoId}'" + tabelaFiltro + " AND tabela_preco.situacao "
        return this.queryRaw(sql, RawRowMapper { _, resultColumns ->
            TabelaPrecoModel(
                resultColumns[0],
                resultColumns[1].toDouble()
            )
        }).results
    }


    /**
     * Single.create runs the query anew on each subscription, on the subscriber's thread unless a
     * scheduler is applied. RxJava routes an exception thrown inside the block to onError. An
     * empty text gives the pattern '%%', so only the situacao condition then narrows the result.
     */
    fun queryForNameAndSituacao(text: String, situacao: Boolean): Single<List<TabelaPrecoModel>> {
        return Single.create<List<TabelaPrecoModel>> { emitter ->
            val qb = this.queryBuilder()
            val w = qb.where()
            w.like("nome", "%$text%")
            w.and()
            w.eq("situacao", situacao)
            emitter.onSuccess(this.query(qb.prepare()))
        }
    }
}
