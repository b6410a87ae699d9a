/*
 * Accepts a value only if it equals an entry of references, which callers may replace; null never
 * matches.
 */
package br.com.altavo.hipervendas.validation

class EqualsValidator(private val errorMessage: String, var references: List<String>) : Validatable {

    @Throws(ValidationException::class)
    override fun validate(str: String?) {
        if (!references.contains(str)) throw ValidationException(errorMessage)
    }
}
