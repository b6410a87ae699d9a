/*
 * Creates a PedidoDaoProvider for Toothpick, passing in the Application resolved from the
 * requesting scope.
 */
package br.com.altavo.hipervendas.di.provider

import android.app.Application
import toothpick.Factory
import toothpick.Scope

class `PedidoDaoProvider$$Factory` : Factory<PedidoDaoProvider> {
  override fun createInstance(scope: Scope): PedidoDaoProvider {
    // The lookup fails if no Application is bound in this scope or its parents.
    return PedidoDaoProvider(getTargetScope(scope).getInstance(Application::class.java))
  }

  override fun getTargetScope(scope: Scope): Scope = scope

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun hasScopeAnnotation(): Boolean = false
}
