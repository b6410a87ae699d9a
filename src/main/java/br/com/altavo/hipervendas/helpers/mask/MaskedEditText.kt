/*
 * Every text change runs format. It strips non-digits, caps them at the mask's count of # slots,
 * rebuilds the shown text and moves the cursor to the end. rawText keeps the bare digits, and the
 * listener hears only when they change. The formatting flag stops the setText inside format from
 * re-entering through the watcher. setMask reformats the stored digits at once, so a listener can
 * swap masks while the user types.
 */
package br.com.altavo.hipervendas.helpers.mask

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText that keeps only the digits typed and shows them through a mask, where each `#` stands
 * for a digit and any other character is put in between as typed.
 */
class MaskedEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    interface OnRawTextChangedListener {
        fun onRawTextChanged(text: String)
    }

    /**
     * Empty means no mask: digits are shown as typed, with no length cap.
     */
    private var mask = ""
    private var formatting = false
    private var listener: OnRawTextChangedListener? = null

    /**
     * Always digits only; it changes only inside format.
     */
    var rawText = ""
        private set

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (!formatting) format(s.toString())
            }
        })
    }

    fun setMask(mask: String) {
        this.mask = mask
        // Reformats from rawText rather than the shown text, so the separators of the old mask
        // never leak in.
        format(rawText)
    }

    fun setOnRawTextChangedListener(listener: OnRawTextChangedListener) {
        this.listener = listener
    }

    private fun format(text: String) {
        val slots = mask.count { it == '#' }
        val digits = text.filter { it.isDigit() }.let { if (slots > 0) it.take(slots) else it }
        // With mask "####-#####" and digits "123456" the result is "1234-56"; with "1234" it is
        // just "1234".
        val formatted = if (mask.isEmpty()) digits else applyMask(digits)
        // Skips setText when nothing changed, so an edit that formats to itself fires no extra
        // watcher pass.
        if (formatted != this.text.toString()) {
            formatting = true
            setText(formatted)
            // The cursor always jumps to the end, so an edit in the middle of the text leaves it
            // at the end.
            setSelection(formatted.length)
            formatting = false
        }
        if (digits != rawText) {
            // Updated before the listener runs, so a setMask called from the listener re-enters
            // format with equal digits and does not notify again.
            rawText = digits
            listener?.onRawTextChanged(digits)
        }
    }

    private fun applyMask(digits: String): String {
        val result = StringBuilder()
        var next = 0
        for (c in mask) {
            // Stops at the last digit, so literal characters after it stay hidden until another
            // digit is typed.
            if (next == digits.length) break
            if (c == '#') result.append(digits[next++]) else result.append(c)
        }
        return result.toString()
    }
}
