/*
 * Enumerates freight types, each with an external id, a label string resource and a blockValue
 * flag; only SEM_COBRANÇA sets the flag.
 */
package br.com.altavo.hipervendas.enums

import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.interfaces.HasDescriptionId
import br.com.altavo.hipervendas.interfaces.HasIntId

enum class TipoFrete(val externalId: Int, val descId: Int, val blockValue: Boolean): HasDescriptionId, HasIntId {
  EMITENTE(0, R.string.tipo_frete_emitente, false),
  REMETENTE(1, R.string.tipo_frete_rementente, false),
  TERCEIROS(2, R.string.tipo_frete_terceiros, false),
  /**
   * Its id is 9, so the ids are not contiguous and code must not index by id as 0..3.
   */
  SEM_COBRANÇA(9, R.string.tipo_frete_sem_cobranca, true);

  override val descriptionId: Int
    get() = descId

  override val id: Int
    get() = externalId
}
