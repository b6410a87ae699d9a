/*
 * Fails only on null; every other string, empty included, passes.
 */
package br.com.altavo.hipervendas.validation

class NonNullValidator : Validatable {

    @Throws(ValidationException::class)
    override fun validate(str: String?) {
        if (str == null) throw ValidationException("Campo não preenchido.")
    }
}
