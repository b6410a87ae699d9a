/*
 * Deserializes a NewDataSet XML root into ProdutoSinonimoModel rows and ignores any elements it
 * does not map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.ProdutoSinonimoModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class ProdutoSinonimoDataSetModel {
    /**
     * Rows of produto_sinonimo sit directly under the root; if none are present, the list stays
     * empty.
     */
    @field:ElementList(name = "produto_sinonimo", inline = true, required = false)
    var sinonimos = ArrayList<ProdutoSinonimoModel>()
}
