/*
 * ORMLite DAO for the payment methods of a pedido, keyed by Int, with pass-through constructors
 * and one lookup by pedido.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.model.PedidoMeioPagamentoModel

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig

class PedidoMeioPagamentoDao : BaseDaoImpl<PedidoMeioPagamentoModel, Int> {

    constructor(dataClass: Class<PedidoMeioPagamentoModel>?) : super(dataClass)

    constructor(connectionSource: ConnectionSource?, dataClass: Class<PedidoMeioPagamentoModel>?) : super(
        connectionSource,
        dataClass
    )

    constructor(
        connectionSource: ConnectionSource?,
        tableConfig: DatabaseTableConfig<PedidoMeioPagamentoModel>?
    ) : super(connectionSource, tableConfig)

    /**
     * Matches pedido_id exactly and sets no ordering, so rows come back in SQLite's order. The
     * result is an empty list when the pedido has no payment methods.
     */
    fun queryForAllOnPedido(idPedido: Int): List<PedidoMeioPagamentoModel> {
        val queryBuilder = queryBuilder()

        queryBuilder.where().eq("pedido_id", idPedido)
        return queryBuilder.query()
    }
}
