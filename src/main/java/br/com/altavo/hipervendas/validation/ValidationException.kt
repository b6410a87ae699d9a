/*
 * Carries the message of a failed validation, as built by each validator.
 */
package br.com.altavo.hipervendas.validation

class ValidationException : Exception {
    constructor(message: String) : super(message)
}
