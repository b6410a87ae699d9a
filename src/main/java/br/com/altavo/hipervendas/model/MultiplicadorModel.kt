/*
 * A product's unit multiplier, stored in the multiplicador table through ORMLite with
 * MultiplicadorDao and read from or written to a Multiplicador XML element by Simple XML, which
 * skips unknown elements because strict is false. Each stored field carries both annotations,
 * while defaultUnit has neither, so it is neither saved nor serialized. The secondary constructors
 * chain to the no-argument one that ORMLite needs to build rows.
 */
package br.com.altavo.hipervendas.model

import br.com.altavo.hipervendas.dao.MultiplicadorDao
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.UUID
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "Multiplicador", strict = false)
@DatabaseTable(tableName = MultiplicadorModel.TABLE_NAME, daoClass = MultiplicadorDao::class)
class MultiplicadorModel() {

    @field:Element
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: UUID = UUID.randomUUID()

    @field:Element
    @DatabaseField(columnName = COLUMN_SIGLA, index = true)
    var sigla: String = ""

    @field:Element
    @DatabaseField(columnName = COLUMN_QUANTIDADE)
    var quantidade: Double = 0.00

    @field:Element
    @DatabaseField(columnName = COLUMN_PRODUTO_ID)
    var id_produto: UUID = UUID.randomUUID()

    @field:Element
    @DatabaseField(columnName = COLUMN_UNIDADE_MEDIDA_ID)
    var id_unidade_medida: UUID = UUID.randomUUID()

    @field:Element
    @DatabaseField(columnName = COLUMN_EXCLUIDO)
    var excluido: Boolean = false

    var defaultUnit: Boolean = false

    /**
     * Fields not passed keep their defaults, so id, id_produto and id_unidade_medida stay random
     * UUIDs.
     */
    constructor(sigla: String, quantidade: Double) : this() {
        this.sigla = sigla
        this.quantidade = quantidade
    }

    constructor(
        id: UUID, sigla: String, quantidade: Double, id_produto: UUID, id_unidade_medida: UUID, excluido: Boolean
    ) : this() {
        this.id = id
        this.sigla = sigla
        this.quantidade = quantidade
        this.id_produto = id_produto
        this.id_unidade_medida = id_unidade_medida
        this.excluido = excluido
    }

    companion object {
        const val TABLE_NAME = "multiplicador"
        const val COLUMN_ID = "id"
        const val COLUMN_SIGLA = "sigla"
        const val COLUMN_QUANTIDADE = "quantidade"
        const val COLUMN_PRODUTO_ID = "id_produto"
        const val COLUMN_UNIDADE_MEDIDA_ID = "id_unidade_medida"
        const val COLUMN_EXCLUIDO = "excluido"
    }
}
