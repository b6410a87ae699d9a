/*
 * Supplies ClienteDao by asking DatabaseHelper.getInstace for the application's helper. Because of
 * AppModule's singleton marker, get runs once per scope.
 */
package br.com.altavo.hipervendas.di.provider

import android.app.Application

import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.helpers.DatabaseHelper

import javax.inject.Inject
import javax.inject.Provider

class ClienteDaoProvider @Inject constructor(private var app: Application): Provider<ClienteDao> {

    override fun get(): ClienteDao {
        return DatabaseHelper.getInstace(app).getClienteDao()
    }

}
