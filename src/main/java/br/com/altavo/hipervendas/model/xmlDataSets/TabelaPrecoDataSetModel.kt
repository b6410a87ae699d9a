/*
 * Deserializes a NewDataSet XML root into TabelaPrecoModel rows and ignores any elements it does
 * not map.
 */
package br.com.altavo.hipervendas.model.xmlDataSets

import br.com.altavo.hipervendas.model.TabelaPrecoModel
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "NewDataSet", strict = false)
class TabelaPrecoDataSetModel
{
    // Rows of tabela_preco sit directly under the root; if none are present, the list stays empty.
    @field:ElementList(name = "tabela_preco", inline = true, required = false)
    var tabelas = ArrayList<TabelaPrecoModel>()
}
