/*
 * Shows a password prompt that renews the stored login session and returns the outcome to the
 * caller as an activity result. The screen renders state from RefreshTokenViewModel's LiveData and
 * passes clicks to it. Each way out offered here ends in the view model's finishEvent, which sets
 * RESULT_OK with a RefreshTokenResult extra and then finishes.
 */
package br.com.altavo.hipervendas.mvvm.refreshtoken

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.obtainViewModel
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlinx.android.synthetic.main.activity_refresh_token.*

class RefreshTokenActivity : AppCompatActivity() {

    private lateinit var viewModel: RefreshTokenViewModel
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refresh_token)

        // A missing intent or flag defaults to true, so the change-user button is hidden only when
        // the caller passes false.
        val canChangeUser = intent?.extras?.getBoolean(CAN_CHANGE_USER, true) ?: true
        activity_refresh_change_user.visibility = if (canChangeUser) View.VISIBLE else View.GONE
        viewModel = obtainViewModel(RefreshTokenViewModel::class.java)

        viewModel.userLogin.observe(this, Observer {
            activity_refresh_login.setText(it)
        })

        viewModel.dominioLiveData.observe(this, Observer {
            // The view model turns a missing domain preference into "", which hides the whole
            // domain field.
            activity_refresh_dominio_text_input.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            activity_refresh_dominio.setText(it)
        })

        viewModel.loading.observe(this, Observer {
            // Null counts as not loading, so the controls start enabled. While a request runs, the
            // button and password field are disabled and the spinner is shown.
            val enabled = it != true
            activity_refresh_continue_button.isEnabled = enabled
            activity_refresh_password.isEnabled = enabled
            activity_refresh_progress.visibility = if (enabled) View.INVISIBLE else View.VISIBLE
        })

        viewModel.errorEvent.observe(this, Observer {
            if (it != null) {
                Snackbar.make(activity_refresh_root, it, Snackbar.LENGTH_LONG).show()
            }
        })

        // All three outcomes return RESULT_OK. Callers tell them apart by the REFRESH_TOKEN_RESULT
        // extra, which holds the enum as a Serializable.
        viewModel.finishEvent.observe(this, Observer {
            if (it != null) {
                setResult(Activity.RESULT_OK)
                val intent = Intent()
                intent.putExtra(REFRESH_TOKEN_RESULT, it)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        activity_refresh_text_input.setPasswordVisibilityToggleDrawable(if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) R.drawable.ic_remove_red_eye_grey_24dp else R.drawable.ic_password_toggle)
        activity_refresh_text_input.isPasswordVisibilityToggleEnabled = true

        activity_refresh_continue_button.setOnClickListener {
            viewModel.onLogin(activity_refresh_password.text.toString())
        }

        // Disables the button while the password is empty. This and the loading observer both set
        // isEnabled, so the later write wins.
        RxTextView.textChangeEvents(activity_refresh_password).subscribe {
            activity_refresh_continue_button.isEnabled = it.text().isNotEmpty()
        }

        activity_refresh_change_user.setOnClickListener {
            viewModel.changeUser()
        }
        activity_refresh_dominio_close.setOnClickListener {
            onBackPressed()
        }
    }

    // Does not call super. The screen closes only when the user picks continuar, which emits NONE
    // through keepToken.
    override fun onBackPressed() {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.refresh_cancel_title)
            setMessage(R.string.refresh_cancel_message)
            setNegativeButton(R.string.continuar) { _, _ ->
                viewModel.keepToken()
            }
            // A null listener only dismisses the dialog and leaves the user on the password
            // screen.
            setPositiveButton(R.string.cancelar, null)
        }.create().show()
    }

    companion object {
        const val CAN_CHANGE_USER = "CAN_CHANGE_USER"
        const val REFRESH_TOKEN_RESULT = "REFRESH_TOKEN_RESULT"
    }
}
