/*
 * Creates an OkHttpV2Provider for Toothpick. It resolves the request updater and the token-refresh
 * interceptor under the OkHttpV2 name, and takes an unnamed OkHttpClient.Builder from the same
 * scope.
 */
package br.com.altavo.hipervendas.di.provider

import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptor
import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptorRequestUpdater
import okhttp3.OkHttpClient
import toothpick.Factory
import toothpick.Scope

class `OkHttpV2Provider$$Factory` : Factory<OkHttpV2Provider> {
  override fun createInstance(scope: Scope): OkHttpV2Provider {
    val targetScope : Scope = getTargetScope(scope)
    // Both name strings must match the OkHttpV2 qualifier's full class name, while the builder is
    // looked up without a name.
    return OkHttpV2Provider(targetScope.getInstance(TokenRefreshInterceptorRequestUpdater::class.java, "br.com.altavo.hipervendas.di.OkHttpV2"), targetScope.getInstance(TokenRefreshInterceptor::class.java, "br.com.altavo.hipervendas.di.OkHttpV2"), targetScope.getInstance(OkHttpClient.Builder::class.java))
  }

  override fun getTargetScope(scope: Scope): Scope = scope

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun hasScopeAnnotation(): Boolean = false
}
