/*
 * Builds the one-line payment summary for an order and parses money and installment text typed by
 * the user. Parse failures yield zero instead of throwing.
 */
package br.com.altavo.hipervendas.helpers

import br.com.altavo.hipervendas.model.PedidoMeioPagamentoModel
import br.com.altavo.hipervendas.model.PedidoModel

object MeiosPagamentoHelper {

    fun meiosPagamentoArrayToString(pedido: PedidoModel,
                                            meiosPagamento: List<PedidoMeioPagamentoModel>): String {

        // A payment entry with no finalizer gets an empty name.
        val arrayMeiosPagamentoApi: MutableList<MeioPagamentoDescription> = meiosPagamento
            .map { MeioPagamentoDescription(it.finalizador?.nome ?: "", it.valor, it.numero_parcelas) }
            .toMutableList()

        val valorOutrosMeiosPagamento = pedido.getValorOutrosMeiosPagamento()
        
        // The threshold ignores leftovers of less than half a cent.
        if (valorOutrosMeiosPagamento > 0.005) {
            arrayMeiosPagamentoApi.add(MeioPagamentoDescription("Outros meios de pagamento", valorOutrosMeiosPagamento, 1))
        }

        return arrayMeiosPagamentoApi.joinToString(", ") {
            // Shows the value of each installment. For example, 300.0 paid in 3 installments
            // becomes "<nome> 3 x R$" followed by 100.0 as formatted by BaseHelper.realFormat.
            val valorParcela = it.valor / it.parcelas.toDouble()
            "${it.nome} ${it.parcelas} x R$${BaseHelper.realFormat.format(valorParcela)}"
        }
    }

    fun valorStringToDouble(valor: String): Double {

        // "R$ 1,50" becomes "1.50" and then 1.5. Text with a thousands dot, such as "1.234,56",
        // becomes "1.234.56", which fails to parse and gives 0.0.
        val valorSemRS = valor
            .replace("R$", "")
            .replace(" ", "")
            .replace(",", ".")

        return try {
            valorSemRS.toDouble()
        } catch (e: Exception) {
            0.0
        }
    }

    fun parcelaStringToInt(parcelas: String): Int {
        return try {
            parcelas.toInt()
        } catch (e: Exception) {
            0
        }
    }

    private data class MeioPagamentoDescription(val nome: String,
                                                val valor: Double,
                                                val parcelas: Int)
}
