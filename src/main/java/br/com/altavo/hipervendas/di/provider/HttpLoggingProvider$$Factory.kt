/*
 * Creates HttpLoggingProvider instances for Toothpick and does not bind them to any particular
 * scope.
 */
package br.com.altavo.hipervendas.di.provider

import toothpick.Factory
import toothpick.Scope

class `HttpLoggingProvider$$Factory` : Factory<HttpLoggingProvider> {
  override fun createInstance(scope: Scope): HttpLoggingProvider {
    // The constructor takes no arguments, so nothing is looked up in the scope.
    return HttpLoggingProvider()
  }

  override fun getTargetScope(scope: Scope): Scope = scope

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun hasScopeAnnotation(): Boolean = false
}
