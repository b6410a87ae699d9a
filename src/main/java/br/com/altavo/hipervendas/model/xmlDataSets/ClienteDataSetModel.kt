/*
 * Deserializes a NewDataSet XML root into ClienteModel rows and ignores any elements it does not
 * map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.ClienteModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class ClienteDataSetModel
{
    // Rows sit directly under the root; if none are present, the list stays empty.
    @field:ElementList(name = "cliente", inline = true, required = false)
    var clientes = ArrayList<ClienteModel>()
}
