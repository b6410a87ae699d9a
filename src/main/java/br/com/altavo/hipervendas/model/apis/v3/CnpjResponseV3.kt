/*
 * Moshi fills these read-only nullable properties from camel-case JSON keys, unlike the
 * capitalized keys of CepResponseV3; telefone, telefoneDdd, cep and enderecoNumero are strings, so
 * leading zeros survive decoding.
 */
package br.com.altavo.hipervendas.model.apis.v3

import com.squareup.moshi.Json

class CnpjResponseV3(
    @Json(name = "bairro")
    val bairro: String?,
    @Json(name = "cidadeId")
    val cidadeId: Int?,
    @Json(name = "logradouro")
    val logradouro: String?,
    @Json(name = "email")
    val email: String?,
    @Json(name = "nomeFantasia")
    val nomeFantasia: String?,
    @Json(name = "razaoSocial")
    val razaoSocial: String?,
    @Json(name = "telefoneDdd")
    val telefoneDdd: String?,
    @Json(name = "telefone")
    val telefone: String?,
    @Json(name = "cep")
    val cep: String?,
    @Json(name = "enderecoNumero")
    val enderecoNumero: String?
)
