/*
 * Describes a product category that ORMLite stores in the categoria_produto table through
 * CategoriaDao and Simple XML reads from a categoria_produto element, ignoring unknown elements
 * because strict is false. Both mappings share the same fields; selected and quantidadeProdutos
 * carry no annotations, so they live only in memory.
 */
package br.com.altavo.hipervendas.model

import br.com.altavo.hipervendas.dao.CategoriaDao
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@DatabaseTable(tableName = "categoria_produto", daoClass = CategoriaDao::class)
@Root(name = "categoria_produto", strict = false)
class CategoriaModel : Serializable {


    var selected : Boolean = false

    @field:Element
    @DatabaseField(columnName = COLUMN_NOME)
    var nome: String;

    @field:Element
    @DatabaseField
    internal var sequencia: String

    @field:Element
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id_categoria_produto: Int = 0

    /**
     * Optional in XML and nullable in the table; a null value leaves the category without a parent
     * id.
     */
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    internal var id_categoria_produto_pai: Int? = null

    var quantidadeProdutos: Int = 0

    constructor() : super() {
        this.nome = ""
        this.sequencia = ""
    }

    constructor(id_categoria_produto: Int, nome: String, sequencia: String, quantidadeProdutos: Int) {
        this.id_categoria_produto = id_categoria_produto
        this.nome = nome
        this.sequencia = sequencia
        this.quantidadeProdutos = quantidadeProdutos
    }


    companion object {

        const val COLUMN_ID = "id_categoria_produto"
        const val COLUMN_NOME = "nome"

    }


}
