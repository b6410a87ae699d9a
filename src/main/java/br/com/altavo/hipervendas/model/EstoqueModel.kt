/*
 * Stock quantity of one product grade at one branch, read from the produto_estoque XML element and
 * stored through EstoqueDao in a table of the same name.
 */
package br.com.altavo.hipervendas.model

import br.com.altavo.hipervendas.dao.EstoqueDao
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@DatabaseTable(daoClass = EstoqueDao::class, tableName = "produto_estoque")
@Root(name = "produto_estoque", strict = false)
class EstoqueModel {
    @DatabaseField
    @field:Element
    var id_filial: Int = 0

    /**
     * This field is not filled from XML. It stores the branch's id_filial as its key, and ORMLite
     * loads the whole FilialModel when the row is read.
     */
    @DatabaseField(
        canBeNull = true,
        columnName = COLUMN_FILIAL,
        foreign = true,
        foreignAutoRefresh = true
    )
    var filial: FilialModel? = null

    @DatabaseField(index = true)
    @field:Element
    internal var id_produto: Int = 0

    @DatabaseField
    @field:Element
    internal var id_produto_grade: Int = 0

    @DatabaseField
    @field:Element
    var quantidade: Double? = null

    companion object {
        const val COLUMN_FILIAL = "filial"
    }
}
