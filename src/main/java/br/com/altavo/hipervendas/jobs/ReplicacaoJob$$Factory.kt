/*
 * Creates a ReplicacaoJob for Toothpick with its no-argument constructor, then has the paired
 * member injector assign the job's DAOs and order controller from the same scope it was given.
 */
package br.com.altavo.hipervendas.jobs

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `ReplicacaoJob$$Factory` : Factory<ReplicacaoJob> {
  private val memberInjector: MemberInjector<ReplicacaoJob>
  
  override fun hasScopeAnnotation(): Boolean {
    return false
  }
  
  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }
  
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }
  
  override fun createInstance(scope: Scope): ReplicacaoJob {
    val job = ReplicacaoJob()
    val targetScope = getTargetScope(scope)
    memberInjector.inject(job, targetScope)
    return job
  }
  
  init {
    this.memberInjector = `ReplicacaoJob$$MemberInjector`()
  }
}
