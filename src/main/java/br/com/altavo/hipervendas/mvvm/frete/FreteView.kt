/*
 * Runs the freight (frete) screen for an order. It reads the order id from the launching intent,
 * starts FreteViewModel with it, and then copies the view model's LiveData into the widgets. User
 * actions go back to the view model as calls: the freight type spinner, the date fields, the value
 * field and the carrier field. Dates are picked in a FreteDatePickerFragment set up from
 * datePickerEvent. The carrier comes back from PedidoItemSelectView as a UUID through
 * onActivityResult.
 */
package br.com.altavo.hipervendas.mvvm.frete

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.helpers.CustomEditText
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectType
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.PedidoItemSelectView
import br.com.altavo.hipervendas.obtainViewModel
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.UUID

class FreteView: AppCompatActivity() {

    companion object {
        const val EXTRAS_PEDIDO_ID = "extras_pedido_id"

        /**
         * Tags the carrier selection request so onActivityResult only handles the result of that
         * launch.
         */
        private const val REQUEST_CODE_TRANSPORTADORA = 1
    }

    private lateinit var viewModel: FreteViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frete)
        viewModel = obtainViewModel(FreteViewModel::class.java)
        // Gives focus to the scroll view root at start, so no input field holds it when the screen
        // opens.
        findViewById<ScrollView>(R.id.activity_frete_root).requestFocus()

        // start runs only when the intent has an extras bundle; if the bundle lacks this key,
        // Bundle.getInt returns 0 and start(0) is called.
        intent.extras?.getInt(EXTRAS_PEDIDO_ID)?.let {
            viewModel.start(it)
        }

        findViewById<TextView>(R.id.activity_frete_transportadora).setOnClickListener { startSelectTransportadoraActivity() }

        val tipoFreteAdapter = FreteTipoAdapter(this)

        findViewById<AppCompatSpinner>(R.id.activity_frete_tipo_spinner).apply {
            adapter = tipoFreteAdapter
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // A cleared spinner selection is passed on as a null freight type.
                    viewModel.onTipoFreteClicked(null)
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    viewModel.onTipoFreteClicked(tipoFreteAdapter.getItem(position))
                }
            }
        }

        findViewById<ImageView>(R.id.activity_frete_dates_clear).setOnClickListener {viewModel.clearDates() }

        with(viewModel) {

            // Select the spinner entry matching the current tipo frete
            tipoFrete.observe(this@FreteView) {
                // Walks the adapter positions and selects the first one whose item equals the
                // observed freight type, keeping the spinner in line with the view model.
                val position = tipoFreteAdapter.count
                for (i in 0..position) {
                    if (it == tipoFreteAdapter.getItem(i)) {
                        findViewById<AppCompatSpinner>(R.id.activity_frete_tipo_spinner).setSelection(i)
                        break
                    } else if (i == position)
                        break
                }
            }

            transportadora.observe(this@FreteView) {
                // With no carrier, the field shows empty text.
                findViewById<TextView>(R.id.activity_frete_transportadora).text = it?.nome ?: ""
            }

            enableValor.observe(this@FreteView) {
                // A null value counts as disabled; only true enables the field.
                findViewById<CustomEditText>(R.id.activity_frete_value).isEnabled = it == true
            }

            valorDescription.observe(this@FreteView) {
                findViewById<CustomEditText>(R.id.activity_frete_value).apply {
                    setTextKeepState(it)
                    // Moves the cursor to the end of the new text, so "12,50" puts it at 5 and
                    // null puts it at 0.
                    setSelection((it?.length ?: 0))
                }
            }

            dateFromDescription.observe(this@FreteView) {
                findViewById<TextView>(R.id.activity_frete_from).text = it
            }

            dateToDescription.observe(this@FreteView) {
                findViewById<TextView>(R.id.activity_frete_to).text = it
            }

            datePickerEvent.observe(this@FreteView) {
                // Null emissions are ignored, so only a real configuration opens a dialog.
                if (it != null)
                    startDateDialog(it)
            }

            finishEvent.observe(this@FreteView) {
                // Every emission marks the result as OK, but the screen closes only when the value
                // is true.
                setResult(Activity.RESULT_OK)
                if (it == true) finish()
            }

            showDatesClear.observe(this@FreteView) {
                // INVISIBLE rather than GONE keeps the icon's layout space, so the date row does
                // not shift.
                findViewById<ImageView>(R.id.activity_frete_dates_clear).visibility = if (it == true) View.VISIBLE else View.INVISIBLE
            }
        }

        // Both finish controls go through onFinish, so the view model decides whether finishEvent
        // fires.
        findViewById<Button>(R.id.activity_frete_finish).setOnClickListener { viewModel.onFinish() }

        findViewById<ImageView>(R.id.activity_frete_ok).setOnClickListener { viewModel.onFinish() }

        findViewById<ImageView>(R.id.activity_frete_close).setOnClickListener { finish() }

        findViewById<TextView>(R.id.activity_frete_from).setOnClickListener { viewModel.onDateClicked(FreteDateType.FROM) }

        findViewById<TextView>(R.id.activity_frete_to).setOnClickListener { viewModel.onDateClicked(FreteDateType.TO) }

        // RxTextView also emits for programmatic text, so each non-empty valorDescription update
        // reaches onValorChanged too; the filter keeps an emptied field from reaching it at all.
        RxTextView.textChangeEvents(findViewById<CustomEditText>(R.id.activity_frete_value))
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.text().isNotEmpty() }
            .subscribe { viewModel.onValorChanged(it.text().toString()) }
    }

    /**
     * Passes the picker its type and its minimum and suggested dates as long values in the
     * fragment arguments.
     */
    private fun startDateDialog(config: FreteDatePickerConfiguration) {
        val datePicker = FreteDatePickerFragment()

        val bundle = Bundle().apply {
            putSerializable(FreteDatePickerFragment.EXTRAS_TYPE_KEY, config.type)
            putLong(FreteDatePickerFragment.EXTRAS_MIN_DATE_LONG, config.minDate)
            putLong(FreteDatePickerFragment.EXTRAS_SUGGESTED_DATE_LONG, config.suggestedDate)
        }

        datePicker.arguments = bundle
        datePicker.show(supportFragmentManager, "datePicker")
    }

    private fun startSelectTransportadoraActivity() {
        // Opens the shared item selection screen in carrier mode and waits for its result.
        Intent(this, PedidoItemSelectView::class.java)
            .apply { putExtra(PedidoItemSelectView.EXTRAS_ITEM_TYPE_KEY, PedidoItemSelectType.TRANSPORTADORA) }
            .also { startActivityForResult(it, REQUEST_CODE_TRANSPORTADORA) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result with data for the carrier request is handled; a cancel leaves the
        // current carrier as is.
        if (requestCode == REQUEST_CODE_TRANSPORTADORA && resultCode == AppCompatActivity.RESULT_OK && data != null) {
            data.getSerializableExtra(PedidoItemSelectView.EXTRAS_RESULT)?.apply {
                // Only a UUID extra is passed to the view model; any other type is ignored.
                if (this is UUID)
                    viewModel.onTransportadoraSelected(this)
            }
        }
    }
}
