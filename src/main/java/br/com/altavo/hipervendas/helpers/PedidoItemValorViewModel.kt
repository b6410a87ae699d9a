/*
 * Keeps an order item's discount amount, discount percentage and final price consistent with a
 * fixed base price. Each update method parses the edited field and clamps it. It then derives the
 * other two values from it and the base, rounds them through the BaseHelper formats, and calls
 * updateDescriptions to publish the text through the LiveData fields. The constructor seeds the
 * state from an existing discount amount.
 */
package br.com.altavo.hipervendas.helpers

import androidx.lifecycle.MutableLiveData

import java.text.DecimalFormat

class PedidoItemValorViewModel (private val baseValorItem : Double, currentDesconto: Double){
    var desconto = 0.0
    var percentualDesconto = 0.0
    var valorItem = 0.0

    val valorItemDescription = MutableLiveData<String>()
    val descontoDescription = MutableLiveData<String>()
    val percentualDescontoDescription = MutableLiveData<String>()

    init {
        updateDesconto(currentDesconto.toString())
    }

    /**
     * Example with base 50.0 and input "10": desconto 10.0, valorItem 40.0, percentualDesconto
     * 20.0. A discount above the base is capped at the base, giving price 0 and 100%.
     */
    fun updateDesconto(str:String){
        desconto = getDoubleFromString(str, BaseHelper.realFormat)
        if(desconto > baseValorItem) desconto = baseValorItem
        valorItem = getDoubleFromDouble(baseValorItem-desconto, BaseHelper.realFormat)
        // A zero base gives 0% rather than dividing by zero.
        percentualDesconto = if (baseValorItem == 0.0) 0.0 else getDoubleFromDouble(100*(desconto/baseValorItem), BaseHelper.realFormat)
        updateDescriptions()
    }

    /**
     * Example with base 80.0 and input "25": desconto 20.0, valorItem 60.0.
     */
    fun updatePercentualDesconto(str: String) {
        percentualDesconto = getDoubleFromString(str, BaseHelper.percentFormat)
        if(percentualDesconto > 100.0) percentualDesconto = 100.0
        desconto = getDoubleFromDouble((baseValorItem* percentualDesconto)/100.0, BaseHelper.realFormat)
        valorItem = getDoubleFromDouble(baseValorItem-desconto, BaseHelper.realFormat)
        updateDescriptions()
    }

    /**
     * Example with base 50.0 and input "35": desconto 15.0, percentualDesconto 30.0. A price above
     * the base is not capped, so desconto comes out negative.
     */
    fun updateValorItem(str: String){
        valorItem = getDoubleFromString(str, BaseHelper.realFormat)
        if(valorItem < 0) valorItem = 0.0
        desconto = getDoubleFromDouble(baseValorItem-valorItem, BaseHelper.realFormat)
        percentualDesconto = if (baseValorItem == 0.0) 0.0 else getDoubleFromDouble(100*(desconto/baseValorItem), BaseHelper.realFormat)
        updateDescriptions()

    }

    /**
     * Accepts a comma or a dot as the decimal separator, and an empty string or a bare separator
     * becomes 0.0.
     */
    private fun getDoubleFromString(value:String, decimalFormat: DecimalFormat):Double{
        val normalized = value.replace(',','.')
        return if(normalized.isEmpty()){
            0.0
        }else{
            val truncated = normalized.truncate()
            if (truncated.isEmpty()){
                0.0
            }else{
                getDoubleFromDouble(truncated.toDouble(), decimalFormat)
            }
        }
    }

    // Keeps at most two digits after the decimal point
    private fun String.truncate():String{
        // Example: "12.345" becomes "12.34" and "12." becomes "12"; with several dots only the
        // first two parts are kept.
        val split = this.split(".")
        val newString = StringBuilder()
        newString.append(split[0])
        if (split.size > 1) {
            val floatValue = split[1]
            if (floatValue.isNotEmpty()) {
                newString.append(".")
                val relevantPart =
                    if (floatValue.length > 1) floatValue.substring(0, 2) else floatValue.substring(
                        0,
                        1
                    )
                newString.append(relevantPart)
            }
        }
        return newString.toString()
    }

    /**
     * Rounds by formatting with the given DecimalFormat and parsing the text back, with any comma
     * turned into a dot.
     */
    private fun getDoubleFromDouble(value:Double, decimalFormat: DecimalFormat):Double{
        return decimalFormat.format(value).replace(',','.').toDouble()
    }

    fun updateDescriptions(){

        val format = BaseHelper.realFormat
        // A negative discount is displayed as zero.
        val newDescription = format.format(if(desconto < 0.0) 0 else desconto)
        // Each LiveData is set only when its text differs, so observers are not notified for
        // identical strings.
        if (newDescription != descontoDescription.value) {
            descontoDescription.value = newDescription
        }

        // Formats to two decimals in the default locale and then turns a comma into a dot; zero or
        // negative shows "0".
        val newPercentual = if(percentualDesconto <= 0.0) "0" else String.format("%.2f", percentualDesconto).replace(",",".")
        if (newPercentual != percentualDescontoDescription.value) {
            percentualDescontoDescription.value = newPercentual
        }

        val newValorItem = BaseHelper.realFormat.format(valorItem)

        if (newValorItem != valorItemDescription.value) {
            valorItemDescription.value = newValorItem
        }
    }
}
