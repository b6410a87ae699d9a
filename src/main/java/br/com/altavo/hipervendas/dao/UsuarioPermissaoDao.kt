/*
 * ORMLite DAO for UsuarioPermissaoModel rows; its one addition lists the rows belonging to a user
 * through the id_usuario column.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.model.UsuarioPermissaoModel

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource

import java.sql.SQLException

open class UsuarioPermissaoDao constructor(connectionSource: ConnectionSource) : BaseDaoImpl<UsuarioPermissaoModel, Int>(
    connectionSource,
    UsuarioPermissaoModel::class.java
) {

    @Throws(SQLException::class)
    fun findByIdUsuario(idUsuario: Int): MutableList<UsuarioPermissaoModel> {
        // Uses the base DAO's equality query, so an unknown id yields an empty list and database
        // errors surface as SQLException.
        return this.queryForEq("id_usuario", idUsuario)
    }

}
