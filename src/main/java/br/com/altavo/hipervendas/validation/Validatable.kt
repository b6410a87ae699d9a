/*
 * Implementations return normally on success and throw ValidationException, whose message
 * describes the failure.
 */
package br.com.altavo.hipervendas.validation

interface Validatable{

    @Throws(ValidationException::class)
    fun validate(str: String?)
}
