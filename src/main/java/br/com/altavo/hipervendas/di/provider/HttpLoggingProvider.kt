/*
 * Provides an OkHttp logging interceptor that sends its output through Timber.
 */
package br.com.altavo.hipervendas.di.provider

import javax.inject.Inject
import javax.inject.Provider
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

class HttpLoggingProvider @Inject constructor() : Provider<HttpLoggingInterceptor> {
    /**
     * Level BODY logs the request and response lines, headers and bodies, and each line goes to
     * Timber at debug level under the OkHttp tag.
     */
    override fun get(): HttpLoggingInterceptor = HttpLoggingInterceptor{
        Timber.tag("OkHttp").d(it)
    }.also { it.level = HttpLoggingInterceptor.Level.BODY }

}
