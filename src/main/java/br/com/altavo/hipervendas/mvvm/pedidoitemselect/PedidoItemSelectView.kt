/*
 * An activity that lets the user pick one item from a list and hands an id back to the caller. The
 * caller's PedidoItemSelectType extra chooses which concrete view model runs. The activity mirrors
 * that view model's title, hint, list, status and search-visibility LiveData onto its views, and
 * forwards typed text to search and adapter selections to onItemSelected. When resultIdEvent
 * fires, it returns RESULT_OK with the id under EXTRAS_RESULT and finishes.
 */
package br.com.altavo.hipervendas.mvvm.pedidoitemselect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.obtainViewModel

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_pedido_item_select.*

import java.util.concurrent.TimeUnit

class PedidoItemSelectView : AppCompatActivity(), PedidoItemSelectAdapter.OnItemSelectedListener<TypeHasDescription> {

    companion object {
        const val EXTRAS_ITEM_TYPE_KEY = "extras_item_type_key"
        const val EXTRAS_RESULT = "extras_result"
    }

    private lateinit var viewModel: PedidoItemSelectViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pedido_item_select)

        activity_pedido_item_select_close.setOnClickListener {
            finish()
        }

        // The extra must be present and be a PedidoItemSelectType, because the non-null cast
        // throws on null or on any other type.
        val type = intent.extras?.getSerializable(EXTRAS_ITEM_TYPE_KEY) as PedidoItemSelectType
        viewModel = obtainViewModel(viewModelClass = type.viewModelClass)

        val itemsAdapter = PedidoItemSelectAdapter(this)
        activity_pedido_item_select_recycler.layoutManager = LinearLayoutManager(this)
        activity_pedido_item_select_recycler.adapter = itemsAdapter

        viewModel.showSearch.observe(this) {
            // A null or false value both hide and disable the search box.
            activity_pedido_item_select_edittext.visibility = if (it == true) { View.VISIBLE } else { View.GONE }
            activity_pedido_item_select_edittext.isEnabled = it == true
        }

        viewModel.title.observe(this) {
            activity_pedido_item_select_title.text = it
        }

        viewModel.hint.observe(this) {
            activity_pedido_item_select_edittext.hint = it
        }

        // A null list leaves the adapter's current items in place.
        viewModel.list.observe(this) {
            if (it != null) {
                itemsAdapter.setItems(it)
            }
        }

        viewModel.resultIdEvent.observe(this) {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRAS_RESULT, it))
            finish()
        }

        viewModel.status.observe(this) {
            // Each status carries its own flipper child index, so NO_RESULTS shows child 4. A null
            // status falls back to child 0, the same as LOADING.
            activity_pedido_item_select_flipper.displayedChild = it?.position ?: 0
        }

        // The search only runs once the user has paused typing for 500 ms. debounce emits on
        // RxJava's computation scheduler, so the result is moved back to the main thread before
        // calling into the view model.
        RxTextView.textChangeEvents(activity_pedido_item_select_edittext)
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { change ->
                viewModel.search(change.text().toString())
            }
    }

    override fun onItemSelected(item: TypeHasDescription) {
        viewModel.onItemSelected(item)
    }

}
