/*
 * Holds one order line item decoded by Moshi, with nullable properties bound to PascalCase JSON
 * keys and an optional nested PedidoItemGradeV3.
 */
package br.com.altavo.hipervendas.model.apis.v3

import com.squareup.moshi.Json

class PedidoVendaItemV3 {
    @Json(name = "Cancelado")
    var cancelado: Boolean? = null

    /**
     * Both CasasDecimais fields are Any?, so a JSON number in them arrives from Moshi as a Double,
     * not an Int.
     */
    @Json(name = "CasasDecimaisQuantidade")
    var casasDecimaisQuantidade: Any? = null

    @Json(name = "CasasDecimaisValor")
    var casasDecimaisValor: Any? = null

    @Json(name = "CodigoDoItemPedidoCompra")
    var codigoDoItemPedidoCompra: String? = null

    @Json(name = "CodigoDoPedidoCompra")
    var codigoDoPedidoCompra: String? = null

    @Json(name = "Excluido")
    var excluido: Boolean? = null

    @Json(name = "HashMd5")
    var hashMd5: String? = null

    @Json(name = "Id")
    var id: String? = null

    @Json(name = "Observacao")
    var observacao: String? = null

    @Json(name = "PedidoItemGrade")
    var pedidoItemGrade: PedidoItemGradeV3? = null

    @Json(name = "PedidoVendaId")
    var pedidoVendaId: String? = null

    @Json(name = "ProdutoId")
    var produtoId: String? = null

    @Json(name = "SequenciaDoItem")
    var sequenciaDoItem: Int? = null

    @Json(name = "SyncData")
    var syncData: Any? = null

    @Json(name = "UsuarioDescontoId")
    var usuarioDescontoId: Any? = null

    /**
     * Both prices are Double, so decoded values carry binary floating-point rounding; nothing here
     * relates the discounted price to the unit price.
     */
    @Json(name = "ValorUnitario")
    var valorUnitario: Double? = null

    @Json(name = "ValorUnitarioComDesconto")
    var valorUnitarioComDesconto: Double? = null
}
