/*
 * Deserializes a NewDataSet XML root into FilialModel rows and ignores any elements it does not
 * map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.FilialModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class FilialDataSetModel
{
    // Rows sit directly under the root, and the document fails to deserialize if none are present.
    @field:ElementList(name = "filial", inline = true)
    var filiais = ArrayList<FilialModel>()
}
