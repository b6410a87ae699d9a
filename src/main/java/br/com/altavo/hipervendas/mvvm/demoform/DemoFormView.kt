/*
 * Drives a demo-request form. Each field's text and the branch radio choice go into
 * DemoFormViewModel as they change, and validation runs when a field loses focus. Each error
 * LiveData from the model is mirrored onto its input. Send asks the model to finish, and its
 * finishEvent shows a dialog whose OK button sets RESULT_OK and closes the screen. The city field
 * autocompletes through AutoCompleteCidadeAdapter.
 */
package br.com.altavo.hipervendas.mvvm.demoform

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.adapters.AutoCompleteCidadeAdapter
import br.com.altavo.hipervendas.obtainViewModel
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxRadioGroup
import com.jakewharton.rxbinding2.widget.RxTextView

class DemoFormView : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_form)

        // Loaded once and shared by the DDD and branch error observers. It is null when the
        // warning icon cannot be loaded, and those observers then fall back to the default error
        // icon.
        val errorDrawable = getErrorDrawable()

        val model = obtainViewModel(DemoFormViewModel::class.java)

        findViewById<ImageView>(R.id.buttonCloseDemoForm).setOnClickListener {
            finish()
        }

        // Validation runs on blur rather than on each keystroke, so an error only appears after
        // the user leaves the field.
        findViewById<EditText>(R.id.editTextNameDemoForm).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                model.validateName()
            }
        }

        findViewById<EditText>(R.id.editTextDddDemoForm).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                model.validateDdd()
            }
        }

        findViewById<EditText>(R.id.editTextNumberDemoForm).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                model.validatePhone()
            }
        }

        findViewById<AutoCompleteTextView>(R.id.editTextCityDemoForm).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                model.validateCity()
            }
        }


        // Each text change updates the model at once. textChangeEvents also emits the current text
        // on subscribe, so the model starts out with the field's contents.
        RxTextView.textChangeEvents(findViewById(R.id.editTextNameDemoForm))
            .subscribe {
                model.setName(it.text().toString())
            }

        RxTextView.textChangeEvents(findViewById(R.id.editTextDddDemoForm))
            .subscribe {
                model.setDdd(it.text().toString())
                // Once two DDD digits are typed and the number field is still empty, focus jumps
                // to it. For example, typing 11 moves the cursor on, while an already filled
                // number keeps focus where it is.
                if (it.text().length == 2 && findViewById<EditText>(R.id.editTextNumberDemoForm).text.isEmpty()) {
                    findViewById<EditText>(R.id.editTextNumberDemoForm).requestFocus()
                }
            }

        RxTextView.textChangeEvents(findViewById(R.id.editTextNumberDemoForm))
            .subscribe {
                model.setPhoneNumber(it.text().toString())
            }

        RxTextView.textChangeEvents(findViewById<AutoCompleteTextView>(R.id.editTextCityDemoForm))
            .subscribe {
                model.setCityUf(it.text().toString())
            }

        // Picking a branch clears its error at once. A value of -1 means no button is checked, and
        // an empty branch is then stored.
        RxRadioGroup.checkedChanges(findViewById(R.id.radioGroupBranchDemoForm))
            .subscribe {
                findViewById<TextInputLayout>(R.id.textInputBranchErrorDemoForm).error = null
                model.radioBranch = if (it != -1) findViewById<RadioButton>(it).text.toString() else ""
            }
        findViewById<Button>(R.id.buttonSendDemoForm).setOnClickListener {
            model.finish()
        }

        // The dialog cannot be cancelled, so OK is the only way out.
        model.finishEvent.observe(this) {
            val alertDialogBuilder = AlertDialog.Builder(this)
            alertDialogBuilder
                .setCancelable(false)
                .setTitle(R.string.dialog_info_demo)
                .setMessage(R.string.encontramos_um_dos_nossos_revendedores)
                .setPositiveButton("OK") { dialog, id ->
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            val reportDialog = alertDialogBuilder.create()
            reportDialog.show()
        }

        model.nameError.observe(this) {
            findViewById<TextInputLayout>(R.id.textInputNameDemoForm).error = it
        }

        // The DDD field is a plain EditText, so the error is set on the view itself, with the
        // custom icon when one was loaded.
        model.dddError.observe(this) {
            if (errorDrawable == null) {
                findViewById<EditText>(R.id.editTextDddDemoForm).error = it
            } else {
                findViewById<EditText>(R.id.editTextDddDemoForm).setError(it, errorDrawable)
            }
        }

        model.phoneError.observe(this) {
            findViewById<TextInputLayout>(R.id.textInputNumberDemoForm).error = it
        }

        model.cityError.observe(this) {
            findViewById<TextInputLayout>(R.id.textInputCityDemoForm).error = it
        }

        // The error text goes to the TextInputLayout. The TextView gets an empty error only so
        // that its icon shows, and a null error clears both.
        model.branchError.observe(this) {
            findViewById<TextInputLayout>(R.id.textInputBranchErrorDemoForm).error = it
            val branchErrorText = if (it != null) "" else null
            findViewById<TextView>(R.id.textViewBranchErrorDemoForm).setError(branchErrorText, errorDrawable)
            if (errorDrawable == null) {
                findViewById<TextView>(R.id.textViewBranchErrorDemoForm).error = branchErrorText
            } else {
                findViewById<TextView>(R.id.textViewBranchErrorDemoForm).setError(
                    branchErrorText,
                    errorDrawable
                )
            }

        }

        // Suggestions use the platform's single-line dropdown row.
        findViewById<AutoCompleteTextView>(R.id.editTextCityDemoForm).setAdapter(
            AutoCompleteCidadeAdapter(
                this,
                android.R.layout.simple_dropdown_item_1line
            )
        )
    }

    /**
     * Sets the icon's bounds to its intrinsic size, which setError(CharSequence, Drawable) needs
     * in order to draw it. Any failure while loading returns null.
     */
    private fun getErrorDrawable(): Drawable? {
        return try {
            resources.getDrawable(R.drawable.ic_warning_24dp).apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        } catch (e: java.lang.Exception) {
            null
        }
    }

}
