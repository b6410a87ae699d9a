/*
 * Creates an OkHttpV3Provider for Toothpick. It resolves the request updater and the token-refresh
 * interceptor under the OkHttpV3 name, and takes an unnamed OkHttpClient.Builder from the same
 * scope.
 */
package br.com.altavo.hipervendas.di.provider

import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptor
import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptorRequestUpdater
import okhttp3.OkHttpClient
import toothpick.Factory
import toothpick.Scope

class `OkHttpV3Provider$$Factory` : Factory<OkHttpV3Provider> {
  override fun createInstance(scope: Scope): OkHttpV3Provider {
    val targetScope : Scope = getTargetScope(scope)
    // The two name strings equal the OkHttpV3 qualifier's full class name, and the builder is
    // resolved without a name.
    return OkHttpV3Provider(targetScope.getInstance(TokenRefreshInterceptorRequestUpdater::class.java, "br.com.altavo.hipervendas.di.OkHttpV3"), targetScope.getInstance(TokenRefreshInterceptor::class.java, "br.com.altavo.hipervendas.di.OkHttpV3"), targetScope.getInstance(OkHttpClient.Builder::class.java))
  }

  override fun getTargetScope(scope: Scope): Scope = scope

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun hasScopeAnnotation(): Boolean = false
}
