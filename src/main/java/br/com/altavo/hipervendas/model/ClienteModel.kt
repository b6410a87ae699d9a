/*
 * Describes a customer, supplier or carrier record that Simple XML reads, Moshi maps to JSON under
 * the Json names, and ORMLite stores in the cliente table through ClienteDao. Most fields carry
 * all three mappings, so a rename must keep the Json name, the XML element and the column constant
 * in step. Both constructors fill every non-null property with a default, and the second then
 * overwrites id, id_cliente and nome with its arguments. The nome also serves as the
 * TypeHasDescription description.
 */
package br.com.altavo.hipervendas.model

import br.com.altavo.hipervendas.dao.ClienteDao
import br.com.altavo.hipervendas.enums.ClienteSexo
import br.com.altavo.hipervendas.enums.ClienteSituacaoReplicacao
import br.com.altavo.hipervendas.enums.ClienteSituacaoServidorRemoto
import br.com.altavo.hipervendas.enums.ClienteTipoPessoa
import br.com.altavo.hipervendas.helpers.EnumHasIntIdType
import br.com.altavo.hipervendas.mvvm.pedidoitemselect.TypeHasDescription
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.squareup.moshi.Json
import java.util.Date
import java.util.UUID
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@DatabaseTable(daoClass = ClienteDao::class, tableName = "cliente")
@Root(name = "cliente", strict = false)
class ClienteModel : TypeHasDescription {

    /*
    Campos para servidor
     */
    @field:Json(name = "Id")
    @field:Element
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: UUID

    /**
     * Integer id kept next to the UUID key; the second constructor sets it, the no-argument one
     * leaves it 0.
     */
    @field:Json(name = "IdClienteHiperOnline")
    @field:Element
    @DatabaseField
    var id_cliente: Int = 0


    /**
     * The cliente, fornecedor and transportadora flags are independent booleans with their own
     * columns, so one record can be customer, supplier and carrier at once.
     */
    @field:Json(name = "FlagCliente")
    @field:Element
    @DatabaseField(columnName = COLUMN_CLIENTE)
    var cliente: Boolean = false

    @field:Json(name = "FlagFornecedor")
    @field:Element
    @DatabaseField(columnName = COLUMN_FORNECEDOR)
    var fornecedor: Boolean = false


    @field:Json(name = "FlagTransportadora")
    @field:Element
    @DatabaseField(columnName = COLUMN_TRANSPORTADORA)
    var transportadora: Boolean = false


    /**
     * The XML element name UsuarioVendedorPadraoId differs from the JSON name UsuarioVendedorId,
     * so both must be kept when either format changes; the column is indexed.
     */
    @field:Json(name = "UsuarioVendedorId")
    @field:Element(name = "UsuarioVendedorPadraoId", required = false)
    @DatabaseField(index = true, columnName = COLUMN_VENDEDOR_PREFERENCIAL_ID)
    var vendedorPreferencialId: String? = null


    @field:Json(name = "IdTabelaPreco")
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var id_tabela_preco: Int? = null

    @field:Json(name = "UsuarioDeAlteracaoId")
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var UsuarioDeAlteracaoId: UUID? = null

    @field:Json(name = "UsuarioDeCadastroId")
    @field:Element
    @DatabaseField
    var UsuarioDeCadastroId: UUID

    /**
     * Stored through the EnumHasIntIdType persister instead of ORMLite's default enum handling, as
     * are situacao_replicacao, situacao_servidor_remoto and sexo.
     */
    @field:Json(name = "tipo_cliente")
    @field:Element
    @DatabaseField(persisterClass = EnumHasIntIdType::class)
    var tipo_cliente: ClienteTipoPessoa

    /**
     * Has its own column constant so queries can select records by replication state; new objects
     * start as NAO_DEFINIDO.
     */
    @field:Json(name = "situacao_replicacao")
    @field:Element
    @DatabaseField(columnName = COLUMN_SITUACAO_REPLICACAO, persisterClass = EnumHasIntIdType::class)
    var situacao_replicacao: ClienteSituacaoReplicacao

    @field:Json(name = "situacao_servidor_remoto")
    @field:Element
    @DatabaseField(persisterClass = EnumHasIntIdType::class)
    var situacao_servidor_remoto: ClienteSituacaoServidorRemoto

    @field:Json(name = "Nome")
    @field:Element
    @DatabaseField(columnName = COLUMN_NAME)
    var nome: String

    @field:Json(name = "NomeFantasia")
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var nome_fantasia: String? = null

    @field:Json(name = "Ie")
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var inscricao_estadual: String? = null

    @field:Json(name = "Cnpj")
    @field:Element(required = false)
    @DatabaseField(columnName = COLUMN_CNPJ, index = true, canBeNull = true)
    var cnpj: String? = null

    @field:Json(name = "Cpf")
    @field:Element(required = false)
    @DatabaseField(columnName = COLUMN_CPF, index = true, canBeNull = true)
    var cpf: String? = null

    @field:Json(name = "Cep")
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var cep: String? = null

