/*
 * Toothpick factory that builds RefreshTokenViewModel. It resolves each constructor dependency
 * from the scope it is given.
 */
package br.com.altavo.hipervendas.mvvm.refreshtoken

import android.app.Application
import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.retrofit.HiperAuthApi
import toothpick.Factory
import toothpick.Scope

class `RefreshTokenViewModel$$Factory` : Factory<RefreshTokenViewModel> {
    /**
     * Each call builds a new view model, fetching the four dependencies in constructor order from
     * the same scope.
     */
    override fun createInstance(scope: Scope): RefreshTokenViewModel {
        val targetScope = getTargetScope(scope)
        val authApi: HiperAuthApi= targetScope.getInstance(HiperAuthApi::class.java)
        val preferencesController: SharedPreferencesController= targetScope.getInstance(SharedPreferencesController::class.java)
        val clienteDao: ClienteDao= targetScope.getInstance(ClienteDao::class.java)
        val app: Application= targetScope.getInstance(Application::class.java)
        return RefreshTokenViewModel(authApi, preferencesController, clienteDao, app)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Both flags are false, so the factory is neither bound to a named scope nor marked as a
     * singleton.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
