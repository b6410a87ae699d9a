/*
 * Supplies TabelaPrecoDao through javax.inject.Provider: get() asks DatabaseHelper for the helper
 * tied to the Application and returns its tabelaPrecoDao. The provider keeps no DAO, so every call
 * repeats this lookup.
 */
package br.com.altavo.hipervendas.di.provider

import android.app.Application
import br.com.altavo.hipervendas.dao.TabelaPrecoDao
import br.com.altavo.hipervendas.helpers.DatabaseHelper
import javax.inject.Inject
import javax.inject.Provider

class TabelaPrecoDaoProvider @Inject constructor(private val app: Application): Provider<TabelaPrecoDao> {

    override fun get(): TabelaPrecoDao {
        return DatabaseHelper
                .getInstace(app)
                .tabelaPrecoDao
    }
}
