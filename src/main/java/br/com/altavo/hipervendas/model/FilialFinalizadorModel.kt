/*
 * Links a branch to a finalizador and flags whether it may be used for receipts and for sales;
 * strict=false skips unknown XML elements.
 */
package br.com.altavo.hipervendas.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@DatabaseTable(tableName = "filial_finalizador")
@Root(name = "filial_finalizador", strict = false)
class FilialFinalizadorModel {
    /**
     * Local key generated by the database; it is not read from XML.
     */
    @DatabaseField(generatedId = true) internal var id: Int = 0

    @DatabaseField @field:Element internal var id_filial: Int = 0

    @DatabaseField @field:Element internal var id_finalizador: Int = 0

    @DatabaseField @field:Element internal var utilizar_recebimento: Boolean = false

    @DatabaseField @field:Element internal var utilizar_venda: Boolean = false
}
