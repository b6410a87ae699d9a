/*
 * Branch record, filled from the filial XML element and stored in the filial table, keyed by the
 * id_filial taken from XML rather than generated. Fiscal, address and contact fields are optional:
 * missing elements leave them null, and strict=false ignores unknown ones. The description
 * property supplies the text that TypeHasDescription requires.
 */
package br.com.altavo.hipervendas.model

import br.com.altavo.hipervendas.mvvm.pedidoitemselect.TypeHasDescription
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@DatabaseTable(tableName = "filial")
@Root(name = "filial", strict = false)
class FilialModel : TypeHasDescription {

    /**
     * Tries apelido, then razao_social, then the id. Both of the first two already fall back to
     * nome_fantasia, so the id appears only when apelido, razao_social and nome_fantasia are all
     * null; with id_filial 7 and nothing else set, the result is "7".
     */
    override val description: String
        get() = apelido ?: razao_social ?: id_filial.toString()

    /**
     * Rates are nullable, so an absent element stays distinct from a zero rate.
     */
    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var aliquota_cofins: Double? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var aliquota_pis: Double? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var aliquota_simples_nacional: Double? = null

    // Falls back to the trade name when no nickname is set
    @DatabaseField(canBeNull = true) @field:Element(required = false) var apelido: String? = null
        get() = field ?: nome_fantasia

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var assinatura_sat: String? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) var bairro: String? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) var cep: String? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) var cnpj: String? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) var complemento: String? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var email: String? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) var endereco_numero: String? = null

    /**
     * Nullable flag, so null means the element was absent, which is distinct from an explicit
     * false.
     */
    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var exibir_valor_aproximado_tributos: Boolean? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var fone_ddd_principal: String? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var fone_ddd_secundario: String? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var fone_numero_principal: String? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var fone_numero_secundario: String? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var forcar_identificacao_cliente: Boolean? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var id_cfop_venda_icms: Int? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var id_cfop_venda_icms_st: Int? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) var id_cidade: Int? = null

    /**
     * Primary key taken from XML, not generated. The element is required, so XML without it fails
     * to parse, and EstoqueModel's filial column stores this value.
     */
    @DatabaseField(id = true)
    @field:Element
    var id_filial: Int = 0

    @DatabaseField(canBeNull = true) @field:Element(required = false) var ie: String? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) var im: String? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var imprimir_via_estabelecimento_contingencia_danfe_nfce: Boolean? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) var logradouro: String? = null

    /**
     * Last fallback for both apelido and razao_social, and through them for description.
     */
    @DatabaseField(canBeNull = true) @field:Element(required = false) var nome_fantasia: String? = null

    // Falls back to the trade name when no company name is set
    @DatabaseField(canBeNull = true) @field:Element(required = false) var razao_social: String? = null
        get() = field ?: nome_fantasia

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var site: String? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var suframa: String? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var utilizar_nfce: Boolean? = null

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var utilizar_sat: Boolean? = null


    /**
     * Unlike the fields above, this field and the next three start at 0 instead of null, so an
     * instance built from XML lacking the element holds 0; a null read from the database still
     * gives null.
     */
    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var regime_tributario: Int? = 0

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var id_situacao_tributaria_pis: Int? = 0

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var id_situacao_tributaria_cofins: Int? = 0

    @DatabaseField(canBeNull = true) @field:Element(required = false) internal var id_situacao_tributaria_simples_nacional: Int? = 0


}
