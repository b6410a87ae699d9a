/*
 * A Simple XML transform that writes a HasIntId enum as its id and reads an id string back into
 * the constant.
 */
package br.com.altavo.hipervendas.helpers

import br.com.altavo.hipervendas.interfaces.HasIntId
import org.simpleframework.xml.transform.Transform

class EnumHasIdTransformer<T>(private val clazz: Class<T>): Transform<T> where T: Enum<*>, T: HasIntId {

  private var map: HashMap<Int, T> = HashMap()

  override fun read(str: String?): T {
    if (str == null) throw Exception()
    // Null or an unknown id throws, and non-numeric text fails in toInt; for example, "9" reads as
    // ClienteSituacaoReplicacao.EFETUADA.
    return getEnumForInt(str.toInt()) ?: throw Exception()
  }

  override fun write(value: T): String {
    return value.id.toString()
  }

  private fun getEnumForInt(idInt: Int): T? {
    if (map.isEmpty()) {
      // The id map is filled from clazz on the first lookup only, and duplicate ids keep the last
      // constant.
      clazz.enumConstants.forEach { value -> map[value.id] = value }
    }
    return map[idInt]
  }
}
