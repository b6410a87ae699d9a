/*
 * A Toothpick factory that builds a new ImageController with the scope's OkHttpClient. It declares
 * no scope or singleton annotation, so every request creates a fresh instance.
 */
package br.com.altavo.hipervendas.helpers

import okhttp3.OkHttpClient
import toothpick.Factory
import toothpick.Scope

class ImageControllerFactory: Factory<ImageController> {
    override fun hasScopeAnnotation(): Boolean = false

    override fun getTargetScope(currentScope: Scope): Scope = currentScope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun createInstance(scope: Scope): ImageController =
        ImageController(getTargetScope(scope).getInstance(OkHttpClient::class.java))
}
