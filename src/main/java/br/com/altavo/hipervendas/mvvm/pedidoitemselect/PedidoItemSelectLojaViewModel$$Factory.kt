/*
 * Builds a PedidoItemSelectLojaViewModel for Toothpick from a FilialDao and the Application taken
 * from the given scope. It resolves in that same scope and declares no scope or singleton
 * annotation, so each request makes a new instance.
 */
package br.com.altavo.hipervendas.mvvm.pedidoitemselect

import android.app.Application
import br.com.altavo.hipervendas.dao.FilialDao
import toothpick.Factory
import toothpick.Scope

class `PedidoItemSelectLojaViewModel$$Factory` : Factory<PedidoItemSelectLojaViewModel> {

	override fun createInstance(scope: Scope): PedidoItemSelectLojaViewModel {
		val targetScope = getTargetScope(scope)
		val filialDao = targetScope.getInstance(FilialDao::class.java)
		val app = targetScope.getInstance(Application::class.java)
		return PedidoItemSelectLojaViewModel(filialDao, app)
	}

	override fun getTargetScope(scope: Scope): Scope {
		return scope
	}

	override fun hasScopeAnnotation(): Boolean {
		return false
	}

	override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
		return false
	}
}
