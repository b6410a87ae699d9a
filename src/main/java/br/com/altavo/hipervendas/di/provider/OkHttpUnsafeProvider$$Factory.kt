/*
 * Creates an OkHttpUnsafeProvider for Toothpick, passing it an unnamed OkHttpClient.Builder
 * resolved from the requesting scope.
 */
package br.com.altavo.hipervendas.di.provider

import okhttp3.OkHttpClient
import toothpick.Factory
import toothpick.Scope

class `OkHttpUnsafeProvider$$Factory` : Factory<OkHttpUnsafeProvider> {
  override fun createInstance(scope: Scope): OkHttpUnsafeProvider {
    // The builder is looked up with no name, so it comes from whatever unqualified binding the
    // scope holds.
    return OkHttpUnsafeProvider(getTargetScope(scope).getInstance(OkHttpClient.Builder::class.java))
  }

  override fun getTargetScope(scope: Scope): Scope = scope

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun hasScopeAnnotation(): Boolean = false
}
