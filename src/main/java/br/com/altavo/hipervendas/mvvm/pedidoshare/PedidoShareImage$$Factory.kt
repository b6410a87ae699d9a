/*
 * Lets Toothpick build PedidoShareImage through its no-argument constructor in the scope it is
 * asked from; each createInstance call returns a new, unscoped instance.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshare

import toothpick.Factory
import toothpick.Scope

class `PedidoShareImage$$Factory` : Factory<PedidoShareImage> {
    override fun createInstance(scope: Scope) = PedidoShareImage()
    override fun getTargetScope(scope: Scope) = scope
    override fun hasProvidesSingletonInScopeAnnotation() = false
    override fun hasScopeAnnotation() = false
}
