/*
 * Stores one rotulo_permissao_acesso per row, linked to a user through the indexed id_usuario
 * column, so several rows can share one id_usuario.
 */
package br.com.altavo.hipervendas.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@DatabaseTable(tableName = "usuario_permissao_acesso")
@Root(name = "usuario_permissao_acesso", strict = false)
class UsuarioPermissaoModel {

    /**
     * The database assigns id on insert, and it has no XML element, so parsed objects hold 0 until
     * they are saved.
     */
    @DatabaseField(generatedId = true)
    internal var id: Int = 0

    @DatabaseField(index = true, columnName = "id_usuario")
    @field:Element
    var id_usuario : Int = 0

    @DatabaseField()
    @field:Element
    var rotulo_permissao_acesso : String = ""
}
