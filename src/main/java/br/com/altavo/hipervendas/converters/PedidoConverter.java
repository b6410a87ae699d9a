/*
 * Builds a PedidoModelV2 from a PedidoModel by copying the header fields and mapping each item and
 * each payment method into its V2 counterpart. Everything runs through toPedidoV2. When the order
 * has a total discount, it calls ratearDescontoTotalItens once per item, in list order, passing
 * the discount not yet given out and the count of items left. The helper keeps a running sum on
 * the V2 order being built, so that object is state shared by both methods. round trims every
 * discount value to at most two decimals before it is stored.
 */
package br.com.altavo.hipervendas.converters;

import br.com.altavo.hipervendas.enums.TipoFrete;
import br.com.altavo.hipervendas.model.ClienteModel;
import br.com.altavo.hipervendas.model.PedidoItemModel;
import br.com.altavo.hipervendas.model.PedidoMeioPagamentoModel;
import br.com.altavo.hipervendas.model.PedidoModel;
import br.com.altavo.hipervendas.model.apis.v2.PedidoItemV2;
import br.com.altavo.hipervendas.model.apis.v2.PedidoMeioPagamentoV2;
import br.com.altavo.hipervendas.model.apis.v2.PedidoModelV2;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;

public class PedidoConverter {

    public static PedidoModelV2 toPedidoV2(PedidoModel pedido) {

        PedidoModelV2 pedidoV2 = new PedidoModelV2();

        // Filial
        if (pedido.getFilial() != null) {
            pedidoV2.setIdFilial(pedido.getFilial().getId_filial());
        }

        // Usuário gerador
        if (pedido.getVendedor() != null) {
            // The same vendor id fills both the generating user and the seller; without a vendedor
            // both stay unset.
            pedidoV2.setIdUsuarioGeracao(pedido.getVendedor().getId_usuario());
            pedidoV2.setIdUsuarioVendedor(pedido.getVendedor().getId_usuario());
        }

        // Código do pedido de venda
        String idPedido = "HV" + pedido.getId();
        // The local id gets the prefix "HV", so id 57 becomes "HV57".
        pedidoV2.setCodigoPedidoVenda(idPedido);

        // Cliente
        if (pedido.getCliente() != null) {
            pedidoV2.setIdCliente(pedido.getCliente().getId_cliente());
        }

        // Observação
        pedidoV2.setObservacao(pedido.getObservacoes());

        // Tabela de preço
        if (pedido.getTabela() != null) {
            pedidoV2.setIdTabelaPreco(pedido.getTabela().getId_tabela_preco());
        }

        // Transportadora
        ClienteModel transportadora = pedido.getTransportadora();

        if (transportadora != null) {
            pedidoV2.setIdClienteTransportadora(transportadora.getId_cliente());
        }

        // Tipo de frete
        TipoFrete tipoFrete = pedido.getTipoFrete();

        if (tipoFrete != null) {
            pedidoV2.setTipoFrete(tipoFrete.getId());
        }

        // Valor do frete
        pedidoV2.setValorFrete(pedido.getValorFrete());

        // Datas de previsão de entrega
        pedidoV2.setDataPrevisaoEntregaInicial(pedido.getDataPrevisaoEntregaInicial());
        pedidoV2.setDataPrevisaoEntregaFinal(pedido.getDataPrevisaoEntregaFinal());

        // Data de validade
        pedidoV2.setDataValidade(pedido.getDataValidade());

        // ID Mobile
        pedidoV2.setIdMobile(pedido.getId_online().toString());

        // Itens do pedido
        ArrayList<PedidoItemV2> itens = new ArrayList<>();

        if (pedido.getItens() != null) {

            boolean pedidoComDesconto = pedido.getDesconto() > 0;

            // This counts items, not units. It drops by one per item, so ratearDescontoTotalItens
            // sees 1 exactly when it handles the last item.
            double quantidadeRestante = pedido.getItens().size();
            // This holds the part of the total discount not yet given to any item. It starts at
            // the full discount and shrinks by each item's share.
            double descontoRestante = pedido.getDesconto();

            // When the order has no total discount this stays 0 for every item, so the item's own
            // unit discount is used below.
            double descontoRateado = 0;

            for (PedidoItemModel obj : pedido.getItens()) {

                PedidoItemV2 item = new PedidoItemV2();
                item.setIdPedidoVenda(pedido.getId());

                if (obj.getMultiplicador() != null) {
                    // The quantity is multiplied by the multiplier's quantity: 2 of a multiplier
                    // of 12 sends 24.
                    double valorCalculado = obj.getQuantidade() * obj.getMultiplicador().getQuantidade();

                    item.setQuantidade(valorCalculado);
                } else {
                    item.setQuantidade(obj.getQuantidade());
                }

                // The sequence is 1-based and follows list order.
                item.setSequenciaItem(itens.size() + 1);
                item.setIdProduto(obj.getProduto().getId_produto());

                if (obj.getGrade() != null) {
                    item.setIdProdutoGrade(obj.getGrade().getId_produto_grade());
                } else {
                    // An item without a grade is sent with grade id 1.
                    item.setIdProdutoGrade(1);
                }

                item.setNomeProduto(obj.getProduto().getNome());

                if (pedidoComDesconto) {
                    // O desconto não existe por item.
                    // É preciso distribuir o desconto total
                    // pela quantidade de itens restante.

                    descontoRateado = ratearDescontoTotalItens(pedido, obj, descontoRestante, pedidoV2, quantidadeRestante);

                    // After each subtraction, descontoRestante equals exactly what the remaining
                    // items still have to absorb. The helper hands all of it to the last item.
                    descontoRestante = descontoRestante - descontoRateado;
                    quantidadeRestante = quantidadeRestante - 1;
                }

                double valorDesconto =0;
                
                if (obj.getValor_desconto_unitario() > 0) {
                    valorDesconto = obj.getValor_desconto_unitario();
                }



                double valorFinal;

                // Se o desconto total tiver sido rateado, então ele terá prioridade sobre
                // o desconto unitário.
                if (descontoRateado > 0) {
                    valorFinal = round(descontoRateado);
                } else {
                    valorFinal = round(valorDesconto);
                }

                if (valorFinal > 0) {
                    valorDesconto = valorFinal;
                } else {
                    valorDesconto = 0;
                }

                // Negative unit discounts (surcharges) never reach here, because only positive
                // values were copied into valorDesconto. So this is zero or a positive amount
                // rounded to cents.
                double valorFinalTotal = round(valorDesconto);

                // A prorated share covers the item's whole value, so with a total discount it is
                // divided by the units to make it per unit. For example, 3.33 over 3 units gives
                // 1.11; this quotient is not rounded again. Without a total discount, the item's
                // own per-unit discount is kept as is.
                if (obj.getMultiplicador() != null) {
                    double valorCalculado = obj.getQuantidade() * obj.getMultiplicador().getQuantidade();

                    if (valorCalculado > 1 && pedidoComDesconto) {
                        valorDesconto = valorDesconto / valorCalculado;
                    } else {
                        valorDesconto = valorFinalTotal;
                    }
                } else {
                    if (obj.getQuantidade() > 1) {
                        if (pedidoComDesconto) {
                            // só divide quando o pedido tem desconto total
                            valorDesconto = valorDesconto / obj.getQuantidade();
                        }
                    } else {
                        valorDesconto = valorFinalTotal;
                    }
                }

                // Se o desconto por item for negativo (ou seja, é acréscimo), o valor do
                // acréscimo é somado ao valor unitário.
                if (obj.getValor_desconto_unitario() < 0) {
                    // With a unit value of 20 and a unit discount of -2, 22 is sent. The discount
                    // goes out as 0, because negative values were never copied into valorDesconto.
                    double valorAcrescimoZerado = Math.abs(obj.getValor_desconto_unitario());

                    item.setValorUnitario(obj.getValor_unitario() + valorAcrescimoZerado);
                } else {
                    item.setValorUnitario(obj.getValor_unitario());
                }

                if (valorDesconto > 0) {
                    item.setValorDescontoUnitario(valorDesconto);
                } else {
                    item.setValorDescontoUnitario(0.0);
                }

                if (pedido.getVendedor() != null) {
                    // The vendor is also recorded as the user who granted the discount.
                    item.setIdUsuarioDesconto(pedido.getVendedor().getId_usuario());
                }

                item.setCancelado(false);
                item.setObservacao(obj.getObservacao());
                item.setSiglaUnidadeMedida(obj.getProduto().getUnidade_medida().getSigla());
                item.setCasasDecimais(obj.getProduto().getUnidade_medida().getCasas_decimais());

                itens.add(item);
            }
        }

        pedidoV2.setItens(itens);

        // Pagamentos
        ArrayList<PedidoMeioPagamentoV2> pagamentos = new ArrayList<>();

        // Without payment methods the V2 order gets an empty list, not null.
        if (pedido.getMeios_pagamento() != null) {

            for (PedidoMeioPagamentoModel obj : pedido.getMeios_pagamento()) {

                PedidoMeioPagamentoV2 pagamento = new PedidoMeioPagamentoV2();
                pagamento.setIdPedidoVendaMeioPagamento(obj.getId());
                pagamento.setIdPedidoVenda(pedido.getId());

                pagamento.setIdFinalizador(obj.getFinalizador().getId_finalizador());
                pagamento.setQuantidadeParcelas(obj.getNumero_parcelas());
                pagamento.setValor(obj.getValor());

                pagamentos.add(pagamento);
            }
        }

        pedidoV2.setMeiosPagamento(pagamentos);


        return pedidoV2;
    }

