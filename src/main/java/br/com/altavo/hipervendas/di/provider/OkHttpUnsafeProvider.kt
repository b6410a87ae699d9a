/*
 * Turns the injected OkHttpClient.Builder into a client, adding nothing to it.
 */
package br.com.altavo.hipervendas.di.provider

import javax.inject.Inject
import javax.inject.Provider
import okhttp3.OkHttpClient

class OkHttpUnsafeProvider @Inject constructor(private var okHttpBuilder: OkHttpClient.Builder)
    : Provider<OkHttpClient> {
    override fun get() = okHttpBuilder.build()

}
