/*
 * Deserializes a NewDataSet XML root into MarcaModel rows and ignores any elements it does not
 * map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.MarcaModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class MarcaDataSetModel
{
    // Rows sit directly under the root; if none are present, the list stays empty.
    @field:ElementList(name = "marca", inline = true, required = false)
    var marcas = ArrayList<MarcaModel>()
}
