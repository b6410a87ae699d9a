/*
 * Holds the values for sharing a pedido as display strings and lists; only the two filial fields
 * may be null.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshare

data class PedidoShareData(
    val pedidoTitle: String,
    val filialFantasia: String?,
    val filialRazaoSocial: String?,
    val valorTotalDescription: String,
    val dataInfoList: List<PedidoShareDataInfo>,
    val situacaoDescription: String,
    val itemCountDescription: String,
    val dataItems: List<PedidoShareDataItem>)
