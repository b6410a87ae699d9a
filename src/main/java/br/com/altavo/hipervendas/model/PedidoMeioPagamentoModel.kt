/*
 * One payment entry of an order: the finalizer used, the amount and the number of installments,
 * stored in pedido_meio_pagamento through PedidoMeioPagamentoDao.
 */
package br.com.altavo.hipervendas.model

import br.com.altavo.hipervendas.dao.PedidoMeioPagamentoDao
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "pedido_meio_pagamento", daoClass = PedidoMeioPagamentoDao::class)
class PedidoMeioPagamentoModel() {

    @DatabaseField(generatedId = true, columnName = COLUMN_ID)
    var id: Int = 0

    /**
     * Refreshed automatically, so the whole finalizer is loaded with the entry, while pedido keeps
     * only its id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var finalizador: FinalizadorModel? = null

    @DatabaseField
    var valor: Double = 0.00

    @DatabaseField
    var numero_parcelas: Int = 0

    @DatabaseField(foreign = true)
    var pedido: PedidoModel? = null

        companion object {
        const val COLUMN_ID = "id"
    }
}
