/*
 * Enumerates person types, each with an external id, two flags saying which document fields apply,
 * and a string resource for its label.
 */
package br.com.altavo.hipervendas.enums

import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.interfaces.HasDescriptionId
import br.com.altavo.hipervendas.interfaces.HasIntId

enum class ClienteTipoPessoa(private val externalId: Int, val hasCpf: Boolean, val hasCpnjNomeFantasiaIe: Boolean, private val stringId: Int): HasIntId, HasDescriptionId {
  /**
   * SIMPLIFICADA sets neither flag, so neither document field group applies to it.
   */
  SIMPLIFICADA(0, false, false, R.string.label_pessoa_simplificada),
  FISICA(1, true, false, R.string.label_pessoa_fisica),
  JURIDICA(2, false, true, R.string.label_pessoa_juridica);

  override val id: Int
    get() = externalId

  override val descriptionId: Int
    get() = stringId
}
