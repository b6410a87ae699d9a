/*
 * Supplies FilialDao by asking DatabaseHelper.getInstace for the application's helper. Because of
 * AppModule's singleton marker, get runs once per scope.
 */
package br.com.altavo.hipervendas.di.provider

import android.app.Application

import br.com.altavo.hipervendas.dao.FilialDao
import br.com.altavo.hipervendas.helpers.DatabaseHelper

import javax.inject.Inject
import javax.inject.Provider

class FilialDaoProvider @Inject constructor(private var app: Application) : Provider<FilialDao> {

    override fun get(): FilialDao {
        return DatabaseHelper.getInstace(app).getFilialDao()
    }

}
