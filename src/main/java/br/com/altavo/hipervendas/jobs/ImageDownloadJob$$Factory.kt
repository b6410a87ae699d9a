/*
 * Builds an ImageDownloadJob for Toothpick by calling its no-argument constructor and then filling
 * its injected fields through the paired member injector. The scope passed in is used unchanged
 * because no scope annotation is reported.
 */
package br.com.altavo.hipervendas.jobs

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `ImageDownloadJob$$Factory` : Factory<ImageDownloadJob> {
    private val memberInjector: MemberInjector<ImageDownloadJob>

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Each call constructs a fresh job; no instance is kept here.
     */
    override fun createInstance(scope: Scope): ImageDownloadJob {
        val imageDownloadJob = ImageDownloadJob()
        val targetScope = getTargetScope(scope)
        memberInjector.inject(imageDownloadJob, targetScope)
        return imageDownloadJob
    }

    init {
        this.memberInjector = `ImageDownloadJob$$MemberInjector`()
    }
}