    /**
     * Has no DatabaseField, so the city id read from XML is not stored in the table; the stored
     * link is the cidade foreign field.
     */
    @field:Element(required = false)
    var id_cidade: Int? = null

    @field:Json(name = "Bairro")
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var bairro: String

    @field:Json(name = "Logradouro")
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var logradouro: String? = null

    @field:Json(name = "NumeroEndereco")
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var endereco_numero: String? = null

    @field:Json(name = "Complemento")
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var complemento: String? = null

    @field:Json(name = "FonePrimarioDdd")
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var fone_principal_ddd: String

    @field:Json(name = "FonePrimarioNumero")
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var fone_principal_numero: String

    @field:Json(name = "FoneSecundarioDdd")
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var fone_secundario_ddd: String

    @field:Json(name = "FoneSecundarioNumero")
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var fone_secundario_numero: String

    @field:Json(name = "Email")
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var email: String? = null


    /**
     * Persisted only, with no XML or JSON mapping, and indexed so records carrying an error
     * message can be queried through the error_message column.
     */
    @DatabaseField(columnName = COLUMN_ERROR_MESSAGE, index = true)
    var errorMessage: String? = null

    /**
     * Kotlin's Transient marks the backing field transient, and Moshi skips transient fields, so
     * this and the next four fields stay out of its JSON while keeping their XML and column
     * annotations.
     */
    @Transient
    @field:Element(required = false)
    @DatabaseField(canBeNull = true, persisterClass = EnumHasIntIdType::class)
    var sexo: ClienteSexo? = null

    /**
     * A required XML element, unlike the other transient fields; its column name is exposed as a
     * constant for queries.
     */
    @Transient
    @field:Element
    @DatabaseField(columnName = COLUMN_CADASTRO)
    var data_hora_cadastro: Date? = null

    @Transient
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var data_hora_alteracao: Date? = null

    @Transient
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var email_adicional: String? = null

    @Transient
    @field:Element(required = false)
    @DatabaseField(canBeNull = true)
    var rg: String? = null

    /*
    Campos para persistencia
     */

    @DatabaseField(columnName = COLUMN_CIDADE, foreign = true, foreignAutoRefresh = true, canBeNull = true)
    @field:Json(name = "CidadeId")
    var cidade: CidadeModel? = null

    /**
     * Generates fresh random UUIDs for id and UsuarioDeCadastroId and empties the required
     * strings, so every non-null property has a value before a reader fills it.
     */
    constructor() : super() {
        this.id = UUID.randomUUID()
        this.UsuarioDeCadastroId = UUID.randomUUID()
        this.situacao_replicacao = ClienteSituacaoReplicacao.NAO_DEFINIDO
        this.situacao_servidor_remoto = ClienteSituacaoServidorRemoto.NAO_DEFINIDO
        this.nome = ""
        this.tipo_cliente = ClienteTipoPessoa.SIMPLIFICADA
        this.bairro = ""
        this.fone_principal_ddd = ""
        this.fone_principal_numero = ""
        this.fone_secundario_ddd = ""
        this.fone_secundario_numero = ""
    }

    /**
     * Applies the same defaults as the no-argument constructor, including a random id, then
     * replaces id, id_cliente and nome; for example id_cliente 15 and nome "Loja A" still leave
     * tipo_cliente SIMPLIFICADA and both situations NAO_DEFINIDO.
     */
    constructor(id: UUID, id_cliente: Int, nome: String) {
        this.id = UUID.randomUUID()
        this.UsuarioDeCadastroId = UUID.randomUUID()
        this.situacao_replicacao = ClienteSituacaoReplicacao.NAO_DEFINIDO
        this.situacao_servidor_remoto = ClienteSituacaoServidorRemoto.NAO_DEFINIDO
        this.nome = ""
        this.tipo_cliente = ClienteTipoPessoa.SIMPLIFICADA
        this.bairro = ""
        this.fone_principal_ddd = ""
        this.fone_principal_numero = ""
        this.fone_secundario_ddd = ""
        this.fone_secundario_numero = ""

        this.id = id
        this.id_cliente = id_cliente
        this.nome = nome
    }

    /**
     * Returns nome, which is empty on an object built by the no-argument constructor.
     */
    override val description: String
        get() = this.nome

    /**
     * Column names shared with the annotations above; changing one renames the database column.
     */
    companion object {

        const val COLUMN_ID = "id"
        const val COLUMN_SITUACAO_REPLICACAO = "situacao_replicacao"
        const val COLUMN_CIDADE = "cidade"
        const val COLUMN_NAME = "nome"
        const val COLUMN_CLIENTE = "cliente"
        const val COLUMN_FORNECEDOR = "fornecedor"
        const val COLUMN_TRANSPORTADORA = "transportadora"
        const val COLUMN_CNPJ = "cnpj"
        const val COLUMN_CPF = "cpf"
        const val COLUMN_CADASTRO = "data_hora_cadastro"
        const val COLUMN_ERROR_MESSAGE = "error_message"
        const val COLUMN_VENDEDOR_PREFERENCIAL_ID = "vendedorPreferencialId"

    }
}
