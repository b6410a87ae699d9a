/*
 * Supplies UsuarioDao through javax.inject.Provider: get() asks DatabaseHelper for the helper tied
 * to the Application and returns its usuarioDao. The provider holds no DAO itself, so each call
 * repeats this lookup.
 */
package br.com.altavo.hipervendas.di.provider

import android.app.Application
import br.com.altavo.hipervendas.dao.UsuarioDao
import br.com.altavo.hipervendas.helpers.DatabaseHelper
import javax.inject.Inject
import javax.inject.Provider

class UsuarioDaoProvider @Inject constructor(private val app: Application): Provider<UsuarioDao> {

    override fun get(): UsuarioDao {
        return DatabaseHelper
                .getInstace(app)
                .usuarioDao
    }
}
