/*
 * Turns any typed text into a Brazilian money string by keeping only the digits and reading the
 * last two as cents.
 */
package br.com.altavo.hipervendas.helpers

import kotlin.text.Regex

class MoneyHelper {
    fun formatMoney(text: String, appendUnit: Boolean = false): String {
        // "R$ 0012,34" keeps "001234", and the leading zeros are then dropped to give "1234".
        val monetaryString = Regex("^0*").replaceFirst(
                Regex("[^\\d.]").replace(text, "")
                        .replace(",", "")
                        .replace(".", ""), "")

        // An empty string gives "00" and "5" gives "05", so the results are "0,00" and "0,05".
        // "1234" gives "34".
        val cents = when {
            monetaryString.isEmpty() -> "00"
            monetaryString.length == 1 -> "0$monetaryString"
            else -> monetaryString.substring(monetaryString.length - 2, monetaryString.length)
        }

        // Two or fewer digits mean zero reais; "1234" gives "12", so the final result is "12,34".
        val reais = if (monetaryString.length > 2) {
            monetaryString.substring(0, monetaryString.length - 2)
        } else {
            "0"
        }


        return StringBuilder()
                .append(if (appendUnit) "R$ " else "")
                .append(reais)
                .append(",")
                .append(cents)
                .toString()
    }

}
