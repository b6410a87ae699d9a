/*
 * Backs a freight-editing screen for one order: start loads the order once and seeds the carrier,
 * freight value, freight type and the two delivery-forecast dates into LiveData. User actions then
 * update that LiveData and the private fields, and onFinish copies everything back onto the order,
 * saves it through the DAO and fires finishEvent. The value is kept as a Double in valor and shown
 * as "R$ inteiro,centavos", while valorOld remembers the last value typed while editing was open
 * so it can be restored. The dates live in dateMap, which keeps FROM from ever being after TO, and
 * start must run before onFinish.
 */
package br.com.altavo.hipervendas.mvvm.frete

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.dao.PedidoDao
import br.com.altavo.hipervendas.enums.TipoFrete
import br.com.altavo.hipervendas.helpers.BaseHelper
import br.com.altavo.hipervendas.model.ClienteModel
import br.com.altavo.hipervendas.model.PedidoModel
import br.com.altavo.hipervendas.mvvm.SingleLiveEvent

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.text.DecimalFormat
import java.util.Date
import java.util.UUID

import javax.inject.Inject

import timber.log.Timber

class FreteViewModel @Inject constructor(app: Application, private val clienteDao: ClienteDao, private val pedidoDao: PedidoDao) : AndroidViewModel(app) {
    val transportadora = MutableLiveData<ClienteModel>()
    val tipoFrete = MutableLiveData<TipoFrete>()

    val enableValor = MutableLiveData<Boolean>()
    val valorDescription = MutableLiveData<String>()

    val dateFromDescription = MutableLiveData<String>()
    val dateToDescription = MutableLiveData<String>()
    val showDatesClear = MutableLiveData<Boolean>()

    val datePickerEvent = SingleLiveEvent<FreteDatePickerConfiguration>()
    val finishEvent = SingleLiveEvent<Boolean>()

    /**
     * Set only by the first call to start; onFinish writes into it.
     */
    private lateinit var pedido: PedidoModel
    private val dateMap = hashMapOf<FreteDateType, Date>()
    private val valorFormat = DecimalFormat("0.00")
    private val disposables = CompositeDisposable()
    private var valor: Double = 0.0
    private var valorOld: Double = 0.0

    fun start(pedidoId: Int) {
        // The order is read only on the first call, so a repeated start does not overwrite edits
        // held here.
        if (!::pedido.isInitialized) {
            pedido = pedidoDao.queryForId(pedidoId)
            // The enabled state is set before the final onTipoFreteClicked call, so that call sees
            // the same state as before and keeps the loaded valor instead of restoring valorOld,
            // which is still 0.0 here.
            updateEnabledValor(pedido.tipoFrete)
            pedido.dataPrevisaoEntregaInicial?.let {
                onDateSelected(FreteDateType.FROM, it)
            }
            pedido.dataPrevisaoEntregaFinal?.let {
                onDateSelected(FreteDateType.TO, it)
            }
            transportadora.value = pedido.transportadora
            valor = pedido.valorFrete
            updateValorDescription()
            onTipoFreteClicked(pedido.tipoFrete)
        } else {
            if (pedidoId != pedido.id) {
                Timber.e("pedido started with another id")
            }
        }
    }

