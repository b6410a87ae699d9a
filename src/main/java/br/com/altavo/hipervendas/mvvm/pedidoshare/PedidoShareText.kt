/*
 * Builds a plain-text version of an order for sharing, in fixed-width lines sized from
 * LINE_SEPARATOR. createText writes the branch names, the FILIAL entries, the title and status,
 * and the PEDIDO entries. appendPedidoItems then adds each item, right-aligning totals through
 * writeLine and wrapping long observacao text with splitByLine, and the grand total closes the
 * text. Unlike the PDF, all PEDIDO entries are included here, DATA and VALIDADE among them.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshare

import javax.inject.Inject

class PedidoShareText @Inject constructor() {

    /**
     * Its length, newline included, minus two sets the usable width in writeLine and the
     * observacao wrap width.
     */
    private val LINE_SEPARATOR = "------------------------------------------------\n"

    fun createText(pedidoInfo: PedidoShareData): String {
        val infoToShare = StringBuilder()

        if (pedidoInfo.filialRazaoSocial == pedidoInfo.filialFantasia) {
            infoToShare.append(pedidoInfo.filialRazaoSocial.toString())
        } else {
            infoToShare.append(
                listOfNotNull(pedidoInfo.filialRazaoSocial, pedidoInfo.filialFantasia).joinToString("\n")
            )
        }
        infoToShare.append("\n\n")

        val dataLst = pedidoInfo.dataInfoList
        val filialLst = dataLst.filter { it.category == PedidoShareDataInfoCategory.FILIAL }
        val pedidoInfoLst = dataLst.filter { it.category == PedidoShareDataInfoCategory.PEDIDO }
        appendInfo(filialLst, infoToShare)

        infoToShare.append("\n${pedidoInfo.pedidoTitle}\n")
        infoToShare.append("Situação do pedido: ${pedidoInfo.situacaoDescription}\n")

        infoToShare.append(LINE_SEPARATOR)
        appendInfo(pedidoInfoLst, infoToShare)

        val items = pedidoInfo.dataItems
        appendPedidoItems(items, infoToShare)

        writeLine("Valor total", pedidoInfo.valorTotalDescription, infoToShare)
        infoToShare.append("\n\n")
        return infoToShare.toString()
    }

    private fun appendInfo(
        filialLst: List<PedidoShareDataInfo>,
        infoToShare: StringBuilder
    ) {
        filialLst.forEach {

            // Entries without content are skipped unless showWithoutContent is set, in which case
            // they print "(não informado)". An empty label prints the content alone; otherwise the
            // line is "label: content".
            val hasContent = !it.content.isNullOrEmpty()
            if (!hasContent && !it.showWithoutContent) {
                return@forEach
            }

            infoToShare.append(
                listOfNotNull(
                    when (it.label.isEmpty()) {
                        true -> null
                        false -> it.label
                    },
                    when (hasContent) {
                        true -> it.content
                        false -> "(não informado)"
                    }
                ).joinToString(": ")
            )
            infoToShare.append("\n")
        }
    }

    private fun appendPedidoItems(
        items: List<PedidoShareDataItem>,
        infoToShare: StringBuilder
    ) {

        infoToShare.append(LINE_SEPARATOR)
        infoToShare.append("ITENS\n")

        // Name and variacao are joined by " - variação: "; a null variacao prints the name only.
        items.forEach { item ->
            infoToShare.append(
                listOfNotNull(item.nome, item.variacao).joinToString(" - variação: ") + "\n"
            )

            writeLine(
                "${item.quantidadeDescription} ${item.unidadeDescription} " +
                        "X ${item.valorLiquidoUnitario}", item.valorTotalLiquido, infoToShare
            )

            item.descontoPercent?.let { descontoPercent ->
                infoToShare.append("(Bruto ${item.valorBrutoUnitario} - desc. $descontoPercent)\n")
            }

            if (item.observacao.isNotEmpty()) {
                // The wrap width is the usable line width minus the length of the item's net
                // total.
                val observacaoMaxLineLen =
                    LINE_SEPARATOR.length - 2 - item.valorTotalLiquido.length
                splitByLine(item.observacao, observacaoMaxLineLen).forEach {
                    infoToShare.append(it + "\n")
                }
            }
        }

        infoToShare.append(LINE_SEPARATOR)
    }

    /**
     * Greedy word wrap on single spaces. A word starts a new line when adding it would reach
     * maxChars, so each line has at most maxChars - 1 characters. If any single word reaches
     * maxChars, the text is returned unsplit. For example, with maxChars 10, "aaa bbb ccc" becomes
     * "aaa bbb" and "ccc".
     */
    private fun splitByLine(str: String, maxChars: Int): List<String> {
        val splitted = str.split(" ")
        if (splitted.any { it.length >= maxChars }) {
            return listOf(str)
        }

        val result = mutableListOf<String>()
        var partial = ""

        splitted.forEach {
            if (partial.length + it.length + 1 >= maxChars) {
                result.add(partial)
                partial = it
                return@forEach
            }

            partial = if (partial.isEmpty()) it else "$partial $it"
        }

        if (result.size == 0 || result.last() != partial) {
            result.add(partial)
        }
        return result.toList()
    }

    private fun writeLine(startStr: String, endString: String, infoToShare: StringBuilder) {
        val lineLength = LINE_SEPARATOR.length - 2

        infoToShare.append(startStr)
        // Pads with offset + 1 spaces, so a line that fits has as many characters as the separator
        // has dashes, and endString ends under the last dash. When the strings are too long
        // (offset < 0), they are written with no space between them.
        val offset = lineLength - startStr.length - endString.length
        if (offset >= 0) {
            repeat(offset + 1) {
                infoToShare.append(" ")
            }
        }

        infoToShare.append("$endString\n")
    }
}
