/*
 * Deserializes a NewDataSet XML root into ProdutoKitModel rows and ignores any elements it does
 * not map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.ProdutoKitModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class ProdutoKitDataSetModel
{
    // Rows sit directly under the root; if none are present, the list stays empty.
    @field:ElementList(name = "produto_kit", inline = true, required = false)
    var kits = ArrayList<ProdutoKitModel>()
}
