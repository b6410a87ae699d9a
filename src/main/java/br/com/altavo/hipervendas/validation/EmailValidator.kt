/*
 * Runs the default chain (non-null, non-empty, at most 80 and at least 3 characters) first, then
 * requires the platform e-mail pattern to match.
 */
package br.com.altavo.hipervendas.validation

import android.util.Patterns

class EmailValidator(private val child: Validatable = MinSizeValidator(3, MaxSizeValidator(80, EmptyValidator())))
    : Validatable {

    @Throws(ValidationException::class)
    override fun validate(str: String?) {
        child.validate(str)

        if (!Patterns.EMAIL_ADDRESS.matcher(str).matches()) {
            throw ValidationException("E-mail em formato inválido.")
        }
    }
}
