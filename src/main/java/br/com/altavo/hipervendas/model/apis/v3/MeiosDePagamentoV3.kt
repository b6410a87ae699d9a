/*
 * Moshi decodes one payment entry from capitalized JSON keys. SyncData is typed Any, so Moshi
 * yields whatever map, list, string, number, boolean or null the JSON holds.
 */
package br.com.altavo.hipervendas.model.apis.v3

import com.squareup.moshi.Json

// Meios de pagamento Pedidos
class MeiosDePagamentoV3 {
    @Json(name = "DataCadastro")
    var dataCadastro: String? = null

    @Json(name = "FinalizadorId")
    var finalizadorId: Int? = null

    @Json(name = "Id")
    var id: String? = null

    @Json(name = "NumeroParcelas")
    var numeroParcelas: Int? = null

    @Json(name = "PedidoVendaId")
    var pedidoVendaId: String? = null

    @Json(name = "SyncData")
    var syncData: Any? = null

    @Json(name = "UsuarioDeCadastroId")
    var usuarioDeCadastroId: String? = null

    @Json(name = "ValorParcelas")
    var valorParcelas: Double? = null
}
