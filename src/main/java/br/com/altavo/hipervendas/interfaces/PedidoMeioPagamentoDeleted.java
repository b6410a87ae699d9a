/*
 * One-method callback with no arguments, so a lambda can implement it.
 */
package br.com.altavo.hipervendas.interfaces;

public interface PedidoMeioPagamentoDeleted {
    void onMeioPagamentoDeleted();
}
