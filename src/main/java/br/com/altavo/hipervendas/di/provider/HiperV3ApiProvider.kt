/*
 * Supplies the HiperV3Api Retrofit interface over the OkHttpV3-qualified client, using Moshi for
 * JSON bodies and RxJava 2 types as call results.
 */
package br.com.altavo.hipervendas.di.provider

import br.com.altavo.hipervendas.di.OkHttpV3
import br.com.altavo.hipervendas.retrofit.HiperV3Api
import com.squareup.moshi.Moshi
import javax.inject.Inject
import javax.inject.Provider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class HiperV3ApiProvider @Inject constructor(@OkHttpV3 private val client: OkHttpClient,
                                      private val moshi: Moshi) : Provider<HiperV3Api> {
    /**
     * A fresh Retrofit instance and proxy are built on every get call.
     */
    override fun get(): HiperV3Api = Retrofit.Builder()
            .baseUrl(System.getProperty("hipervendas.server", "https://api.backend-host.example") + "/")
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(HiperV3Api::class.java)
}
