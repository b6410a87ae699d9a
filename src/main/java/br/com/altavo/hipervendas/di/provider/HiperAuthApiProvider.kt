/*
 * Builds the HiperAuthApi Retrofit service on top of the injected OkHttpClient, using RxJava2 call
 * adapters and Moshi JSON conversion.
 */
package br.com.altavo.hipervendas.di.provider

import br.com.altavo.hipervendas.retrofit.HiperAuthApi

import com.squareup.moshi.Moshi

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

@Singleton
class HiperAuthApiProvider @Inject constructor(
    private val client: OkHttpClient,
    private val moshi: Moshi
) : Provider<HiperAuthApi> {

    override fun get(): HiperAuthApi {
        // The base URL comes from the hipervendas.server system property and falls back to the
        // built-in host. A slash is appended in either case, because Retrofit requires a base URL
        // to end in one.
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("hipervendas.server", "https://api.vendor.example") + "/")
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
        // Each call to get builds a new Retrofit instance, and AppModule's singleton marker limits
        // that to once per scope.
        return retrofit.create(HiperAuthApi::class.java)
    }

}
