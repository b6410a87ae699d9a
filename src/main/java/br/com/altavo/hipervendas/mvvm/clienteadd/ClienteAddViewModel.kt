/*
 * Drives a client create-or-edit form: it holds the typed text per field, checks it with per-field
 * validators, fills fields from CNPJ and CEP lookups, and writes the result to the local database.
 * start either loads a stored client or uses a blank one, and pushes every value through setValue,
 * which also clears errors, updates the CNPJ/CEP format flags and switches optional validators on
 * or off. Validators are built on first use and cached in validators, so later state changes reach
 * them only through their mutable properties. save copies values into cliente, runs validateAll,
 * then saveCliente writes through ClienteDao and starts the API updater, scheduling a replication
 * job when that reports false.
 */
package br.com.altavo.hipervendas.mvvm.clienteadd

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import br.com.altavo.hipervendas.controllers.SharedPreferencesController
import br.com.altavo.hipervendas.dao.CidadeDao
import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.dao.UsuarioDao
import br.com.altavo.hipervendas.enums.ClienteTipoPessoa
import br.com.altavo.hipervendas.enums.ClienteTipoPessoa.SIMPLIFICADA
import br.com.altavo.hipervendas.helpers.ReplicacaoHelper
import br.com.altavo.hipervendas.helpers.UsuarioFinder
import br.com.altavo.hipervendas.jobs.ClienteApiUpdater
import br.com.altavo.hipervendas.model.CidadeModel
import br.com.altavo.hipervendas.model.ClienteModel
import br.com.altavo.hipervendas.mvvm.SingleLiveEvent
import br.com.altavo.hipervendas.mvvm.clienteadd.ClienteAddAction.CREATING
import br.com.altavo.hipervendas.mvvm.clienteadd.ClienteAddAction.EDITING
import br.com.altavo.hipervendas.mvvm.clienteadd.ClienteAddFields.CEP
import br.com.altavo.hipervendas.mvvm.clienteadd.ClienteAddFields.CNPJ
import br.com.altavo.hipervendas.retrofit.HiperV3Api
import br.com.altavo.hipervendas.validation.EqualsValidator
import br.com.altavo.hipervendas.validation.OptionalValidator
import br.com.altavo.hipervendas.validation.Validatable
import br.com.altavo.hipervendas.validation.ValidationException
import br.com.altavo.hipervendas.validation.cliente.CepValidator
import br.com.altavo.hipervendas.validation.cliente.ClienteUniqueFieldValidator
import br.com.altavo.hipervendas.validation.cliente.CnpjValidator

import com.google.firebase.analytics.FirebaseAnalytics

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.sql.SQLException
import java.util.UUID

import javax.inject.Inject

import retrofit2.HttpException

import timber.log.Timber

