/*
 * Runs the child, by default a null check, then rejects empty strings, using customMessage when
 * one is given.
 */
package br.com.altavo.hipervendas.validation

class EmptyValidator(private val customMessage: String? = null, private val child: Validatable = NonNullValidator()) : Validatable {
    override fun validate(str: String?) {
        child.validate(str)

        if (str!!.isEmpty()) throw ValidationException(customMessage ?: "Campo vazio.")
    }
}
