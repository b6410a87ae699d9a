/*
 * Builds the OkHttpClient used for the V2 API, in which each request is rewritten by a token
 * updater and then passes through a token-refresh interceptor.
 */
package br.com.altavo.hipervendas.di.provider

import br.com.altavo.hipervendas.di.OkHttpV2
import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptor
import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptorRequestUpdater
import javax.inject.Inject
import javax.inject.Provider
import okhttp3.OkHttpClient
import okhttp3.Protocol

class OkHttpV2Provider @Inject constructor(@OkHttpV2 private val updater : TokenRefreshInterceptorRequestUpdater,
                                           @OkHttpV2 private val tokenRefreshInterceptor: TokenRefreshInterceptor,
                                           private val okHttpBuilder: OkHttpClient.Builder)
    : Provider<OkHttpClient> {

    /**
     * Application interceptors run in the order they are added, so the request the updater returns
     * is what tokenRefreshInterceptor receives. Protocols are limited to HTTP/1.1, which turns off
     * HTTP/2 negotiation for this client.
     */
    override fun get(): OkHttpClient
            = okHttpBuilder
            .addInterceptor { chain -> chain.proceed(updater.updateRequest(chain.request())) }
            .addInterceptor(tokenRefreshInterceptor)
            .protocols(listOf(Protocol.HTTP_1_1))
            .build()
}
