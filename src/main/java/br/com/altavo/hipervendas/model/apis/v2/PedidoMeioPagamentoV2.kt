/*
 * Holds one payment line of an order for Moshi, and its nullable properties stay null when their
 * keys are missing.
 */
package br.com.altavo.hipervendas.model.apis.v2

import com.squareup.moshi.Json

class PedidoMeioPagamentoV2 {
    @Json(name = "IdFinalizador") var idFinalizador: Int? = null
    @Json(name = "IdPedidoVenda") var idPedidoVenda: Int? = null
    @Json(name = "IdPedidoVendaMeioPagamento") var idPedidoVendaMeioPagamento: Int? = null
    @Json(name = "Valor") var valor: Double? = null
    /**
     * Non-null, defaulting to 1, so an absent key keeps the value 1.
     */
    @Json(name = "QuantidadeParcelas") var quantidadeParcelas: Int = 1
}
