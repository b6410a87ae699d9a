/*
 * General system parameters kept as integer flags, mapped both to the parametros_gerais_sistema
 * table through ORMLite's default DAO and to an XML element through Simple XML, with unknown
 * elements ignored.
 */
package br.com.altavo.hipervendas.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "parametros_gerais_sistema", strict = false)
@DatabaseTable(tableName = "parametros_gerais_sistema")
class ParametrosGeraisSistemaModel() {

    /**
     * The key is not generated, so the id supplied by the XML or the caller is stored as given.
     */
    @DatabaseField(id = true)
    @field:Element
    internal var id_parametros_gerais_sistema: Int = 0

    @DatabaseField
    @field:Element
    internal var permitir_venda_produto_sem_estoque: Int = 0

    @DatabaseField
    @field:Element
    internal var exibir_produto_inativo_consulta: Int = 0

    @DatabaseField
    @field:Element
    internal var exibir_produto_fora_linha_consulta: Int = 0

    @DatabaseField
    @field:Element
    internal var permitir_venda_produto_inativos: Int = 0

    @DatabaseField
    @field:Element
    internal var permitir_venda_produto_fora_linha: Int = 0


}
