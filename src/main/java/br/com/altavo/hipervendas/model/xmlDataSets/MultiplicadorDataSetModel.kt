/*
 * Deserializes a NewDataSet XML root into MultiplicadorModel rows and ignores any elements it does
 * not map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.MultiplicadorModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class MultiplicadorDataSetModel {
 /**
  * The element name is matched with its capital M; if none are present, the list stays empty.
  */
 @field:ElementList(name = "Multiplicador", inline = true,required = false)
 var multiplicador = ArrayList<MultiplicadorModel>()
}
