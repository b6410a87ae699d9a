/*
 * Creates MoshiProvider instances for Toothpick, with no dependencies and no scope binding.
 */
package br.com.altavo.hipervendas.di.provider

import toothpick.Factory
import toothpick.Scope

class `MoshiProvider$$Factory` : Factory<MoshiProvider> {
  override fun createInstance(scope: Scope): MoshiProvider {
    return MoshiProvider()
  }

  override fun getTargetScope(scope: Scope): Scope = scope

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun hasScopeAnnotation(): Boolean = false
}
