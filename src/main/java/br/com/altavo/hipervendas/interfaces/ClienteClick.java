/*
 * Callback with one method that receives a ClienteModel, so a lambda can implement it.
 */
package br.com.altavo.hipervendas.interfaces;

import br.com.altavo.hipervendas.model.ClienteModel;

public interface ClienteClick {
    void clienteClick(ClienteModel cliente);
}
