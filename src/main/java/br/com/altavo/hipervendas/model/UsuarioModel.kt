/*
 * Maps one record both to the ORMLite table "usuario" and to a Simple XML "usuario" element, so an
 * object parsed from XML can be saved as a row as it stands. Because strict = false, the parser
 * skips XML elements that have no matching field. The companion constants name two columns so that
 * queries can refer to them.
 */
package br.com.altavo.hipervendas.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@DatabaseTable(tableName = "usuario")
@Root(name = "usuario", strict = false)
class UsuarioModel {

    /**
     * Id is a nullable, indexed column kept apart from the primary key, and its column name comes
     * from COLUMN_ID so queries built with that constant match it.
     */
    @DatabaseField(canBeNull = true, index = true, columnName = COLUMN_ID)
    @field:Element
    internal var Id: String? = null

    /**
     * id_usuario is the primary key and is taken from the data, not generated, so saving another
     * record with the same value targets the same row.
     */
    @DatabaseField(id = true)
    @field:Element(required = true)
    var id_usuario: Int = 0

    @DatabaseField(columnName = COLUMN_LOGIN)
    @field:Element(required = true)
    var login: String = ""

    @DatabaseField
    @field:Element(required = true)
    var nome: String = ""

    @DatabaseField
    @field:Element(required = true)
    internal var vendedor: Boolean = false

    @DatabaseField
    @field:Element(required = true)
    internal var ativo: Int = 0

    @DatabaseField
    @field:Element(required = true)
    internal var id_filial_trabalho: Int = 0

    @DatabaseField
    @field:Element(required = true)
    internal var percentual_maximo_desconto: Int = 0



    @DatabaseField
    @field:Element
    internal var hash_api: String = ""

    /**
     * Read-only alias with no backing field or annotations, so it adds no column and no XML
     * element.
     */
    val idFilialTrabalho: Int
        get() = id_filial_trabalho


    @DatabaseField
    @field:Element
    var PercentualMaximoDeDesconto: Float = 0F

    @DatabaseField
    @field:Element
    var PercentualMaximoDeAcrescimo: Float = 0F

    companion object {

        const val COLUMN_LOGIN = "login"
        const val COLUMN_ID = "Id"

    }
}
