/*
 * Lets Toothpick build a SharedPreferencesControllerProvider: createInstance pulls the Application
 * from the scope it is given and hands it to the constructor. Both annotation checks return false,
 * so no scope or singleton binding is declared and a new provider is made on each request.
 */
package br.com.altavo.hipervendas.di.provider

import android.app.Application
import toothpick.Factory
import toothpick.Scope

class `SharedPreferencesControllerProvider$$Factory` : Factory<SharedPreferencesControllerProvider> {

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): SharedPreferencesControllerProvider {
        val app = getTargetScope(scope)
                .getInstance(Application::class.java)

        return SharedPreferencesControllerProvider(app)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

}
