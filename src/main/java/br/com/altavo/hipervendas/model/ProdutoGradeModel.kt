/*
 * Maps one product grade to the "produto_grade" table through OrmLite and reads it from XML
 * through Simple XML, where strict = false skips unknown elements. Every field except id is filled
 * from an XML element of the same name.
 */
package br.com.altavo.hipervendas.model

import br.com.altavo.hipervendas.dao.ProdutoGradeDao
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Representa a classe referente ao model de ProdutoGrade
 */
@DatabaseTable(tableName = "produto_grade", daoClass = ProdutoGradeDao::class)
@Root(name = "produto_grade", strict = false)
class ProdutoGradeModel() {

    /**
     * String primary key assigned by the caller, never generated; no XML element fills it, so it
     * stays null after parsing until set.
     */
    @DatabaseField(id = true)
    var id: String? = null

    /**
     * Unique together with id_produto_grade, so each product and grade pair can appear in only one
     * row.
     */
    @field:Element
    @DatabaseField(uniqueCombo = true)
    var id_produto: Int = 0

    @field:Element
    @DatabaseField(uniqueCombo = true)
    var id_produto_grade : Int = 0

    /**
     * Optional in XML; when absent it stays null.
     */
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    internal var referencia_interna_produto_grade: String? = null

    @field:Element
    @DatabaseField
    var nome : String = ""

    @field:Element
    @DatabaseField
    internal var situacao : Int = 0

    @field:Element
    @DatabaseField
    internal var favorito: Boolean = false

    /**
     * Any place that turns the object into text shows its name.
     */
    override fun toString(): String {
        return this.nome
    }
}
