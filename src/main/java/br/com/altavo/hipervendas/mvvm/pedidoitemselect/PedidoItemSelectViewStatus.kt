/*
 * Maps each screen state to the flipper child index it displays.
 */
package br.com.altavo.hipervendas.mvvm.pedidoitemselect

enum class PedidoItemSelectViewStatus(val position: Int) {
    LOADING(0),
    NO_ITEMS(3),
    NO_RESULTS(4),
    ERROR(2),
    LOADED(1)
}
