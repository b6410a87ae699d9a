/*
 * Creates a JobDispatcherProvider for Toothpick, passing the Application resolved from the
 * requesting scope into its constructor.
 */
package br.com.altavo.hipervendas.di.provider

import android.app.Application
import toothpick.Factory
import toothpick.Scope

class `JobDispatcherProvider$$Factory` : Factory<JobDispatcherProvider> {
  override fun createInstance(scope: Scope): JobDispatcherProvider {
    // The Application must be bound in this scope or one of its parents, or the lookup fails.
    return JobDispatcherProvider(getTargetScope(scope).getInstance(Application::class.java))
  }

  override fun getTargetScope(scope: Scope): Scope = scope

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun hasScopeAnnotation(): Boolean = false
}
