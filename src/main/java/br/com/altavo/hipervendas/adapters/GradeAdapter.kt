/*
 * Spinner adapter listing a product's variants behind one extra prompt row. getCount adds one and
 * getItem subtracts one, so adapter position n maps to items[n-1]. Each row shows the variant
 * name, or the fixed prompt text for position 0. The prompt row uses the spinner_nothing colour
 * and the variant rows spinner_selected.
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
import br.com.altavo.hipervendas.model.ProdutoGradeModel

/** The variants of a product; position 0 is "no variant chosen" and gives null. */
class GradeAdapter(context: Context) : BaseAdapter(), SpinnerAdapter {
    private var items: List<ProdutoGradeModel> = emptyList()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Replaces the whole list and notifies, so an open spinner redraws with the prompt still
     * first.
     */
    fun setItems(items: List<ProdutoGradeModel>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = convertView ?: inflater.inflate(R.layout.row_spinner, parent, false)
        val item = getItem(position)
        val textView = view.findViewById<TextView>(R.id.row_spinner_textview)
        textView.text = item?.nome ?: "Selecione a variação"
        textView.setTextColor(view.resources.getColor(if (item == null) R.color.spinner_nothing else R.color.spinner_selected))
        return view
    }

    /**
     * With three items getCount is 4; position 3 gives items[2], and position 0 never touches the
     * list.
     */
    override fun getItem(position: Int) = if (position == 0) null else items[position - 1]

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = items.size + 1
}
