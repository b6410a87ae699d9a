/*
 * Builds TokenRefreshInterceptorRequestUpdaterV3 for Toothpick. With no scope annotation, the
 * target scope is the scope passed in. With no singleton annotation, each createInstance call
 * returns a new updater, built with the SharedPreferencesController that the scope resolves.
 */
package br.com.altavo.hipervendas.retrofit

import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import toothpick.Factory
import toothpick.Scope

class `TokenRefreshInterceptorRequestUpdaterV3$$Factory` : Factory<TokenRefreshInterceptorRequestUpdaterV3> {
    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): TokenRefreshInterceptorRequestUpdaterV3 {
        val targetScope = getTargetScope(scope)
        val sharedController = targetScope.getInstance(SharedPreferencesController::class.java)
        return TokenRefreshInterceptorRequestUpdaterV3(sharedController)
    }
}
