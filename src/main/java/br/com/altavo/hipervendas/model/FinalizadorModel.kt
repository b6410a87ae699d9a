/*
 * Payment finalizador record read from the finalizador XML element and stored under its given
 * id_finalizador; the companion holds fixed ids for named kinds.
 */
package br.com.altavo.hipervendas.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@DatabaseTable(tableName = "finalizador")
@Root(name = "finalizador", strict = false)
class FinalizadorModel {

    constructor()

    /**
     * Builds an instance carrying only the key, with the other fields left at their defaults.
     */
    constructor(id_finalizador: Int) {
        this.id_finalizador = id_finalizador
    }

    @DatabaseField @field:Element internal var recebimento: Int = 0

    @DatabaseField(id = true)
    @field:Element
    var id_finalizador: Int = 0

    @DatabaseField @field:Element internal var venda: Int = 0

    @DatabaseField
    @field:Element
    var nome: String = ""

    /**
     * Fixed ids; they skip values, so they are not a dense range.
     */
    companion object {
        const val FINALIZADOR_DINHEIRO: Int = 1
        const val FINALIZADOR_CHEQUE: Int = 2
        const val FINALIZADOR_CARTAO_CREDITO: Int = 4
        const val FINALIZADOR_CARTAO_DEBITO: Int = 5
        const val FINALIZADOR_CREDIARIO: Int = 6
        const val FINALIZADOR_PIX: Int = 12
    }
}
