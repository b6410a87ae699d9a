/*
 * Validates an 11-digit CPF. The default child enforces non-null, non-empty, exactly 11 characters
 * and digits only. Repeated-digit strings are then rejected, and the two modulo-11 check digits
 * are recomputed and compared with indices 9 and 10.
 */
package br.com.altavo.hipervendas.validation.cliente

import br.com.altavo.hipervendas.validation.DigitsOnlyValidator
import br.com.altavo.hipervendas.validation.SizeValidator
import br.com.altavo.hipervendas.validation.Validatable
import br.com.altavo.hipervendas.validation.ValidationException

import java.util.InputMismatchException

class CpfValidator(
    private val child: Validatable = DigitsOnlyValidator(SizeValidator(11, { expectedSize -> "Deve conter $expectedSize dígitos."}))) : Validatable {

    @Throws(ValidationException::class)
    override fun validate(str: String?) {
        child.validate(str)

        // Rejected up front: all zeros and all ones, for example, would otherwise satisfy the
        // check-digit arithmetic.
        when (str!!) {
            "00000000000" -> throwInvalid()
            "11111111111" -> throwInvalid()
            "22222222222" -> throwInvalid()
            "33333333333" -> throwInvalid()
            "44444444444" -> throwInvalid()
            "55555555555" -> throwInvalid()
            "66666666666" -> throwInvalid()
            "77777777777" -> throwInvalid()
            "88888888888" -> throwInvalid()
            "99999999999" -> throwInvalid()
        }

        try {
            var sum = 0
            var weight = 10

            // The first check digit weights digits 0 to 8 from 10 down to 2.
            for (i in 0..8) {
                sum += (str[i] - '0') * weight--
            }

            // Remainders 0 and 1 map to '0'; for example, sum 200 gives 200 % 11 = 2 and d1 = 9,
            // so str[9] must be '9'.
            val d1 = 11 - sum % 11
            val checkDigit1 = if (d1 == 10 || d1 == 11) '0' else (d1 + '0'.toInt()).toChar()

            sum = 0
            weight = 11

            // The second check digit weights digits 0 to 9, including the first check digit, from
            // 11 down to 2.
            for (i in 0..9) {
                sum += (str[i] - '0') * weight--
            }

            val d2 = 11 - sum % 11
            val checkDigit2 = if (d2 == 10 || d2 == 11) '0' else (d2 + '0'.toInt()).toChar()

            if (checkDigit1 != str[9] || checkDigit2 != str[10]) {
                throwInvalid()
            }
        } catch (e: InputMismatchException) {
            throwInvalid()
        }

    }

    @Throws(ValidationException::class)
    private fun throwInvalid() {
        throw ValidationException("CPF inválido.")
    }
}
