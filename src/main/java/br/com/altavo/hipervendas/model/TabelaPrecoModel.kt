/*
 * Holds a price table stored in tabela_preco through TabelaPrecoDao and parsed from XML, exposing
 * its name as the TypeHasDescription description. The item price travels only in memory.
 */
package br.com.altavo.hipervendas.model

import br.com.altavo.hipervendas.dao.TabelaPrecoDao
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.TypeHasDescription
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@DatabaseTable(tableName = "tabela_preco", daoClass = TabelaPrecoDao::class)
@Root(name = "tabela_preco", strict = false)
class TabelaPrecoModel : TypeHasDescription {

    /**
     * Primary key taken from the data, not generated.
     */
    @DatabaseField(id = true)
    @field:Element
    var id_tabela_preco: Int = 0

    @DatabaseField
    @field:Element
    internal var percentual: Double? = null

    @DatabaseField
    @field:Element
    internal var possui_regra_especial: Boolean = false

    @DatabaseField(columnName = COLUMN_SITUACAO)
    @field:Element
    internal var situacao: Boolean = false

    @DatabaseField
    @field:Element
    internal var tipo: Int = 0

    @DatabaseField
    @field:Element
    lateinit var nome: String

    /**
     * Neither stored nor parsed; only the two-argument constructor sets it, so loaded rows keep
     * 0.0.
     */
    var preco_venda_item: Double = 0.0

    constructor() {
        nome = ""
    }

    /**
     * Leaves id_tabela_preco at 0, so this object stands for no stored row.
     */
    constructor(nome: String, precoVenda: Double) {
        this.nome = nome
        this.preco_venda_item = precoVenda
    }

    override val description: String
        get() = nome
    companion object {
        const val COLUMN_SITUACAO = "situacao"
    }
}
