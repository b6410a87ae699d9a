/*
 * Describes a measurement unit, stored in unidade_medida and parsed from XML, whose casas_decimais
 * sets how many decimals ProdutoModel shows for quantities.
 */
package br.com.altavo.hipervendas.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@DatabaseTable(tableName = "unidade_medida")
@Root(name = "unidade_medida", strict = false)
class UnidadeMedidaModel {

    @DatabaseField
    @field:Element
    internal lateinit var nome: String

    @DatabaseField
    @field:Element
    lateinit var sigla: String

    /**
     * Primary key read from the id_unidade_medida element, not generated.
     */
    @DatabaseField(id = true, columnName = COLUMN_ID)
    @field:Element(name = "id_unidade_medida")
    var id: Int = 0

    @DatabaseField
    @field:Element
    var casas_decimais: Int = 0

    @DatabaseField
    @field:Element
    internal var controlar_volume: Boolean = false

    constructor() {
        nome = ""
        sigla = ""
    }

    /**
     * Leaves nome empty; only the id, abbreviation and decimal places are given.
     */
    constructor(id: Int, sigla: String, casasDecimais: Int) {
        nome = ""
        this.id = id
        this.sigla = sigla
        this.casas_decimais = casasDecimais
    }

    companion object {
        const val COLUMN_ID = "id"
    }
}
