/*
 * Toothpick factory that creates a new PedidoShareText for each request and targets the scope it
 * is given, with no scope or singleton annotation.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshare

import toothpick.Factory
import toothpick.Scope

class `PedidoShareText$$Factory` : Factory<PedidoShareText> {
    override fun createInstance(scope: Scope): PedidoShareText {
        return PedidoShareText()
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
