/*
 * Holds the state of a demo-request form and turns it into a background job. The view pushes field
 * text in through the setters and radioBranch, may call the public per-field validate methods, and
 * observes the error events and finishEvent. Each check goes through validate, which writes either
 * a message or null to that field's error event. finish runs every check, and only if all pass
 * does it schedule a network-bound job carrying the form data and then emit finishEvent.
 */
package br.com.altavo.hipervendas.mvvm.demoform

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel

import br.com.altavo.hipervendas.dao.CidadeDao
import br.com.altavo.hipervendas.jobs.DemoFormJob
import br.com.altavo.hipervendas.model.CidadeModel
import br.com.altavo.hipervendas.mvvm.SingleLiveEvent
import br.com.altavo.hipervendas.validation.EmptyValidator
import br.com.altavo.hipervendas.validation.MaxSizeValidator
import br.com.altavo.hipervendas.validation.MinSizeValidator
import br.com.altavo.hipervendas.validation.Validatable
import br.com.altavo.hipervendas.validation.ValidationException

import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class DemoFormViewModel @Inject constructor(app: Application, private val jobDispatcher: FirebaseJobDispatcher, private val cidadeDao: CidadeDao) : AndroidViewModel(app) {

    /**
     * Set only by a successful validateCity. createJob reads its name and state code from here.
     */
    private var city: CidadeModel? = null
    private val disposables = CompositeDisposable()
    private val nameValidator = MinSizeValidator(3)
    private val dddValidator = MinSizeValidator(2)
    /**
     * Checks only the number without the DDD, which createJob prepends. It chains a minimum of 8
     * with a MaxSizeValidator(9), and those classes enforce the exact bounds.
     */
    private val phoneValidator = MinSizeValidator(8, MaxSizeValidator(9))
    private val branchValidator = EmptyValidator("Você deve selecionar uma opção.")
    private val cityEmptyValidator = EmptyValidator("Preencha os campos UF e Cidade.")

    val nameError = SingleLiveEvent<String>()
    val dddError = SingleLiveEvent<String>()
    val phoneError = SingleLiveEvent<String>()
    val cityError = SingleLiveEvent<String>()
    val branchError = SingleLiveEvent<String>()
    val finishEvent = SingleLiveEvent<Boolean>()

    private var name = ""
    private var ddd = ""
    private var phoneNumber = ""
    private var cityUf = ""
    /**
     * Public so the view can write the selected branch directly. It has no setter, and it is
     * checked only inside finish through the private validateBranch.
     */
    var radioBranch = ""

    override fun onCleared() {
        super.onCleared()
        disposables.clear()

    }

    fun setName(name: String) {
        this.name = name
        // Re-validates only while an error is already showing. A field is not flagged before its
        // first check, but its message clears or updates as the user types. A null or empty error
        // value skips the check.
        if (nameError.value?.isNotEmpty() == true) {
            validateName()
        }
    }

    fun setDdd(ddd: String) {
        this.ddd = ddd
        if (dddError.value?.isNotEmpty() == true) {
            validateDdd()
        }
    }

    fun setPhoneNumber(number: String) {
        this.phoneNumber = number
        if (phoneError.value?.isNotEmpty() == true) {
            validatePhone()
        }
    }

    fun setCityUf(cityUf: String) {
        this.cityUf = cityUf
        if (cityError.value?.isNotEmpty() == true) {
            validateCity()
        }
    }

    fun validateName() = validate(nameValidator, name, nameError)

    fun validateDdd() = validate(dddValidator, ddd, dddError)

    fun validatePhone() = validate(phoneValidator, phoneNumber, phoneError)

    /**
     * Runs in two stages: the empty check, then a lookup by cityUf that must return exactly one
     * city. Zero or several matches set a specific error and leave city unchanged.
     */
    fun validateCity(): Boolean {
        if (validate(cityEmptyValidator, cityUf, cityError)) {
            val cities = cidadeDao.validate(cityUf)
            if (cities.size == 1) {
                city = cities[0]
                return true
            } else {
                cityError.value = "É necessário selecionar uma cidade válida."
                return false
            }
        }
        return false
    }

    private fun validateBranch() = validate(branchValidator, radioBranch, branchError)

    fun validate(validator: Validatable, text: String, errorEvent: SingleLiveEvent<String>): Boolean {
        try {
            // On success the error event becomes null, which also stops the matching setter from
            // re-validating. On a ValidationException, its message becomes the error.
            validator.validate(text)
            errorEvent.value = null
            return true
        } catch (validationException: ValidationException) {
            errorEvent.value = validationException.message
            return false
        }
    }

    fun finish() {
        // createJob runs before finishEvent, so the job is already scheduled when the view reacts.
        if (validateAll()) {
            createJob()
            finishEvent.value = true
        }
    }

    private fun createJob() {
        val bundle = Bundle()
        bundle.apply {
            putString(DemoFormJob.EXTRAS_BRANCH, radioBranch)
            putString(DemoFormJob.EXTRAS_NAME, name)
            // Phone is sent as DDD and number joined with no separator, e.g. "11" and "987654321"
            // give "11987654321".
            putString(DemoFormJob.EXTRAS_PHONE, ddd + phoneNumber)
            // validateAll passes only if validateCity stored a single match, so city has been set
            // by this point.
            putString(DemoFormJob.EXTRAS_CITY, city?.nome)
            putString(DemoFormJob.EXTRAS_STATE, city?.sigla_uf)
        }

        val job = jobDispatcher
                .newJobBuilder()
                .setService(DemoFormJob::class.java)
                .setTag("DEMO_FORM")
                .setTrigger(Trigger.executionWindow(0, 60))
                .setReplaceCurrent(false)
                .setExtras(bundle)
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build()

        // mustSchedule throws instead of returning a result code if the dispatcher cannot schedule
        // the job.
        jobDispatcher.mustSchedule(job)
    }

    // Non-short-circuit "and" so every field gets validated and shows its own error
    private fun validateAll() = validateName() and validateDdd() and validatePhone() and validateCity() and validateBranch()
}
