/*
 * Builds ClienteApiUpdater instances for Toothpick with no scope binding. Each createInstance call
 * takes a ClienteDao, a HiperV3Api and the Application from the given scope and passes them to the
 * constructor in that order.
 */
package br.com.altavo.hipervendas.jobs

import android.app.Application

import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.retrofit.HiperV3Api

import toothpick.Factory
import toothpick.Scope

// Toothpick resolves factories by the "$$Factory" class name
class `ClienteApiUpdater$$Factory` : Factory<ClienteApiUpdater> {
    /**
     * Returning false here and in hasProvidesSingletonInScopeAnnotation means every request gets a
     * new, unshared instance.
     */
    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): ClienteApiUpdater {
        val targetScope = getTargetScope(scope)
        val dao = targetScope.getInstance(ClienteDao::class.java)
        val api = targetScope.getInstance(HiperV3Api::class.java)
        val app = targetScope.getInstance(Application::class.java)
        return ClienteApiUpdater(dao, api, app)
    }
}
