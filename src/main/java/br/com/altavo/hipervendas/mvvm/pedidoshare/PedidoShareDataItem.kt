/*
 * Holds one product row of the shared order image as preformatted strings, plus an optional bitmap
 * that is replaced by a placeholder when null.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshare

import android.graphics.Bitmap

data class PedidoShareDataItem(
    val nome: String,
    val variacao: String?,
    val unidadeDescription: String,
    val quantidadeDescription: String,
    val valorLiquidoUnitario: String,
    val valorBrutoUnitario: String,
    val valorTotalLiquido: String,
    val valorTotalBruto: String,
    val descontoPercent: String?,
    val observacao: String,
    val imageBitmap: Bitmap?,
)
