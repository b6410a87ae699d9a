/*
 * Renews the session by logging in again with the stored user name and domain plus a typed
 * password. onLogin runs the auth call on an IO thread and reports back on the main thread. A
 * success saves the credentials and emits finishEvent, and a failure emits an errorEvent message.
 * changeUser and keepToken end the flow without a network call, and analytics record the screen
 * opening and each login outcome.
 */
package br.com.altavo.hipervendas.mvvm.refreshtoken

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.helpers.ReplicacaoHelper
import br.com.altavo.hipervendas.mvvm.SingleLiveEvent
import br.com.altavo.hipervendas.retrofit.HiperAuthApi
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import javax.inject.Inject
import retrofit2.HttpException

class RefreshTokenViewModel @Inject constructor(
        private val authApi: HiperAuthApi,
        private val preferencesController: SharedPreferencesController,
        private val clienteDao: ClienteDao,
        app: Application
) : AndroidViewModel(app) {

    /**
     * Holds the pending login call. Clearing it in onCleared drops the result if the view model is
     * destroyed mid-request.
     */
    private val disposables = CompositeDisposable()
    /**
     * Read once at construction, with a null preference replaced by "".
     */
    val userLogin = MutableLiveData<String>().apply {
        value = preferencesController.getUserNameV3()?: ""
    }

    val dominioLiveData = MutableLiveData<String>().apply {
        value = preferencesController.getUserDominio()?: ""
    }

    val loading = MutableLiveData<Boolean>()
    val finishEvent = SingleLiveEvent<RefreshTokenResult>()
    val errorEvent = SingleLiveEvent<String>()

    private fun saveAnalyticsEvent(value: String) {
        val bundle = Bundle().apply { putString("action", value) }
        FirebaseAnalytics.getInstance(getApplication()).logEvent("login_refresh", bundle)
    }

    init {
        saveAnalyticsEvent("open")
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * User and domain default to the values loaded from preferences, with null treated as "".
     */
    fun onLogin(password: String, user: String = userLogin.value ?: "", dominio: String = dominioLiveData.value ?: "") {
        // Stays true until doFinally resets it after success, error or disposal.
        loading.value = true
        disposables.add(
                authApi.loginSingle(user, password, dominio)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally { loading.value = false }
                        .subscribe({
                            // Persists the response, clears ClienteDao's errors, restarts
                            // replication and logs analytics. Only then does it emit
                            // TOKEN_UPDATED, so the activity finishes last.
                            it.save(preferencesController)
                            clienteDao.clearErrors()
                            ReplicacaoHelper.startReplicacaoJob(getApplication())
                            saveAnalyticsEvent("login_success")
                            finishEvent.value = RefreshTokenResult.TOKEN_UPDATED
                        }, {
                            // Only HTTP 400 counts as wrong credentials. Any other HTTP code or
                            // network failure shows the connection message.
                            if (it is HttpException && it.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                                errorEvent.value = "Usuário ou senha inválida."
                                saveAnalyticsEvent("login_error_pass_user")
                            } else {
                                errorEvent.value = "Erro ao tentar autenticar, verifique sua conexão."
                                saveAnalyticsEvent("login_error_connection")
                            }
                        })
        )
    }

    fun changeUser() {
        finishEvent.value = RefreshTokenResult.USER_CHANGE
    }

    fun keepToken() {
        finishEvent.value = RefreshTokenResult.NONE
    }
}
