/*
 * Lets Toothpick build an RDApiProvider by resolving an OkHttpClient from the target scope. Both
 * annotation checks return false, so the provider is unscoped and is built again on each
 * createInstance call.
 */
package br.com.altavo.hipervendas.di.provider

import okhttp3.OkHttpClient
import toothpick.Factory
import toothpick.Scope

class `RDApiProvider$$Factory` : Factory<RDApiProvider> {

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): RDApiProvider {
        val client = getTargetScope(scope)
                .getInstance(OkHttpClient::class.java)

        return RDApiProvider(client)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

}
