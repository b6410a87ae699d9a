/*
 * An activity for creating or editing a client record, acting as a thin view over
 * ClienteAddViewModel. In onCreate it starts the view model with an optional client UUID from the
 * intent. It then observes the view model's LiveData to update widgets, and subscribes RxBinding
 * streams that push typed text, focus loss, checkbox and spinner changes back into it. The save
 * menu item calls viewModel.save(), and the view model answers through error, validation and close
 * events. On close, the cached ClienteAddAction decides how the activity finishes.
 */
package br.com.altavo.hipervendas.mvvm.clienteadd

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.adapters.AutoCompleteCidadeAdapter
import br.com.altavo.hipervendas.adapters.SpinnerSimpleAdapter
import br.com.altavo.hipervendas.enums.ClienteTipoPessoa
import br.com.altavo.hipervendas.helpers.mask.MaskedEditText
import br.com.altavo.hipervendas.obtainViewModel
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxAdapterView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import it.sephiroth.android.library.tooltip.Tooltip
import timber.log.Timber
import java.util.UUID
import java.util.concurrent.TimeUnit

class ClienteAddView : AppCompatActivity() {

    /**
     * Obtained through obtainViewModel, so its state belongs to that helper's owner rather than to
     * the observers registered here.
     */
    private lateinit var viewModel: ClienteAddViewModel
    private lateinit var tipoPessoaAdapter: SpinnerSimpleAdapter<ClienteTipoPessoa>
    /**
     * Cached from the action LiveData so the close event can run its finishAction; it stays null
     * until the view model emits a non-null action.
     */
    private var action: ClienteAddAction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cliente_add)

        val toolbar = findViewById<Toolbar>(R.id.activity_cliente_add_toolbar)
        setSupportActionBar(toolbar)

        viewModel = obtainViewModel(ClienteAddViewModel::class.java)
        // A missing bundle or missing key yields null here, which is what start receives when
        // there is no client id.
        viewModel.start(intent.extras?.getSerializable(PARAM_CLIENTE_ID) as UUID?)

        tipoPessoaAdapter = SpinnerSimpleAdapter(this)
        val tipoSpinner = findViewById<AppCompatSpinner>(R.id.activity_cliente_add_spinner)
        tipoSpinner.adapter = tipoPessoaAdapter

        // A null list is replaced by an empty one so the adapter never receives null.
        viewModel.tiposPessoa.observe(this) {
            tipoPessoaAdapter.setItems(it ?: emptyList())
        }
        viewModel.tipoPessoa.observe(this) {
            // Visibility falls back to SIMPLIFICADA when the value is null, but the spinner
            // position is looked up with the raw value.
            showPersonByType(it ?: ClienteTipoPessoa.SIMPLIFICADA)
            tipoSpinner.setSelection(tipoPessoaAdapter.getItemPosition(it))
        }

        // Fields with no entry in viewModel.errors get no error observer; their TextInputLayout
        // error is then changed only by clienteEvent.
        for (it in ClienteAddFields.values()) {
            viewModel.errors[it]?.observe(this) { error ->
                findViewById<TextInputLayout>(it.textInputRes).error = error
            }
        }

        viewModel.hasValidCep.observe(this) {
            // A null validity value leaves the CEP lookup button disabled.
            findViewById<Button>(R.id.activity_cliente_add_cep_button).isEnabled = it ?: false
        }
        viewModel.searchingCepAddress.observe(this) {
            val viewAnimator = findViewById<ViewAnimator>(R.id.activity_cliente_add_cep_flipper)
            // While the CEP search runs, the fields selected by DisabledOnCepSearchFilter are
            // disabled and the flipper changes child.
            setSearchingStatus(viewAnimator, it, DisabledOnCepSearchFilter)
        }

        viewModel.searchingCnpj.observe(this) {
            val viewAnimator = findViewById<ViewAnimator>(R.id.activity_cliente_add_cnpj_flipper)
            setSearchingStatus(viewAnimator, it, DisabledOnCnpjSearchFilter)
        }
        viewModel.hasValidCnpj.observe(this) {
            findViewById<Button>(R.id.activity_cliente_add_cnpj_button).isEnabled = it ?: false
        }

        // The event maps fields to text. Each field's error is cleared and its text restored. If
        // any field flagged as more has a non-empty value, the collapsed extra section is
        // expanded.
        viewModel.clienteEvent.observe(this) {
            var showMore = false
            it?.forEach {
                val textInputRes = findViewById<TextInputLayout>(it.key.textInputRes)
                // Setting an empty string counts as no error for topTextInput, which skips null or
                // empty errors.
                textInputRes.error = ""
                val textViewRes = findViewById<TextView>(it.key.textViewRes)
                // Setting the text also fires the textChangeEvents subscription below, so restored
                // values flow back into viewModel.setValue.
                textViewRes.setTextKeepState(it.value)
                if (it.key.more && it.value.isNotEmpty()) {
                    showMore = true
                }
            }
            if (showMore) {
                showMore()
            }
        }

        viewModel.errorEvent.observe(this) {
            if (it is String) {
                showErrorSnack(it)
            }
        }

        viewModel.validateErrorEvent.observe(this) {
            // Only an explicit true moves focus, so a null or false event is ignored.
            if (it == true) {
                topTextInput()?.requestFocus()
            }
        }

        viewModel.action.observe(this) {
            if (it != null) {
                setTitle(it.titleStringRes)
                action = it
            }
        }

        viewModel.closeEvent.observe(this) {
            if (it != null) {
                action?.finishAction?.invoke(this, it)
                // The check runs after the safe call, so a null action means nothing was invoked
                // and only a log line is written.
                if (action == null) {
                    Timber.e("Action null on close event, should not happen")
                }
            }
        }

        viewModel.vendedorPreferido.observe(this) {
            // A null value unchecks the box; the skip(1) subscription below still forwards this
            // programmatic change to the view model.
            findViewById<CheckBox>(R.id.activity_cliente_add_vendedor_preferencial).isChecked = it ?: false
        }
        viewModel.canSetVendedorPreferido.observe(this) {
            findViewById<LinearLayout>(R.id.activity_cliente_add_vendedor_preferencial_container).visibility =
                    if (it == true) View.VISIBLE else View.GONE
        }

        // Subscribe to inputs on UI
        RxAdapterView.itemSelections(findViewById<AppCompatSpinner>(R.id.activity_cliente_add_spinner))
                .filter { it >= 0 }
                .subscribe { viewModel.onTipoPessoaSelected(tipoPessoaAdapter.getItem(it)) }

        // Each field gets two streams: focus loss triggers validation of that field, and text
        // changes update its value.
        for (field in ClienteAddFields.values()) {
            val textView = findViewById<TextView>(field.textViewRes)

            RxView.focusChanges(textView)
                    .skip(1) // skip the initial focus state emitted on subscription
                    .subscribe { if (!it) viewModel.validate(field) }

            // debounce emits on RxJava's computation scheduler by default, so observeOn brings the
            // emission back to the main thread before the view is read.
            RxTextView.textChangeEvents(textView)
                    .debounce(10, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // For masked inputs the unmasked rawText is sent; plain TextViews send
                        // their visible text.
                        viewModel.setValue(field, textView.let { view ->
                            (view as? MaskedEditText)?.rawText ?: textView.text.toString()
                        })
                    }
        }

        val vendedorPreferencial = findViewById<CheckBox>(R.id.activity_cliente_add_vendedor_preferencial)
        RxCompoundButton.checkedChanges(vendedorPreferencial)
                .skip(1) // skip the initial checked state emitted on subscription
                .subscribe {
                    viewModel.setVendedorPreferido(it)
                }

        val phone = findViewById<MaskedEditText>(R.id.activity_cliente_add_phone)
        setupPhoneMaskListener(phone)

        val secPhone = findViewById<MaskedEditText>(R.id.activity_cliente_add_phone_sec)
        setupPhoneMaskListener(secPhone)

        // The secondary phone row is only ever shown here, never hidden again, once the main phone
        // has any text.
        RxTextView.textChangeEvents(findViewById<TextView>(R.id.activity_cliente_add_phone)).subscribe {
            if (it.text().isNotEmpty()) {
                findViewById<LinearLayout>(R.id.activity_cliente_add_phone_sec_container).visibility = View.VISIBLE
            }
        }

        findViewById<TextView>(R.id.activity_cliente_add_more).setOnClickListener {
            showMore()
        }

        // Typing the second DDD digit moves focus straight to the matching phone field.
        setupDddFocus(findViewById(R.id.activity_cliente_add_ddd), findViewById<MaskedEditText>(R.id.activity_cliente_add_phone))
        setupDddFocus(findViewById(R.id.activity_cliente_add_ddd_sec), findViewById<MaskedEditText>(R.id.activity_cliente_add_phone_sec))

        val cidadeAdapter = AutoCompleteCidadeAdapter(this, android.R.layout.simple_dropdown_item_1line)
        findViewById<AppCompatAutoCompleteTextView>(R.id.activity_cliente_add_cidade_estado).setAdapter(cidadeAdapter)

        val vendedorHelp = findViewById<ImageView>(R.id.activity_cliente_add_vendedor_preferencial_help)
        vendedorHelp.setOnClickListener { showPreferencialTooltip(it) }

        findViewById<Button>(R.id.activity_cliente_add_cep_button).setOnClickListener {
            viewModel.cepLookup()
        }
        findViewById<Button>(R.id.activity_cliente_add_cnpj_button).setOnClickListener {
            viewModel.cnpjLookup()
        }
    }

    private fun showPreferencialTooltip(view: View) {
        // The tooltip appears after a 500 ms delay and closes on a touch inside or outside it, or
        // after 4500 ms.
        Tooltip.make(this,
                Tooltip.Builder()
                        .withStyleId(R.style.ToolTipLayoutHVStyle)
                        .anchor(view, Tooltip.Gravity.BOTTOM)
                        .closePolicy(Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 4500)
                        .activateDelay(500)
                        .text(resources, R.string.cliente_exclusivo_tooltip)
                        .maxWidth(700)
                        .withArrow(true)
                        .withOverlay(false)
                        .build())
                .show()
    }

    /**
     * Maps searching to a child index and toggles it. For example, searching=true gives showChild
     * 0, which displays child 1 and disables the filtered fields. False or null gives showChild 1,
     * which displays child 0 and enables them.
     */
    private fun setSearchingStatus(viewAnimator: ViewAnimator, searching: Boolean?, filter: (ClienteAddFields) -> Boolean) {
        val showChild = if (searching == true) 0 else 1
        viewAnimator.displayedChild = showChild xor 1 // Toggle Child
        ClienteAddFields.values()
                .filter(filter)
                .map { findViewById<View>(it.textViewRes) }
                .forEach { it.isEnabled = showChild != 0 }
    }

    /**
     * Among inputs that currently show an error, the fold keeps the one with the smallest top.
     * Errors at tops 300 and 120 give the 120 one, and equal tops keep the earlier enum entry
     * because the comparison is strict. The result is null when no field has an error.
     */
    private fun topTextInput(): View? =
            ClienteAddFields.values()
                    .asSequence()
                    .map { findViewById<TextInputLayout>(it.textInputRes) }
                    .filterNot { it.error.isNullOrEmpty() }
                    .fold<TextInputLayout, View?>(null) { t: View?, input: TextInputLayout ->
                        if (t == null || t.top > input.top) input else t
                    }

    private fun showErrorSnack(it: String) {
        val root = findViewById<LinearLayout>(R.id.activity_cliente_add_parent)
        Snackbar.make(root, it, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * One-way expansion: the "more" link is hidden and its container shown, and nothing in this
     * class collapses it again.
     */
    private fun showMore() {
        findViewById<TextView>(R.id.activity_cliente_add_more).visibility = View.GONE
        findViewById<LinearLayout>(R.id.activity_cliente_add_more_container).visibility = View.VISIBLE
    }

    /**
     * Fires only when one character was inserted and the text is now two long. Pasting two
     * characters at once (count 2) or deleting back to two does not move focus.
     */
    private fun setupDddFocus(textView: TextView, view: View) {
        RxTextView
                .textChangeEvents(textView)
                .filter { it.count() == 1 && it.text().length == 2 }
                .subscribe { view.requestFocus() }
    }

    /**
     * Both phone inputs share this setup, each with its own PhoneMaskListener bound to that field.
     */
    private fun setupPhoneMaskListener(editText: MaskedEditText) {
        editText.setOnRawTextChangedListener(PhoneMaskListener(editText))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_cliente_add_edit, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Save returns immediately; validation failures, errors and closing arrive later through
        // the observed events.
        return if (item.itemId == R.id.action_save) {
            viewModel.save()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * hasCpf controls only the CPF row, while hasCpnjNomeFantasiaIe shows or hides the CNPJ, IE
     * and nome fantasia rows together.
     */
    private fun showPersonByType(tipoPessoa: ClienteTipoPessoa) {
        findViewById<LinearLayout>(R.id.activity_cliente_add_cpf_container)
                .visibility = if (tipoPessoa.hasCpf) View.VISIBLE else View.GONE
        val isVisible = if (tipoPessoa.hasCpnjNomeFantasiaIe) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.activity_cliente_add_cnpj_container)
                .visibility = isVisible
        findViewById<LinearLayout>(R.id.activity_cliente_add_ie_container)
                .visibility = isVisible
        findViewById<LinearLayout>(R.id.activity_cliente_add_nome_fantasia_container)
                .visibility = isVisible
    }

    companion object {
        /**
         * Intent extra key read in onCreate; its value must be a Serializable UUID or the cast
         * fails.
         */
        const val PARAM_CLIENTE_ID = "param_cliente_id"
    }
}
