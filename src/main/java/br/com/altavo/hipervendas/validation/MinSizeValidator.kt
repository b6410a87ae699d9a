/*
 * Runs the optional child first, then rejects strings shorter than minSize.
 */
package br.com.altavo.hipervendas.validation

class MinSizeValidator(private val minSize: Int, private val child: Validatable? = null) : Validatable {

    @Throws(ValidationException::class)
    override fun validate(str: String?) {
        child?.validate(str)

        if (str!!.length < minSize) {
            // The plural suffix is dropped only for minSize 1, so 1 gives "1 caractere" and 3
            // gives "3 caracteres".
            throw ValidationException("Deve conter no mínimo $minSize caractere${if (minSize == 1) "" else "s"}.")
        }
    }
}
