/*
 * Supplies the PedidoDao by reading it from the DatabaseHelper for the injected Application.
 */
package br.com.altavo.hipervendas.di.provider

import android.app.Application
import br.com.altavo.hipervendas.dao.PedidoDao
import br.com.altavo.hipervendas.helpers.DatabaseHelper
import javax.inject.Inject
import javax.inject.Provider

class PedidoDaoProvider @Inject constructor(private var app: Application) : Provider<PedidoDao> {
    /**
     * The DAO is read from the object that DatabaseHelper.getInstace returns on each call, so this
     * provider keeps no reference to it.
     */
    override fun get(): PedidoDao = DatabaseHelper.getInstace(app).pedidoDao
}
