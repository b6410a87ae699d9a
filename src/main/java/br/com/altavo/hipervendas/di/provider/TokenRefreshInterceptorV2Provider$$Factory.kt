/*
 * Lets Toothpick build a TokenRefreshInterceptorV2Provider by resolving its three constructor
 * dependencies from one target scope, then calling the constructor in parameter order. Both
 * annotation checks return false, so each createInstance call yields a new provider.
 */
package br.com.altavo.hipervendas.di.provider

import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.di.OkHttpV2
import br.com.altavo.hipervendas.retrofit.HiperAuthApi
import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptorRequestUpdater
import toothpick.Factory
import toothpick.Scope

class `TokenRefreshInterceptorV2Provider$$Factory` : Factory<TokenRefreshInterceptorV2Provider> {

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): TokenRefreshInterceptorV2Provider {
        val targetScope = getTargetScope(scope)
        // The updater is looked up under the OkHttpV2 canonical name, which matches the @OkHttpV2
        // qualifier on the constructor parameter. A lookup without the name would resolve the
        // unnamed binding instead.
        val requestUpdater =  targetScope.getInstance(TokenRefreshInterceptorRequestUpdater::class.java, OkHttpV2::class.java.canonicalName)
        // The controller and the auth API are requested without a name, so their unnamed bindings
        // are used.
        val sharedController = targetScope.getInstance(SharedPreferencesController::class.java)
        val authApi = targetScope.getInstance(HiperAuthApi::class.java)

        return TokenRefreshInterceptorV2Provider(requestUpdater, sharedController, authApi)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

}
