/*
 * Supplies SharedPreferencesController through javax.inject.Provider, constructing a new
 * controller around the Application on every get() call, so no controller instance is shared
 * between callers.
 */
package br.com.altavo.hipervendas.di.provider

import android.app.Application
import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import javax.inject.Inject
import javax.inject.Provider

class SharedPreferencesControllerProvider @Inject constructor(private val app: Application): Provider<SharedPreferencesController> {

    override fun get(): SharedPreferencesController {
        return SharedPreferencesController(app)
    }

}
