/*
 * Validates a 14-digit CNPJ. The default child enforces non-null, non-empty, exactly 14 characters
 * and digits only. Repeated-digit strings are then rejected, and both modulo-11 check digits are
 * recomputed and compared with positions 12 and 13.
 */
package br.com.altavo.hipervendas.validation.cliente

import br.com.altavo.hipervendas.validation.DigitsOnlyValidator
import br.com.altavo.hipervendas.validation.SizeValidator
import br.com.altavo.hipervendas.validation.Validatable
import br.com.altavo.hipervendas.validation.ValidationException

import java.util.InputMismatchException

class CnpjValidator(
    private val child: Validatable = DigitsOnlyValidator(SizeValidator(14, { expectedSize -> "Deve conter $expectedSize dígitos." }))) : Validatable {

    @Throws(ValidationException::class)
    override fun validate(str: String?) {
        child.validate(str)

        // Rejected before the arithmetic: all zeros, for instance, would otherwise pass, since
        // both sums are 0 and both check digits come out as '0'.
        when (str!!) {
            "00000000000000" -> throwInvalid()
            "11111111111111" -> throwInvalid()
            "22222222222222" -> throwInvalid()
            "33333333333333" -> throwInvalid()
            "44444444444444" -> throwInvalid()
            "55555555555555" -> throwInvalid()
            "66666666666666" -> throwInvalid()
            "77777777777777" -> throwInvalid()
            "88888888888888" -> throwInvalid()
            "99999999999999" -> throwInvalid()
        }

        var sum = 0
        var weight = 2

        try {
            // The first 12 digits are read right to left with weights 2 to 9, then 2 to 5 again,
            // because weight wraps to 2 after reaching 10.
            for (i in 11 downTo 0) {
                sum += (str[i] - '0') * weight++
                if (weight == 10) weight = 2
            }

            // Remainders 0 and 1 give d1 of 11 and 10, both mapped to '0'; for example, sum 95
            // gives 95 % 11 = 7 and d1 = 4, so index 12 must be '4'.
            val d1 = 11 - sum % 11
            val checkDigit1 = if (d1 == 10 || d1 == 11) '0' else (d1 + '0'.toInt()).toChar()

            sum = 0
            weight = 2
            // The second digit repeats the weighting over 13 digits, including the first check
            // digit, so the weights run from 2 to 9, then 2 to 6, from the right.
            for (i in 12 downTo 0) {
                sum += (str[i] - '0') * weight++
                if (weight == 10) weight = 2
            }

            val d2 = 11 - sum % 11
            val checkDigit2 = if (d2 == 10 || d2 == 11) '0' else (d2 + '0'.toInt()).toChar()

            if (checkDigit1 != str.get(12) || checkDigit2 != str.get(13)) {
                throwInvalid()
            }
        } catch (e: InputMismatchException) {
            throwInvalid()
        }
    }

    @Throws(ValidationException::class)
    private fun throwInvalid() {
        throw ValidationException("CNPJ inválido.")
    }
}