class ClienteAddViewModel @Inject constructor(
    private val app: Application,
    private val sharedPreferencesController: SharedPreferencesController,
    private val clienteDao: ClienteDao,
    private val usuarioDao: UsuarioDao,
    private val cidadeDao: CidadeDao,
    private val updater: ClienteApiUpdater,
    private val usuarioFinder: UsuarioFinder,
    private val apiV3: HiperV3Api
) : AndroidViewModel(app) {

    /**
     * Collects every subscription added here so onCleared can drop them together when the form
     * goes away.
     */
    private val disposables = CompositeDisposable()
    /**
     * Latest CEP lookup subscription; validateAndUpdateStatus disposes it when the CEP text stops
     * passing CepValidator, so a stale result cannot fill the form.
     */
    private var cepDisposable: Disposable? = null
    private var cnpjDisposable: Disposable? = null
    /**
     * City last resolved by cidadeLookup or cidadeValidationLookup; updateCliente stores it only
     * while the CIDADE text is non-empty.
     */
    private var cidade: CidadeModel? = null

    /**
     * Shown for network failures and also when a CEP reply has no usable cidadeId.
     */
    private val cepErrorDefault = "Erro ao buscar CEP, verifique sua conexão."
    private val cnpjErrorDefault = "Erro ao buscar CNPJ, verifique sua conexão."

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    val tiposPessoa = MutableLiveData<List<ClienteTipoPessoa>>()

    val hasValidCep = MutableLiveData<Boolean>()
    val hasValidCnpj = MutableLiveData<Boolean>()

    val tipoPessoa = MutableLiveData<ClienteTipoPessoa>()

    /**
     * Built once from every ClienteAddFields constant, so a lookup by field always finds an event;
     * success writes null, failure writes the exception message, and setValue or a type change
     * writes an empty string.
     */
    private val _errors: Map<ClienteAddFields, SingleLiveEvent<String>> =
        ClienteAddFields
            .values()
            .associateWith { SingleLiveEvent<String>() }
    val errors: Map<ClienteAddFields, SingleLiveEvent<String>> = _errors

    /**
     * Carries field-to-text maps for the view to display: the full values map from start, or
     * partial maps from the CNPJ, CEP and city lookups.
     */
    val clienteEvent = SingleLiveEvent<Map<ClienteAddFields, String>>()

    /**
     * Current text per field; the source for validate, validateAll and updateCliente.
     */
    val values = HashMap<ClienteAddFields, String>()

    private val validators = HashMap<ClienteAddFields, Validatable>()

    private val cepValidator = CepValidator()
    private val cnpjValidator = CnpjValidator()

    val searchingCepAddress = MutableLiveData<Boolean>()
    val searchingCnpj = MutableLiveData<Boolean>()

    val action = MutableLiveData<ClienteAddAction>()

    val errorEvent = SingleLiveEvent<String>()
    val validateErrorEvent = SingleLiveEvent<Boolean>()

    val closeEvent = SingleLiveEvent<UUID>()

    /**
     * Blank model when creating; replaced by the loaded model when editing, then overwritten field
     * by field in updateCliente.
     */
    private var cliente = ClienteModel()

    val vendedorPreferido = MutableLiveData<Boolean>()
    val canSetVendedorPreferido = MutableLiveData<Boolean>()

    /**
     * Loading by id runs the DAO query on the io scheduler and applies the result on the main
     * thread; without an id the blank model's values are pushed straight away and the
     * preferred-seller toggle starts from the stored preference.
     */
    fun start(clientUUID: UUID?) {
        tiposPessoa.value = ClienteTipoPessoa.values().toList()

        if (clientUUID != null) {
            disposables.add(
                createClienteSingle(clientUUID)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({

                        // Values are filled before cliente is replaced, so validators first built
                        // during fillValues see the blank model's id.
                        fillValues(it)

                        this.cliente = it
                        setVendedorPreferido(it.vendedorPreferencialId != null)
                        tipoPessoa.value = it.tipo_cliente
                        clienteEvent.value = values
                    }, {
                        errorEvent.value = "Erro carregando cliente."
                        Timber.e(it)
                    })
            )
        } else {
            fillValues(cliente)
            tipoPessoa.value = SIMPLIFICADA
            clienteEvent.value = values
            setVendedorPreferido(sharedPreferencesController.isVendedorPreferido)
        }

        // Set synchronously, before the async client load finishes; saveCliente later sends its
        // firebaseAction to analytics.
        action.value = if (clientUUID == null) CREATING else EDITING

        // Only a user whose vendedor flag is true may mark the client as preferred; a null user
        // gives false.
        disposables.add(
            usuarioFinder.findAsync()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { usuarioModel ->
                    canSetVendedorPreferido.value = usuarioModel?.vendedor ?: false
                }
        )
    }

    /**
     * Clears shown errors for fields the chosen type does not use; validateAll skips those fields
     * and updateCliente saves them as null.
     */
    fun onTipoPessoaSelected(item: ClienteTipoPessoa) {
        this.tipoPessoa.value = item

        ClienteAddFields.values().forEach {
            when (it) {
                ClienteAddFields.CPF -> if (item.hasCpf.not()) {
                    _errors[it]?.value = ""
                }
                ClienteAddFields.CNPJ, ClienteAddFields.IE, ClienteAddFields.NOME_FANTASIA -> if (item.hasCpnjNomeFantasiaIe.not()) {
                    _errors[it]?.value = ""
                }
                else -> null
            }
        }
    }

    /**
     * Uses the cached validator for the field against the text in values; the fallback only runs
     * if the errors map lacks the field, which its construction rules out.
     */
    fun validate(field: ClienteAddFields): Boolean {
        val validator = getValidator(field)
        errors[field]?.let {
            return validate(validator, values[field], it)
        }
        Timber.d("error event null should not happen")
        return false
    }

    fun setVendedorPreferido(isPreferido: Boolean) {
        vendedorPreferido.value = isPreferido
    }

    /**
     * Each edit goes through here, so the side effects below also run when fillValues loads a
     * client.
     */
    fun setValue(field: ClienteAddFields, value: String) {
        values[field] = value

        // Any earlier error for this field is hidden until the next validation.
        errors[field]?.value = ""

        when (field) {
            ClienteAddFields.CNPJ -> {
                // Only checks the CNPJ format to set hasValidCnpj; the uniqueness check runs in
                // validate, not here.
                validateAndUpdateStatus(value, cnpjValidator, hasValidCnpj, cnpjDisposable)
            }
            ClienteAddFields.CEP -> {
                validateAndUpdateStatus(value, cepValidator, hasValidCep, cepDisposable)
            }
            ClienteAddFields.CIDADE -> {
                // Each CIDADE edit resolves the typed text to a city in the database and updates
                // the EqualsValidator reference.
                cidadeValidationLookup(value)
            }
            else -> Unit
        }

        // An empty value sets enabled to true on each field returned by notOptionalWhenFilled, and
        // a filled one sets it to false; each such field's validator must be an OptionalValidator
        // or the cast throws.
        updateOptionals(value.isEmpty(), field)

        if (field.address) {
            updateAddressFields()
        }
    }

    /**
     * Sets the flag to the outcome of a format check; on failure the passed lookup subscription is
     * disposed, cancelling a pending lookup for the earlier text.
     */
    private fun validateAndUpdateStatus(
        value: String,
        validator: Validatable,
        hasValidValue: MutableLiveData<Boolean>,
        disposable: Disposable?
    ) {
        try {
            validator.validate(value)
            hasValidValue.value = true
        } catch (ex: ValidationException) {
            hasValidValue.value = false
            disposable?.dispose()
        }
    }

    /**
     * Address fields are optional as a group: while all are empty their OptionalValidators are
     * enabled and errors cleared, and typing in any one, say BAIRRO, sets enabled to false on all
     * of them.
     */
    private fun updateAddressFields() {
        val addressValues =
            ClienteAddFields.values().filter { it.address }.map { values[it] }

        val allEmpty = addressValues.all { it.isNullOrEmpty() }

        val validator = ClienteAddFields
            .values()
            .filter { it.address }
            .map { getValidator(it) }
            .filterIsInstance<OptionalValidator>()

        // Address validators that are not OptionalValidator are filtered out above and left
        // unchanged.
        validator.forEach { it.enabled = allEmpty }

        if (allEmpty) {
            ClienteAddFields
                .values()
                .filter { it.address }
                .map { errors[it] }
                .forEach {
                    it?.value = ""
                }
        }
    }

    private fun updateOptionals(enabled: Boolean, field: ClienteAddFields) {
        field.notOptionalWhenFilled().forEach {
            (getValidator(it) as OptionalValidator).enabled = enabled
        }
    }

    /**
     * CPF and CNPJ wrap the field's own validator in a uniqueness check on the "cpf" or "cnpj"
     * column that ignores cliente.id as it is at first build; a null userIdV3 becomes an empty
     * string.
     */
    private fun getValidator(field: ClienteAddFields): Validatable {

        val validator = validators[field]

        if (validator != null)
            return validator

        return when (field) {
            ClienteAddFields.CPF -> ClienteUniqueFieldValidator(
                child = field.buildValidator(),
                userId = sharedPreferencesController.userIdV3 ?: "",
                clienteDao = clienteDao,
                usuarioDao = usuarioDao,
                columnName = "cpf",
                ignoreUUID = cliente.id,
                formatter = CpfAlreadyRegisteredFormatter,
            )

            ClienteAddFields.CNPJ -> ClienteUniqueFieldValidator(
                child = field.buildValidator(),
                userId = sharedPreferencesController.userIdV3 ?: "",
                clienteDao = clienteDao,
                usuarioDao = usuarioDao,
                columnName = "cnpj",
                ignoreUUID = cliente.id,
                formatter = CnpjAlreadyRegisteredFormatter,
            )

            else -> field.buildValidator()
        }.also {
            // Cached, so every later call for this field returns this same instance.
            validators[field] = it
        }
    }

    /**
     * Only ValidationException is caught; any other exception from a validator propagates to the
     * caller.
     */
    fun validate(validator: Validatable, text: String?, errorEvent: SingleLiveEvent<String>): Boolean {
        return try {
            validator.validate(text)
            errorEvent.value = null
            true
        } catch (ex: ValidationException) {
            errorEvent.value = ex.message
            false
        }
    }

    /**
     * Does nothing when no CNPJ was ever set; the text is sent as stored, without running
     * cnpjValidator first.
     */
    fun cnpjLookup() {
        val cnpj = values[CNPJ] ?: return

        val disposable = apiV3.cnpj(cnpj)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { searchingCnpj.value = true }
            .doFinally { searchingCnpj.value = false }
            .subscribe({
                // Missing fields become empty strings so the view clears them; these go only to
                // clienteEvent, not into values.
                val values = mapOf(
                    ClienteAddFields.LOGRADOURO to (it.logradouro ?: ""),
                    ClienteAddFields.BAIRRO to (it.bairro ?: ""),
                    ClienteAddFields.NOME_FANTASIA to (it.nomeFantasia ?: ""),
                    ClienteAddFields.ENDERECO_NUMERO to (it.enderecoNumero ?: ""),
                    ClienteAddFields.CEP to (it.cep ?: ""),
                    ClienteAddFields.PHONE to (it.telefone ?: ""),
                    ClienteAddFields.DDD to (it.telefoneDdd ?: ""),
                    ClienteAddFields.EMAIL to (it.email ?: ""),
                    ClienteAddFields.NOME to (it.razaoSocial ?: ""),
                )

                this.clienteEvent.value = values

                it.cidadeId?.let { cidadeId ->
                    cidadeLookup(cidadeId)
                }
            }, { error ->
                cnpjError(getCnpjErrorMessage(error))
            })

        disposables.add(disposable)
        // Kept so a CNPJ edit that fails the format check can cancel this request.
        cnpjDisposable = disposable
    }

    /**
     * Does nothing when no CEP was ever set; a reply without a city is handled as a failed lookup.
     */
    fun cepLookup() {
        val cep = values[CEP] ?: return

        val disposable = apiV3.cep(cep)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { searchingCepAddress.value = true }
            .doFinally { searchingCepAddress.value = false }
            .subscribe({
                val cidadeId = it.cidadeId

                // A null or zero cidadeId means the CEP gave no city, so the connection message is
                // shown and no field is filled.
                if (cidadeId == null || cidadeId == 0) {
                    cepError(cepErrorDefault)
                    return@subscribe
                }

                val values = mapOf(
                    ClienteAddFields.LOGRADOURO to (it.logradouro ?: ""),
                    ClienteAddFields.BAIRRO to (it.bairro ?: ""),
                )

                this.clienteEvent.value = values

                cidadeLookup(cidadeId)
            }, { error ->
                cepError(getCepErrorMessage(error))
            })

        disposables.add(disposable)
        cepDisposable = disposable
    }

    /**
     * Both schedulers are the main thread, so the DAO query runs there; the searching flag is
     * reset if the subscription is disposed, for example when disposables is cleared.
     */
    private fun cidadeLookup(cidadeId: Int) {
        disposables.add(
            createCidadeSingle(cidadeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnDispose { searchingCepAddress.value = false }
                .subscribe({ cidade ->
                    updateCidade(cidade)

                    val values = mapOf(
                        ClienteAddFields.CIDADE to cidade.toString()
                    )

                    // Written directly rather than through setValue, so no cidadeValidationLookup
                    // or optional toggling runs for this value.
                    this.values[ClienteAddFields.CIDADE] = cidade.toString()
                    this.clienteEvent.value = values
                }, {
                    // A failed city query clears the resolved city, so CIDADE validation no longer
                    // matches the previous one.
                    errorEvent.value = it.message
                    updateCidade(null)
                })
        )
    }

    /**
     * CIDADE's validator must be an OptionalValidator wrapping an EqualsValidator, or the casts
     * throw; a null city gives the single reference "null" from Kotlin's toString on null.
     */
    private fun updateCidade(cidade: CidadeModel?) {
        this.cidade = cidade

        cidade
            .let { listOf(it.toString()) }
            .let { references ->
                ((getValidator(ClienteAddFields.CIDADE) as OptionalValidator).child as EqualsValidator)
                    .references = references
            }
    }

    /**
     * Query runs on the main thread; any failure, including no unique match, clears the resolved
     * city.
     */
    private fun cidadeValidationLookup(str: String) {
        disposables.add(
            createCidadeValidateSingle(str)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ cidade ->
                    updateCidade(cidade)
                }, {
                    updateCidade(null)
                })
        )
    }

    /**
     * Only SQLException is turned into an error; tryOnError avoids an undeliverable-error crash if
     * the subscriber has already gone.
     */
    private fun createClienteSingle(uuid: UUID): Single<ClienteModel> =
        Single.create<ClienteModel> { emitt ->
            try {
                emitt.onSuccess(clienteDao.queryForId(uuid))
            } catch (ex: SQLException) {
                emitt.tryOnError(ex)
            }
        }

    private fun createCidadeSingle(cidadeId: Int): Single<CidadeModel> =
        Single.create<CidadeModel> { emitt ->
            try {
                emitt.onSuccess(cidadeDao.queryForId(cidadeId))
            } catch (ex: SQLException) {
                emitt.tryOnError(ex)
            }
        }

    private fun createCidadeValidateSingle(str: String): Single<CidadeModel> =
        Single.create<CidadeModel> { emitt ->
            try {

                val validated = cidadeDao.validate(str)

                // Exactly one match is needed: text matching zero or two cities emits an error,
                // which cidadeValidationLookup turns into a null city.
                if (validated.size == 1) {
                    emitt.onSuccess(validated[0])
                } else {
                    emitt.tryOnError(Exception())
                }
            } catch (ex: SQLException) {
                emitt.tryOnError(ex)
            }
        }

    private fun cnpjError(message: String) {
        errorEvent.value = message
        searchingCnpj.value = false
    }

    private fun cepError(message: String) {
        errorEvent.value = message
        searchingCepAddress.value = false
    }

    private fun getCnpjErrorMessage(error: Throwable): String =
        getErrorMessage(error, cnpjErrorDefault, "Cnpj não encontrado, você pode preencher os dados manualmente.")

    private fun getCepErrorMessage(error: Throwable): String =
        getErrorMessage(error, cepErrorDefault, "CEP não encontrado.")

    /**
     * Network exceptions and HTTP errors other than 404 give the default message, for example a
     * 500 reply; a 404 gives the not-found text, and other errors use their own message or the
     * default.
     */
    private fun getErrorMessage(error: Throwable, errorMessage: String, notFoundMessage: String): String =
        when (error) {
            is UnknownHostException,
            is SocketTimeoutException,
            is ConnectException -> errorMessage
            is HttpException -> if (error.response()?.code() == 404) notFoundMessage else errorMessage
            else -> {
                error.message ?: errorMessage
            }
        }

    /**
     * Turns both null and "" into null for columns saved as nullable.
     */
    private fun nullOnEmpty(value: String?): String? {
        if (value == null)
            return null

        return if (value.isEmpty()) null else value
    }

    /**
     * Fields the selected type does not use are saved as null even if text remains, e.g. a type
     * without hasCpnjNomeFantasiaIe drops a typed CNPJ, IE and trade name.
     */
    private fun updateCliente() {
        val tipoPessoa = tipoPessoa.value ?: SIMPLIFICADA

        cliente.run {
            tipo_cliente = tipoPessoa
            nome = values[ClienteAddFields.NOME] ?: ""
            cpf = if (tipoPessoa.hasCpf) values[ClienteAddFields.CPF] else null
            cnpj = if (tipoPessoa.hasCpnjNomeFantasiaIe) values[ClienteAddFields.CNPJ] else null
            inscricao_estadual = if (tipoPessoa.hasCpnjNomeFantasiaIe) values[ClienteAddFields.IE] else null
            nome_fantasia = if (tipoPessoa.hasCpnjNomeFantasiaIe) values[ClienteAddFields.NOME_FANTASIA] else null
            fone_principal_ddd = values[ClienteAddFields.DDD] ?: ""
            fone_principal_numero = values[ClienteAddFields.PHONE] ?: ""
            fone_secundario_ddd = values[ClienteAddFields.DDD_SECONDARY] ?: ""
            fone_secundario_numero = values[ClienteAddFields.PHONE_SECONDARY] ?: ""
            email = nullOnEmpty(values[ClienteAddFields.EMAIL])
            cep = values[ClienteAddFields.CEP] ?: ""
            bairro = values[ClienteAddFields.BAIRRO] ?: ""
            logradouro = values[ClienteAddFields.LOGRADOURO] ?: ""
            endereco_numero = nullOnEmpty(values[ClienteAddFields.ENDERECO_NUMERO])
            complemento = nullOnEmpty(values[ClienteAddFields.ENDERECO_COMPLEMENTO])
            // Empty CIDADE text clears the city even when a previous lookup resolved one.
            cidade = if (values[ClienteAddFields.CIDADE].isNullOrEmpty()) null else this@ClienteAddViewModel.cidade
            // Stores the current user's id as preferred seller only while the toggle is true.
            vendedorPreferencialId = if (vendedorPreferido.value == true) sharedPreferencesController.userIdV3 else null
        }
    }

    /**
     * CIDADE comes last, so its city resolution starts after the address fields have set their
     * optional state.
     */
    private fun fillValues(cliente: ClienteModel) {
        setValue(ClienteAddFields.NOME, cliente.nome)
        setValue(ClienteAddFields.CPF, cliente.cpf ?: "")
        setValue(ClienteAddFields.CNPJ, cliente.cnpj ?: "")
        setValue(ClienteAddFields.IE, cliente.inscricao_estadual ?: "")
        setValue(ClienteAddFields.NOME_FANTASIA, cliente.nome_fantasia ?: "")
        setValue(ClienteAddFields.DDD, cliente.fone_principal_ddd)
        setValue(ClienteAddFields.PHONE, cliente.fone_principal_numero)
        setValue(ClienteAddFields.DDD_SECONDARY, cliente.fone_secundario_ddd)
        setValue(ClienteAddFields.PHONE_SECONDARY, cliente.fone_secundario_numero)
        setValue(ClienteAddFields.EMAIL, cliente.email ?: "")
        setValue(ClienteAddFields.CEP, cliente.cep ?: "")
        setValue(ClienteAddFields.BAIRRO, cliente.bairro)
        setValue(ClienteAddFields.LOGRADOURO, cliente.logradouro ?: "")
        setValue(ClienteAddFields.ENDERECO_NUMERO, cliente.endereco_numero ?: "")
        setValue(ClienteAddFields.ENDERECO_COMPLEMENTO, cliente.complemento ?: "")
        setValue(ClienteAddFields.CIDADE, cliente.cidade?.toString() ?: "")
    }

    /**
     * Demo users are stopped before any validation; validateErrorEvent reports true on failure and
     * false once validation passes.
     */
    fun save() {
        val demoUser = sharedPreferencesController.isDemoUser

        if (demoUser) {
            errorEvent.value = "Não é possível adicionar um cliente em modo demonstração."
            return
        }

        updateCliente()

        if (!validateAll()) {
            validateErrorEvent.value = true
            return
        }

        validateErrorEvent.value = false

        // Both schedulers are the main thread, so the DAO write in saveCliente runs there;
        // closeEvent sends the saved client's id.
        saveCliente()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({
                closeEvent.value = cliente.id
            }, {
                errorEvent.value = "Erro ao salvar cliente."
                Timber.e(it, "error saving client")
            })
    }

    /**
     * Kotlin's infix and does not short-circuit, so every applicable field is validated and shows
     * its error even after an earlier one fails.
     */
    private fun validateAll(): Boolean {
        var result = true

        ClienteAddFields
            .values()
            .forEach {

                // A missing type is treated as SIMPLIFICADA, matching updateCliente.
                val tipoPessoa = tipoPessoa.value ?: SIMPLIFICADA

                val shouldValidate = when (it) {
                    ClienteAddFields.CPF -> tipoPessoa.hasCpf
                    ClienteAddFields.CNPJ, ClienteAddFields.IE, ClienteAddFields.NOME_FANTASIA -> tipoPessoa.hasCpnjNomeFantasiaIe
                    else -> true
                }

                if (shouldValidate)
                    result = result and validate(it)
            }

        return result
    }

    /**
     * Repeats the demo check and the copy into cliente, then updates when the id already exists
     * and creates otherwise; only SQLException is reported as an error.
     */
    private fun saveCliente(): Completable {
        return Completable.create { emmiter ->
            val demoUser = sharedPreferencesController.isDemoUser
            if (demoUser) {
                emmiter.tryOnError(Exception("Não é possível adicionar um cliente em modo demonstração."))
                return@create
            }

            updateCliente()

            try {
                if (clienteDao.idExists(cliente.id)) {
                    clienteDao.update(cliente)
                } else {
                    clienteDao.create(cliente)
                    // Only on create: the toggle is stored as the default that start applies to
                    // the next new client.
                    sharedPreferencesController.setVendedorPreferido(vendedorPreferido.value == true)
                }

                runUpdaterAsync()

                // Logs an analytics event named "cliente" whose "action" says whether the form was
                // creating or editing.
                val bundle = Bundle()
                bundle.putString("action", action.value?.firebaseAction)
                FirebaseAnalytics.getInstance(app).logEvent("cliente", bundle)

                emmiter.onComplete()
            } catch (e: SQLException) {
                emmiter.tryOnError(e)
            }
        }
    }

    /**
     * Fire-and-forget: the subscription is not tracked; a false result from updateAsync schedules
     * the replication job to send the client later.
     */
    private fun runUpdaterAsync() {
        updater.updateAsync(cliente)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe {
                if (!it) {
                    ReplicacaoHelper.startReplicacaoJob(app)
                }
            }
    }
}
