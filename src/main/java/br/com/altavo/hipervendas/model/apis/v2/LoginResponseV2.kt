/*
 * Holds four nullable strings that Moshi binds to the JSON keys apiKey, apiToken, email and name,
 * and a key missing from the JSON leaves its property null.
 */
package br.com.altavo.hipervendas.model.apis.v2

import com.squareup.moshi.Json

class LoginResponseV2 {
    @Json(name = "apiKey")   var apiKey:   String? = null
    @Json(name = "apiToken") var apiToken: String? = null
    @Json(name = "email")    var email:    String? = null
    @Json(name = "name")     var name:     String? = null

    override fun toString(): String {
        return "LoginResponseV2{apiKey='$apiKey', apiToken='$apiToken', email='$email', name='$name'}"
    }
}
