/*
 * Brand record keyed by a UUID; its XML element names are capitalized, unlike those of the other
 * models.
 */
package br.com.altavo.hipervendas.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.UUID
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@DatabaseTable(tableName = "marca")
@Root(name = "marca", strict = false)
class MarcaModel {
    @DatabaseField(id = true)
    @field:Element(name = "Id")
    var id: UUID = UUID.randomUUID()

    @DatabaseField
    @field:Element(name = "Nome")
    var nome: String = ""
}
