/*
 * Lists the three item-select modes. Each mode ties a numeric id to the view model class that
 * serves it and to string resources for its title and search hint. Each view model passes its own
 * constant to startParent during init.
 */
package br.com.altavo.hipervendas.mvvm.pedidoitemselect

import androidx.annotation.StringRes
import br.com.altavo.hipervendas.R

enum class PedidoItemSelectType(
	val id: Int,
	val viewModelClass: Class<out PedidoItemSelectViewModel>,
	@StringRes val titleStringRes: Int,
	@StringRes val hintStringRes: Int
) {
	TABELA(
		1,
		PedidoItemSelectTabelaViewModel::class.java,
		R.string.pedido_item_select_title_tabela,
		R.string.pedido_item_select_hint_tabela
	),
	FILIAL(
		2,
		PedidoItemSelectLojaViewModel::class.java,
		R.string.pedido_item_select_title_filial,
		R.string.pedido_item_select_hint_filial
	),

	TRANSPORTADORA (
		3,
		PedidoItemSelectTransportadoraViewModel::class.java,
		R.string.pedido_item_select_title_transportadora,
		R.string.pedido_item_select_hint_transportadora
	),
}
