/*
 * Holds an order payload for Moshi, with header fields plus nested lists of PedidoItemV2 and
 * PedidoMeioPagamentoV2 that Moshi converts through their own annotations. Most properties are
 * nullable and start as null. Situacao starts at 2 and ClienteSituacaoReplicacao at 1, so a newly
 * built object sends those values unless they are changed.
 */
package br.com.altavo.hipervendas.model.apis.v2

import com.squareup.moshi.Json
import java.util.Date

class PedidoModelV2 {
    @Json(name = "CodigoPedidoCliente") var codigoPedidoCliente: String? = null
    @Json(name = "CodigoPedidoVenda") var codigoPedidoVenda: String? = null
    /**
     * DataHoraGeracao stays a raw String, while the Date fields need a Date adapter registered on
     * the Moshi instance in use.
     */
    @Json(name = "DataHoraGeracao") var dataHoraGeracao: String? = null
    @Json(name = "DataPrevisaoEntregaFinal") var dataPrevisaoEntregaFinal: Date? = null
    @Json(name = "DataPrevisaoEntregaInicial") var dataPrevisaoEntregaInicial: Date? = null
    /**
     * Typed Any?, like IdPedidoVenda, so Moshi accepts any JSON type here and reads it into a
     * generic String, Double, Boolean, Map or List.
     */
    @Json(name = "DataPrevisaoFaturamento") var dataPrevisaoFaturamento: Any? = null
    @Json(name = "DataValidade") var dataValidade: Date? = null
    @Json(name = "ErroReplicacao") var erroReplicacao: String? = null
    @Json(name = "IdCliente") var idCliente: Int? = null
    @Json(name = "IdClienteTransportadora") var idClienteTransportadora: Int? = null
    @Json(name = "IdFilial") var idFilial: Int? = null
    /**
     * This is the only key that starts in lowercase, so the JSON must spell it exactly "idMobile".
     */
    @Json(name = "idMobile") var idMobile: String? = null
    @Json(name = "IdPedidoVenda") var idPedidoVenda: Any? = null
    @Json(name = "IdTabelaPreco") var idTabelaPreco: Int? = null
    @Json(name = "IdUsuarioGeracao") var idUsuarioGeracao: Int? = null
    @Json(name = "IdUsuarioVendedor") var idUsuarioVendedor: Int? = null
    @Json(name = "ListaItemPedidoVenda") var itens: List<PedidoItemV2>? = null
    @Json(name = "ListaMeioPagamentoPedidoVenda") var meiosPagamento: List<PedidoMeioPagamentoV2>? = null
    @Json(name = "Observacao") var observacao: String? = null
    @Json(name = "ObservacaoInterna") var observacaoInterna: String? = null
    @Json(name = "Situacao") var situacao: Int? = 2
    @Json(name = "ClienteSituacaoReplicacao") var situacaoReplicacao: Int? = 1
    @Json(name = "TipoFrete") var tipoFrete: Int? = null
    @Json(name = "ValorDoFrete") var valorFrete: Double? = null

    // Campo transient local — não serializado para JSON
    @Transient
    var somaTotalDescontoRateado: Double? = 0.0
}
