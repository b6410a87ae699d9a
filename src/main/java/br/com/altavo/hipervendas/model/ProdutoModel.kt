/*
 * Describes a product as both a row of the produto table, read and written through ProdutoDao, and
 * an XML produto element parsed with strict off, so unknown elements are skipped. Some fields
 * exist on only one side: the XML carries plain ids for brand, category, multiplier and unit,
 * while the table stores the linked CategoriaModel, UnidadeMedidaModel, MultiplicadorModel and
 * MarcaModel rows, loaded along with the product. The quantity helpers format amounts with the
 * linked unit's decimal places.
 */
package br.com.altavo.hipervendas.model

import br.com.altavo.hipervendas.dao.ProdutoDao
import br.com.altavo.hipervendas.helpers.BaseHelper
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.UUID
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@DatabaseTable(tableName = "produto", daoClass = ProdutoDao::class)
@Root(name = "produto", strict = false)
class ProdutoModel {

    /**
     * No-arg form needed by the ORM and XML loaders; it gives a fresh random id and the no-kit
     * product type, which loading then replaces with the stored values.
     */
    constructor() {
        id = UUID.randomUUID()
        nome = ""
        tipo_produto = TIPO_PRODUTO_SEM_KIT
    }

    /**
     * Builds an in-memory product, including quantidade and pedido_id, which are neither stored
     * nor parsed; categoria, marca, multiplicador, preco_custo and the other fields keep their
     * defaults.
     */
    constructor(id: UUID, idProduto: Int, nome: String, precoVenda: Double, codigoOnline: Int, quantidade: Double,
                tipoGrade: Int, tipoProduto: Int, unidade_medida: UnidadeMedidaModel, pedido_id: Int?, imagem_produto_id: UUID?,
    imagem_url_pequena: String?, imagem_url_grande: String?) {
        this.id = id
        this.id_produto = idProduto
        this.nome = nome
        this.preco_venda = precoVenda
        this.codigo_online = codigoOnline
        this.quantidade = quantidade
        this.tipo_grade = tipoGrade
        this.tipo_produto = tipoProduto
        this.unidade_medida = unidade_medida
        this.pedido_id = pedido_id
        this.imagem_produto_id = imagem_produto_id
        this.imagem_url_pequena = imagem_url_pequena
        this.imagem_url_grande = imagem_url_grande
    }

    // Formats the amount using the unit's number of decimal places, when a unit is set
    fun getFormattedQuantidade(valor: Double?) : String {
        // A missing amount shows as "0" with no decimals, whatever the unit.
        if (valor == null){
            return "0"
        }

        // Copied to a local so the null check and the format use the same unit. With 2 decimal
        // places, 3.0 gives 3 followed by two zero decimals, the separator set by
        // BaseHelper.locale; with no unit, 3.0 gives "3.0".
        val unidadeMedida = unidade_medida
        return unidadeMedida?.run {
            String.format(BaseHelper.locale, "%.${unidadeMedida.casas_decimais}f", valor)
        } ?: valor.toString()
    }

    /**
     * Same as the one-argument form, but scales the amount by the multiplier's quantity before
     * formatting: 2.0 with a quantity of 6.0 and a unit of 0 decimals gives "12".
     */
    fun getFormattedQuantidade(valor: Double?, multiplicadorModel: MultiplicadorModel) : String {
        if (valor == null){
            return "0"
        }

        val unidadeMedida = unidade_medida
        return unidadeMedida?.run {
            String.format(BaseHelper.locale, "%.${unidadeMedida.casas_decimais}f", valor * multiplicadorModel.quantidade)
        } ?: (valor * multiplicadorModel.quantidade).toString()
    }

    /**
     * Primary key supplied by the code rather than generated by the database, so a product must
     * hold a UUID before it is saved.
     */
    @DatabaseField(id = true, columnName = COLUMN_ID)
    @field:Element
    lateinit var id: UUID

    /**
     * Held only in memory: it has no column and no XML element.
     */
    var quantidade: Double = 0.0

    @DatabaseField(columnName = COLUMN_NOME, index = true)
    @field:Element
    lateinit var nome: String

    @DatabaseField
    @field:Element
    var tipo_produto: Int = 0

    /**
     * Read from the IdMarca element but not stored; the table keeps the marca link instead.
     */
    @field:Element( name = "IdMarca", required = false)
    var id_marca: UUID? = null

