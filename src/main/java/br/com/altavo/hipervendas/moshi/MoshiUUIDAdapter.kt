/*
 * Moshi writes a UUID as its canonical string; reading a string in another form makes
 * UUID.fromString throw IllegalArgumentException.
 */
package br.com.altavo.hipervendas.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.UUID

class MoshiUUIDAdapter {

    @ToJson
    fun toJson(uuid: UUID): String = uuid.toString()

    @FromJson
    fun fromJson(text: String): UUID = UUID.fromString(text)
}
