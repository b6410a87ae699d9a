/*
 * Builds a HiperV2ApiProvider for Toothpick by taking an OkHttpClient bound under the OkHttpV2
 * name and an unnamed Moshi from the requesting scope.
 */
package br.com.altavo.hipervendas.di.provider

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import toothpick.Factory
import toothpick.Scope

class `HiperV2ApiProvider$$Factory` : Factory<HiperV2ApiProvider> {
  override fun createInstance(scope: Scope): HiperV2ApiProvider {
    val targetScope : Scope = getTargetScope(scope)
    // The name string is the full class name of the OkHttpV2 qualifier, so moving or renaming that
    // annotation means changing this string too.
    return HiperV2ApiProvider(targetScope.getInstance(OkHttpClient::class.java, "br.com.altavo.hipervendas.di.OkHttpV2"), targetScope.getInstance(Moshi::class.java))
  }

  override fun getTargetScope(scope: Scope): Scope = scope

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun hasScopeAnnotation(): Boolean = false
}
