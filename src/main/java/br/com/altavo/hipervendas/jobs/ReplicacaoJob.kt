/*
 * Sends pending clients and then pending orders to the remote API in a background job. The
 * constructor injects the DAOs and order controller from the App scope. onStartJob runs an
 * AsyncTask that pushes each pending client through ClienteApiUpdater, then posts each pending
 * order and records whether it was sent or failed, and finally re-queries both lists. Anything
 * still pending makes onPostExecute ask the dispatcher to reschedule, and onStopJob cancels the
 * task between items.
 */
package br.com.altavo.hipervendas.jobs

import android.os.AsyncTask
import br.com.altavo.hipervendas.App
import br.com.altavo.hipervendas.controllers.PedidoController
import br.com.altavo.hipervendas.converters.PedidoConverter
import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.dao.PedidoDao
import br.com.altavo.hipervendas.enums.ClienteSituacaoReplicacao
import br.com.altavo.hipervendas.model.ClienteModel
import br.com.altavo.hipervendas.model.PedidoModel
import br.com.altavo.hipervendas.retrofit.HiperV2Api
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import java.io.IOException
import java.sql.SQLException
import javax.inject.Inject
import timber.log.Timber
import toothpick.Toothpick

@Suppress("DEPRECATION")
class ReplicacaoJob : JobService() {
  @Inject
  lateinit var pedidoDao: PedidoDao
  
  @Inject
  lateinit var clienteDao: ClienteDao
  
  @Inject
  lateinit var pedidoController: PedidoController

  /**
   * Kept so onStopJob can cancel the current run.
   */
  private var task: AsyncTask<Void, Void, Boolean>? = null

  init {
    Toothpick.inject(this, Toothpick.openScopes(App.instance))
  }
  
  override fun onStartJob(job: JobParameters): Boolean {
    Timber.d("----------------------------------- onStartJob: -----------------------------------")
    val scope = Toothpick.openScope(application)
    
    
    task = object : AsyncTask<Void, Void, Boolean>() {
      override fun doInBackground(vararg voids: Void): Boolean {
        
        var needsReschedule: Boolean = false
        
        val clientesPendentes = clientesPendentes()
        Timber.d("Clientes pendentes: %d", clientesPendentes.size)
        val clienteApiUpdater = scope.getInstance(ClienteApiUpdater::class.java)
        clientesPendentes.forEach {
          // Checked before each item, so a stop requested by onStopJob lets the current send
          // finish; for a cancelled AsyncTask, onPostExecute is not called.
          if (isCancelled) return false
          Timber.d("Enviando o cliente: " + it.nome)
          clienteApiUpdater.update(it)
        }
        val pedidosPendentes = pedidosPendentes()
        Timber.d("Pedidos pendentes: %d", pedidosPendentes.size)
        
        pedidosPendentes.forEach {
          if (isCancelled) return false
          Timber.d("Enviando o pedido: #HV" + it.id)
          val v2Api = scope.getInstance(HiperV2Api::class.java)
          val call = v2Api.addPedido(PedidoConverter.toPedidoV2(it))

          try {
            val response = call.execute()

            // On success the response body is stored with STATUS_ENVIADO; otherwise the parsed
            // error body is stored with STATUS_ERRO_ENVIO.
            if (response.isSuccessful) {
              Timber.d("Pedido save: " + it.id)
              pedidoController.updateSentPedido(applicationContext, it.id, PedidoModel.STATUS_ENVIADO, response.body(), null)
            } else {
              val jsonErrorBody = pedidoController.returnToErrorString(response.errorBody())
              Timber.d("Não foi possível save o pedido: " + it.id + " - " + jsonErrorBody)
              pedidoController.updateSentPedido(applicationContext, it.id, PedidoModel.STATUS_ERRO_ENVIO, null, jsonErrorBody)
            }
          } catch(ex: IOException) {
            Timber.d("Erro na request para adicionar o pedido")
            Timber.d(ex)
          }
        }


        // Re-querying after the sends counts what is still pending; e.g. 0 clients and 2 orders
        // left gives a total of 2, so the job asks to be rescheduled.
        val pedidosRestantes = pedidosPendentes()
        val clientesRestantes = clientesPendentes()
        if (pedidosRestantes.size + clientesRestantes.size > 0) {
          Timber.d("-----------------------------")
          Timber.d("Pedidos ainda pendentes: %d", pedidosRestantes.size)
          Timber.d("Clientes ainda pendentes: %d", clientesRestantes.size)
          needsReschedule = true
        } else {
          Timber.d("Todos os dados foram processados com sucesso.")
        }
        
        return needsReschedule
      }
      
      override fun onPostExecute(needsReschedule: Boolean) {
        Timber.d("------------------------ onPostExecute: needsReschedule %b ------------------------", needsReschedule)
        jobFinished(job, needsReschedule)
      }
    }.execute()
    
    return true
  }
  
  override fun onStopJob(job: JobParameters): Boolean {
    Timber.d("onStopJob")
    // cancel(false) does not interrupt the thread; doInBackground stops at its next isCancelled
    // check.
    task?.cancel(false)
    return true
  }
  
  /**
   * A SQLException is logged and treated as nothing pending, which also makes the recount report
   * zero for this list.
   */
  private fun pedidosPendentes(): List<PedidoModel> {
    return try {
      
      pedidoDao.queryForAllPedidosForJob()
    } catch (sql: SQLException) {
      Timber.e(sql)
      ArrayList()
    }
    
  }
  
  private fun clientesPendentes(): List<ClienteModel> {
    return try {
      clienteDao.findBySituacaoReplicacaoAndErrorMessageIsNull(ClienteSituacaoReplicacao.PENDENTE)
    } catch (sql: SQLException) {
      Timber.e(sql)
      ArrayList()
    }
    
  }
}
