/*
 * Lets the Toothpick injector build a ClienteAddViewModel. createInstance takes each of the eight
 * constructor dependencies from the scope it is given and passes them in. The other overrides
 * report that no scope or singleton annotation applies.
 */
package br.com.altavo.hipervendas.mvvm.clienteadd

import android.app.Application
import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.dao.CidadeDao
import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.dao.UsuarioDao
import br.com.altavo.hipervendas.helpers.UsuarioFinder
import br.com.altavo.hipervendas.jobs.ClienteApiUpdater
import br.com.altavo.hipervendas.retrofit.HiperV3Api
import toothpick.Factory
import toothpick.Scope

class `ClienteAddViewModel$$Factory` : Factory<ClienteAddViewModel> {

    override fun createInstance(scope: Scope): ClienteAddViewModel {
        val targetScope = getTargetScope(scope)
        // Arguments are positional, so their order must match the ViewModel constructor's
        // parameters.
        return ClienteAddViewModel(
            targetScope.getInstance(Application::class.java),
            targetScope.getInstance(SharedPreferencesController::class.java),
            targetScope.getInstance(ClienteDao::class.java),
            targetScope.getInstance(UsuarioDao::class.java),
            targetScope.getInstance(CidadeDao::class.java),
            targetScope.getInstance(ClienteApiUpdater::class.java),
            targetScope.getInstance(UsuarioFinder::class.java),
            targetScope.getInstance(HiperV3Api::class.java)
        )
    }

    /**
     * Returns the caller's scope unchanged, so dependencies resolve from whichever scope asked for
     * the ViewModel.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
