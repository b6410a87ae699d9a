/*
 * Deserializes a NewDataSet XML root into CategoriaModel rows and ignores any elements it does not
 * map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.CategoriaModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class CategoriaDataSetModel
{
    // Rows sit directly under the root, and the document fails to deserialize if none are present.
    @field:ElementList(name = "categoria_produto", inline = true)
    var categorias = ArrayList<CategoriaModel>()
}
