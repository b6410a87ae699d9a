/*
 * Toothpick factory that builds a UsuarioFinder by fetching its SharedPreferencesController and
 * UsuarioDao from the scope it is given. It reports no scope annotations, so the instance is not
 * bound to a particular scope.
 */
package br.com.altavo.hipervendas.helpers

import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.dao.UsuarioDao

import toothpick.Factory
import toothpick.Scope

class `UsuarioFinder$$Factory` : Factory<UsuarioFinder> {

	override fun createInstance(scope: Scope): UsuarioFinder {

		val target = this.getTargetScope(scope)

		var prefs = target.getInstance(SharedPreferencesController::class.java)
		var usuarioDao = target.getInstance(UsuarioDao::class.java)

		return UsuarioFinder (prefs, usuarioDao)
	}

	override fun getTargetScope(scope: Scope): Scope
	{
			return scope
	}

	override fun hasProvidesSingletonInScopeAnnotation(): Boolean
	{
			return false
	}

	override fun hasScopeAnnotation(): Boolean
	{
			return false
	}
}
