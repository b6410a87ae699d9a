/*
 * Deserializes a NewDataSet XML root into FilialFinalizadorModel rows and ignores any elements it
 * does not map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.FilialFinalizadorModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class FilialFinalizadorDataSetModel
{
    // Rows of filial_finalizador sit directly under the root, and the document fails to
    // deserialize if none are present.
    @field:ElementList(name = "filial_finalizador", inline = true)
    var filialFinalizadores = ArrayList<FilialFinalizadorModel>()
}
