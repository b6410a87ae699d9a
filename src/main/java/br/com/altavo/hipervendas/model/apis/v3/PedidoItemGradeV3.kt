/*
 * Moshi decodes an order item from capitalized JSON keys and keeps its ids as strings. NumeroSerie
 * and SyncData are typed Any, so they hold whatever JSON value arrives.
 */
package br.com.altavo.hipervendas.model.apis.v3

import com.squareup.moshi.Json

// Model de itens de pedidos
class PedidoItemGradeV3 {
    @Json(name = "Id")
    var id: String? = null

    @Json(name = "NumeroSerie")
    var numeroSerie: Any? = null

    @Json(name = "PedidoVendaId")
    var pedidoVendaId: String? = null

    @Json(name = "ProdutoId")
    var produtoId: String? = null

    @Json(name = "Quantidade")
    var quantidade: Double? = null

    @Json(name = "Sequencia")
    var sequencia: Int? = null

    @Json(name = "SyncData")
    var syncData: Any? = null

    @Json(name = "VariacaoId")
    var variacaoId: String? = null
}
