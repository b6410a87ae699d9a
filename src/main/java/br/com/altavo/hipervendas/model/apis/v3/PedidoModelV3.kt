/*
 * Holds one sales order decoded from JSON by Moshi, with each property bound to its PascalCase key
 * through @Json, and nests payment entries as MeiosDePagamentoV3 and line items as
 * PedidoVendaItemV3. Every property is a nullable var defaulting to null, so a key missing from
 * the payload leaves it null.
 */
package br.com.altavo.hipervendas.model.apis.v3

import com.squareup.moshi.Json

class PedidoModelV3 {
    @Json(name = "CodigoDoPedidoDeVenda")
    var codigoDoPedidoDeVenda: Int? = null

    @Json(name = "CodigoDoPedidoDoCliente")
    var codigoDoPedidoDoCliente: String? = null

    /**
     * Dates and timestamps stay as the raw JSON strings; nothing here parses them or checks their
     * format.
     */
    @Json(name = "DataDePrevisaoDeEntregaFinal")
    var dataDePrevisaoDeEntregaFinal: String? = null

    @Json(name = "DataDePrevisaoDeEntregaInicial")
    var dataDePrevisaoDeEntregaInicial: String? = null

    @Json(name = "DataDePrevisaoDeFaturamento")
    var dataDePrevisaoDeFaturamento: String? = null

    @Json(name = "DataDeValidade")
    var dataDeValidade: String? = null

    @Json(name = "DataEHoraDeGeracao")
    var dataEHoraDeGeracao: String? = null

    @Json(name = "DescricaoDaOperacao")
    var descricaoDaOperacao: String? = null

    @Json(name = "EntidadeId")
    var entidadeId: String? = null

    /**
     * Typed Any?, so Moshi fills it with whatever JSON value arrives: a String, a Double for any
     * number, a Boolean, a Map or a List; readers must check the runtime type before casting.
     */
    @Json(name = "EntidadeTransportadoraId")
    var entidadeTransportadoraId: Any? = null

    @Json(name = "Excluido")
    var excluido: Boolean? = null

    @Json(name = "FilialId")
    var filialId: String? = null

    @Json(name = "GeraControleDeEntrega")
    var geraControleDeEntrega: Boolean? = null

    @Json(name = "HashHiperMobile")
    var hashHiperMobile: Any? = null

    @Json(name = "HashMd5")
    var hashMd5: String? = null

    @Json(name = "Id")
    var id: String? = null

    @Json(name = "IdPedidoVenda")
    var idPedidoVenda: Int? = null

    /**
     * Null when the key is missing but empty when the JSON array is empty, so callers need to
     * handle both cases.
     */
    @Json(name = "MeiosDePagamento")
    var meiosDePagamento: List<MeiosDePagamentoV3>? = null

    @Json(name = "NomeDoClienteParaOrcamento")
    var nomeDoClienteParaOrcamento: String? = null

    @Json(name = "Observacao")
    var observacao: String? = null

    @Json(name = "ObservacaoInterna")
    var observacaoInterna: String? = null

    @Json(name = "PedidoVendaItens")
    var pedidoVendaItens: List<PedidoVendaItemV3>? = null

    @Json(name = "RepresentanteId")
    var representanteId: Any? = null

    @Json(name = "Situacao")
    var situacao: Int? = null

    @Json(name = "SituacaoDeImpressao")
    var situacaoDeImpressao: Boolean? = null

    @Json(name = "SyncData")
    var syncData: String? = null

    @Json(name = "TabelaDePrecoId")
    var tabelaDePrecoId: Any? = null

    @Json(name = "TipoDeFrete")
    var tipoDeFrete: Int? = null

    @Json(name = "TipoDeOperacao")
    var tipoDeOperacao: Int? = null

    @Json(name = "UsuarioGeracaoId")
    var usuarioGeracaoId: String? = null

    @Json(name = "UsuarioVendedorId")
    var usuarioVendedorId: String? = null

    @Json(name = "ValorDeFrete")
    var valorDeFrete: Double? = null
}
