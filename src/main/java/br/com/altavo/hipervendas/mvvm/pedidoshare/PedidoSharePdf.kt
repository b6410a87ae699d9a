/*
 * Renders an order (PedidoShareData) into a multi-page A4 PDF file by inflating one layout per
 * page, filling it and drawing it onto a PdfDocument page. createPdf first asks createIndexes for
 * the [start, end) item range of each page and then calls createPage for each page number.
 * createPage fills the header, the page-1-only blocks (through drawFirstPageInfo and
 * setupViewGroup), the item rows of its range (setupProdutos) and the last-page-only total and
 * signature. It then measures and lays out the detached view at the fixed page size so that it can
 * be drawn. No state is kept between calls apart from the two page-size constants.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshare

import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.com.altavo.hipervendas.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import javax.inject.Inject

class PedidoSharePdf @Inject constructor() {

    /**
     * Page size in PDF points (1/72 inch), the standard A4 dimensions. The same values are used
     * for the PdfDocument page info and for measuring the inflated view, so the view fills the
     * page exactly.
     */
    private val A4_WIDTH = 595
    private val A4_HEIGHT = 842

    /**
     * Overwrites the file with every page. An IOException from opening or writing the stream goes
     * to the caller. With zero items createIndexes returns no ranges, so no page is started.
     */
    @Throws(IOException::class)
    fun createPdf(shareData: PedidoShareData, file: File, layoutInflater: LayoutInflater) {

        val document = PdfDocument()

        val pageIntervals = createIndexes(shareData.dataItems.size)
        val pageCount = pageIntervals.size

        (1..pageCount).forEach { pageNumber ->
            val view = createPage(shareData, layoutInflater, pageNumber, pageCount, pageIntervals[pageNumber - 1])
            // Page numbers are 1-based, so page n uses pageIntervals[n - 1]. The view is fully
            // built before startPage, and finishPage follows the drawing before the next
            // startPage.
            val pageInfo = PdfDocument.PageInfo.Builder(A4_WIDTH, A4_HEIGHT, pageNumber).create()
            val page = document.startPage(pageInfo)

            view.draw(page.canvas)
            document.finishPage(page)
        }

        // The file is written only after all pages are finished, and the stream is closed before
        // the document is released.
        val stream = FileOutputStream(file)
        document.writeTo(stream)
        stream.close()
        document.close()
    }

    /**
     * Builds one detached page view. The header appears on every page, order details only on page
     * 1, and the total and signature only on the last page; a one-page document gets both. Rows
     * are numbered from indexesInterval.first, so numbering continues across pages.
     */
    private fun createPage(
        pedidoInfo: PedidoShareData,
        layoutInflater: LayoutInflater,
        pageNumber: Int,
        pageTotal: Int,
        indexesInterval: Pair<Int, Int>
    ): View {
        // Inflated without a parent, so the view has no size until the measure and layout calls
        // below.
        val view = layoutInflater.inflate(R.layout.activity_pedido_share_pdf, null, false)
        // For example, page 2 of 3 reads "pág 2/3".
        view.findViewById<TextView>(R.id.activity_pedido_share_pdf_page).text = "pág $pageNumber/$pageTotal"
        view.findViewById<TextView>(R.id.activity_pedido_share_pdf_pedido).text = pedidoInfo.pedidoTitle
        view.findViewById<TextView>(R.id.activity_pedido_share_pdf_nome_filial).text = createFilialText(pedidoInfo)

        if (pageNumber == 1) {
            drawFirstPageInfo(view, pedidoInfo, layoutInflater)
        } else {
            // On pages after the first, GONE takes these blocks out of the layout, so their space
            // goes to item rows.
            view.findViewById<LinearLayout>(R.id.activity_pedido_share_pdf_pedido_info_container).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.activity_pedido_share_pdf_item_count_container).visibility = View.GONE
        }
        // Set on every page, but visible only on page 1 because the container is hidden on the
        // others.
        view.findViewById<TextView>(R.id.activity_pedido_share_pdf_item_count).text = pedidoInfo.itemCountDescription

        // subList takes [first, second), so the half-open ranges from createIndexes cover every
        // item exactly once.
        setupProdutos(
            pedidoInfo.dataItems.subList(indexesInterval.first, indexesInterval.second),
            view.findViewById(R.id.activity_pedido_share_pdf_produtos),
            layoutInflater,
            indexesInterval.first
        )
        if (pageNumber == pageTotal) {
            view.findViewById<TextView>(R.id.activity_pedido_share_pdf_valor_total).text =
                pedidoInfo.valorTotalDescription
            // The signature name comes from the first CLIENTE entry, and only if its content is
            // non-empty; otherwise the layout's own text stays.
            pedidoInfo.dataInfoList
                .filter { it.type == PedidoShareDataInfoType.CLIENTE }
                .let {
                    if (it.isNotEmpty() && !it[0].content.isNullOrEmpty()
                    ) view.findViewById<TextView>(R.id.activity_pedido_share_pdf_assinatura_nome).text =
                        it[0].content
                }
        } else {
            // Pages other than the last hide both the total and the signature block.
            view.findViewById<LinearLayout>(R.id.activity_pedido_share_pdf_valor_total_container).visibility =
                View.GONE
            view.findViewById<LinearLayout>(R.id.activity_pedido_share_pdf_assinatura_container).visibility = View.GONE
        }

        // EXACTLY specs force the root to the page size whatever its layout params are. Without
        // measure and layout, a detached view has zero size and draws nothing.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(A4_WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(A4_HEIGHT, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, A4_WIDTH, A4_HEIGHT)
        return view
    }

    /**
     * Fills the three page-1 blocks from dataInfoList. FILIAL entries go in as linear rows. PEDIDO
     * entries other than DATA and VALIDADE are split across two grid columns. DATA and VALIDADE
     * entries get their own block.
     */
    private fun drawFirstPageInfo(
        view: View,
        pedidoInfo: PedidoShareData,
        layoutInflater: LayoutInflater
    ) {
        pedidoInfo.dataInfoList
            .filter { it.category == PedidoShareDataInfoCategory.FILIAL }
            .let { filialLst ->

                setupViewGroup(
                    view.findViewById(R.id.activity_pedido_share_pdf_filial_group),
                    layoutInflater,
                    filialLst,
                    R.layout.row_pedido_share_pdf_linear
                )
            }

        pedidoInfo.dataInfoList
            .filter {
                it.category == PedidoShareDataInfoCategory.PEDIDO
                        && it.type != PedidoShareDataInfoType.DATA
                        && it.type != PedidoShareDataInfoType.VALIDADE
            }
            .let { pedidoLst ->

                setupViewGroup(
                    view.findViewById(R.id.activity_pedido_share_pdf_pedido_info_left),
                    layoutInflater,
                    pedidoLst.subList(0, pedidoLst.size / 2),
                    R.layout.row_pedido_share_pdf_grid
                )
                // The left column gets size / 2 entries, rounded down, and the right column the
                // rest. For example, 5 entries give 2 left and 3 right; an empty list leaves both
                // columns empty.
                setupViewGroup(
                    view.findViewById(R.id.activity_pedido_share_pdf_pedido_info_right),
                    layoutInflater,
                    pedidoLst.subList(pedidoLst.size / 2, pedidoLst.size),
                    R.layout.row_pedido_share_pdf_grid
                )
            }

        pedidoInfo.dataInfoList
            .filter { it.type == PedidoShareDataInfoType.DATA || it.type == PedidoShareDataInfoType.VALIDADE }
            .let { validadeDataLst ->
                setupViewGroup(
                    view.findViewById(R.id.activity_pedido_share_pdf_linear_validade),
                    layoutInflater,
                    validadeDataLst,
                    R.layout.row_pedido_share_pdf_validade
                )
            }
    }

    /**
     * Appends one row per entry to parent by inflating rowLayout, whose root must be a TextView or
     * the cast fails. Each row is rendered as HTML: a bold "label:" followed by the content, or by
     * "(não informado)" when the content is null or empty. An empty label leaves only the content.
     */
    private fun setupViewGroup(
        parent: ViewGroup,
        layoutInflater: LayoutInflater,
        filialList: List<PedidoShareDataInfo>,
        rowLayout: Int
    ) {
        filialList
            .map {
                val view = layoutInflater.inflate(rowLayout, parent, false) as TextView

                val infoDado = it.content.let { content -> if (content.isNullOrEmpty()) "(não informado)" else content }
                val infoNome = it.label.let { label -> if (label.isEmpty()) "" else "<b>$label:</b>" }
                view.text = Html.fromHtml(listOf(infoNome, infoDado).joinToString(" "))
                view
            }
            .forEach {
                parent.addView(it)
            }
    }

    /**
     * Appends one product row per item. idIndexOffset is the position of the page's first item, so
     * the shown number is offset + index + 1. For example, the first row of a page starting at 11
     * shows 12.
     */
    private fun setupProdutos(
        items: List<PedidoShareDataItem>,
        parent: LinearLayout,
        layoutInflater: LayoutInflater,
        idIndexOffset: Int
    ) {
        items.forEachIndexed { indexMinOne, item ->
            val view =
                layoutInflater.inflate(R.layout.row_pedido_share_pdf_produto, parent, false)

            // Without a bitmap, the image view keeps whatever the row layout sets.
            item.imageBitmap.let { bm ->
                if (bm != null) {
                    view.findViewById<ImageView>(R.id.row_pedido_share_pdf_produto_image)
                        .setImageBitmap(bm)
                }
            }

            view.findViewById<TextView>(R.id.row_pedido_share_pdf_produto_index).text =
                (indexMinOne + 1 + idIndexOffset).toString()
            view.findViewById<TextView>(R.id.row_pedido_share_pdf_produto_nome).text =
                item.nome

            // Joins variacao and a non-empty observacao with " - ", e.g. "Azul - sem cebola". With
            // neither, the line is INVISIBLE, which unlike GONE still takes up its layout space.
            val hasObservacao = item.observacao.isNotEmpty()
            view.findViewById<TextView>(R.id.row_pedido_share_pdf_produto_variacao_observacao).text =
                listOfNotNull(item.variacao, if (hasObservacao) item.observacao else null).joinToString(" - ")
            view.findViewById<TextView>(R.id.row_pedido_share_pdf_produto_variacao_observacao).visibility =
                when {
                    item.variacao != null || hasObservacao -> View.VISIBLE
                    else -> View.INVISIBLE
                }

            // Shows the quantity, the unit and the net unit price, e.g. "2 UN X 5,00".
            view.findViewById<TextView>(R.id.row_pedido_share_pdf_produto_unitario_x_liquido).text =
                "${item.quantidadeDescription} ${item.unidadeDescription} X ${item.valorLiquidoUnitario}"

            // The struck-through gross total is shown only when a discount percentage exists;
            // otherwise GONE removes it.
            when (item.descontoPercent) {
                null ->
                    view.findViewById<TextView>(R.id.row_pedido_share_pdf_produto_total_bruto).visibility =
                        View.GONE

                else ->
                    view.findViewById<TextView>(R.id.row_pedido_share_pdf_produto_total_bruto).apply {
                        text = item.valorTotalBruto
                        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
            }
            view.findViewById<TextView>(R.id.row_pedido_share_pdf_produto_total_liquido).text =
                item.valorTotalLiquido

            parent.addView(view)
        }
    }

    /**
     * Equal names are printed once. Different names are joined with " - ", and a null one is
     * skipped.
     */
    private fun createFilialText(pedidoInfo: PedidoShareData): String {
        if (pedidoInfo.filialRazaoSocial == pedidoInfo.filialFantasia) {
            return pedidoInfo.filialRazaoSocial.toString()
        }

        return listOfNotNull(pedidoInfo.filialRazaoSocial, pedidoInfo.filialFantasia).joinToString(" - ")
    }

    // Splits the items into [start, end) index ranges, one range per page
    fun createIndexes(size: Int): List<Pair<Int, Int>> {
        // Row limits for each kind of page. The first page has the lowest limit, because it also
        // carries the blocks added by drawFirstPageInfo.
        val MAX_ROWS_ON_TOP_PAGE = 11
        val MAX_ROWS_ON_MIDDLE_PAGES = 15
        val MAX_ROWS_ON_NON_LAST_LOW_PAGE = 14
        val MIN_ROWS_ON_MIDDLE_PAGE = 10
        val MAX_ROWS_ON_LAST_PAGE = 13

        val dataIndexes = mutableListOf<Pair<Int, Int>>()

        // Row count for a page after the first. When exactly 14 items remain it takes 13, and when
        // exactly 15 remain it takes 14, so one item moves on to a following page; otherwise it
        // takes 15.
        fun calcMaxForLastLow(start: Int) =
            when {
                size == start + MIN_ROWS_ON_MIDDLE_PAGE + 4 -> MAX_ROWS_ON_LAST_PAGE
                size == start + MIN_ROWS_ON_MIDDLE_PAGE + 5 -> MAX_ROWS_ON_NON_LAST_LOW_PAGE
                else -> MAX_ROWS_ON_MIDDLE_PAGES
            }

        var startIndex = 0
        // A size of 0 skips the loop and returns an empty list.
        while (startIndex < size) {
            // count becomes the exclusive end index: the page's row limit plus startIndex.
            var count = when {
                startIndex == 0 -> {
                    when (size) {
                        // With 10 or 11 items in total, the first page takes one fewer than all of
                        // them. For example, 10 gives (0,9),(9,10).
                        MIN_ROWS_ON_MIDDLE_PAGE, MIN_ROWS_ON_MIDDLE_PAGE + 1 -> size - 1
                        else -> MAX_ROWS_ON_TOP_PAGE
                    }
                }

                else -> calcMaxForLastLow(startIndex)
            } + startIndex
            // Clamped to size so the last range ends at the final item. For example, size 25 gives
            // (0,11),(11,24),(24,25), and size 5 gives only (0,5).
            if (count > size) {
                count = size
            }
            dataIndexes.add(Pair(startIndex, count))
            startIndex = count
        }
        return dataIndexes
    }
}
