package br.com.altavo.hipervendas.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "produto_sinonimo", strict = false)
@DatabaseTable(tableName = "produto_sinonimo")
class ProdutoSinonimoModel {

    @DatabaseField(index = true)
    @Element
    internal var id_produto: Int = 0

    @DatabaseField
    @Element
    internal var id_produto_grade: Int = 0

    @DatabaseField
    @Element
    internal var solicitar_identificacao_grade: Boolean = false

    @DatabaseField
    @Element
    internal var codigo_barras: String = ""

    @DatabaseField
    @Element
    internal var sigla_unidade_logistica: String = ""
}
