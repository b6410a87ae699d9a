/*
 * Passes the string to DigitsOnlyValidator wrapping a SizeValidator of 2; failures come out as
 * ValidationException.
 */
package br.com.altavo.hipervendas.validation.cliente

import br.com.altavo.hipervendas.validation.DigitsOnlyValidator
import br.com.altavo.hipervendas.validation.SizeValidator
import br.com.altavo.hipervendas.validation.Validatable
import br.com.altavo.hipervendas.validation.ValidationException

class DddValidator : Validatable {

    /**
     * The lambda builds the size message from the expected size: with 2 it reads "Deve conter 2
     * dígitos."
     */
    private val child = DigitsOnlyValidator(SizeValidator(2, { expectedSize -> "Deve conter $expectedSize dígitos."}))

    @Throws(ValidationException::class)
    override fun validate(str: String?) {
        child.validate(str)
    }
}
