/*
 * Drives the order screens end to end and checks each result on screen, in the ORMLite tables
 * through DatabaseHelper, and in what the test server accepted. Tests read orders back by id, 1
 * for the first order made in a test and 2 for the duplicate made from it. Most tests start from
 * newOrder: an order for Mercado Bom Preço with one Café Torrado at 17.01 under Atacado. Water
 * goes in at 2.25 a unit under that table, which makes 27.00 a box of 12.
 */
package br.com.altavo.hipervendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.activities.HomeActivity;
import br.com.altavo.hipervendas.activities.PedidoAddEditActivity;
import br.com.altavo.hipervendas.activities.PedidoDetailActivity;
import br.com.altavo.hipervendas.enums.TipoFrete;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.model.EstoqueModel;
import br.com.altavo.hipervendas.model.PedidoItemModel;
import br.com.altavo.hipervendas.model.PedidoMeioPagamentoModel;
import br.com.altavo.hipervendas.model.PedidoModel;

import com.j256.ormlite.stmt.DeleteBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Orders: list, create and edit, items and their rules, payments, freight, detail and sending. */
public class PedidosTest extends AppTestBase {

    private void openOrders() {
        signIn();
        app.click("Pedidos");
    }

    /** A new order for Bom Preço, whose price table is Atacado (10% off), with one of the product. */
    private void newOrder(String produto) {
        openOrders();
        // The picker is waited on until the client's name appears, and only then is the client
        // clicked.
        app.clickId("fabAddPedido").click("Selecionar cliente").waitForText("Mercado Bom Preço Ltda").click("Mercado Bom Preço Ltda");
        app.click(produto).clickId("buttonLancar");
    }

    /** Adds the water found by its barcode, in boxes of 12. */
    private void addWaterBoxes(String boxes) {
        // The water is found by its barcode, not its name, and the result is waited for before it
        // is clicked.
        app.type("editTextBusca", "7891000000045").waitForText("Água Mineral 500 ml").click("Água Mineral 500 ml");
        // Picking CX makes the typed quantity count boxes rather than units.
        app.clickId("spinnerMultiplicador").click("CX").type("editTextQuantidade", boxes).clickId("buttonLancar");
    }

    private void payInCash() {
        app.clickId("textViewPagamento").click("Dinheiro").clickId("buttonDone");
    }

    private void assertShows(String text) {
        // The screen description from app.describe() becomes the failure message, so a missing
        // text reports what was shown instead.
        assertNotNull(app.describe(), app.findText(text));
    }

    private void assertToast(String text) {
        // Only the latest toast is compared, so each check must come straight after the action
        // that raised it.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private PedidoModel pedido(int id) throws Exception {
        return DatabaseHelper.getInstace(App.instance).getPedidoDao().queryForId(id);
    }

