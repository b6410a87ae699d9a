/*
 * Generic spinner adapter for any type that carries a string resource id. Each row shows the text
 * of that resource, one row per item, and positions equal list indexes. setItems replaces the list
 * and notifies the spinner, and getItemPosition finds an item's index to preselect it.
 */
package br.com.altavo.hipervendas.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.interfaces.HasDescriptionId

class SpinnerSimpleAdapter<T : HasDescriptionId>(context: Context) : BaseAdapter(), SpinnerAdapter {
    private var items: List<T> = emptyList()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    fun setItems(items: List<T>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Uses indexOf, so matching is by equals, and the result is -1 when the item is null or
     * absent.
     */
    fun getItemPosition(item: T?) = items.indexOf(item)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = convertView ?: inflater.inflate(R.layout.row_spinner, parent, false)
        // setText with an Int loads the string resource of that id, so descriptionId must be a
        // valid resource id.
        view.findViewById<TextView>(R.id.row_spinner_textview).setText(getItem(position).descriptionId)
        return view
    }

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = items.size
}
