/*
 * Plain ORMLite DAO for pedido items keyed by Int, adding nothing to BaseDaoImpl beyond its three
 * pass-through constructors. PedidoDao's full constructors take an instance of it.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.model.PedidoItemModel

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig

class PedidoItemDao : BaseDaoImpl<PedidoItemModel, Int> {

    constructor(dataClass: Class<PedidoItemModel>?) : super(dataClass)

    constructor(connectionSource: ConnectionSource?, dataClass: Class<PedidoItemModel>?) : super(connectionSource, dataClass)

    constructor(connectionSource: ConnectionSource?, tableConfig: DatabaseTableConfig<PedidoItemModel>?) : super(
        connectionSource,
        tableConfig
    )

}
