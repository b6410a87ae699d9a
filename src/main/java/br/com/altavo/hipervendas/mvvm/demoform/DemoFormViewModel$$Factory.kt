/*
 * Builds a DemoFormViewModel for the Toothpick injector by pulling its three dependencies from the
 * scope it is given. Because it reports neither a scope annotation nor a singleton annotation,
 * each createInstance call yields a fresh view model.
 */
package br.com.altavo.hipervendas.mvvm.demoform

import android.app.Application

import br.com.altavo.hipervendas.dao.CidadeDao

import com.firebase.jobdispatcher.FirebaseJobDispatcher

import toothpick.Factory
import toothpick.Scope

class `DemoFormViewModel$$Factory` : Factory<DemoFormViewModel> {
    override fun createInstance(scope: Scope): DemoFormViewModel {
        // The target scope is the incoming scope itself, so dependencies resolve in the caller's
        // scope.
        val targetScope = getTargetScope(scope)
        val application = targetScope.getInstance<Application>(Application::class.java)
        val firebaseJobServices = targetScope.getInstance<FirebaseJobDispatcher>(FirebaseJobDispatcher::class.java)
        val cidadeDao = targetScope.getInstance<CidadeDao>(CidadeDao::class.java)
        return DemoFormViewModel(application, firebaseJobServices, cidadeDao)
    }

    override fun getTargetScope(scope: Scope) = scope

    override fun hasScopeAnnotation() = false

    override fun hasProvidesSingletonInScopeAnnotation() = false
}
