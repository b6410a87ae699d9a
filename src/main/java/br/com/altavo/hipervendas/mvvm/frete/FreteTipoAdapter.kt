/*
 * Spinner adapter that lists every TipoFrete value after a leading placeholder row. Position 0
 * maps to null and shows the not-informed text in the placeholder color. Later positions shift
 * down by one into the enum list. getItemId returns the item's externalId, or EMPTY_POSITION for
 * the placeholder, so callers can identify the selection by id.
 */
package br.com.altavo.hipervendas.mvvm.frete

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.enums.TipoFrete

class FreteTipoAdapter(context: Context) : BaseAdapter(), SpinnerAdapter {
    private val items: List<TipoFrete> = TipoFrete.values().toList()
    private val inflater: LayoutInflater
    private val resources: Resources

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses convertView when one is given. Otherwise it inflates row_spinner without
        // attaching it to parent.
        val view: View = convertView ?: inflater.inflate(R.layout.row_spinner, parent, false)

        val item = getItem(position)

        view.findViewById<TextView>(R.id.row_spinner_textview).text = if (item == null) resources.getText(R.string.nao_informado) else resources.getString(item.descId)

        val colorId: Int = if (item == null) R.color.spinner_nothing else R.color.spinner_selected
        view.findViewById<TextView>(R.id.row_spinner_textview).setTextColor(resources.getColor(colorId))

        return view
    }

    // Position 0 is the "not informed" entry; real items start at position 1
    override fun getItem(position: Int) = if (position == 0) null else items[position - 1]

    /**
     * For example, position 2 yields the second TipoFrete's externalId as a Long, and position 0
     * yields -1.
     */
    override fun getItemId(position: Int) = getItem(position)?.externalId?.toLong() ?: EMPTY_POSITION

    /**
     * The extra one counts the placeholder row.
     */
    override fun getCount() = items.count() + 1

    companion object {
        val EMPTY_POSITION: Long = -1
    }

    init {
        inflater = LayoutInflater.from(context)
        resources = context.resources
    }
}
