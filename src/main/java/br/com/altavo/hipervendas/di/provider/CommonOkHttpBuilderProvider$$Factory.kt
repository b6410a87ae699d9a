/*
 * Toothpick factory that builds a CommonOkHttpBuilderProvider with the HttpLoggingInterceptor from
 * the requesting scope. AppModule binds that interceptor as a scope singleton, so every builder
 * provider shares it. The factory reports no scope or singleton annotation.
 */
package br.com.altavo.hipervendas.di.provider

import okhttp3.logging.HttpLoggingInterceptor

import toothpick.Factory
import toothpick.Scope

class `CommonOkHttpBuilderProvider$$Factory` : Factory<CommonOkHttpBuilderProvider> {

    override fun getTargetScope(scopeInstance: Scope): Scope = scopeInstance

    override fun createInstance(scope: Scope): CommonOkHttpBuilderProvider {
        return CommonOkHttpBuilderProvider(getTargetScope(scope).getInstance(HttpLoggingInterceptor::class.java))
    }

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

}
