/*
 * Maps a barcode synonym, one produto_sinonimo row or XML element, to a product id and grade id,
 * together with a logistics unit abbreviation. The table has no id column, and id_produto is
 * indexed for lookups by product.
 */
package br.com.altavo.hipervendas.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "produto_sinonimo", strict = false)
@DatabaseTable(tableName = "produto_sinonimo")
class ProdutoSinonimoModel {

    @DatabaseField(index = true)
    @field:Element
    internal var id_produto: Int = 0

    @DatabaseField
    @field:Element
    internal var id_produto_grade: Int = 0

    @DatabaseField
    @field:Element
    internal var solicitar_identificacao_grade: Boolean = false

    @DatabaseField
    @field:Element
    internal var codigo_barras: String = ""

    @DatabaseField
    @field:Element
    internal var sigla_unidade_logistica: String = ""
}
