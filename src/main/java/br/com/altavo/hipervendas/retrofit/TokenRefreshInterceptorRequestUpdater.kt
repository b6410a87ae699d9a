/*
 * Rebuilds a request so it carries freshly stored credentials.
 */
package br.com.altavo.hipervendas.retrofit

import okhttp3.Request

interface TokenRefreshInterceptorRequestUpdater {

    fun updateRequest(request: Request) : Request
}
