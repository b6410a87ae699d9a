/*
 * Toothpick factory that builds a ClienteDaoProvider from the Application found in the requesting
 * scope. It reports neither a scope annotation nor a provides-singleton annotation for the
 * provider.
 */
package br.com.altavo.hipervendas.di.provider

import android.app.Application

import toothpick.Factory
import toothpick.Scope

class `ClienteDaoProvider$$Factory` : Factory<ClienteDaoProvider> {

    override fun getTargetScope(scopeInstance: Scope): Scope = scopeInstance

    override fun createInstance(scope: Scope): ClienteDaoProvider {
        return ClienteDaoProvider(getTargetScope(scope).getInstance(Application::class.java))
    }

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

}
