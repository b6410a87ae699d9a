/*
 * Toothpick factory that builds a ShareSelectorViewModel from six dependencies taken from the
 * scope it is given. The arguments follow the constructor's order. createInstance builds a new
 * view model on every call. The factory reports no scope annotation and no singleton-in-scope
 * annotation.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshareselector

import br.com.altavo.hipervendas.dao.CidadeDao
import br.com.altavo.hipervendas.dao.PedidoDao
import br.com.altavo.hipervendas.helpers.ImageController
import br.com.altavo.hipervendas.mvvm.pedidoshare.PedidoShareImage
import br.com.altavo.hipervendas.mvvm.pedidoshare.PedidoSharePdf
import br.com.altavo.hipervendas.mvvm.pedidoshare.PedidoShareText
import toothpick.Factory
import toothpick.Scope

class `ShareSelectorViewModel$$Factory` : Factory<ShareSelectorViewModel> {
    override fun createInstance(scope: Scope): ShareSelectorViewModel {
        val targetScope = getTargetScope(scope)
        return ShareSelectorViewModel(
            targetScope.getInstance(PedidoDao::class.java),
            targetScope.getInstance(CidadeDao::class.java),
            targetScope.getInstance(ImageController::class.java),
            targetScope.getInstance(PedidoShareText::class.java),
            targetScope.getInstance(PedidoShareImage::class.java),
            targetScope.getInstance(PedidoSharePdf::class.java)
        )
    }

    /**
     * The requesting scope itself is the target, so dependencies resolve from wherever the view
     * model is asked for.
     */
    override fun getTargetScope(scope: Scope) = scope

    override fun hasProvidesSingletonInScopeAnnotation() = false

    override fun hasScopeAnnotation() = false
}
