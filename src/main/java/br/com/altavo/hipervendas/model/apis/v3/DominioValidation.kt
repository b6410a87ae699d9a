package br.com.altavo.hipervendas.model.apis.v3

import com.squareup.moshi.Json

// Model do Validação De dominio
class DominioValidation {
    @Json(name = "EhValido")
    var ehValido: Boolean? = null

    @Json(name = "HashDominio")
    var hashDominio: String? = null
}
