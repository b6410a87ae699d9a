/*
 * Identifies each kind of detail row; the builder uses each of the twelve values exactly once.
 */
package br.com.altavo.hipervendas.mvvm.pedidoshare

enum class PedidoShareDataInfoType {
    VENDEDOR,
    CLIENTE,
    DATA,
    VALIDADE,
    MEIOS_PAGAMENTO,
    FRETE,
    PREVISAO_ENTREGA,
    OBSERVACAO,
    CEP,
    ENDERECO,
    CNPJ,
    IE
}
