/*
 * Runs the optional child first, then rejects strings longer than maxSize; a length equal to
 * maxSize passes.
 */
package br.com.altavo.hipervendas.validation

class MaxSizeValidator(private val maxSize: Int, private val child: Validatable? = null) : Validatable {

    @Throws(ValidationException::class)
    override fun validate(str: String?) {
        child?.validate(str)

        if (str!!.length > maxSize) {
            throw ValidationException("Deve conter no máximo $maxSize caracteres.")
        }
    }
}
