/*
 * Builds a PedidoItemSelectTabelaViewModel for Toothpick from a TabelaPrecoDao and the Application
 * taken from the given scope. It declares no scope or singleton annotation, so each request makes
 * a new instance.
 */
package br.com.altavo.hipervendas.mvvm.pedidoitemselect

import android.app.Application
import br.com.altavo.hipervendas.dao.TabelaPrecoDao
import toothpick.Factory
import toothpick.Scope

class `PedidoItemSelectTabelaViewModel$$Factory` : Factory<PedidoItemSelectTabelaViewModel> {

	override fun createInstance(scope: Scope): PedidoItemSelectTabelaViewModel {
		val targetScope = getTargetScope(scope)
		val dao = targetScope.getInstance(TabelaPrecoDao::class.java)
		val app = targetScope.getInstance(Application::class.java)
		return PedidoItemSelectTabelaViewModel(dao, app)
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
