/*
 * Lets Toothpick build a ProdutoDaoProvider: createInstance resolves the Application from the
 * target scope and passes it to the constructor, with no scope or singleton binding declared.
 */
package br.com.altavo.hipervendas.di.provider

import android.app.Application
import toothpick.Factory
import toothpick.Scope

class `ProdutoDaoProvider$$Factory` : Factory<ProdutoDaoProvider> {

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): ProdutoDaoProvider {
        val app = getTargetScope(scope)
                .getInstance(Application::class.java)

        return ProdutoDaoProvider(app)
    }

    /**
     * Returning the given scope means the Application is resolved starting from the scope that
     * asked for the provider.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

}
