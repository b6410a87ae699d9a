/*
 * An order line stored in pedido_item through PedidoItemDao, holding price, discount and quantity
 * and linking to product, grade, multiplier and order. The totals scale the unit price and
 * discount by the multiplier's quantidade when one is set, multiply by the item quantity, and
 * round the result to two places through the currency format.
 */
package br.com.altavo.hipervendas.model

import br.com.altavo.hipervendas.dao.PedidoItemDao
import br.com.altavo.hipervendas.helpers.BaseHelper
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "pedido_item", daoClass = PedidoItemDao::class)
class PedidoItemModel() {

    /**
     * ORMLite assigns the id on insert, so it stays 0 until the item is created.
     */
    @DatabaseField(generatedId = true, columnName = COLUMN_ID)
    var id: Int = 0

    @DatabaseField
    var quantidade: Double = 0.00

    @DatabaseField
    var valor_unitario: Double = 0.00

    @DatabaseField
    var valor_desconto_unitario: Double = 0.00

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var produto: ProdutoModel? = null

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var grade: ProdutoGradeModel? = null

    @DatabaseField
    var nome: String = ""

    @DatabaseField
    var observacao: String = ""

    @DatabaseField(columnName = COLUMN_MULTIPLICADOR_ID, foreign = true, foreignAutoRefresh = true)
    var multiplicador: MultiplicadorModel? = null

    /**
     * Without foreignAutoRefresh only the order id is filled in when the item is loaded.
     */
    @DatabaseField(foreign = true, index = true)
    var pedido: PedidoModel? = null

    /**
     * Not a column, so it resets to false whenever the item is read from the database.
     */
    var editing: Boolean = false

    // Rounds through the locale currency format, then parses back with a dot as decimal separator
    private fun roundTo2DecimalPlaces(value: Double): Double {
        val stringValue = BaseHelper.realFormat.format(value)
        return stringValue.replace(",", ".").toDouble()
    }

    /**
     * Example: valor_unitario 2.50 with a multiplier quantidade of 12 gives 30.0; with no
     * multiplier the plain 2.50 is returned.
     */
    fun getValorUnitarioMultiplicador(): Double {
        return this.multiplicador?.let {
            valor_unitario * it.quantidade
        } ?: this.valor_unitario
    }

    fun getValorDescontoUnitarioMultiplicador(): Double {
        return this.multiplicador?.let {
            valor_desconto_unitario * it.quantidade
        } ?: this.valor_desconto_unitario
    }

    fun getValorCheioItem(): Double {
        val result = getValorUnitarioMultiplicador() * this.quantidade
        return roundTo2DecimalPlaces(result)
    }

    fun getValorItem(): Double {
        // Example: unit price 2.50, discount 0.10, multiplier 12 and quantidade 3 give (30.0 -
        // 1.2) * 3 = 86.4.
        val result = (getValorUnitarioMultiplicador() - getValorDescontoUnitarioMultiplicador()) * this.quantidade
        return roundTo2DecimalPlaces(result)
    }

    fun getValorItemComDescontoUnitario(): Double {
        // Here the discount is spread over the whole line instead of scaled by the multiplier: the
        // same numbers give (30.0 - 0.1 / 3) * 3 = 89.9.
        val result = (getValorUnitarioMultiplicador() - valor_desconto_unitario / this.quantidade) * this.quantidade
        return roundTo2DecimalPlaces(result)
    }

    fun getFormattedQuantidade(): String {
        return this.produto?.getFormattedQuantidade(quantidade) ?: "0"
    }

    fun getFormattedQuantidadeComMultiplicador(): String {
        // Only call this when a multiplier is set, since a null multiplicador throws before
        // formatting.
        return this.produto?.getFormattedQuantidade(
            quantidade,
            multiplicador!!
        ) ?: "0"
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_MULTIPLICADOR_ID = "multiplicador_id"
    }
}
