/*
 * Checks the typed e-mail, then calls the lead service and the demo sign-in one after the other,
 * off the main thread. send is the only path. An invalid address shows the validator's message
 * under the field and nothing is sent. Otherwise the progress shows and the button stays disabled
 * until the calls end. Success stores the session and the demo flags in
 * SharedPreferencesController and finishes with RESULT_OK, and failure brings the button back with
 * a connection message.
 */
package br.com.altavo.hipervendas.mvvm.rdlead

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.retrofit.HiperAuthApi
import br.com.altavo.hipervendas.retrofit.RDApi
import br.com.altavo.hipervendas.validation.EmailValidator
import br.com.altavo.hipervendas.validation.ValidationException
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import toothpick.Toothpick

/**
 * Try the app: takes the visitor's e-mail, sends it as a lead, signs in to the demo account and turns
 * demo mode on with that e-mail.
 */
class RDLeadView : AppCompatActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rd_lead)

        findViewById<ImageView>(R.id.buttonCloseRdLead).setOnClickListener { finish() }
        findViewById<Button>(R.id.buttonSendRdLead).setOnClickListener {
            // Trimmed first, so spaces around a typed or pasted address do not fail the check.
            send(findViewById<EditText>(R.id.editTextEmailRdLead).text.toString().trim())
        }
    }

    private fun send(email: String) {
        val textInput = findViewById<TextInputLayout>(R.id.textInputEmailRdLead)
        try {
            EmailValidator().validate(email)
        } catch (e: ValidationException) {
            textInput.error = e.message
            return
        }
        // Clears the message left by an earlier failed attempt before the new request starts.
        textInput.error = null
        setLoading(true)

        val scope = Toothpick.openScope(application)
        val preferences = scope.getInstance(SharedPreferencesController::class.java)
        // andThen subscribes to the sign-in only after the lead call completes, so a failed lead
        // skips the sign-in and reaches the error callback below.
        disposables.add(
            scope.getInstance(RDApi::class.java).lead(email)
                .andThen(scope.getInstance(HiperAuthApi::class.java).loginSingle(DEMO_LOGIN, DEMO_PASSWORD, ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The session from the sign-in is stored first, then demo mode is marked with
                    // the same e-mail that was sent as the lead.
                    it.save(preferences)
                    preferences.setDemoUserAsync(true)
                    preferences.setDemoUserEmailAsync(email)
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    // Only the loading state is undone; the typed e-mail stays in the field for
                    // another try.
                    setLoading(false)
                    textInput.error = "Não foi possível iniciar a demonstração, verifique sua conexão."
                })
        )
    }

    private fun setLoading(loading: Boolean) {
        findViewById<View>(R.id.progressRdLead).visibility = if (loading) View.VISIBLE else View.GONE
        // Disabled while loading, so a second tap cannot start a second lead and sign-in.
        findViewById<Button>(R.id.buttonSendRdLead).isEnabled = !loading
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes pending calls, so their callbacks do not touch a destroyed activity.
        disposables.clear()
    }

    companion object {
        // the demo account, as LoginStepTwoActivity's demo sign-in gives it
        private const val DEMO_LOGIN = "demo1@account.example"
        private const val DEMO_PASSWORD = "YOUR_PASSWORD"
    }
}
