/*
 * Holds one order item read or written by Moshi, with each @Json name mapping a capitalized JSON
 * key to a camelCase property. Every property is nullable and starts as null, so missing keys
 * leave nulls. On writing, Moshi drops null values unless the adapter is set to serialize nulls.
 */
package br.com.altavo.hipervendas.model.apis.v2

import com.squareup.moshi.Json

class PedidoItemV2 {
    /**
     * Uses the same key name as the order's IdPedidoVenda in PedidoModelV2.
     */
    @Json(name = "IdPedidoVenda") var idPedidoVenda: Int? = null
    @Json(name = "SequenciaItem") var sequenciaItem: Int? = null
    @Json(name = "IdProduto") var idProduto: Int? = null
    @Json(name = "IdProdutoGrade") var idProdutoGrade: Int? = null
    @Json(name = "NomeProduto") var nomeProduto: String? = null
    @Json(name = "CodigoBarras") var codigoBarras: String? = null
    /**
     * Quantidade is a Double, so fractional amounts parse unchanged, and CasasDecimais is sent
     * alongside as its own value.
     */
    @Json(name = "Quantidade") var quantidade: Double? = null
    @Json(name = "ValorUnitario") var valorUnitario: Double? = null
    @Json(name = "ValorDescontoUnitario") var valorDescontoUnitario: Double? = null
    @Json(name = "IdUsuarioDesconto") var idUsuarioDesconto: Int? = null
    @Json(name = "Cancelado") var cancelado: Boolean? = null
    @Json(name = "Observacao") var observacao: String? = null
    @Json(name = "SiglaUnidadeMedida") var siglaUnidadeMedida: String? = null
    @Json(name = "CasasDecimais") var casasDecimais: Int? = null
}
