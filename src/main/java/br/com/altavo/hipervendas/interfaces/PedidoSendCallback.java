package br.com.altavo.hipervendas.interfaces;

public interface PedidoSendCallback {
    void onPedidoSend(boolean success, boolean newTokenAvailable, String message);
}
