/*
 * Builds the RDApi Retrofit service on each get() call around the injected OkHttpClient, so that
 * client's settings and interceptors apply to every request the service sends.
 */
package br.com.altavo.hipervendas.di.provider

import br.com.altavo.hipervendas.retrofit.RDApi
import javax.inject.Inject
import javax.inject.Provider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RDApiProvider @Inject constructor(private val client: OkHttpClient): Provider<RDApi> {

    override fun get(): RDApi {
        return Retrofit
                .Builder()
                .baseUrl(System.getProperty("hipervendas.server", "https://www.rdstation.com.br") + "/api/1.3/")
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RDApi::class.java)
    }

}
