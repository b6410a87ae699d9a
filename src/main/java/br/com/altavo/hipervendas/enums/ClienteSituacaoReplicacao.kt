/*
 * Exposes ids 0, 1 and 9 through HasIntId, so EFETUADA maps to 9, not ordinal 2.
 */
package br.com.altavo.hipervendas.enums

import br.com.altavo.hipervendas.interfaces.HasIntId

enum class ClienteSituacaoReplicacao(private val externalId: Int): HasIntId {
  NAO_DEFINIDO(0),
  PENDENTE(1),
  EFETUADA(9);

  override val id: Int
    get() = externalId
}
