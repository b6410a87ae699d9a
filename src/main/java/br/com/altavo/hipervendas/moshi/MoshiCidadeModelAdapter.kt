/*
 * Moshi writes a CidadeModel as its bare int id_cidade and reads it back into a new CidadeModel
 * with only that id set, so other fields come back at their defaults.
 */
package br.com.altavo.hipervendas.moshi

import br.com.altavo.hipervendas.model.CidadeModel
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/** A city travels as its id. */
class MoshiCidadeModelAdapter {

    @ToJson
    fun toJson(cidade: CidadeModel): Int = cidade.id_cidade

    @FromJson
    fun fromJson(idCidade: Int): CidadeModel = CidadeModel().apply { id_cidade = idCidade }
}
