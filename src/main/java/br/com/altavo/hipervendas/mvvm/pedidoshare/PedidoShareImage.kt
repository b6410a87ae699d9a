/*
 * Renders an order summary into a bitmap for sharing. getBitmap has createView inflate the share
 * layout and fill in the title, branch name and total. createView then splits dataInfoList into
 * FILIAL and PEDIDO rows and adds one product row per item. The detached view is measured at a
 * fixed width with unbounded height, laid out, and drawn onto a new canvas. No state is kept
 * between calls, and every call inflates fresh views from the LayoutInflater it is given.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshare

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import br.com.altavo.hipervendas.R
import de.hdodenhof.circleimageview.CircleImageView
import javax.inject.Inject

class PedidoShareImage @Inject constructor() {

    private fun createView(
        pedidoInfo: PedidoShareData,
        layoutInflater: LayoutInflater
    ): View {
        // Inflated with no parent, so the root's layout_* attributes are ignored; getBitmap sets
        // the size by measuring the view itself.
        val view = layoutInflater.inflate(
            R.layout.activity_pedido_share_image,
            null,
            false
        )
        view.findViewById<TextView>(R.id.activity_pedido_share_image_pedido).text = pedidoInfo.pedidoTitle

        val html = createFilialText(pedidoInfo)
        view.findViewById<TextView>(R.id.activity_pedido_share_image_mome_filial).text = html

        view.findViewById<TextView>(R.id.activity_pedido_share_image_valor_total).text =
            pedidoInfo.valorTotalDescription

        // Only entries of these two categories are drawn, each in its own section, in the order
        // they appear in dataInfoList.
        val dataInfoFilialList = pedidoInfo.dataInfoList.filter {
            it.category == PedidoShareDataInfoCategory.FILIAL
        }
        val dataInfoPedidoList = pedidoInfo.dataInfoList.filter { it.category == PedidoShareDataInfoCategory.PEDIDO }
        val filialLinearLayout: LinearLayout = view.findViewById(R.id.activity_pedido_share_image_filial_list)
        populateLinear(filialLinearLayout, dataInfoFilialList, layoutInflater)

        val pedidoLinearLayout: LinearLayout = view.findViewById(R.id.activity_pedido_share_image_pedido_list)
        populateLinear(pedidoLinearLayout, dataInfoPedidoList, layoutInflater)
        view.findViewById<TextView>(R.id.activity_pedido_share_image_pedido_count).text = pedidoInfo.itemCountDescription

        val productLinearLayout: LinearLayout = view.findViewById(R.id.activity_pedido_share_image_product_list)
        populateItems(productLinearLayout, pedidoInfo.dataItems, layoutInflater)
        view.findViewById<LinearLayout>(R.id.activity_pedido_share_root).invalidate()
        return view
    }

    /**
     * Equal names are shown once; otherwise the non-null names are joined, so "X" and "Y" give "X
     * - Y", and a single non-null name stands alone.
     */
    private fun createFilialText(pedidoInfo: PedidoShareData) = if (pedidoInfo.filialRazaoSocial == pedidoInfo.filialFantasia) {
        pedidoInfo.filialRazaoSocial.toString()
    } else {
        listOfNotNull(pedidoInfo.filialRazaoSocial, pedidoInfo.filialFantasia).joinToString(" - ")
    }


    fun getBitmap(pedidoInfo: PedidoShareData, layoutInflater: LayoutInflater): Bitmap {
        val view = createView(pedidoInfo, layoutInflater)
        // Width is forced to exactly 679 pixels while height is UNSPECIFIED, so the view grows to
        // fit every row and the bitmap height follows the number of entries and items.
        view.measure(View.MeasureSpec.makeMeasureSpec(679, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // Layout must follow measure to set width and height; without it both stay 0 and
        // createBitmap throws.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        // Create a bitmap
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)

        // Create a canvas to draw the view onto the bitmap
        val canvas = Canvas(bitmap)

        // Draw the view onto the canvas
        view.background?.draw(canvas) ?: run {
            // A new ARGB_8888 bitmap starts fully transparent, so without a background the canvas
            // is filled white to keep the image opaque.
            canvas.drawColor(Color.WHITE)
        }
        view.draw(canvas)
        return bitmap
    }

    private fun populateLinear(
        viewGroup: ViewGroup,
        list: List<PedidoShareDataInfo>,
        layoutInflater: LayoutInflater,
    ) {
        list.forEach { dataInfo ->
            val emptyState = dataInfo.content.isNullOrEmpty()
            // A row is added when its content is non-empty, or when showWithoutContent is set, in
            // which case "(não informado)" is printed in place of the content.
            if (dataInfo.showWithoutContent || emptyState.not()) {
                val dataInfoRow = layoutInflater.inflate(
                    R.layout.row_pedido_share,
                    viewGroup,
                    false
                )
                // Label "Total" and content "10" give "<b>Total:</b> 10"; an empty label leaves
                // only a leading space before the content.
                val label = listOf(
                    if (dataInfo.label.isEmpty()) {
                        ""
                    } else {
                        "<b>${dataInfo.label}:</b>"
                    },
                    if (emptyState) "(não informado)" else dataInfo.content
                ).joinToString(" ")
                val formatted = Html.fromHtml(label)
                dataInfoRow.findViewById<TextView>(R.id.row_pedido_share_root).text = formatted
                viewGroup.addView(
                    dataInfoRow
                )
            }
        }
    }

    private fun populateItems(
        viewGroup: ViewGroup,
        list: List<PedidoShareDataItem>,
        layoutInflater: LayoutInflater,
    ) {
        list.forEach { dataItem ->
            val dataInfoRow = layoutInflater.inflate(
                R.layout.row_pedido_share_produto_item,
                viewGroup,
                false
            )
            with(dataInfoRow) {
                findViewById<TextView>(R.id.textViewNomeProduto).text = dataItem.nome
                findViewById<TextView>(R.id.textViewVariacaoProduto).also {
                    // Only a null variacao hides the variation line; an empty string still leaves
                    // it visible.
                    it.visibility = dataItem.variacao?.let { View.VISIBLE } ?: View.GONE
                }.text = dataItem.variacao
                findViewById<TextView>(R.id.textViewObservacao).also {
                    it.visibility = if (dataItem.observacao.isEmpty()) View.GONE else View.VISIBLE
                }.text = dataItem.observacao

                findViewById<TextView>(R.id.textViewUnidadeXUnitarioLiquido).also {
                    // Quantity "2", unit "UN" and net unit value "5,00" give "2 UN X 5,00".
                    it.text = "${dataItem.quantidadeDescription} ${dataItem.unidadeDescription} X ${dataItem.valorLiquidoUnitario}"
                }

                // Any non-null descontoPercent shows the gross total struck through above the net
                // total; a null one hides the gross total.
                val hasDiscount = dataItem.descontoPercent != null
                if (hasDiscount) {
                    findViewById<TextView>(R.id.textViewTotalBruto).also {
                        it.text = dataItem.valorTotalBruto
                        it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                } else {
                    findViewById<TextView>(R.id.textViewTotalBruto).visibility = View.GONE
                }
                findViewById<TextView>(R.id.textViewTotalLiquido).text = dataItem.valorTotalLiquido

                // Items without a bitmap get the bundled placeholder drawable, so an avatar is
                // always drawn.
                if (dataItem.imageBitmap != null) {
                    findViewById<CircleImageView>(R.id.imageViewAvatar).setImageBitmap(dataItem.imageBitmap)
                } else {
                    findViewById<CircleImageView>(R.id.imageViewAvatar).setImageResource(R.drawable.ic_produto_sem_imagem_borda)
                }
            }
            // Rows are inflated against viewGroup so its layout params apply, then added here
            // because attachToRoot was false.
            viewGroup.addView(
                dataInfoRow
            )
        }
    }
}
