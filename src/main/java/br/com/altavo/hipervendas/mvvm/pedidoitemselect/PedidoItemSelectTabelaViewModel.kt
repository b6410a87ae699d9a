/*
 * Searches TabelaPrecoModel records by name, calling the dao with true as its second argument.
 * Each search sets LOADING. On success it publishes the list and picks NO_ITEMS, NO_RESULTS or
 * LOADED from a sticky flag and the result size. A failure logs and sets ERROR. getIdForItem
 * returns id_tabela_preco.
 */
package br.com.altavo.hipervendas.mvvm.pedidoitemselect

import android.app.Application
import br.com.altavo.hipervendas.dao.TabelaPrecoDao
import br.com.altavo.hipervendas.model.TabelaPrecoModel
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectType.TABELA
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectViewStatus.ERROR
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectViewStatus.LOADED
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectViewStatus.LOADING
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectViewStatus.NO_ITEMS
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectViewStatus.NO_RESULTS
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable
import javax.inject.Inject
import timber.log.Timber

class PedidoItemSelectTabelaViewModel @Inject constructor(
	private val dao: TabelaPrecoDao,
	app: Application
) : PedidoItemSelectViewModel(app) {

	// stays true once a search without text returned nothing
	private var emptyList = false

	init {
		startParent(TABELA)
	}

	override fun search(text: String) {
		status.value = LOADING

		disposables.add(
			dao
				.queryForNameAndSituacao(text, true)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe({ tabelas ->
					list.value = tabelas
					// Because && binds tighter than ||, the flag turns on only when the text is
					// empty and no rows come back, and it never turns off. For example, a search
					// for "" with 0 rows sets it, and a later search for "abc" with 3 rows still
					// gives NO_ITEMS.
					emptyList = emptyList || text.isEmpty() && tabelas.isEmpty()
					status.value = if (emptyList) NO_ITEMS else if (tabelas.isEmpty()) NO_RESULTS else LOADED
					updateSearchVisibility(text, tabelas)
				}, { error ->
					Timber.e(error, "erro na query de tabela de preços")
					status.value = ERROR
				})
		)
	}

	override fun getIdForItem(item: TypeHasDescription): Serializable {
		return (item as TabelaPrecoModel).id_tabela_preco
	}
}
