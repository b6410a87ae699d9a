/*
 * Stores one special rule tying a price table and a product, by their integer ids, to a type, a
 * percentage and a value, with no primary key column of its own.
 */
package br.com.altavo.hipervendas.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@DatabaseTable(tableName = "tabela_preco_regra_especial")
@Root(name = "tabela_preco_regra_especial", strict = false)
class TabelaPrecoREModel {

    @DatabaseField
    @field:Element
    internal var tipo: Int = 0

    @DatabaseField
    @field:Element
    internal var percentual: Double = 0.0

    @DatabaseField
    @field:Element
    internal var id_tabela_preco: Int = 0

    @DatabaseField
    @field:Element
    internal var valor: Double = 0.0

    @DatabaseField
    @field:Element
    internal var id_produto: Int = 0
}
