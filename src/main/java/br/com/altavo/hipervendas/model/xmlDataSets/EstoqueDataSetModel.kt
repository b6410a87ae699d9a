/*
 * Deserializes a NewDataSet XML root into EstoqueModel rows and ignores any elements it does not
 * map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.EstoqueModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class EstoqueDataSetModel
{
    // Rows sit directly under the root; if none are present, the list stays empty.
    @field:ElementList(name = "produto_estoque", inline = true, required = false)
    var estoque = ArrayList<EstoqueModel>()
}
