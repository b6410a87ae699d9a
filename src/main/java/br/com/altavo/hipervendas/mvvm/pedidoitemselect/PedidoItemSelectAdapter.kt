/*
 * Shows items with a description in a RecyclerView and reports a tapped row's item to the
 * listener. setItems replaces the whole list and redraws every row. onBindViewHolder stores each
 * row's item in its view tag, and the click handler reads that tag back, so a recycled row reports
 * the item it shows now.
 */
package br.com.altavo.hipervendas.mvvm.pedidoitemselect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.altavo.hipervendas.R

class PedidoItemSelectAdapter<T: TypeHasDescription>(private val listener: OnItemSelectedListener<T>) : RecyclerView.Adapter<PedidoItemSelectAdapter<T>.PedidoItemViewHolder>() {

	private var items: List<T> = emptyList()

	fun setItems(items: List<T>) {
		this.items = items
		notifyDataSetChanged()
	}

	override fun onBindViewHolder(holder: PedidoItemViewHolder, position: Int) {
		val item: T = items[position]
		holder.itemView.tag = item
		holder.title.text = item.description
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PedidoItemViewHolder {
		val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_pedido_item_select, parent, false)
		// the bound item is kept in the row's tag
		view.setOnClickListener {
			// A row tapped before its first bind has a null tag and reports nothing.
			view.tag?.let { tag -> listener.onItemSelected(tag as T) }
		}

		return PedidoItemViewHolder(view)
	}

	override fun getItemCount(): Int = items.size

	fun interface OnItemSelectedListener<in T> {
		fun onItemSelected(item: T)
	}

	inner class PedidoItemViewHolder(
		itemView: View
	) : RecyclerView.ViewHolder(itemView) {
		val title: TextView = itemView.findViewById(R.id.row_pedido_item_select_description)
	}
}
