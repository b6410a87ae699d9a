/*
 * Resolves the current user from the id and login name stored in preferences. It looks the user up
 * by stored UUID and falls back to the login name when that UUID matches nobody. It returns null
 * when either stored value is missing. findAsync wraps the same lookup in an RxJava Maybe for
 * asynchronous callers.
 */
package br.com.altavo.hipervendas.helpers

import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.dao.UsuarioDao
import br.com.altavo.hipervendas.model.UsuarioModel

import io.reactivex.Maybe

import java.sql.SQLException
import java.util.UUID

import javax.inject.Inject

import timber.log.Timber

class UsuarioFinder @Inject constructor(
        private val prefs : SharedPreferencesController,
        private val usuarioDao: UsuarioDao
){

    fun find(): UsuarioModel?{
        val userIdV3 = prefs.userIdV3
        val userNameV3 = prefs.userNameV3
        if (userIdV3 != null && userNameV3 != null) {
            // The stored id must be a valid UUID string, or fromString throws.
            val list : List<UsuarioModel> = usuarioDao.findById(UUID.fromString(userIdV3))

            // When several users share the UUID, the one whose login matches the stored name wins,
            // otherwise the first in the list.
            return when{
                list.isEmpty() -> {
                    usuarioDao.findByLogin(userNameV3).also {
                        if( it == null ) Timber.d( "nenhum usuario encontrado " )
                    }
                }
                list.size == 1 -> list[0]
                else -> (usuarioDao.queryBuilder()
                    .where()
                        .eq("login", userNameV3)
                    .queryForFirst() ?: list[0]).also {
                        Timber.d("mais de um usuário com uuid do login")
                }
            }
        }else{
            Timber.e("authModel com erro")
            return null
        }
    }

    /**
     * Emits success with the user or completes empty when none is found. An SQLException goes to
     * the error path; tryOnError drops it instead of raising an undeliverable error when the
     * subscriber has already disposed.
     */
    fun findAsync(): Maybe<UsuarioModel> = Maybe.create{ emitter ->
        try {
            find()?.let {
                emitter.onSuccess(it)
            } ?: emitter.onComplete()
        } catch (ex: SQLException){
            emitter.tryOnError(ex)
        }
    }

}
