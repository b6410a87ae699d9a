/*
 * Deserializes a NewDataSet XML root into TabelaPrecoREModel rows and ignores any elements it does
 * not map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.TabelaPrecoREModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class TabelaPrecoREDataSetModel
{
    // Rows of tabela_preco_regra_especial sit directly under the root; if none are present, the
    // list stays empty.
    @field:ElementList(name = "tabela_preco_regra_especial", inline = true, required = false)
    var tabelasRE = ArrayList<TabelaPrecoREModel>()
}
