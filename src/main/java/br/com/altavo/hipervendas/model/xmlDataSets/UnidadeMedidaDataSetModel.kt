/*
 * Deserializes a NewDataSet XML root into UnidadeMedidaModel rows and ignores any elements it does
 * not map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.UnidadeMedidaModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class UnidadeMedidaDataSetModel
{
    // Rows of unidade_medida sit directly under the root, and the document fails to deserialize if
    // none are present.
    @field:ElementList(name = "unidade_medida", inline = true)
    var unidadesMedida = ArrayList<UnidadeMedidaModel>()
}
