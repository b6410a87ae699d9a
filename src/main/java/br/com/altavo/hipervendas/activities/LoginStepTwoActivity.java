/*
 * The second sign-in step logs in with HiperAuthApi using the login name, the password and the
 * account name from step one. On success it saves the response into SharedPreferencesController
 * and hands off to SyncActivity. At startup, a stored user name skips the form: a valid refresh
 * key goes straight to sync, while an invalid one with no domain or e-mail extras starts
 * RefreshTokenActivity for a result. With no stored user and no extras, the screen goes back to
 * step one. If the stored session is invalid and the login returns a different user id, a dialog
 * asks before the local database and stored user data are wiped.
 */
package br.com.altavo.hipervendas.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.controllers.SharedPreferencesController;
import br.com.altavo.hipervendas.dao.ClienteDao;
import br.com.altavo.hipervendas.helpers.CrashlyticsInfoUpdater;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.model.apis.v3.LoginResponseV3;
import br.com.altavo.hipervendas.mvvm.refreshtoken.RefreshTokenActivity;
import br.com.altavo.hipervendas.mvvm.refreshtoken.RefreshTokenResult;
import br.com.altavo.hipervendas.retrofit.HiperAuthApi;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.sql.SQLException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import toothpick.Toothpick;

/**
 * A login screen that offers login via email/password.
 */
public class LoginStepTwoActivity extends AppCompatActivity {

    /**
     * Intent extra keys that step one uses to pass the account name or the e-mail-mode flag.
     */
    public static final String PARAM_DOMINIO = "param_dominio";
    public static final String PARAM_EMAIL_LOGIN = "param_email_login";
    /**
     * Request code that onActivityResult uses to match the result coming back from
     * RefreshTokenActivity.
     */
    private static final int REFRESH_TOKEN_CODE = 261;

    private SharedPreferencesController preferencesController;

    // UI references.
    private EditText mEmailView;
    private EditText mPasswordView;
    private View mProgressView;
    private View loginDemo;
    private View loginNivaldo;
    private View loginAutocom;
    private Button mButtonLogin;
    private TextInputLayout mTextInputEmail;
    private TextInputLayout mTextInputPassword;
    private TextView mTextViewDominio;

