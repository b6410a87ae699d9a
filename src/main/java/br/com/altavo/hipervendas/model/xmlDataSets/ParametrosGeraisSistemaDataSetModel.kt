/*
 * Deserializes a NewDataSet XML root into ParametrosGeraisSistemaModel rows and ignores any
 * elements it does not map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.ParametrosGeraisSistemaModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class ParametrosGeraisSistemaDataSetModel
{
    // Rows of parametros_gerais_sistema sit directly under the root, and the document fails to
    // deserialize if none are present.
    @field:ElementList(name = "parametros_gerais_sistema", inline = true)
    var parametrosGeraisSistema = ArrayList<ParametrosGeraisSistemaModel>()
}
