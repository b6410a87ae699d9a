package br.com.altavo.hipervendas.mvvm.clienteadd

import br.com.altavo.hipervendas.helpers.mask.MaskedEditText

class PhoneMaskListener internal constructor(
    private val editText: MaskedEditText
) : MaskedEditText.OnRawTextChangedListener {

    // Switches the mask layout once the raw number reaches nine digits
    override fun onRawTextChanged(text: String) {
        val mask =
            if (text.length < 9) "####-#####" else "#####-####"
        editText.setMask(mask)
    }
}
