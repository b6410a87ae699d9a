/*
 * Produces a new OkHttpClient.Builder on each call. Each builder is preset with 20-second connect
 * and write timeouts, a 60-second read timeout and the injected logging interceptor.
 */
package br.com.altavo.hipervendas.di.provider

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Provider

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class CommonOkHttpBuilderProvider @Inject constructor(private var loggingInterceptor: HttpLoggingInterceptor) : Provider<OkHttpClient.Builder> {

    override fun get(): OkHttpClient.Builder {
        // Returning the builder rather than a built client lets callers add their own interceptors
        // before calling build.
        return OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
    }

}
