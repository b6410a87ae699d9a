/*
 * ORMLite DAO for pedidos keyed by Int that builds order-list queries. queryForAllPedidos
 * assembles one raw SQL string in a fixed order: SELECT with joins, an optional WHERE, GROUP BY,
 * then the ORDER BY from pedidoOrderBy. It then maps each row by position into a PedidoModel
 * carrying a computed total and a partial cliente. queryForAllPedidosForJob uses the query builder
 * instead, sharing only the ordering helper. Constructors that are not given a ClienteDao and a
 * PedidoItemDao throw, except the (connectionSource, dataClass) one, which leaves both null.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.helpers.BaseHelper
import br.com.altavo.hipervendas.helpers.Sort
import br.com.altavo.hipervendas.model.ClienteModel
import br.com.altavo.hipervendas.model.PedidoModel

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.GenericRawResults
import com.j256.ormlite.dao.RawRowMapper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig

import java.text.SimpleDateFormat
import java.util.UUID

import timber.log.Timber

/**
 * Data access object to handle Pedido.
 */
open class PedidoDao: BaseDaoImpl<PedidoModel, Int> {

    /**
     * Set only by the constructors that take both DAOs; it stays null otherwise.
     */
    private var mClienteDao : ClienteDao? = null;
    private var mPedidoItemDao : PedidoItemDao? = null;

    /**
     * The exception is raised after super has run, so no instance built this way ever reaches a
     * caller.
     */
    @Throws(Exception::class)
    constructor(dataClass: Class<PedidoModel>?) : super(dataClass) {
        throw Exception("Pedido DAO precisa de um ClienteDao, utilize o outro construtor!!!")
    }

    constructor(dataClass: Class<PedidoModel>?, clienteDao : ClienteDao, pedidoItemDao: PedidoItemDao) : super(dataClass) {
        mClienteDao = clienteDao;
        mPedidoItemDao = pedidoItemDao;
    }

    /**
     * Unlike the other short constructors this one does not throw, so mClienteDao and
     * mPedidoItemDao remain null.
     */
    constructor(connectionSource: ConnectionSource?, dataClass: Class<PedidoModel>?) : super(connectionSource, dataClass)

    constructor(connectionSource : ConnectionSource?, dataClass: Class<PedidoModel>?, clienteDao : ClienteDao, pedidoItemDao: PedidoItemDao) : super(connectionSource, dataClass) {
        mClienteDao = clienteDao;
        mPedidoItemDao = pedidoItemDao;
    }

    @Throws(Exception::class)
    constructor(
        connectionSource: ConnectionSource?,
        tableConfig: DatabaseTableConfig<PedidoModel>?
    ) : super(connectionSource, tableConfig) {
        throw Exception("Pedido DAO precisa de um ClienteDao, utilize o outro construtor!!!")
    }

    constructor(connectionSource : ConnectionSource?, tableConfig: DatabaseTableConfig<PedidoModel>?, clienteDao : ClienteDao, pedidoItemDao: PedidoItemDao) : super(connectionSource, tableConfig) {
        mClienteDao = clienteDao;
        mPedidoItemDao = pedidoItemDao;
    }


    fun queryForAllPedidosForJob(): List<PedidoModel> {
        val queryBuilder = queryBuilder()

        // status 2: pedidos to be sent by the job
        queryBuilder.where().eq("status", PedidoModel.STATUS_AGUARDANDO_ENVIO)
        // Ordered by pedido.id ascending through the same helper the list screen uses.
        queryBuilder.orderByRaw(this.pedidoOrderBy(Sort("id", true)))

        return queryBuilder.query()
    }

