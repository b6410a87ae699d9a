/*
 * Resolves PedidoDao, ClienteDao and PedidoController from the given Toothpick scope and assigns
 * each to the matching lateinit field of a ReplicacaoJob.
 */
package br.com.altavo.hipervendas.jobs

import br.com.altavo.hipervendas.controllers.PedidoController
import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.dao.PedidoDao
import toothpick.MemberInjector
import toothpick.Scope

class `ReplicacaoJob$$MemberInjector` : MemberInjector<ReplicacaoJob> {
  override fun inject(target: ReplicacaoJob, scope: Scope) {
    target.pedidoDao = scope.getInstance(PedidoDao::class.java)
    target.clienteDao = scope.getInstance(ClienteDao::class.java)
    target.pedidoController = scope.getInstance(PedidoController::class.java)
  }
}
