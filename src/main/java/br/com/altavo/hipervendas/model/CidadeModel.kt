/*
 * Describes a city row in the cidade table, managed through CidadeDao, with name and state code
 * indexed for lookups by the column constants in the companion. Only ORMLite annotations are
 * present, so no XML or JSON mapping is declared here.
 */
package br.com.altavo.hipervendas.model

import br.com.altavo.hipervendas.dao.CidadeDao
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = CidadeModel.TABLE_NAME, daoClass = CidadeDao::class)
class CidadeModel {
    @DatabaseField(id = true)
    var id_cidade: Int = 0

    @DatabaseField(columnName = COLUMN_ID_IBGE)
    var id_ibge: Int = 0

    @DatabaseField(columnName = COLUMN_NOME, index = true)
    var nome: String

    @DatabaseField(columnName = COLUMN_UF, index = true)
    var sigla_uf: String

    @DatabaseField
    val id_pais: Int = 1

    constructor() : super() {
        this.nome = ""
        this.sigla_uf = ""
    }

    constructor(id_cidade: Int, id_ibge: Int, nome: String, sigla_uf: String) {
        this.id_cidade = id_cidade
        this.id_ibge = id_ibge
        this.nome = nome
        this.sigla_uf = sigla_uf
    }

    /**
     * Puts the state code first, so sigla_uf "SP" and nome "Campinas" give "SP - Campinas".
     */
    override fun toString(): String {
        return "$sigla_uf - $nome"
    }

    companion object {

        const val TABLE_NAME = "cidade"
        const val COLUMN_NOME = "nome"
        const val COLUMN_UF = "sigla_uf"
        const val COLUMN_ID_IBGE = "id_ibge"

    }


}
