/*
 * Builds display text for an order's freight and delivery forecast. formatAll joins the non-empty
 * results of formatFrete and formatEntrega with " - ", so an order with neither part yields an
 * empty string.
 */
package br.com.altavo.hipervendas.helpers

import android.content.res.Resources
import br.com.altavo.hipervendas.model.PedidoModel
import java.util.Calendar
import java.util.Date

class FreteFormatter {

  fun formatAll(pedido: PedidoModel, resources: Resources): String {
    val list = ArrayList<String>()
    val localFrete = formatFrete(pedido, resources)
    if (localFrete.isNotEmpty()) list.add(localFrete)
    val prazo = formatEntrega(pedido)
    if (prazo.isNotEmpty()) list.add(prazo)
    return list.joinToString(" - ")
  }

  fun formatFrete(pedido: PedidoModel, resources: Resources): String {
    val list = ArrayList<String>()
    val transp = pedido.transportadora
    if (transp != null) list.add(transp.nome)
    val tipoF = pedido.tipoFrete
    if (tipoF != null) list.add(resources.getString(tipoF.descriptionId))
    // A zero freight value is left out entirely rather than shown as a zero amount.
    if (pedido.valorFrete != 0.0) list.add("R$ ${BaseHelper.realFormat.format(pedido.valorFrete)}")
    return list.joinToString(" - ")
  }

  fun formatEntrega(pedido: PedidoModel): String {
    val list = ArrayList<String>()
    val dataPrevisaoInicial = pedido.dataPrevisaoEntregaInicial
    val dataPrevisaoFinal = pedido.dataPrevisaoEntregaFinal
    // Two dates on the same calendar day collapse into one. Otherwise each present date is listed,
    // so both dates give "start até end" and a single date gives just that date.
    if (dataPrevisaoFinal != null && dataPrevisaoInicial != null && isSameDay(dataPrevisaoFinal, dataPrevisaoInicial)) {
        list.add(BaseHelper.formatDateFrete.format(dataPrevisaoFinal))
    } else {
      if (dataPrevisaoInicial != null) {
        list.add(BaseHelper.formatDateFrete.format(dataPrevisaoInicial))
      }
      if (dataPrevisaoFinal != null) {
        list.add(BaseHelper.formatDateFrete.format(dataPrevisaoFinal))
      }
    }
    return list.joinToString(" até ")
  }

  private fun isSameDay(dataFinal: Date, dataInicial: Date): Boolean {
    val calDataFinal = Calendar.getInstance()
    val calDataInicial = Calendar.getInstance()

    calDataFinal.time = dataFinal
    calDataInicial.time = dataInicial

    // Compares year and day of year in the default time zone, so 08:00 and 23:00 on the same date
    // match.
    return calDataFinal.get(Calendar.YEAR) == calDataInicial.get(Calendar.YEAR) && calDataFinal.get(Calendar.DAY_OF_YEAR) == calDataInicial.get(Calendar.DAY_OF_YEAR)
  }
}
