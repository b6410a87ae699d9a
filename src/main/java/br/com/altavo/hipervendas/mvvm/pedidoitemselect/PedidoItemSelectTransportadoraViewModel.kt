/*
 * Searches ClienteModel records through ClienteDao.queryTransportadoraForName for the item-select
 * screen. Each search sets LOADING. On success it publishes the list and picks NO_ITEMS,
 * NO_RESULTS or LOADED from a sticky flag and the result, treating null like empty. A failure logs
 * and sets ERROR. getIdForItem returns the ClienteModel id.
 */
package br.com.altavo.hipervendas.mvvm.pedidoitemselect

import android.app.Application
import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.model.ClienteModel
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectType.TRANSPORTADORA
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectViewStatus.ERROR
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectViewStatus.LOADED
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectViewStatus.LOADING
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectViewStatus.NO_ITEMS
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectViewStatus.NO_RESULTS
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable
import javax.inject.Inject
import timber.log.Timber

class PedidoItemSelectTransportadoraViewModel @Inject constructor(
	private val dao: ClienteDao,
	app: Application
) : PedidoItemSelectViewModel(app) {
	// stays true once a search without text returned nothing
	private var emptyList = false

	init {
		startParent(TRANSPORTADORA)
	}

	override fun search(text: String) {
		status.value = LOADING

		disposables.add(
			dao
				.queryTransportadoraForName(text)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe({ transportadoras ->
					list.value = transportadoras
					// The flag turns on only for empty text with a null or empty result, and it
					// never resets. For example, "" with 0 rows sets it, and "x" with 2 rows later
					// still shows NO_ITEMS.
					emptyList = emptyList || text.isEmpty() && transportadoras.isNullOrEmpty()
					status.value = if (emptyList) NO_ITEMS else if (transportadoras.isNullOrEmpty()) NO_RESULTS else LOADED
					updateSearchVisibility(text, transportadoras)
				}, { error ->
					Timber.e(error, "erro na query de TRANSPORTADORA")
					status.value = ERROR
				})
		)
	}

	override fun getIdForItem(item: TypeHasDescription): Serializable {
		return (item as ClienteModel).id
	}
}
