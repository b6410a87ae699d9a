/*
 * Supplies the HiperV2Api Retrofit interface, wired to the OkHttpV2-qualified OkHttpClient and to
 * the injected Moshi for JSON conversion.
 */
package br.com.altavo.hipervendas.di.provider

import br.com.altavo.hipervendas.di.OkHttpV2
import br.com.altavo.hipervendas.retrofit.HiperV2Api
import com.squareup.moshi.Moshi
import javax.inject.Inject
import javax.inject.Provider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class HiperV2ApiProvider @Inject constructor(@OkHttpV2 private val client: OkHttpClient,
                                             private val moshi: Moshi) : Provider<HiperV2Api> {
    /**
     * Each call builds a new Retrofit and proxy, and no call adapter is added, so interface
     * methods use Retrofit's default return types such as Call.
     */
    override fun get(): HiperV2Api = Retrofit.Builder()
            .baseUrl(System.getProperty("hipervendas.server", "https://api.backend-host.example") + "/")
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(HiperV2Api::class.java)
}
