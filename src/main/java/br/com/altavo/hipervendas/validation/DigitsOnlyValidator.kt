/*
 * Rejects any string containing a non-digit, after running the optional child validator first.
 */
package br.com.altavo.hipervendas.validation

class DigitsOnlyValidator(private val child: Validatable? = null) : Validatable {

    @Throws(ValidationException::class)
    override fun validate(str: String?) {
        child?.validate(str)

        // Stripping non-digits and comparing lengths detects any non-digit; an empty string passes
        // this check.
        if (str!!.replace((Regex("[^\\d]")), "").length != str.length) {
            throw ValidationException("Deve conter apenas dígitos.")
        }
    }
}