    @DatabaseField
    @field:Element
    var tipo_grade: Int = 0

    @DatabaseField
    @field:Element
    var preco_minimo_venda: Double? = null

    @DatabaseField
    @field:Element
    internal var tipo_item: Int = 0

    @DatabaseField
    @field:Element
    internal var origem_produto: Int = 0

    @DatabaseField
    @field:Element
    internal var situacao: Int = 0

    @DatabaseField
    @field:Element
    internal var controlar_numero_serie: Int = 0

    @DatabaseField
    @field:Element
    internal var identificar_vendedor: Int = 0

    /**
     * XML-only; the stored link is categoria.
     */
    @field:Element
    var id_categoria_produto: Int = 0

    /**
     * Stored as the category's id and refreshed from its table whenever the product is loaded.
     */
    @DatabaseField(columnName = COLUMN_CATEGORIA, foreign = true,index = true,
        canBeNull = true,foreignAutoRefresh = true)
    var categoria: CategoriaModel? = null

    @DatabaseField(canBeNull = true)
    @field:Element(required = false)
    internal var referencia_interna_produto: String? = null

    /**
     * Not read from XML and may be null; when it is, the quantity helpers fall back to
     * Double.toString.
     */
    @DatabaseField(columnName = COLUMN_UNIDADE_MEDIDA, foreign = true, foreignAutoRefresh = true)
    var unidade_medida: UnidadeMedidaModel? = null

    /**
     * Parsed from multiplicador_id but not stored; the COLUMN_MULTIPLICADOR column holds the
     * linked multiplicador row instead.
     */
    @field:Element(name = "multiplicador_id", required = false)
    var id_multiplicador: UUID? = null

    @DatabaseField(columnName = COLUMN_MULTIPLICADOR, canBeNull = true, foreign = true, foreignAutoRefresh = true)
    var multiplicador: MultiplicadorModel? = null

    @DatabaseField(columnName = COLUMN_MARCA, canBeNull = true, foreign = true, foreignAutoRefresh = true)
    var marca: MarcaModel? = null

    /**
     * XML-only; the table stores the unidade_medida link, whose casas_decimais drives the quantity
     * formatting.
     */
    @field:Element
    var id_unidade_medida: Int = 0

    @DatabaseField(columnName = COLUMN_ID_PRODUTO)
    @field:Element
    var id_produto: Int = 0

    @DatabaseField(columnName = COLUMN_PRECO_VENDA)
    @field:Element
    var preco_venda: Double = 0.0

    @DatabaseField(columnName = COLUMN_CODIGO_ONLINE)
    @field:Element
    var codigo_online: Int = 0

    @DatabaseField(columnName = COLUMN_PRECO_CUSTO)
    @field:Element
    var preco_custo: Double? = null

    /**
     * In-memory only, set through the full constructor.
     */
    var pedido_id: Int? = null

    @DatabaseField(index = true, canBeNull = true)
    @field:Element(required = false)
    var imagem_produto_id: UUID? = null

    @DatabaseField(canBeNull = true)
    @field:Element(required = false)
    var imagem_url_pequena: String? = null

    @DatabaseField(canBeNull = true)
    @field:Element(required = false)
    var imagem_url_grande: String? = null

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_ID_PRODUTO = "id_produto"
        const val COLUMN_NOME = "nome"
        const val COLUMN_UNIDADE_MEDIDA = "unidade_medida"
        const val COLUMN_CATEGORIA = "categoria"
        const val COLUMN_MULTIPLICADOR = "multiplicador_id"
        const val COLUMN_MARCA = "marca"
        const val COLUMN_PRECO_VENDA = "preco_venda"
        const val COLUMN_CODIGO_ONLINE = "codigo_online"
        const val COLUMN_PRECO_CUSTO = "preco_custo"
        /**
         * TIPO_GRADE_SEM_GRADE equals the tipo_grade default of 0.
         */
        const val TIPO_GRADE_SEM_GRADE = 0
        const val TIPO_GRADE_SIMPLES = 1
        const val TIPO_GRADE_COMPOSTA = 2
        /**
         * TIPO_PRODUTO_SEM_KIT is what the no-arg constructor assigns to tipo_produto.
         */
        const val TIPO_PRODUTO_SEM_KIT = 1
        const val TIPO_PRODUTO_COM_KIT = 2
    }
}
