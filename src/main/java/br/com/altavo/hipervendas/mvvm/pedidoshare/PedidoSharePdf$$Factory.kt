/*
 * Toothpick factory that builds a new PedidoSharePdf on each request, with no constructor
 * arguments, and keeps it in the scope it is asked from because it reports no scope or singleton
 * annotation.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshare

import toothpick.Factory
import toothpick.Scope

class `PedidoSharePdf$$Factory` : Factory<PedidoSharePdf> {
    override fun createInstance(scope: Scope): PedidoSharePdf {
        return PedidoSharePdf()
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
