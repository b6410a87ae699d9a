/*
 * Maps enum constants to and from JSON integers by id; reads use a table built lazily from the
 * constants.
 */
package br.com.altavo.hipervendas.moshi

import br.com.altavo.hipervendas.interfaces.HasIntId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class MoshiEnumHasIdAdapter<T>(private val clazz: Class<T>) : JsonAdapter<T>() where T: Enum<*>, T: HasIntId {

    private var map = HashMap<Int, T>()

    override fun fromJson(reader: JsonReader): T? {
        return getEnumForInt(reader.nextInt())
    }

    private fun getEnumForInt(i: Int): T? {
        // Built only on the first read; a duplicate id keeps the later constant, and an unknown id
        // gives null.
        if (map.isEmpty()) {
            clazz.enumConstants.forEach {
                map[it.id] = it
            }
        }
        return map[i]
    }

    override fun toJson(writer: JsonWriter, value: T?) {
        writer.value(value?.id)
    }
}
