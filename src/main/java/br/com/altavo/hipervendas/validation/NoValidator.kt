/*
 * A Validatable that accepts every input, null included, without any check.
 */
package br.com.altavo.hipervendas.validation

class NoValidator : Validatable {
    override fun validate(str: String?) {}
}
