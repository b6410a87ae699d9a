/*
 * Toothpick factory that builds a FilialDaoProvider from the Application found in the requesting
 * scope. It reports neither a scope annotation nor a provides-singleton annotation for the
 * provider.
 */
package br.com.altavo.hipervendas.di.provider

import android.app.Application

import toothpick.Factory
import toothpick.Scope

class `FilialDaoProvider$$Factory` : Factory<FilialDaoProvider> {

    override fun getTargetScope(scopeInstance: Scope): Scope = scopeInstance

    override fun createInstance(scope: Scope): FilialDaoProvider {
        return FilialDaoProvider(getTargetScope(scope).getInstance(Application::class.java))
    }

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

}
