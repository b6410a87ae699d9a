/*
 * A base view model for the item picker. It owns the LiveData the activity observes, while
 * subclasses implement search and getIdForItem and fill list and status. Subclasses call
 * startParent to load the title and hint from the type's string resources. A selected item is
 * mapped to a Serializable id and emitted through resultIdEvent.
 */
package br.com.altavo.hipervendas.mvvm.pedidoitemselect

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import br.com.altavo.hipervendas.App
import br.com.altavo.hipervendas.mvvm.SingleLiveEvent

import io.reactivex.disposables.CompositeDisposable

import java.io.Serializable

abstract class PedidoItemSelectViewModel(app: Application) : AndroidViewModel(app) {

    val title = MutableLiveData<String>()
    val hint = MutableLiveData<String>()
    val list = MutableLiveData<List<TypeHasDescription>>()
    val resultIdEvent = SingleLiveEvent<Serializable>()
    val status = MutableLiveData<PedidoItemSelectViewStatus>()
    val showSearch = MutableLiveData<Boolean>()

    /**
     * Subclasses register their subscriptions here so that onCleared releases them together.
     */
    protected val disposables = CompositeDisposable()

    abstract fun search(text: String)

    init {
        showSearch.value = false
    }

    protected fun startParent(type: PedidoItemSelectType) {
        title.value = getString(type.titleStringRes)
        hint.value = getString(type.hintStringRes)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    protected fun updateSearchVisibility(search: String, list: List<*>?) {
        // The box shows while text is entered, so it stays visible even if a filter leaves few
        // results. With empty text, 6 items gives true, while 5 items or a null list gives false.
        showSearch.value = search.isNotEmpty() || list!= null && list.size > 5
    }

    protected fun getString(stringRes: Int): String {
        val app = getApplication<App>()
        return app.getString(stringRes)
    }

    fun onItemSelected(item: TypeHasDescription) {
        resultIdEvent.value = getIdForItem(item)
    }

    abstract fun getIdForItem(item: TypeHasDescription): Serializable

}