    fun onTransportadoraSelected(id: UUID) {
        // Both subscribeOn and observeOn use the main thread, so the DAO query runs there.
        val disposable = Single.create<ClienteModel> {
            it.onSuccess(clienteDao.queryForId(id))
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({
                transportadora.value = it

            }, {
                Timber.e(it, "erro na query de transportadora")
            })
        // Kept so onCleared can dispose of pending queries.
        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun onValorChanged(valor: String) {
        val valorDescriptionToDouble = valorDescriptionToDouble(valor)
        // Only a value typed while the field is editable is remembered for restoring later.
        if (enableValor.value == true) {
            valorOld = valorDescriptionToDouble
        }
        this.valor = valorDescriptionToDouble
        // The raw typed text is passed as oldDescription, so the LiveData is rewritten only when
        // the formatted text differs. For example, "R$ 1,234" gives a valor of 12.34 and the text
        // "R$ 12,34", which is then published.
        updateValorDescription(valor)
    }

    // Formats the value as "R$ <inteiro>,<centavos>" and publishes it only when it changed
    private fun updateValorDescription(oldDescription: String? = valorDescription.value) {
        val formated = valorFormat.format(valor)
        // Both separators are removed so the locale's decimal mark does not matter: 0.5 formats as
        // "0.50" or "0,50", clear is "050", inteiro is "0" and centavos is "50".
        val clear = formated.replace(".", "").replace(",", "")
        val inteiro = clear.substring(0, clear.length - 2)
        val centavos = clear.substring(clear.length - 2)

        val description = "R$ $inteiro,$centavos"
        if (oldDescription != description) {
            if (valorDescription.value == oldDescription && valorDescription.value == description) {
                return
            }
            valorDescription.value = description
        }
    }

    // Strips currency symbols and separators; the remaining digits are read as cents
    private fun valorDescriptionToDouble(description: String): Double {
        val toParse = description
            .replace("R", "")
            .replace("$", "")
            .replace(" ", "")
            .replace(".", "")
            .replace(",", "")

        return if (toParse.isEmpty()) 0.0
        else toParse.toDouble() / 100
    }

    fun onTipoFreteClicked(item: TipoFrete?) {
        // Captures the enabled state before the new type changes it, so the branches can tell a
        // switch from disabled to enabled.
        val enableValor = enableValor.value
        this.tipoFrete.value = item
        // A null or blocked type zeroes the value, and going from disabled to enabled restores
        // valorOld; staying enabled keeps valor.
        if (!updateEnabledValor(item)) {
            valor = 0.0
            updateValorDescription()
        } else if (enableValor != true) {
            valor = valorOld
            updateValorDescription()
        }
    }

    private fun updateEnabledValor(tipoFrete: TipoFrete?): Boolean {
        val enable = tipoFrete != null && !tipoFrete.blockValue
        this.enableValor.value = enable
        return enable
    }

    fun onDateSelected(dateType: FreteDateType, date: Date) {
        // The date is stored before the cross-check so the recursive call sees it. Choosing a FROM
        // later than TO also sets TO to that same date, and the recursion stops because the two
        // dates are then equal.
        dateMap[dateType] = date
        when (dateType) {
            FreteDateType.FROM -> {
                dateFromDescription.value = getFormattedDate(date)
                val toDate = dateMap[FreteDateType.TO]
                if (toDate == null || date.after(toDate)) {
                    onDateSelected(FreteDateType.TO, date)
                }
            }
            FreteDateType.TO -> {
                dateToDescription.value = getFormattedDate(date)
                val fromDate = dateMap[FreteDateType.FROM]
                if (fromDate == null || date.before(fromDate)) {
                    onDateSelected(FreteDateType.FROM, date)
                }
            }
        }
        showDatesClear.value = true
    }

    private fun getFormattedDate(date: Date) = BaseHelper.formatDateFreteFull.format(date)

    fun onDateClicked(type: FreteDateType) {
        val now = Date().time
        // The picker opens on this side's stored date, or on the current time if none is set.
        val time = dateMap[type]?.time ?: now
        val configuration = FreteDatePickerConfiguration(type, time, now)
        datePickerEvent.value = configuration
    }

    fun onFinish() {
        // Dates missing from dateMap, for example after clearDates, are written to the order as
        // null.
        pedido.transportadora = transportadora.value
        pedido.valorFrete = valor
        pedido.tipoFrete = tipoFrete.value
        pedido.dataPrevisaoEntregaInicial = dateMap[FreteDateType.FROM]
        pedido.dataPrevisaoEntregaFinal = dateMap[FreteDateType.TO]
        pedidoDao.update(pedido)
        finishEvent.value = true
    }

    fun clearDates() {
        dateMap.clear()
        dateFromDescription.value = ""
        dateToDescription.value = ""
        showDatesClear.value = false
    }
}
