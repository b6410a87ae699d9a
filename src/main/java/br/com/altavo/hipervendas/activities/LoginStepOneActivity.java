/*
 * The first sign-in step has the user type an account name and check it with the server through
 * HiperV3Api. If the server accepts it, the step opens LoginStepTwoActivity and passes the name as
 * PARAM_DOMINIO. While typing, the field strips out any placeholder text that got into it, and the
 * continue button is enabled only while the field holds text. A second button goes to step two in
 * e-mail mode, and a test button opens RDLeadView for a result. When onboarding has not been seen
 * yet, OnboardingActivity is opened on top of this screen.
 */
package br.com.altavo.hipervendas.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.controllers.SharedPreferencesController;
import br.com.altavo.hipervendas.model.apis.v3.DominioValidation;
import br.com.altavo.hipervendas.mvvm.rdlead.RDLeadView;
import br.com.altavo.hipervendas.retrofit.HiperV3Api;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jakewharton.rxbinding2.widget.RxTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import toothpick.Toothpick;

public class LoginStepOneActivity extends AppCompatActivity {

    private SharedPreferencesController preferencesController;
    private EditText mEditTextNomeConta;
    private View mProgress;
    /**
     * Request code that onActivityResult uses to recognise the result coming back from RDLeadView.
     */
    private static int LEAD_CODE = 765;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferencesController = new SharedPreferencesController(getApplication());

        setContentView(R.layout.activity_login_step_one);

        final Button buttonContinuar = (Button) findViewById(R.id.buttonContinuar);
        mProgress = findViewById(R.id.progress);

        mEditTextNomeConta = (EditText) findViewById(R.id.editTextNomeConta);

        // Fires on every text change and shows the placeholder hint only while the field is empty,
        // so the hint vanishes as soon as typing starts.
        RxTextView.textChangeEvents(mEditTextNomeConta).subscribe(textViewTextChangeEvent -> {
            mEditTextNomeConta.setHint(textViewTextChangeEvent.text().toString().isEmpty() ? "nome-da-sua-conta" : "");
        });

        // Tapping the domain label puts focus in the name field with the cursor at the end, so the
        // label behaves like part of the input.
        findViewById(R.id.textViewDomain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditTextNomeConta.requestFocus();
                mEditTextNomeConta.setSelection(mEditTextNomeConta.getText().toString().length());
            }
        });

        mEditTextNomeConta.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Removes the placeholder if it ended up inside the typed text, including its form
                // without the last letter, e.g. "nome-da-sua-contaloja" becomes "loja". The
                // setText call runs this watcher again, but that second pass finds no placeholder
                // and only updates the button.
                if (charSequence.toString().contains("nome-da-sua-conta") || charSequence.toString().contains("nome-da-sua-cont")) {
                    String newText = charSequence.toString().replace("nome-da-sua-conta", "").replace("nome-da-sua-cont", "");
                    mEditTextNomeConta.setText(newText);
                    mEditTextNomeConta.setSelection(newText.length());
                }

                // The button is enabled whenever there is at least one character; whether the name
                // is valid is left to the server.
                if (charSequence.length() > 0) {
                    buttonContinuar.setEnabled(true);
                } else {
                    buttonContinuar.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEditTextNomeConta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Each time the field gains focus, the cursor goes to the end of the text.
                if (b)
                    mEditTextNomeConta.setSelection(mEditTextNomeConta.getText().toString().length());
            }
        });

        final TextView textViewError = (TextView) findViewById(R.id.textViewError);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress view replaces the button while the request runs, so the button
                // cannot be tapped again, and any earlier error is hidden.
                mProgress.setVisibility(View.VISIBLE);
                buttonContinuar.setVisibility(View.GONE);
                textViewError.setVisibility(View.GONE);

                HiperV3Api hiperV3Api = Toothpick.openScope(getApplication()).getInstance(HiperV3Api.class);
                hiperV3Api.validateDominio(mEditTextNomeConta.getText().toString()).enqueue(new Callback<DominioValidation>() {
                    @Override
                    public void onResponse(Call<DominioValidation> call, Response<DominioValidation> response) {
                        mProgress.setVisibility(View.GONE);
                        buttonContinuar.setVisibility(View.VISIBLE);

                        // Only an HTTP success whose body reports ehValido continues to step two;
                        // any other answer, such as a 404 or ehValido false, shows the inline
                        // error.
                        if (response.isSuccessful() && response.body().getEhValido()) {
                            Bundle params = new Bundle();
                            params.putString("result", "ok");
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LoginStepOneActivity.this);
                            mFirebaseAnalytics.logEvent("select_domain", params);

                            Intent intent = new Intent(LoginStepOneActivity.this, LoginStepTwoActivity.class);
                            // The name is read from the field again at response time and passed on
                            // as the domain extra.
                            intent.putExtra(LoginStepTwoActivity.PARAM_DOMINIO, mEditTextNomeConta.getText().toString());
                            startActivity(intent);
                        } else {
                            Bundle params = new Bundle();
                            params.putString("result", "error");
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LoginStepOneActivity.this);
                            mFirebaseAnalytics.logEvent("select_domain", params);

                            textViewError.setText("O domínio não é válido");
                            textViewError.setVisibility(View.VISIBLE);

                        }
                    }

                    @Override
                    public void onFailure(Call<DominioValidation> call, Throwable t) {
                        mProgress.setVisibility(View.GONE);
                        buttonContinuar.setVisibility(View.VISIBLE);
                        Snackbar.make(mEditTextNomeConta, "Verifique a conexão com a internet e tente novamente", Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        });

        final Button buttonEmailLogin = (Button) findViewById(R.id.buttonEmailLogin);
        buttonEmailLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginStepOneActivity.this, LoginStepTwoActivity.class);
                // Opens step two in e-mail mode with no domain extra.
                intent.putExtra(LoginStepTwoActivity.PARAM_EMAIL_LOGIN, true);
                startActivity(intent);
            }
        });

        // This is checked on every onCreate; the onboarding screen opens above this one and does
        // not finish it.
        if (!preferencesController.hasSeenOnboarding()) {
            callOnboardingActivity();
        }

        findViewById(R.id.buttonTest).setOnClickListener(v -> {
            startActivityForResult(new Intent(this, RDLeadView.class), LEAD_CODE);
        });

        // Hides the keyboard 200 ms later, after the requestFocus call below has run, so focusing
        // the field does not leave the keyboard open. Any exception is logged rather than thrown.
        new Handler().postDelayed(() -> {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(mEditTextNomeConta.getApplicationWindowToken(), 0);
            } catch (Exception e) {
                Timber.e(e, "error closing keyboard");
            }
        }, 200);
        mEditTextNomeConta.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for LEAD_CODE opens step two with no extras and closes this screen;
        // other results do nothing beyond the super call.
        if (requestCode == LEAD_CODE && resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(LoginStepOneActivity.this, LoginStepTwoActivity.class));
            finish();
        }
    }

    private void callOnboardingActivity() {
        startActivity(new Intent(this, OnboardingActivity.class));
    }
}
