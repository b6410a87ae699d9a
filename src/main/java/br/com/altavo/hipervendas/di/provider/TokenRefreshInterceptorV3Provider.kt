/*
 * Supplies TokenRefreshInterceptor through javax.inject.Provider by combining the
 * OkHttpV3-qualified request updater, the shared preferences controller and the auth API. Each
 * get() call constructs a new interceptor around the same three injected objects.
 */
package br.com.altavo.hipervendas.di.provider

import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.di.OkHttpV3
import br.com.altavo.hipervendas.retrofit.HiperAuthApi
import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptor
import br.com.altavo.hipervendas.retrofit.TokenRefreshInterceptorRequestUpdater
import javax.inject.Inject
import javax.inject.Provider

class TokenRefreshInterceptorV3Provider @Inject constructor(
        @OkHttpV3 private val requestUpdater: TokenRefreshInterceptorRequestUpdater,
        private val sharedController: SharedPreferencesController,
        private val authApi: HiperAuthApi) : Provider<TokenRefreshInterceptor> {

    override fun get(): TokenRefreshInterceptor {
        return TokenRefreshInterceptor(requestUpdater, sharedController, authApi)
    }

}
