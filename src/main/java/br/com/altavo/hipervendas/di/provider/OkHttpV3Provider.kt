/*
 * Builds the OkHttpClient for the V3 API, sending each request first through a token updater and
 * then through a token-refresh interceptor.
 */
package br.com.altavo.hipervendas.di.provider

import br.com.altavo.hipervendas.di.OkHttpV3
import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptor
import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptorRequestUpdater
import javax.inject.Inject
import javax.inject.Provider
import okhttp3.OkHttpClient

class OkHttpV3Provider @Inject constructor(@OkHttpV3 private val updater : TokenRefreshInterceptorRequestUpdater,
                                    @OkHttpV3 private val tokenRefreshInterceptor: TokenRefreshInterceptor,
                                    private val okHttpBuilder: OkHttpClient.Builder)
    : Provider<OkHttpClient> {

    /**
     * The lambda interceptor runs before tokenRefreshInterceptor because interceptors run in the
     * order they are added. Unlike the V2 client, this one keeps the builder's protocol list.
     */
    override fun get(): OkHttpClient {
        return okHttpBuilder
                .addInterceptor { chain -> chain.proceed(updater.updateRequest(chain.request())) }
                .addInterceptor(tokenRefreshInterceptor)
                .build()
    }
}
