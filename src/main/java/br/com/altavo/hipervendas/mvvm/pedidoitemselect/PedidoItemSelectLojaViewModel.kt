/*
 * Searches FilialModel records by name for the item-select screen. Each search sets LOADING and
 * runs FilialDao.queryForName. On success it publishes the list, sets NO_RESULTS for a null or
 * empty result or LOADED otherwise, and passes the text and result to updateSearchVisibility. A
 * failure sets ERROR and logs. The subscription is added to disposables.
 */
package br.com.altavo.hipervendas.mvvm.pedidoitemselect

import android.app.Application
import br.com.altavo.hipervendas.dao.FilialDao
import br.com.altavo.hipervendas.model.FilialModel
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectType.FILIAL
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectViewStatus.ERROR
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectViewStatus.LOADED
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectViewStatus.LOADING
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectViewStatus.NO_RESULTS
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable
import javax.inject.Inject
import timber.log.Timber

class PedidoItemSelectLojaViewModel @Inject constructor(
	private val filialDao: FilialDao,
	app: Application
) : PedidoItemSelectViewModel(app) {

	init {
		startParent(FILIAL)
	}

	override fun search(text: String) {
		status.value = LOADING

		disposables.add(
			filialDao
				.queryForName(text)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe({ filiais ->
					list.value = filiais
					status.value = if (filiais.isNullOrEmpty()) NO_RESULTS else LOADED
					updateSearchVisibility(text, filiais)
				}, { error ->
					status.value = ERROR
					Timber.e(error, "erro na query de filiais")
				})
		)
	}

	override fun getIdForItem(item: TypeHasDescription): Serializable {
		// Callers must pass a FilialModel; any other type throws ClassCastException here.
		return (item as FilialModel).id_filial
	}
}
