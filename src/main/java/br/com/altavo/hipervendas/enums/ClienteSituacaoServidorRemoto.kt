/*
 * Exposes ids 0, 1 and 9 through HasIntId, so EXISTENTE maps to 9, not ordinal 2.
 */
package br.com.altavo.hipervendas.enums

import br.com.altavo.hipervendas.interfaces.HasIntId

enum class ClienteSituacaoServidorRemoto(private val externalId: Int): HasIntId {
  NAO_DEFINIDO(0),
  NOVO(1),
  EXISTENTE(9)
  ;

  override val id: Int
    get() = externalId
}
