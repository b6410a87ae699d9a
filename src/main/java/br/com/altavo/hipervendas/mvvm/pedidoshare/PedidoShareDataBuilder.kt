/*
 * Turns a PedidoModel into the PedidoShareData used to share an order: a title, branch names, a
 * formatted total, labelled detail rows, item rows and an item count. build drives everything. It
 * computes the item rows once through getDataItems and reuses that list for the count, then asks
 * getDataInfo for the detail rows. Text comes from the Context's string and plural resources and
 * from BaseHelper formatters. The class holds no fields, so one instance can build any number of
 * orders.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshare

import android.content.Context
import android.graphics.BitmapFactory
import br.com.altavo.hipervendas.R
import br.com.altavo.hipervendas.helpers.BaseHelper
import br.com.altavo.hipervendas.helpers.FreteFormatter
import br.com.altavo.hipervendas.helpers.ImageController
import br.com.altavo.hipervendas.helpers.MeiosPagamentoHelper
import br.com.altavo.hipervendas.helpers.PedidoHelper
import br.com.altavo.hipervendas.helpers.ProdutoHelper
import br.com.altavo.hipervendas.model.CidadeModel
import br.com.altavo.hipervendas.model.FilialModel
import br.com.altavo.hipervendas.model.PedidoModel

class PedidoShareDataBuilder() {
    /**
     * cidade is used only for the branch CEP row, so it goes unused when the order has no filial.
     */
    fun build(
        pedido: PedidoModel,
        context: Context,
        cidade: CidadeModel,
        imageController: ImageController
    ): PedidoShareData {
        val items = getDataItems(pedido, imageController)
        return PedidoShareData(
            pedidoTitle = context.getString(
                if (pedido.status == PedidoModel.STATUS_ENVIADO) {
                    R.string.activity_pedido_share_pedido
                } else {
                    R.string.activity_pedido_share_orcamento
                },
                PedidoHelper.getNumero(pedido)
            ),
            filialFantasia = pedido.filial?.nome_fantasia,
            filialRazaoSocial = pedido.filial?.razao_social,
            valorTotalDescription = context.getString(
                R.string.activity_pedido_share_total,
                BaseHelper.realFormat.format(pedido.getValorTotalItemsFrete()),

                ),
            dataInfoList = getDataInfo(pedido, cidade, context),
            situacaoDescription = PedidoHelper.getStatusString(pedido),
            dataItems = items,
            itemCountDescription = items.size.let {
                // The count fills both the sentence and the plural word. For 3 items,
                // getQuantityString gets 3 once to pick the plural form and once as its format
                // argument, and the outer string also receives 3.
                context.getString(
                    R.string.activity_pedido_share_item_count,
                    it,
                    context.resources.getQuantityString(R.plurals.item, it, it)
                )
            }
        )
    }

    /**
     * Maps each order item to a display row. An order whose itens is null yields an empty list, so
     * build still reports a count of 0.
     */
    private fun getDataItems(
        pedido: PedidoModel,
        imageController: ImageController
    ) = pedido.itens?.map {
        // Shown when the product or its unit of measure is missing.
        val unidade = it.produto?.unidade_medida?.sigla ?: "unidade sem descrição"
        val quantidade = it.getFormattedQuantidade()
        // The net unit price is the multiplied unit price minus the per-unit discount, and it
        // feeds both the net unit value and the discount percent.
        val precoUnitarioComDesconto =
            it.getValorUnitarioMultiplicador() - it.valor_desconto_unitario
        val subTotal = it.getValorItem()
        val subTotalCheio = it.getValorCheioItem()

        // The percent is produced only when the unit discount is positive. For example, a unit
        // price of 50.0 with a discount of 5.0 gives a net of 45.0, then 45 * 100 / 50 = 90, so
        // 100 - 90 = 10 is formatted with percentFormat plus "%". An empty observacao becomes ""
        // rather than null.
        PedidoShareDataItem(
            nome = it.nome,
            variacao = if (ProdutoHelper.isMultiplasOpcoes(it.produto)) {
                it.grade?.nome
            } else {
                null
            },
            unidadeDescription = unidade,
            quantidadeDescription = quantidade,
            valorLiquidoUnitario = formatMoney(precoUnitarioComDesconto),
            valorBrutoUnitario = formatMoney(it.getValorUnitarioMultiplicador()),
            valorTotalLiquido = formatMoney(subTotal),
            valorTotalBruto = formatMoney(subTotalCheio),
            descontoPercent = if (it.valor_desconto_unitario > 0) {
                "${BaseHelper.percentFormat
                    .format(100.0 - (precoUnitarioComDesconto * 100 / it.getValorUnitarioMultiplicador()))}%"
            } else {
                null
            },
            observacao = if (it.observacao.isEmpty()) {
                ""
            } else {
                "Observação: ${it.observacao}"
            },
            imageBitmap = run {
                // The large image is looked up only when the product has an image id, so a missing
                // product or id leaves both lookups null and the bitmap null.
                val imageLarge = it.produto?.imagem_produto_id?.let { imageId ->
                    imageController.getImage(
                        imageId, type = ImageController.ImageType.LARGE
                    )
                }
                // Falls back to the small image when the large one isn't on disk
                if (imageLarge?.exists() == true) {
                    imageLarge
                } else {
                    // The small fallback file is also checked with exists. If neither file is on
                    // disk, nothing is decoded, and decodeFile itself returns null for a file it
                    // cannot decode.
                    it.produto?.imagem_produto_id?.let { imageId ->
                        imageController.getImage(
                            imageId, type = ImageController.ImageType.SMALL
                        )
                    }
                }?.takeIf { it.exists() }
                    ?.absolutePath
                    ?.let { BitmapFactory.decodeFile(it) }
            }
        )
    } ?: listOf()

    /**
     * Used for all four item price fields, so they all carry the same currency prefix.
     */
    private fun formatMoney(valor: Double) = "R$ ${BaseHelper.realFormat.format(valor)}"

    private fun getDataInfo(
        pedido: PedidoModel,
        cidade: CidadeModel,
        context: Context
    ): List<PedidoShareDataInfo> = buildList {
        // The resulting list always holds the eight order rows first, followed by zero or four
        // branch rows.
        addAll(getPedidoDataInfo(pedido, context))
        addAll(getFilialDataInfo(pedido, cidade))
    }

    private fun getFilialDataInfo(
        pedido: PedidoModel,
        cidade: CidadeModel
    ) = buildList<PedidoShareDataInfo> {
        // With no filial, this list is empty, so the address, CEP, CNPJ and IE rows are left out
        // entirely.
        pedido.filial?.let { filial ->
            add(getEnderecoDataInfo(filial))
            // Branch rows keep the order address, CEP, CNPJ, IE.
            add(getCepDataInfo(filial, cidade))

            add(
                PedidoShareDataInfo(
                    label = "CNPJ",
                    content = BaseHelper.formatCNPJ(filial.cnpj),
                    showWithoutContent = false,
                    category = PedidoShareDataInfoCategory.FILIAL,
                    type = PedidoShareDataInfoType.CNPJ
                )
            )
            add(
                PedidoShareDataInfo(
                    label = "IE",
                    content = filial.ie,
                    showWithoutContent = false,
                    category = PedidoShareDataInfoCategory.FILIAL,
                    type = PedidoShareDataInfoType.IE
                )
            )
        }
    }

    private fun getPedidoDataInfo(
        pedido: PedidoModel,
        context: Context
    ) = buildList<PedidoShareDataInfo> {
        // The first four order rows set showWithoutContent to true, while payment, freight,
        // delivery and notes set it to false.
        add(
            PedidoShareDataInfo(
                label = "Vendedor",
                content = pedido.vendedor?.nome,
                showWithoutContent = true,
                category = PedidoShareDataInfoCategory.PEDIDO,
                type = PedidoShareDataInfoType.VENDEDOR
            )
        )
        add(
            PedidoShareDataInfo(
                label = "Cliente",
                content = pedido.cliente?.nome,
                showWithoutContent = true,
                category = PedidoShareDataInfoCategory.PEDIDO,
                type = PedidoShareDataInfoType.CLIENTE
            )
        )
        add(
            PedidoShareDataInfo(
                label = "Data",
                content = BaseHelper.formatDate.format(pedido.data_hora_geracao),
                showWithoutContent = true,
                category = PedidoShareDataInfoCategory.PEDIDO,
                type = PedidoShareDataInfoType.DATA
            )
        )
        add(
            PedidoShareDataInfo(
                label = "Validade",
                content = if (pedido.dataValidade == null) {
                    ""
                } else {
                    // A missing validity date becomes "" instead of null, so the content stays
                    // non-null.
                    BaseHelper.formatDate.format(pedido.dataValidade)
                },
                showWithoutContent = true,
                category = PedidoShareDataInfoCategory.PEDIDO,
                type = PedidoShareDataInfoType.VALIDADE
            )
        )
        // meios_pagamento is drained from its iterator into a List, and a null collection becomes
        // an empty list.
        add(
            PedidoShareDataInfo(
                label = "Meios de pagamento",
                content = MeiosPagamentoHelper.meiosPagamentoArrayToString(
                    pedido,
                    pedido.meios_pagamento?.iterator()?.asSequence()?.toList().orEmpty()
                ),
                showWithoutContent = false,
                category = PedidoShareDataInfoCategory.PEDIDO,
                type = PedidoShareDataInfoType.MEIOS_PAGAMENTO
            )
        )
        // One formatter instance serves both the freight row and the delivery row.
        val formatter = FreteFormatter()
        add(
            PedidoShareDataInfo(
                label = "Frete",
                content = formatter.formatFrete(pedido, context.resources),
                showWithoutContent = false,
                category = PedidoShareDataInfoCategory.PEDIDO,
                type = PedidoShareDataInfoType.FRETE
            )
        )
        add(
            PedidoShareDataInfo(
                label = "Previsão de entrega",
                content = formatter.formatEntrega(pedido),
                showWithoutContent = false,
                category = PedidoShareDataInfoCategory.PEDIDO,
                type = PedidoShareDataInfoType.PREVISAO_ENTREGA
            )
        )
        add(
            PedidoShareDataInfo(
                label = "Observação",
                content = pedido.observacoes,
                showWithoutContent = false,
                category = PedidoShareDataInfoCategory.PEDIDO,
                type = PedidoShareDataInfoType.OBSERVACAO
            )
        )
    }

    private fun getCepDataInfo(
        filial: FilialModel,
        cidade: CidadeModel
    ): PedidoShareDataInfo {
        // No null filtering is done here. For a city "Campinas" in "SP", the content is the
        // formatted CEP, a space, then "Campinas - SP".
        val content = listOf(
            BaseHelper.formatCEP(filial.cep),
            listOf(
                cidade.nome,
                cidade.sigla_uf
            ).joinToString(
                " - "
            )
        ).joinToString(
            " "
        )
        return PedidoShareDataInfo(
            label = "CEP",
            content = content,
            showWithoutContent = false,
            category = PedidoShareDataInfoCategory.FILIAL,
            type = PedidoShareDataInfoType.CEP
        )
    }

    private fun getEnderecoDataInfo(
        filial: FilialModel
    ): PedidoShareDataInfo {
        // Null parts are dropped. With logradouro "Rua A", number "10" and no complement, the
        // result is "Rua A - 10". When both number and complement are null, the inner join is "",
        // which becomes null, so only "Rua A" remains.
        val content: String = listOfNotNull(
            filial.logradouro,
            listOfNotNull(
                filial.endereco_numero,
                filial.complemento
            ).joinToString(
                " "
            ).ifEmpty { null }
        ).joinToString(" - ")
        return PedidoShareDataInfo(
            label = "Endereço",
            content = content,
            showWithoutContent = false,
            category = PedidoShareDataInfoCategory.FILIAL,
            type = PedidoShareDataInfoType.ENDERECO
        )
    }
}
