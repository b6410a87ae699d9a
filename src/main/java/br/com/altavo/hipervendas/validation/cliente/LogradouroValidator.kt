/*
 * Passes validate to nested checks: MinSizeValidator with 3 wrapping MaxSizeValidator with 79
 * wrapping EmptyValidator, each given the next as its child, failing by ValidationException.
 */
package br.com.altavo.hipervendas.validation.cliente

import br.com.altavo.hipervendas.validation.EmptyValidator
import br.com.altavo.hipervendas.validation.MaxSizeValidator
import br.com.altavo.hipervendas.validation.MinSizeValidator
import br.com.altavo.hipervendas.validation.Validatable
import br.com.altavo.hipervendas.validation.ValidationException

class LogradouroValidator : Validatable {

    private val child = MinSizeValidator(3, MaxSizeValidator(79, EmptyValidator()))

    @Throws(ValidationException::class)
    override fun validate(str: String?) {
        child.validate(str)
    }
}
