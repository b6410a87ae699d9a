/*
 * Wraps one page of decoded orders together with the current page number and the total page count.
 */
package br.com.altavo.hipervendas.model.apis.v3

import com.squareup.moshi.Json

class PedidoResponseV3 {
    @Json(name = "Itens")
    var itens: List<PedidoModelV3>? = null

    @Json(name = "PaginaAtual")
    var paginaAtual: Int? = null

    @Json(name = "QuantidadeDePaginas")
    var quantidadeDePaginas: Int? = null
}
