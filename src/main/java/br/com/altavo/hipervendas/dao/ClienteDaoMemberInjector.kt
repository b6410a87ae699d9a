/*
 * Toothpick member injector for ClienteDao: it resolves CidadeDao and SharedPreferencesController
 * from the scope and assigns them to the DAO's lateinit fields.
 */
package br.com.altavo.hipervendas.dao

import br.com.altavo.hipervendas.controllers.SharedPreferencesController

import toothpick.MemberInjector
import toothpick.Scope

class `ClienteDao$$MemberInjector` : MemberInjector<ClienteDao> {

    override fun inject(dao: ClienteDao, scope: Scope) {
        dao.cidadeDao = scope.getInstance(CidadeDao::class.java)
        dao.sharedPreferencesController = scope.getInstance(SharedPreferencesController::class.java)
    }
}
