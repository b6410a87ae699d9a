/*
 * Builds a PedidoItemSelectTransportadoraViewModel for Toothpick from a ClienteDao and the
 * Application taken from the given scope. It declares no scope or singleton annotation, so each
 * request returns a new instance.
 */
package br.com.altavo.hipervendas.mvvm.pedidoitemselect

import android.app.Application
import br.com.altavo.hipervendas.dao.ClienteDao
import toothpick.Factory
import toothpick.Scope

class `PedidoItemSelectTransportadoraViewModel$$Factory` : Factory<PedidoItemSelectTransportadoraViewModel> {

	override fun createInstance(scope: Scope): PedidoItemSelectTransportadoraViewModel {
		val targetScope = getTargetScope(scope)
		val dao = targetScope.getInstance(ClienteDao::class.java)
		val app = targetScope.getInstance(Application::class.java)
		return PedidoItemSelectTransportadoraViewModel(dao, app)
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
