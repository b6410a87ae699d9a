/*
 * Builds a FreteViewModel for Toothpick by pulling the Application, ClienteDao and PedidoDao from
 * the scope it is given, and reports that the type has neither a scope nor a provides-singleton
 * annotation.
 */
package br.com.altavo.hipervendas.mvvm.frete

import android.app.Application

import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.dao.PedidoDao

import toothpick.Factory
import toothpick.Scope

class `FreteViewModel$$Factory` : Factory<FreteViewModel> {
    override fun createInstance(scope: Scope): FreteViewModel {
        val targetScope = getTargetScope(scope)
        val app = targetScope.getInstance(Application::class.java)
        val clienteDao = targetScope.getInstance(ClienteDao::class.java)
        val pedidoDao = targetScope.getInstance(PedidoDao::class.java)
        return FreteViewModel(app, clienteDao, pedidoDao)
    }

    override fun hasScopeAnnotation() = false

    override fun hasProvidesSingletonInScopeAnnotation() = false

    /**
     * Lookups use the caller's own scope, so createInstance resolves every dependency there.
     */
    override fun getTargetScope(scope: Scope) = scope
}
