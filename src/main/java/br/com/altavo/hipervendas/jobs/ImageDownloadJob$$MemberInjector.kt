/*
 * Assigns an ImageDownloadJob's lateinit ProdutoDao and ImageController fields by resolving each
 * type from the given Toothpick scope.
 */
package br.com.altavo.hipervendas.jobs

import br.com.altavo.hipervendas.dao.ProdutoDao
import br.com.altavo.hipervendas.helpers.ImageController
import toothpick.MemberInjector
import toothpick.Scope

class `ImageDownloadJob$$MemberInjector` : MemberInjector<ImageDownloadJob> {
    override fun inject(target: ImageDownloadJob, scope: Scope) {
        target.produtoDao = scope.getInstance(ProdutoDao::class.java)
        target.imageController = scope.getInstance(ImageController::class.java)
    }
}
