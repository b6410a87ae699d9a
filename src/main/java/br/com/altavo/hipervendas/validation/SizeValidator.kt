package br.com.altavo.hipervendas.validation

/**
 * Runs the child, by default non-null and non-empty checks, then requires exactly expectedSize
 * characters; formatter, when present, builds the error text.
 */
class SizeValidator(private val expectedSize: Int, private val formatter: ((expectedSize: Int) -> String)? = null, private val child: Validatable = EmptyValidator()) : Validatable {

    @Throws(ValidationException::class)
    override fun validate(str: String?) {
        child.validate(str)

        if (str!!.length != expectedSize) {
            throw ValidationException(formatter?.invoke(expectedSize) ?: "Deve conter $expectedSize caracteres.")
        }
    }
}
