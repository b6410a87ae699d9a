/*
 * Deserializes a NewDataSet XML root into ProdutoGradeModel rows and ignores any elements it does
 * not map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.ProdutoGradeModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class ProdutoGradeDataSetModel
{
    // Rows sit directly under the root, and the document fails to deserialize if none are present.
    @field:ElementList(name = "produto_grade", inline = true)
    var produtosGrades = ArrayList<ProdutoGradeModel>()
}