    /**
     * Column order in the SELECT is the contract for the index-based mapper below; adding or
     * moving a column means updating both.
     */
    fun queryForAllPedidos(sort: Sort = Sort("id", true), status: Int?, search: String = ""):List<PedidoModel>{

        var havingOrWhere = StringBuilder()
        var alreadyHave = false

        // valor is valorFrete plus, for each item, (valor_unitario - valor_desconto_unitario) *
        // quantidade * the multiplicador quantidade, or 1 when there is none. IFNULL gives 0 when
        // the pedido has no items. Example: frete 10 and one item at 5 with discount 1, quantity 3
        // and multiplicador 6 give 10 + 4*3*6 = 82. LEFT JOINs keep pedidos that have no cliente
        // or no items.
        havingOrWhere.append(" SELECT pedido.id, pedido.id_online, pedido.codigo_pedido_venda, pedido.status, cliente.id, cliente.id_cliente, cliente.nome, pedido.valorFrete + IFNULL(SUM(((pedido_item.valor_unitario - pedido_item.valor_desconto_unitario) * pedido_item.quantidade) * IFNULL(multiplicador.quantidade, 1)),0) as valor, pedido.data_hora_geracao, pedido.desconto FROM pedido "
                + "LEFT JOIN cliente ON pedido.cliente = cliente.id "
                + "LEFT JOIN pedido_item ON pedido.id = pedido_item.pedido_id "
                + "LEFT JOIN multiplicador ON pedido_item.multiplicador_id = multiplicador.id")

        // status is an Int, so it is appended without quotes; the flag tells the search block to
        // use AND instead of a second WHERE.
        if (status != null) {
            havingOrWhere.append(" WHERE status = ")
            havingOrWhere.append(status)
            alreadyHave = true;
        }

        // An empty search adds no filter. Otherwise r strips the prefixes case-insensitively,
        // "#HV" before "HV" and "#". For example, "#HV123" becomes "123" and matches pedido.id
        // LIKE '123%'. Text that is left unchanged, such as "maria", matches pedido.id LIKE
        // '%maria%'.
        if (search.length > 0) {

            if (!alreadyHave){
                havingOrWhere.append(" WHERE ");
            } else {
                havingOrWhere.append(" AND ");
            }

            // strips the "#HV"/"Pedido" prefixes so the user can search by the pedido number
            var r = search.replace("#HV", "", true)
                .replace("HV", "", true)
                .replace("#", "", true)
                .replace("Pedido", "", true).trim();

            // Doubling single quotes keeps the user text inside the SQL string literal; the
            // surrounding % turns every cliente field test into a contains match.
            var s = "'%" + search.replace("'", "''") + "%'";
            havingOrWhere.append(" ((pedido.id LIKE " + (if (r == search) s else "'" + r.replace("'", "''") + "%'") + ") OR");
            havingOrWhere.append(" ((cliente.cnpj LIKE " + s + " OR");
            havingOrWhere.append(" cliente.cpf LIKE " + s + " OR");
            havingOrWhere.append(" cliente.email LIKE " + s + " OR");
            havingOrWhere.append(" cliente.id_cliente LIKE " + s + " OR");
            havingOrWhere.append(" cliente.nome LIKE " + s + " OR");
            havingOrWhere.append(" cliente.nome_fantasia LIKE " + s + ") ) ) ");

        }

        // Grouping by pedido.id collapses the one-row-per-item join so SUM yields one total per
        // pedido.
        havingOrWhere.append(" GROUP BY pedido.id ")
        havingOrWhere.append(" ORDER BY ")
        havingOrWhere.append(this.pedidoOrderBy(sort))

        // The pattern must match the stored text of data_hora_geracao, or sdf.parse throws while
        // mapping.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", BaseHelper.locale)

        // building our query
        var query: GenericRawResults<PedidoModel> = this.queryRaw(
            havingOrWhere.toString(),

            RawRowMapper<PedidoModel> { ids, r ->
                PedidoModel(
                    id = r[0].toInt(),
                    id_online = UUID.fromString(r[1]),
                    codigo_pedido_venda = r[2].toString(),
                    status = r[3].toInt(),

                    cliente = if (r[4] == null) null else  ClienteModel(
                        id = UUID.fromString(r[4]),
                        id_cliente =  r[5].toInt(),
                        nome = r[6],
                    ),
                    preco = this.roundTo2DecimalPlaces(r[7].toDouble()),
                    data_hora_geracao = sdf.parse(r[8]),
                    desconto = r[9].toDouble(),
                )

            } // the mapper converts the results to the associated object
        )

        return query.results
    }

    private fun roundTo2DecimalPlaces(value: Double):Double{
        return BaseHelper.realFormat.format(value).replace(",", ".").toDouble()
    }

    /**
     * Only "id", "nome" and "valor" are accepted; any other column is logged and falls back to
     * pedido.id, so sort.column text never reaches the SQL. For example, Sort("nome", false) gives
     * " cliente.nome  DESC ".
     */
    private fun pedidoOrderBy(sort: Sort): String {
        return " " + when (sort.column) {
            "id" -> "pedido.id"
            "nome" -> "cliente.nome"
            "valor" -> "valor"
            else -> "pedido.id".also { Timber.e("wrong sort ${sort.column}") }

        } + " " + if (sort.isAsc) " ASC " else " DESC "
    }

    /**
     * Zeroes the SQLite AUTOINCREMENT counter for pedido, so ids restart from 1 once the table has
     * been emptied.
     */
    fun resetIndex() {
        executeRaw("UPDATE SQLITE_SEQUENCE SET seq = 0 WHERE name = 'pedido'")
    }
}