    /**
     * This formats with at most two decimals, using DecimalFormat's default half-even rounding,
     * then parses the text back. For example, 1.116 becomes "1.12" and then 1.12. Formatting and
     * parsing use the same default-locale symbols, so the round trip stays consistent. If parsing
     * fails, the input is returned unchanged.
     */
    private static double round(double valor) {
        try {
            DecimalFormat format = new DecimalFormat("#.##");
            valor = format.parse(format.format(valor)).doubleValue();
        } catch (ParseException ignored) {
            // Em caso de erro, mantém o valor original.
        }

        return valor;
    }

    private static double ratearDescontoTotalItens(PedidoModel pedido,
                                                   PedidoItemModel item,
                                                   double descontoRateado,
                                                   PedidoModelV2 pedidoV2,
                                                   double quantidadeRestante) {

        double descontoTotal = pedido.getDesconto();
        double somaTotalDescontoRateado = pedidoV2.getSomaTotalDescontoRateado();

        // The item's share is its full value times the ratio of total discount to total item
        // value, rounded to whole cents. For example, a discount of 10 on items worth 30, each
        // item worth 10, gives 10 × 0.3333 = 3.333, which becomes 333 cents, or 3.33.
        double proporcao = descontoTotal / pedido.getValorTotalItems();
        double valorCentavos = Math.round((item.getValorCheioItem() * proporcao) * 100);
        double descontoResultante = valorCentavos / 100;

        // For the last item, the third argument, which is the undistributed remainder, is returned
        // as is. This makes the shares add up exactly to the total: in the example above, 3.33 +
        // 3.33 + (10 − 6.66 = 3.34) = 10.00.
        if (quantidadeRestante != 1.0d) {
            // Se não for o último item, fica com o desconto calculado
            descontoRateado = descontoResultante;
        }

        // The running total of prorated discount is kept on the V2 order, whatever the result is.
        pedidoV2.setSomaTotalDescontoRateado(somaTotalDescontoRateado + descontoRateado);

        return descontoRateado;
    }
}