    /**
     * Empty means no account name was passed in. Together with mEmailLogin being false, this is
     * what sends onCreate to the refresh screen or back to step one.
     */
    private String mDominio = "";
    private boolean mEmailLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_step_two);
        // Set up the login form.
        mTextInputEmail = (TextInputLayout) findViewById(R.id.textInputEmail);
        mEmailView = (EditText) findViewById(R.id.editTextEmail);

        mTextInputPassword = (TextInputLayout) findViewById(R.id.textInputPassword);
        // API 19 and below use a different toggle drawable.
        mTextInputPassword.setPasswordVisibilityToggleDrawable(Build.VERSION.SDK_INT <= 19 ? R.drawable.ic_remove_red_eye_grey_24dp : R.drawable.ic_password_toggle);
        mTextInputPassword.setPasswordVisibilityToggleEnabled(true);
        mPasswordView = (EditText) findViewById(R.id.editTextPassword);
        mButtonLogin = (Button) findViewById(R.id.buttonLogin);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The "" default keeps mDominio non-null, so the isEmpty checks below cannot fail.
            mDominio = bundle.getString(PARAM_DOMINIO, "");
            mEmailLogin = bundle.getBoolean(PARAM_EMAIL_LOGIN);
        }

        mTextViewDominio = (TextView) findViewById(R.id.textViewDominio);
        if (!mDominio.isEmpty()) {
            mTextViewDominio.setText(mDominio + ".app.example");
        }

        // E-mail mode replaces the domain label set just above, even when a domain was also
        // passed.
        if (mEmailLogin) {
            mTextViewDominio.setText("Entre com seu e-mail e senha");
            mTextInputEmail.setHint("E-mail");
        }

        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        mProgressView = findViewById(R.id.login_progress);

        preferencesController = Toothpick.openScope(getApplication()).getInstance(SharedPreferencesController.class);

        //Se logado, pular essa activity
        String userName = preferencesController.getUserNameV3();
        // Updates the crash-report user info from stored values before any redirect; these may be
        // null when no one has logged in yet.
        new CrashlyticsInfoUpdater().updateUserInfo(preferencesController.getUserIdV3(), userName, preferencesController.getUserDominio());

        // With a stored user, a valid key goes to sync. An invalid key opens the refresh flow, but
        // only when no extras came in; with extras, the form is shown so the user can log in
        // again.
        if (userName != null && !userName.isEmpty()) {
            if (!preferencesController.getUserRefreshKeyV3Invalid()) {
                showProgress(true);
                callSyncActivity();
            } else if (mDominio.isEmpty() && !mEmailLogin) {
                startActivityForResult(new Intent(this, RefreshTokenActivity.class), REFRESH_TOKEN_CODE);
            }
        } else if (mDominio.isEmpty() && !mEmailLogin) {
            callStepOneActivity();
        }

        final View.OnClickListener onClickListener = view -> {
            onBackPressed();
        };
        findViewById(R.id.imageViewBack).setOnClickListener(onClickListener);

        final Button buttonEntrarOutraConta = findViewById(R.id.buttonEntrarOutra);
        // With an invalid stored key, "enter another account" restarts at step one instead of
        // simply going back.
        if (preferencesController.getUserRefreshKeyV3Invalid()) {
            buttonEntrarOutraConta.setOnClickListener(v -> callStepOneActivity());
        } else {
            buttonEntrarOutraConta.setOnClickListener(onClickListener);
        }
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (missing fields, too short password), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        // Reset errors.
        mTextInputEmail.setError(null);
        mTextInputPassword.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check that the email was filled in, then the password.
        if (TextUtils.isEmpty(email)) {
            mTextInputEmail.setError(getString(R.string.error_email_field_required));
            focusView = mEmailView;
            cancel = true;
        }
        // The checks run in order and the password is checked only when the e-mail passed, so at
        // most one field shows an error and focusView is always set when cancel is true.
        if (!cancel && TextUtils.isEmpty(password)) {
            mTextInputPassword.setError(getString(R.string.error_password_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if (!cancel && !isPasswordValid(password)) {
            mTextInputPassword.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();

        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);

            // Login
            HiperAuthApi hiperAuthApi = Toothpick.openScope(getApplication()).getInstance(HiperAuthApi.class);
            // Sends the fixed grant type "password" and the client id along with the credentials;
            // mDominio is empty in e-mail mode.
            hiperAuthApi.login(email, password, mDominio, "password", "YOUR_CLIENT_ID").enqueue(new Callback<LoginResponseV3>() {
                @Override
                public void onResponse(Call<LoginResponseV3> call, Response<LoginResponseV3> response) {
                    if (response.isSuccessful()) {
                        Bundle params = new Bundle();
                        params.putString("result", "ok");
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LoginStepTwoActivity.this);
                        mFirebaseAnalytics.logEvent("login", params);

                        LoginResponseV3 loginResponseV3 = response.body();

                        if (loginResponseV3 != null) {
                            // The response is saved directly when the stored key is still valid,
                            // when the server returns no user id, or when the id matches the
                            // stored one. Example: with a stored id "7", an invalid key and a
                            // returned id "9", the dialog is shown instead.
                            boolean preferencesControllerValid = !preferencesController.getUserRefreshKeyV3Invalid();
                            String loginIdUsuario = loginResponseV3.getIdUsuario();
                            if (preferencesControllerValid || loginIdUsuario == null || loginIdUsuario.equals(preferencesController.getUserIdV3())) {
                                loginResponseV3.save(preferencesController);
                                // Clears stored client errors before syncing with the new session.
                                Toothpick.openScope(getApplication()).getInstance(ClienteDao.class).clearErrors();
                                callSyncActivity();
                            } else {
                                refreshTokenUserChangedDialog(loginResponseV3);
                            }
                        } else {
                            Timber.e("loginResponseV3 null");
                        }
                    } else {
                        Bundle params = new Bundle();
                        params.putString("result", "error");
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LoginStepTwoActivity.this);
                        mFirebaseAnalytics.logEvent("login", params);

                        showProgress(false);
                        // A rejected login shows the server's error_description under the password
                        // field and puts focus back there.
                        String errorMessage = returnToErrorString(LoginStepTwoActivity.this, response.errorBody());
                        mTextInputPassword.setError(errorMessage);
                        mPasswordView.requestFocus();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponseV3> call, Throwable t) {
                    showProgress(false);
                    Snackbar.make(mEmailView, "Verifique a conexão com a internet e tente novamente", Snackbar.LENGTH_LONG).show();
                    Timber.d("onFailure");
                }
            });
        }
    }

    /**
     * Asks before switching users. The button labelled continuar clears the database and stored
     * user data, saves the new login and starts sync. The button labelled cancelar only hides the
     * progress. The dialog cannot be dismissed without choosing one.
     */
    private void refreshTokenUserChangedDialog(LoginResponseV3 loginResponseV3) {
        new AlertDialog.Builder(this)
            .setTitle(R.string.refresh_change_title)
            .setMessage(R.string.refresh_change_message)
            .setNegativeButton(R.string.continuar, (dialog, which) -> {
                try {
                    DatabaseHelper.getInstace(LoginStepTwoActivity.this).clearAll();
                } catch (SQLException e) {
                    Timber.e(e, "error clearing database");
                }
                preferencesController.removeUserData();
                loginResponseV3.save(preferencesController);
                callSyncActivity();
            })
            .setPositiveButton(R.string.cancelar, ((dialog, which) -> showProgress(false)))
            .setCancelable(false)
            .create().show();
    }

    private String returnToErrorString(Context context, ResponseBody errorBody) {
        // This default is returned when the body cannot be read or parsed, or has no
        // error_description. Example: {"error_description":"X"} returns "X".
        String errorMessage = context.getString(R.string.error_incorrect_user_password);

        try {
            JSONObject jObjError = new JSONObject(errorBody.string());
            errorMessage = jObjError.getString("error_description");
        } catch (IOException e) {
            Timber.d(e);
        } catch (JSONException e) {
            Timber.d(e);
        }
        return errorMessage;
    }

    private void callSyncActivity() {
        Intent intent = new Intent(this, SyncActivity.class);
        // finishAffinity closes this activity and the ones beneath it in the same affinity, so
        // pressing back from sync does not come back to the login screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        ActivityCompat.finishAffinity(LoginStepTwoActivity.this);
    }

    private void callStepOneActivity() {
        startActivity(new Intent(this, LoginStepOneActivity.class));
        finish();
    }

    private boolean isPasswordValid(String password) {
        // Only length is checked: "abc" passes and "ab" fails.
        return password.length() > 2;
    }

    /**
     * Shows the progress UI and hides the login form.
     *
     * @param show whether the progress is shown instead of the login button
     */
    private void showProgress(final boolean show) {

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set when the fade starts and again when it ends, so each view settles in
        // the state matching show even after the alpha animation.
        mButtonLogin.setVisibility(show ? View.GONE : View.VISIBLE);
        mButtonLogin.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mButtonLogin.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * This method and the two below fill fixed credentials and run the normal login path. Their
     * public (View) signature fits an XML onClick handler.
     */
    public void doLoginAutocom(View v) {
        mEmailView.setText("demo1@account.example");
        mPasswordView.setText("YOUR_PASSWORD");
        attemptLogin();
    }

    public void doLoginNivaldo(View v) {
        mEmailView.setText("demo2@account.example");
        mPasswordView.setText("YOUR_PASSWORD");
        attemptLogin();
    }

    public void doLoginMultipoint(View v) {
        mEmailView.setText("demo3@account.example");
        mPasswordView.setText("YOUR_PASSWORD");
        attemptLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result carrying data is handled here; everything else goes to super.
        if (requestCode == REFRESH_TOKEN_CODE && resultCode == Activity.RESULT_OK && data != null) {
            RefreshTokenResult refreshTokenResult = (RefreshTokenResult) data.getSerializableExtra("REFRESH_TOKEN_RESULT");
            switch (refreshTokenResult) {
                // NONE and TOKEN_UPDATED both mean the stored session can be used, so the screen
                // goes straight to sync.
                case NONE:
                case TOKEN_UPDATED:
                    showProgress(true);
                    callSyncActivity();
                    break;
                case USER_CHANGE:
                    // On USER_CHANGE, the domain and user name are filled in again from
                    // preferences so the user can log in again. The label then shows the domain
                    // without the suffix added in onCreate.
                    mDominio = preferencesController.getUserDominio();
                    mTextViewDominio.setText(mDominio);
                    mEmailView.setText(preferencesController.getUserNameV3());
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
