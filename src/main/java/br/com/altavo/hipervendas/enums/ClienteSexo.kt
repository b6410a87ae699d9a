/*
 * Two constants exposing external ids 1 and 2 through HasIntId.
 */
package br.com.altavo.hipervendas.enums

import br.com.altavo.hipervendas.interfaces.HasIntId

enum class ClienteSexo(private val externalId: Int): HasIntId {
  MASCULINO(1),
  FEMININO(2);

  override val id: Int
    get() = externalId

}
