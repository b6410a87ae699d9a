/*
 * Retries a request once after an authorization failure, refreshing credentials in between. It
 * runs the request, and on 401 or 403 calls refreshLogin synchronously with the stored user name
 * and refresh token. A successful body is saved to SharedPreferencesController before the injected
 * updater rebuilds the request with the new credentials.
 */
package br.com.altavo.hipervendas.retrofit

import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import okhttp3.Interceptor
import okhttp3.Response

class TokenRefreshInterceptor(private val requestUpdater: TokenRefreshInterceptorRequestUpdater, private val sharedController: SharedPreferencesController, private val authApi: HiperAuthApi) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        if (response.code() == 401 || response.code() == 403) {
            val refreshToken = sharedController.userRefreshKeyV3
            val userName = sharedController.userNameV3

            // Without both stored values no refresh is attempted, and the original 401 or 403 is
            // returned.
            if (refreshToken != null && userName != null) {
                // execute() blocks on this thread; a network IOException from it propagates out of
                // intercept.
                val loginResponse = authApi.refreshLogin(userName, refreshToken).execute()
                if (loginResponse.isSuccessful) {
                    val loginBody = loginResponse.body()
                    if (loginBody != null) {
                        loginBody.save(sharedController)
                        // The first response is closed before proceeding again, releasing its body
                        // and connection.
                        response.close()
                        return chain.proceed(requestUpdater.updateRequest(chain.request()))
                    }

                } else if ((loginResponse.code() == 400) || (loginResponse.code() == 401) || (loginResponse.code() == 403)) {
                    sharedController.userRefreshKeyV3Invalid = true
                }
            }
        }

        return response

    }
}
