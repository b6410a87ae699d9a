/*
 * Splits detail rows into order rows (PEDIDO) and branch rows (FILIAL).
 */
package br.com.altavo.hipervendas.mvvm.pedidoshare

enum class PedidoShareDataInfoCategory {
    FILIAL,
    PEDIDO
}
