/*
 * An Android InputFilter that works out what the field would contain after the edit. It returns
 * null to keep the edit and an empty string to drop the typed text.
 */
package br.com.altavo.hipervendas.helpers

import android.text.InputFilter
import android.text.Spanned
import timber.log.Timber

/**
 * Rejects an edit when the resulting text is not a number within [min, max].
 */

class MinMaxInputFilter(private val min: Double, private val max: Double) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int,
                        dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        try {
            // First the replaced span dstart..dend is cut out of dest, then source is inserted at
            // dstart, and the comma becomes a dot. For example, typing "3" after "12" gives 123,
            // which is rejected when max is 100.
            val input = (dest.toString().substring(0, dstart)
                    + dest.toString().substring(dend, dest.toString().length)).let {
                (it.substring(0, dstart) + source + it.substring(dstart, it.length)).replace(",", ".").toDouble()
            }

            if (input in min..max) {
                return null
            }
        } catch (nfe: Exception) {
            Timber.d(nfe)
        }

        // Also reached when the result does not parse, such as when all text is deleted.
        return ""
    }
}