    private List<PedidoItemModel> itens(int id) throws Exception {
        // The order's item collection is copied into a list so items can be read by position, in
        // the order the collection yields them.
        return new ArrayList<>(pedido(id).getItens());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> sentItems() {
        // Reads the items of the first order the server accepted. The tests that use it send one
        // order each, so there is no doubt which order that is. The assertions compare these
        // values as boxed Doubles with equals, which is why they expect 2.0 and 24.0, not ints.
        return (List<Map<String, Object>>) server.orders.accepted.values().iterator().next().get("ListaItemPedidoVenda");
    }

    @Test
    public void anOrderIsWrittenFromTheDefaultsWithTheClientsPriceTableAndShown() throws Exception {
        openOrders();
        // The default table is set to Promoção first, so the new order opens on it before any
        // client is chosen.
        app.click("Configurações").clickId("spinnerTabelaPadrao").click("Promoção");
        app.click("Pedidos").clickId("fabAddPedido");
        assertShows("Tabela de preço: Promoção");
        app.click("Loja: Loja Centro").waitForText("Loja Campinas").click("Loja Campinas");
        app.click("Selecionar cliente").waitForText("Mercado Bom Preço Ltda").click("Mercado Bom Preço Ltda");
        // Choosing the client replaces the default table with the client's own, Atacado.
        assertShows("Tabela de preço: Atacado");
        app.click("Café Torrado 500 g").clickId("buttonLancar");
        payInCash();
        // Confirming the date picker without changes sets the validity to today, which is checked
        // below in the app's date format.
        app.clickId("textViewValidade").click("OK");
        app.type("editTextObservacoes", "Entregar pela manhã").click("Concluir");

        app.current(PedidoDetailActivity.class);
        assertShows("Meio de pagamento: Dinheiro 1 x R$17.01");
        assertShows("Validade: " + BaseHelper.formatDate.format(new Date()));
        PedidoModel pedido = pedido(1);
        assertEquals("Mercado Bom Preço Ltda", pedido.getCliente().getNome());
        assertEquals("Ana Souza", pedido.getVendedor().getNome());
        assertEquals("Loja Campinas", pedido.getFilial().getApelido());
        assertEquals(17.01, itens(1).get(0).getValor_unitario(), 0.001);
        assertEquals("Entregar pela manhã", pedido.getObservacoes());
    }

    @Test
    public void theListSortsFiltersAndActsOnEachRowByItsStatus() throws Exception {
        newOrder("Café Torrado 500 g");
        addWaterBoxes("1");
        payInCash();
        // This makes one order of 17.01 + 27.00 = 44.01, concluded and back at the list.
        app.click("Concluir").back();

        app.clickId("imageViewThreeDots").click("Duplicar");
        // The duplicate opens for editing with both items and the same total.
        assertShows("Total: R$44.01");
        // Deleting its first item, the coffee, leaves the 27.00 water box, which the last
        // assertion checks on order 2.
        app.clickId("imageViewThreeDots").click("Excluir").back();
        app.click("Ordenar").click("Maior valor");
        // Sorted by highest value, the first row is the 44.01 original, which is sent and gets the
        // server number 1001.
        app.clickId("imageViewThreeDots").click("Enviar").waitForText("Pedido 1001");

        // The quote filter leaves the duplicate to cancel. The Cancelado filter then shows it by
        // its local number #HV2 and does not show the sent order.
        app.clickId("spinnerPedidoType").click("Em orçamento").clickId("imageViewThreeDots").click("Cancelar");
        app.clickId("spinnerPedidoType").click("Cancelado");
        assertShows("Pedido #HV2");
        assertNull(app.findText("Pedido 1001"));
        assertEquals(27.00, pedido(2).getValorTotalItems(), 0.001);
    }

    @Test
    public void aProductWithVariantsNeedsOneChosen() throws Exception {
        newOrder("Camiseta Básica");
        // Camiseta has variants, so Lançar is refused with this prompt until one is chosen.
        assertShows("Selecione uma variação");
        // Deleting the stock rows for variant id 4 leaves one variant with no stock record, and
        // the G check below is where that empty case shows.
        DeleteBuilder<EstoqueModel, Integer> stockOfG = DatabaseHelper.getInstace(App.instance).getEstoqueDao().deleteBuilder();
        stockOfG.where().eq("id_produto_grade", 4);
        stockOfG.delete();

        // each variant shows its own stock, none where it has no record
        app.clickId("spinnerGrade").click("P");
        assertEquals("Estoque: 10 UN em Loja Centro", app.<TextView>view("textViewEstoque").getText().toString());
        app.clickId("spinnerGrade").click("G");
        assertEquals("", app.<TextView>view("textViewEstoque").getText().toString());

        // the screen is set up again for the next item, not added to
        app.clickId("buttonLancarOutro");
        assertEquals(1, app.<RecyclerView>view("recyclerPedidoItemAdd").getItemDecorationCount());
        app.clickId("spinnerGrade").click("M").clickId("buttonLancar");
        app.current(PedidoAddEditActivity.class);
        // Items keep the order they were added: G from Lançar outro first, then M.
        assertEquals("G", itens(1).get(0).getGrade().getNome());
        assertEquals("M", itens(1).get(1).getGrade().getNome());
    }

    @Test
    public void aBoxIsPricedAndSentAsItsUnits() throws Exception {
        newOrder("Café Torrado 500 g");
        app.type("editTextBusca", "7891000000045").waitForText("Água Mineral 500 ml").click("Água Mineral 500 ml");
        app.clickId("spinnerMultiplicador").click("CX").type("editTextQuantidade", "2").type("editTextPercentualDesconto", "5").clickId("buttonLancar");
        // Two boxes are 24 units at 2.25 with 5% off. The unit discount of 0.1125 rounds to 0.11,
        // so 24 × 2.14 = 51.36, and adding the coffee's 17.01 gives 68.37.
        assertShows("Total: R$68.37");
        payInCash();
        app.click("Concluir").click("Enviar pedido").waitForText("Enviado");

        List<Map<String, Object>> sent = sentItems();
        // The water is the second item. The server receives its quantity in units (2 boxes × 12 =
        // 24) and its price and discount per unit.
        assertEquals(2.0, sent.get(1).get("SequenciaItem"));
        assertEquals(24.0, sent.get(1).get("Quantidade"));
        assertEquals(2.25, sent.get(1).get("ValorUnitario"));
        assertEquals(0.11, sent.get(1).get("ValorDescontoUnitario"));
    }

    @Test
    public void itemsAreEditedInPlaceAndDeleted() throws Exception {
        openOrders();
        // No client is chosen here, and a box with 10% off comes to 27.00, so the box is 30.00
        // before the discount, 2.50 a unit.
        app.clickId("fabAddPedido");
        addWaterBoxes("1");
        app.clickId("imageViewThreeDots").click("Editar");
        app.type("editTextPercentualDesconto", "10").clickId("buttonSalvarEdicao");
        assertEquals(27.00, itens(1).get(0).getValorItem(), 0.001);

        app.clickId("imageViewThreeDots").click("Excluir");
        // Deleting the only item empties the order but leaves it stored, so its item list can
        // still be read.
        assertTrue(itens(1).isEmpty());
        assertShows("Total: R$0.00");
    }

    @Test
    public void anItemKeepsWithinTheSellersDiscountAndSurchargeAndTheMinimumPrice() throws Exception {
        openOrders();
        app.clickId("fabAddPedido").type("editTextBusca", "7891000000045").waitForText("Água Mineral 500 ml").click("Água Mineral 500 ml");
        // Each refusal is reported by a toast and leaves the fields in place, so the next attempt
        // types over them.
        app.type("editTextPercentualDesconto", "10.5").clickId("buttonLancar");
        assertToast("Desconto informado ultrapassa o valor máximo do usuário");
        // 1,90 is below the product's minimum sale price, 2,70 is above the price by more than the
        // seller's surcharge limit, and 2,60 falls within both.
        app.type("editTextValorItem", "1,90").clickId("buttonLancar");
        assertToast("Valor item não pode ser menor que o preço mínimo de venda");
        app.type("editTextValorItem", "2,70").clickId("buttonLancar");
        assertToast("Acréscimo informado ultrapassa o valor máximo do usuário");

        app.type("editTextValorItem", "2,60").clickId("buttonLancar");
        app.current(PedidoAddEditActivity.class);
        assertEquals(2.60, itens(1).get(0).getValorItem(), 0.001);
    }

    @Test
    public void theOrderDiscountIsSpreadOverTheItemsWhenSent() throws Exception {
        newOrder("Café Torrado 500 g");
        addWaterBoxes("1");
        app.clickId("textViewDesconto").type("editTextDesconto", "2,00").click("Aplicar");
        // A 2.00 order discount takes the 44.01 total to 42.01.
        assertShows("Total: R$42.01");
        payInCash();
        app.click("Concluir");
        assertEquals("R$42.01", app.<TextView>view("textViewTotal").getText().toString());
        app.click("Enviar pedido").waitForText("Enviado");

        List<Map<String, Object>> sent = sentItems();
        // On sending, the 2.00 is split by each item's share of 44.01. The coffee gets 17.01/44.01
        // × 2.00 ≈ 0.77, and the water gets 27.00/44.01 × 2.00 ≈ 1.23, which is then divided over
        // its 12 units.
        assertEquals(0.77, (Double) sent.get(0).get("ValorDescontoUnitario"), 0.001);
        assertEquals(1.23 / 12, (Double) sent.get(1).get("ValorDescontoUnitario"), 0.001);
    }

    @Test
    public void paymentsMustSettleTheWholeTotal() throws Exception {
        newOrder("Café Torrado 500 g");
        // a method checked after an overpayment takes nothing, and the excess stays owed back
        app.clickId("textViewPagamento").click("Dinheiro").type("editTextDinheiroValor", "2000");
        app.clickId("checkBoxPix");
        assertEquals("R$-2.99", app.<TextView>view("textViewSaldo").getText().toString());
        app.type("editTextDinheiroValor", "1000").type("editTextPixValor", "500");
        // 10.00 cash plus 5.00 Pix leaves 2.01 owed, and the balance text is polled until it shows
        // that.
        app.waitUntil("the balance", d -> "R$2.01".equals(d.<TextView>view("textViewSaldo").getText().toString()));
        app.clickId("buttonDone").click("Editar pagamento");

        // after that save, a method checked anew keeps the amount and installments typed into it
        app.clickId("checkBoxCrediario").type("editTextCrediarioValor", "100").type("editTextCrediarioParcelas", "2");
        // 10.00 + 6.01 + 1.00 in two installments settles the 17.01 exactly, so Done is accepted
        // and the order editor returns.
        app.type("editTextPixValor", "601").clickId("buttonDone");
        app.current(PedidoAddEditActivity.class);
        // The stored methods come back in the order cash, Pix, crediário, which the indexes below
        // rely on.
        List<PedidoMeioPagamentoModel> meios = new ArrayList<>(pedido(1).getMeios_pagamento());
        assertEquals(10.00, meios.get(0).getValor(), 0.001);
        assertEquals(6.01, meios.get(1).getValor(), 0.001);
        assertEquals(1.00, meios.get(2).getValor(), 0.001);
        assertEquals(2, meios.get(2).getNumero_parcelas());
    }

    @Test
    public void freightWithoutChargeHasNoValue() throws Exception {
        newOrder("Café Torrado 500 g");
        app.clickId("textViewFrete").clickId("activity_frete_transportadora").waitForText("Transportadora Rápida Ltda").click("Transportadora Rápida Ltda");
        app.clickId("activity_frete_tipo_spinner").click("Por conta do emitente").type("activity_frete_value", "1500");
        app.clickId("activity_frete_from").click("OK");
        // After the type is switched to no charge, the total stays at the items' 17.01 and the
        // stored freight is zero, while the carrier and delivery date chosen earlier are kept.
        app.clickId("activity_frete_tipo_spinner").click("Sem cobrança de frete").clickId("activity_frete_finish");

        app.current(PedidoAddEditActivity.class);
        assertShows("Total: R$17.01");
        PedidoModel pedido = pedido(1);
        assertEquals(TipoFrete.SEM_COBRANÇA, pedido.getTipoFrete());
        assertEquals(0.0, pedido.getValorFrete(), 0.0);
        assertEquals("Transportadora Rápida Ltda", pedido.getTransportadora().getNome());
        assertNotNull(pedido.getDataPrevisaoEntregaFinal());
    }

    @Test
    public void aRefusedOrderShowsTheServersErrorUntilEditedAndSentAgain() throws Exception {
        newOrder("Café Torrado 500 g");
        // With no payment recorded, the server refuses the order, and its message is shown word
        // for word.
        app.click("Concluir").click("Enviar pedido").waitForText("Erro no envio");
        assertShows("Os pagamentos (R$ 0,00) não somam o total do pedido (R$ 17,01).");

        app.click("Editar");
        payInCash();
        app.click("Concluir").click("Enviar pedido").waitForText("Enviado");
        // Sent again after editing, the order takes the server's code 1001.
        assertEquals("1001", pedido(1).getCodigo_pedido_venda());
    }

    @Test
    public void anOrderSentWithoutNetworkIsSentLaterByTheBackgroundJob() throws Exception {
        newOrder("Café Torrado 500 g");
        payInCash();
        // With the server stopped, the send cannot complete and the order is left showing
        // Enviando.
        server.stop();
        app.click("Concluir").click("Enviar pedido");
        assertShows("Enviando");

        server.restart();
        // The status is still 2 right after the restart, so the send only happens once the main
        // looper's clock moves 30 seconds on and the background job runs. waitUntil then polls for
        // status 3.
        assertEquals(2, pedido(1).getStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        app.waitUntil("the job to send the order", d -> {
            try {
                return pedido(1).getStatus() == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
