/*
 * Moshi maps the capitalized Bairro, CidadeId and Logradouro JSON keys onto these nullable
 * properties.
 */
package br.com.altavo.hipervendas.model.apis.v3

import com.squareup.moshi.Json

data class CepResponseV3(
    @Json(name = "Bairro")
    val bairro: String?,
    @Json(name = "CidadeId")
    val cidadeId: Int?,
    @Json(name = "Logradouro")
    val logradouro: String?
)
