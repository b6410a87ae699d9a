/*
 * Supplies the V2 credential for the interceptor's retry.
 */
package br.com.altavo.hipervendas.retrofit

import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import javax.inject.Inject
import okhttp3.Request

class TokenRefreshInterceptorRequestUpdaterV2 @Inject constructor(private var sharedController: SharedPreferencesController) : TokenRefreshInterceptorRequestUpdater {

    override fun updateRequest(request: Request) : Request {
        // If no V2 key is stored, the request is returned unchanged.
        val newKey = sharedController.userAuthKeyV2 ?: return request
        // The removal first guarantees exactly one Authorization header, holding the raw key with
        // no scheme prefix.
        return request.newBuilder().removeHeader("Authorization").addHeader("Authorization", newKey).build()
    }
}
