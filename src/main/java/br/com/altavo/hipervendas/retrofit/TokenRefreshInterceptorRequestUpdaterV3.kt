/*
 * Supplies the V3 credential for the interceptor's retry.
 */
package br.com.altavo.hipervendas.retrofit

import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import javax.inject.Inject
import okhttp3.Request

class TokenRefreshInterceptorRequestUpdaterV3 @Inject constructor(private var sharedController: SharedPreferencesController) : TokenRefreshInterceptorRequestUpdater {

    override fun updateRequest(request: Request) : Request {
        // Replaces any Authorization header with a single one: "Bearer " followed by the stored V3
        // key.
        return request.newBuilder().removeHeader("Authorization").addHeader("Authorization", "Bearer ${sharedController.userAuthKeyV3}").build()
    }
}
