/*
 * One labelled detail row for a shared order, tagged with its category and type; its content may
 * be null.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshare

data class PedidoShareDataInfo(
    val label: String,
    val content: String?,
    val showWithoutContent: Boolean,
    val category: PedidoShareDataInfoCategory,
    val type: PedidoShareDataInfoType
)
