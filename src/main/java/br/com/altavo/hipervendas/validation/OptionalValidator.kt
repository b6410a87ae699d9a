/*
 * While enabled is true, a null or empty value is accepted without consulting the child; non-empty
 * values, and every value while disabled, go to the child.
 */
package br.com.altavo.hipervendas.validation

class OptionalValidator(val child: Validatable) : Validatable{

    var enabled: Boolean = true
    private val emptyValidator = EmptyValidator()

    @Throws(ValidationException::class)
    override fun validate(str: String?) {
        if (enabled) {
            try {
                emptyValidator.validate(str)
            } catch (e: ValidationException) {
                // Empty values are accepted without running the child validator
                return
            }
        }

        child.validate(str)
    }
}
