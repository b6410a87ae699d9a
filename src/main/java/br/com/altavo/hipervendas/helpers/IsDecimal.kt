/*
 * Tells whether a product's unit of measure allows decimal places. A missing product or missing
 * unit counts as not decimal.
 */
package br.com.altavo.hipervendas.helpers

import br.com.altavo.hipervendas.model.PedidoItemModel
import br.com.altavo.hipervendas.model.ProdutoModel

class IsDecimal {
    fun isDecimal(item: PedidoItemModel): Boolean =
        item.produto?.let { isDecimal(it) } ?: false

    fun isDecimal(produto: ProdutoModel): Boolean =
        produto.unidade_medida?.let { it.casas_decimais > 0 } ?: false
}
