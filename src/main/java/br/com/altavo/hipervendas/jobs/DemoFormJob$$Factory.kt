/*
 * Creates DemoFormJob instances for Toothpick. The no-arg constructor builds the job, then a
 * member injector fills its injected fields from the same scope before the job is returned.
 */
package br.com.altavo.hipervendas.jobs

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick resolves factories by the "$$Factory" class name
class `DemoFormJob$$Factory` : Factory<DemoFormJob> {
    private val memberInjector: MemberInjector<DemoFormJob>

    init {
        this.memberInjector = `DemoFormJob$$MemberInjector`()
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): DemoFormJob {
        val targetScope = getTargetScope(scope)
        val demoFormJob = DemoFormJob()
        // Injection must follow construction, since the lateinit fields stay unset until this
        // call.
        memberInjector.inject(demoFormJob, targetScope)
        return demoFormJob
    }
}
