package br.com.altavo.hipervendas.model

import br.com.altavo.hipervendas.dao.PedidoDao
import br.com.altavo.hipervendas.enums.TipoFrete
import br.com.altavo.hipervendas.helpers.EnumHasIntIdType
import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable
import com.squareup.moshi.Json
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * Classe que representa o modelo de um pedido.
 */
@DatabaseTable(tableName = PedidoModel.TABLE_NAME, daoClass = PedidoDao::class)
class PedidoModel {

    @DatabaseField(columnName = COLUMN_ID, generatedId = true) @Transient
    var id: Int = 0

    @DatabaseField
    var observacoes : String? = null

    @DatabaseField(columnName = COLUMN_FILIAL, foreign = true, foreignAutoRefresh = true)
    var filial: FilialModel? = null

    @DatabaseField(columnName = COLUMN_CLIENTE, foreign = true, foreignAutoRefresh = true)
    var cliente: ClienteModel? = null

    @DatabaseField(columnName = COLUMN_TABELA, foreign = true, foreignAutoRefresh = true)
    var tabela: TabelaPrecoModel? = null

    @DatabaseField(columnName = COLUMN_TRANSPORTADORA, foreign = true, foreignAutoRefresh = true)
    @Json(name = "id_cliente_transportadora")
    var transportadora: ClienteModel? = null

    @DatabaseField
    @Json(name = "valor_frete")
    var valorFrete: Double = 0.0

    @DatabaseField
    var dataValidade: Date? = null

    @DatabaseField
    var erro_envio : String? = null

    @DatabaseField(persisterClass = EnumHasIntIdType::class)
    @Json(name = "tipo_frete")
    var tipoFrete: TipoFrete? = null

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var vendedor: UsuarioModel? = null

    @DatabaseField @Json(name = "Id") var id_online: UUID = UUID.randomUUID()

    @DatabaseField @Transient
    var codigo_pedido_venda: String = ""

    @DatabaseField(columnName = COLUMN_STATUS) @Transient
    var status: Int = SITUACAO_ORCAMENTO

    @DatabaseField
    @Json(name = "data_previsao_entrega_inicial")
    var dataPrevisaoEntregaInicial: Date? = null

    @DatabaseField
    @Json(name = "data_previsao_entrega_final")
    var dataPrevisaoEntregaFinal: Date? = null

    @DatabaseField @Transient
    var desconto: Double? = 0.0

    @DatabaseField @Transient
    var data_hora_geracao: Date = Calendar.getInstance().time

    @ForeignCollectionField(eager = true, maxEagerLevel = 3) @Transient
    var itens: ForeignCollection<PedidoItemModel>? = null

    @ForeignCollectionField(eager = true, maxEagerLevel = 2) @Transient
    var meios_pagamento: ForeignCollection<PedidoMeioPagamentoModel>? = null

    @Transient
    var preco: Double = 0.0

    fun getValorTotalItems(): Double {
        var valor = 0.0
        itens?.let { for (item in it) valor += item.getValorItem() }
        return valor
    }

    /**
     * Retorna o valor total dos itens do pedido com o desconto unitário aplicado.
     */
    fun getValorTotalItensComDescontoUnitario(): Double {
        var valor = 0.0
        itens?.let { for (item in it) valor += item.getValorItemComDescontoUnitario() }
        return valor
    }

    /**
     * Retorna o valor total dos itens do pedido com o desconto unitário aplicado + o valor do frete do pedido.
     */
    fun getValorTotalItensComDescontoUnitarioEFrete() : Double {
        return getValorTotalItensComDescontoUnitario() + valorFrete
    }

    /**
     * Retorna o valor total dos itens do pedido sem o desconto aplicado.
     */
    fun getValorTotalItensSemDesconto() : Double {
        var valor = 0.0
        itens?.let { for (item in it) valor += item.getValorCheioItem() }
        return valor
    }

    fun getValorTotalItemsFreteSemDesconto() : Double {
        return (this.getValorTotalItems()).plus(valorFrete)
    }

    /**
     * Retorna o valor total dos itens somado o valor do frete, subtraídos do desconto.
     */
    fun getValorTotalItemsFrete() : Double {
        return (this.getValorTotalItems()).plus(valorFrete).minus(desconto ?: 0.0)
    }

    fun getValorTotalItemsJaComDescontoFrete() : Double {
        return getValorTotalItems() + valorFrete
    }

    fun getPrecoComDesconto() : Double {
        return preco - (desconto ?: 0.0)
    }

    /**
     * Retorna o valor total do pedido menos a soma dos meios de pagamento informados.
     */
    fun getValorOutrosMeiosPagamento(): Double {
        var valor = this.getValorTotalItemsFrete()
        meios_pagamento?.let {
            var somatoriaOutrosMeiosPagamento = 0.0
            for (meio in it) somatoriaOutrosMeiosPagamento += meio.valor
            valor -= somatoriaOutrosMeiosPagamento
        }
        return valor
    }

    /**
     * Construtor padrão
     */
    constructor() : super()

    /**
     * Construtor com id como parametro.
     *
     * @param id ID da instancia.
     */
    constructor(id: Int) : super() {
        this.id = id
    }

    /**
     * Construtor completo.
     *
     * @param id                   Id da instancia.
     * @param id_online            id online da instancia.
     * @param codigo_pedido_venda  Codigo do pedido de venda.
     * @param status               Status do pedido de venda
     * @param cliente              modelo do cliente.
     * @param preco                Preço total do pedido de venda.
     * @param data_hora_geracao    Data da geração do pedido de venda
     * @param desconto             Desconto total do pedido de venda
     */
    constructor(id: Int,
                id_online: UUID,
                codigo_pedido_venda: String,
                status: Int,
                cliente: ClienteModel?,
                preco: Double,
                data_hora_geracao: Date,
                desconto: Double?) : super() {
        this.id = id
        this.id_online = id_online
        this.codigo_pedido_venda = codigo_pedido_venda
        this.status = status
        this.cliente = cliente
        this.preco = preco
        this.data_hora_geracao = data_hora_geracao
        this.desconto = desconto
    }

    companion object {

        const val TABLE_NAME = "pedido"

        /* Campos */
        const val COLUMN_ID = "id"
        const val COLUMN_FILIAL = "filial"
        const val COLUMN_NAME = "nome"
        const val COLUMN_CLIENTE = "cliente"
        const val COLUMN_TABELA = "tabela"
        const val COLUMN_TRANSPORTADORA = "transportadora"
        const val COLUMN_STATUS = "status"

        /* Status do pedido */
        const val STATUS_ORCAMENTO = 1
        const val STATUS_AGUARDANDO_ENVIO = 2
        const val STATUS_ENVIADO = 3
        const val STATUS_CANCELADO = 4
        const val STATUS_ERRO_ENVIO = 5

        const val SITUACAO_ORCAMENTO = 1
        const val SITUACAO_PEDIDO = 2
        const val SITUACAO_FATURADO = 3
        const val SITUACAO_CANCELADO = 99
    }
}
