/*
 * Moshi decodes the login token response into these nullable properties. save then stores the
 * tokens, user id, account id, user name and domain through SharedPreferencesController, and
 * reports the id, name and domain to CrashlyticsInfoUpdater.
 */
package br.com.altavo.hipervendas.model.apis.v3

import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.helpers.CrashlyticsInfoUpdater
import com.squareup.moshi.Json

// Login V3 retorno usuário
class LoginResponseV3 {
    @Json(name = "access_token")
    var accessToken: String? = null

    @Json(name = "client_id")
    var clientId: String? = null

    @Json(name = "contaHiper")
    var contaHiper: String? = null

    @Json(name = "dominio")
    var dominio: String? = null

    @Json(name = "donoDaConta")
    var donoDaConta: String? = null

    @Json(name = ".expires")
    var expires: String? = null

    @Json(name = "expires_in")
    var expiresIn: Int? = null

    @Json(name = "idUsuario")
    var idUsuario: String? = null

    @Json(name = ".issued")
    var issued: String? = null

    @Json(name = "refresh_token")
    var refreshToken: String? = null

    @Json(name = "token_type")
    var tokenType: String? = null

    @Json(name = "tokenV2")
    var tokenV2: String? = null

    @Json(name = "userName")
    var userName: String? = null

    @Json(name = "usuarioNome")
    var usuarioNome: String? = null

    /**
     * Passes each property as decoded, so a key absent from the response reaches its setter as
     * null.
     */
    fun save(preferencesController: SharedPreferencesController) {
        // Clears the invalid flag on the V3 refresh key before the new key is stored.
        preferencesController.setUserRefreshKeyV3Invalid(false)
        preferencesController.setUserAuthKeyV3(accessToken)
        preferencesController.setUserAuthKeyV2(tokenV2)
        preferencesController.setUserRefreshKeyV3(refreshToken)
        preferencesController.setUserIdV3(idUsuario)
        preferencesController.setContaHiperId(contaHiper)
        preferencesController.setUserNameV3(userName)
        preferencesController.setUserDominio(dominio)
        // Clears the demo-user flag for this logged-in user.
        preferencesController.setDemoUserAsync(false)

        CrashlyticsInfoUpdater().updateUserInfo(idUsuario, userName, dominio)
    }
}
