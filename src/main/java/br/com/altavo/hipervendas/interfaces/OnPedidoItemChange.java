/*
 * Two-method callback: onChange carries no data and onError carries a message string.
 */
package br.com.altavo.hipervendas.interfaces;

public interface OnPedidoItemChange {
    void onChange();

    void onError(String error);
}
