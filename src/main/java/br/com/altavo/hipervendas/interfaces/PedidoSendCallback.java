/*
 * One-method callback with two boolean flags and a remote code string.
 */
package br.com.altavo.hipervendas.interfaces;

public interface PedidoSendCallback {
    void onPedidoSend(boolean sucesso, boolean pedidoProcessadoNaApi, String codigoRemoto);
}
