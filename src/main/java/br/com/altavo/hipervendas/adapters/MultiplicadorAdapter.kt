/*
 * Spinner adapter that shows each MultiplicadorModel's sigla in a row_spinner row, one row per
 * item with no prompt row. Positions map straight to list indexes, and getItemId is the position
 * itself. setItems replaces the whole list and notifies the spinner to redraw.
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
import br.com.altavo.hipervendas.model.MultiplicadorModel

class MultiplicadorAdapter(context: Context) : BaseAdapter(), SpinnerAdapter {
    private var items: List<MultiplicadorModel> = emptyList()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    fun setItems(items: List<MultiplicadorModel>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = convertView ?: inflater.inflate(R.layout.row_spinner, parent, false)
        // getItem never returns null here, unlike GradeAdapter; a position outside the list throws
        // IndexOutOfBoundsException.
        view.findViewById<TextView>(R.id.row_spinner_textview).text = getItem(position).sigla
        return view
    }

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = items.size
}
