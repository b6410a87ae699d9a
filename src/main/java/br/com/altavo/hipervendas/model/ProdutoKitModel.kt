/*
 * Maps one kit composition entry to the "produto_kit" table and reads it from XML, ignoring
 * unknown elements. It links a kit product and grade to an item product and grade, with a quantity
 * and a sequence. No field is marked as id, so rows have no OrmLite primary key.
 */
package br.com.altavo.hipervendas.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Representa a classe referente ao model de ProdutoKit
 */
@DatabaseTable(tableName = "produto_kit")
@Root(name = "produto_kit", strict = false)
class ProdutoKitModel() {

    @field:Element
    @DatabaseField
    internal var ativo: Boolean = false

    @field:Element
    @DatabaseField
    internal var id_produto_grade_kit: Int = 0

    @field:Element
    @DatabaseField
    internal var id_produto_grade_kit_item: Int = 0

    @field:Element
    @DatabaseField
    internal var id_produto_kit: Int = 0

    @field:Element
    @DatabaseField
    internal var id_produto_kit_item: Int = 0

    /**
     * Nullable, yet its XML element is still required by default.
     */
    @field:Element
    @DatabaseField
    internal var quantidade: Double? = null

    @field:Element
    @DatabaseField
    internal var sequencia_kit_item: Long? = null
}
