/*
 * Supplies ProdutoDao through javax.inject.Provider: get() asks DatabaseHelper for the helper tied
 * to the Application and returns its produtoDao. The provider holds no DAO itself, so each call
 * repeats this lookup.
 */
package br.com.altavo.hipervendas.di.provider

import android.app.Application
import br.com.altavo.hipervendas.dao.ProdutoDao
import br.com.altavo.hipervendas.helpers.DatabaseHelper
import javax.inject.Inject
import javax.inject.Provider

class ProdutoDaoProvider @Inject constructor(private val app: Application): Provider<ProdutoDao> {

    override fun get(): ProdutoDao {
        return DatabaseHelper
                .getInstace(app)
                .produtoDao
    }
}
