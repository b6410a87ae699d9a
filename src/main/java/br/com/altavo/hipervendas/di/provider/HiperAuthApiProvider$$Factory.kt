/*
 * Toothpick factory for HiperAuthApiProvider that always resolves from the root scope, whichever
 * scope asks, and takes the unqualified OkHttpClient and Moshi from there. It reports a scope
 * annotation, which matches the provider's @Singleton.
 */
package br.com.altavo.hipervendas.di.provider

import com.squareup.moshi.Moshi

import okhttp3.OkHttpClient

import toothpick.Factory
import toothpick.Scope

class `HiperAuthApiProvider$$Factory` : Factory<HiperAuthApiProvider> {

    override fun getTargetScope(scopeInstance: Scope): Scope {
        return scopeInstance.rootScope
    }

    override fun createInstance(scope: Scope): HiperAuthApiProvider {
        val targetScope = getTargetScope(scope)
        return HiperAuthApiProvider(targetScope.getInstance(OkHttpClient::class.java),
            targetScope.getInstance(Moshi::class.java))
    }

    override fun hasScopeAnnotation(): Boolean = true

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

}
