/*
 * Fills DemoFormJob's rdApi and sharedPrefs fields by fetching RDApi and
 * SharedPreferencesController instances from the supplied Toothpick scope.
 */
package br.com.altavo.hipervendas.jobs

import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.retrofit.RDApi

import toothpick.MemberInjector
import toothpick.Scope

// Toothpick resolves member injectors by the "$$MemberInjector" class name
class `DemoFormJob$$MemberInjector` : MemberInjector<DemoFormJob> {
    override fun inject(`object`: DemoFormJob, scope: Scope) {
        // Until this runs, reading either lateinit field throws.
        `object`.rdApi = scope.getInstance(RDApi::class.java)
        `object`.sharedPrefs = scope.getInstance(SharedPreferencesController::class.java)
    }
}
