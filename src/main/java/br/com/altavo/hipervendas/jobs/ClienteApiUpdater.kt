/*
 * Sends a customer record to the remote API and writes the outcome back through the local DAO.
 * update runs the add or update call synchronously. On success it stores the server's id_cliente,
 * marks the record replicated and existing remotely, and logs an analytics event. On an error
 * response it stores the server's message on the record instead. Both paths save and return true,
 * while request or database failures return false. updateAsync wraps the same blocking call in a
 * Single.
 */
package br.com.altavo.hipervendas.jobs

import android.app.Application
import android.os.Bundle

import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.enums.ClienteSituacaoReplicacao
import br.com.altavo.hipervendas.enums.ClienteSituacaoServidorRemoto
import br.com.altavo.hipervendas.model.ClienteModel
import br.com.altavo.hipervendas.retrofit.HiperV3Api

import com.google.firebase.analytics.FirebaseAnalytics

import io.reactivex.Single

import java.sql.SQLException

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class ClienteApiUpdater @Inject constructor(private val dao: ClienteDao, private val api: HiperV3Api, private val app: Application) {
    /**
     * The blocking update runs only when the Single is subscribed, on whatever scheduler the
     * subscriber chooses.
     */
    fun updateAsync(cliente: ClienteModel): Single<Boolean> {
        return Single.create<Boolean> {e ->
            e.onSuccess(update(cliente))
        }
    }

    fun update(cliente: ClienteModel): Boolean{
        // Only a NAO_DEFINIDO remote status leads to addEntidade; every other status calls
        // updateEntidade.
        val request = if (cliente.situacao_servidor_remoto == ClienteSituacaoServidorRemoto.NAO_DEFINIDO){
            this.api.addEntidade(cliente)
        } else {
            this.api.updateEntidade(cliente)
        }
        try {
            val response = request.execute()
            if (response.isSuccessful){
                val json = response.body()
                // An empty success body throws on !!, which the outer catch turns into false
                // without saving.
                cliente.id_cliente = json!!.id_cliente
                val params = Bundle()
                params.putString("result", "ok")
                FirebaseAnalytics.getInstance(this.app).logEvent("cliente_send", params)
                // Setting EXISTENTE here makes the next update of this record take the
                // updateEntidade branch.
                cliente.situacao_replicacao = ClienteSituacaoReplicacao.EFETUADA
                cliente.situacao_servidor_remoto = ClienteSituacaoServidorRemoto.EXISTENTE
                this.dao.updateByService(cliente)
                Timber.d("sucesso enviando o cliente ${cliente.nome}")
                return true
            } else {
                try {
                    // Uses the server's "Message" field when the error body is JSON, otherwise the raw body
                    val errorBody = response.errorBody()
                    var errorMessage = errorBody!!.string()
                    try {
                        val errorJson = JSONObject(errorMessage)
                        // A JSON body without a Message key also throws JSONException, so the raw
                        // body is kept as the message.
                        errorMessage = errorJson.get("Message").toString()
                    } catch (e: JSONException){
                        Timber.e(e, "error parsing")
                    }
                    cliente.errorMessage = errorMessage
                    Timber.d("Erro enviando o cliente: ${cliente.nome} - $errorMessage")
                    this.dao.updateByService(cliente)
                    // An error response still counts as handled once its message is saved.
                    return true
                } catch (e: SQLException){
                    Timber.e(e, "database error")
                    return false
                }
            }
        } catch (e: Exception){
            // Network errors and exceptions from the success path, including DAO failures, end
            // here and fall through to false.
            Timber.d("Erro na request de envio do cliente: ${cliente.nome}")
            Timber.d(e)
        }
        return false
    }
}
