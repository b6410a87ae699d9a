/*
 * Passes the user's identifier, name and domain to Crashlytics, using an empty string for any null
 * value.
 */
package br.com.altavo.hipervendas.helpers

import com.crashlytics.android.Crashlytics

class CrashlyticsInfoUpdater {

  fun updateUserInfo(idUsuario: String?, userName: String?, dominio: String? ) {
    Crashlytics.setUserIdentifier(idUsuario ?: "")
    Crashlytics.setUserName(userName ?: "")
    Crashlytics.setUserEmail(userName ?: "")
    Crashlytics.setString("dominio", dominio ?: "")
  }

}
