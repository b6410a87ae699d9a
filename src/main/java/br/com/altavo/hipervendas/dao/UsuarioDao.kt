/*
 * ORMLite DAO for UsuarioModel with an Int id type, adding two column lookups built through its
 * query builder.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.model.UsuarioModel

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource

import java.util.UUID

class UsuarioDao(connectionSource: ConnectionSource) : BaseDaoImpl<UsuarioModel, Int>(
    connectionSource,
    UsuarioModel::class.java
) {

    /**
     * Matches the "Id" column against the UUID and returns every matching row, or an empty list if
     * none match.
     */
    fun findById(id: UUID): MutableList<UsuarioModel> {
        val builder = queryBuilder()
        builder.where().eq("Id", id)
        return builder.query()
    }

    /**
     * Returns the first row whose login column equals the argument, or null when no row matches.
     */
    fun findByLogin(login: String): UsuarioModel? {
        val builder = queryBuilder()
        builder.where().eq("login", login)
        return builder.queryForFirst()
    }

}
