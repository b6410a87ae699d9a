/*
 * Runs the client screens end to end against the replacement server. It covers the list, adding a
 * client with the CEP and CNPJ lookups, editing, the form's checks, upload without network, a
 * refusal from the server and a demo session. Most tests sign in through openClientes and then
 * drive the app by what the screen shows. Results are read from both ends: store() is the server's
 * live client map for the account, keyed by id, and local() reads the app's database. Whatever a
 * helper puts into store() changes what the server answers from then on.
 */
package br.com.altavo.hipervendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import br.com.altavo.hipervendas.activities.ClienteDetailActivity;
import br.com.altavo.hipervendas.activities.HomeActivity;
import br.com.altavo.hipervendas.enums.ClienteSituacaoReplicacao;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.mask.MaskedEditText;
import br.com.altavo.hipervendas.model.ClienteModel;
import br.com.altavo.hipervendas.mvvm.clienteadd.ClienteAddView;

import com.firebase.jobdispatcher.GooglePlayDriver;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.sql.SQLException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClientesTest extends AppTestBase {

    /**
     * Id of a client in the server's data; serverClient copies it and the edit test changes it.
     */
    private static final String MARIA = "7efec10f-67d3-4e99-b8c1-910b9b4f2f51";

    private void openClientes() {
        signIn();
        app.click("Clientes");
    }

    private Map<String, Map<String, String>> store() {
        return server.clients.clients("loja-exemplo");
    }

    /** Puts into the server a copy of Maria with another id, code, name and documents. */
    private void serverClient(String id, String nome, String cpf, String cnpj, String vendedor) {
        // A copy, so the original entry stays as it was; the new one keeps the other fields, and
        // its code is set to "150".
        Map<String, String> client = new LinkedHashMap<>(store().get(MARIA));
        client.put("id", id);
        client.put("id_cliente", "150");
        client.put("nome", nome);
        client.put("cpf", cpf);
        client.put("cnpj", cnpj);
        client.put("UsuarioVendedorPadraoId", vendedor);
        // Null arguments remove the key instead of storing null, so serverClient(…, null, cnpj, …)
        // leaves the copy with no cpf at all.
        client.values().removeIf(value -> value == null);
        store().put(id, client);
    }

    private ClienteModel local(String nome) {
        try {
            // The first row whose nome equals the given one; with no such row, get(0) throws.
            return DatabaseHelper.getInstace(App.instance).getClienteDao().queryForEq("nome", nome).get(0);
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    private Map<String, String> sent(String nome) {
        // Null until the server holds a client with that nome, which lets waitUntil poll for an
        // upload.
        return store().values().stream().filter(c -> nome.equals(c.get("nome"))).findFirst().orElse(null);
    }

    private String error(String field) {
        return app.error("activity_cliente_add_" + field + "_text_input");
    }

    private String text(String field) {
        return app.<TextView>view("activity_cliente_add_" + field).getText().toString();
    }

    /** A dialer and an e-mail app on the phone. */
    private void installOtherApps() {
        // Each pair is an action and a URI scheme. A fake activity in another package gets a
        // filter for both, so dial and e-mail intents resolve outside the app, and AppDriver
        // records them in external. The maps intent needs no filter, because an intent that
        // resolves to nothing is recorded too.
        String[][] apps = {{Intent.ACTION_DIAL, "tel"}, {Intent.ACTION_SENDTO, "mailto"}};
        for (String[] other : apps) {
            ComponentName component = new ComponentName("com.example." + other[1], "Main");
            IntentFilter filter = new IntentFilter(other[0]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(other[1]);
            shadowOf(App.instance.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(App.instance.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }

    private String lastOtherApp(String action) {
        // Needs at least one recorded intent; the action is checked here, so each test line only
        // compares the URI.
        Intent intent = app.external.get(app.external.size() - 1);
        assertEquals(action, intent.getAction());
        return intent.getData().toString();
    }

    private boolean listed(String first, String second) {
        List<String> texts = app.visibleTexts();
        // True only when first is shown and comes before second; a missing second gives -1 and
        // fails. Example: with texts [A, B], listed(A, B) is true and listed(B, A) is false.
        return texts.contains(first) && texts.indexOf(first) < texts.indexOf(second);
    }

    @Test
    public void theListShowsTheSellersClientsResortsAndCallsMapsOrMails() {
        openClientes();
        installOtherApps();
        // Padaria is Bruno's own client and Rápida a carrier only
        assertTrue(listed("Maria Oliveira", "Mercado Bom Preço Ltda"));
        assertFalse(app.visibleTexts().contains("Padaria Pão Quente Ltda"));
        assertFalse(app.visibleTexts().contains("Transportadora Rápida Ltda"));
        assertNotNull(app.findText("SP - Campinas"));

        // Sorting by the latest registered reverses the order asserted above.
        app.click("Ordenar").click("Últimos cadastrados");
        assertTrue(listed("Mercado Bom Preço Ltda", "Maria Oliveira"));

        // The row is taken as the text's grandparent, and the three-dots view in it opens that
        // row's menu.
        View mariaRow = (View) app.findText("Maria Oliveira").getParent().getParent();
        app.tap(mariaRow.findViewById(R.id.imageViewThreeDots)).click("Ligar");
        assertEquals("tel:019991234567", lastOtherApp(Intent.ACTION_DIAL));
        app.tap(mariaRow.findViewById(R.id.imageViewThreeDots)).click("Ver no mapa");
        assertEquals("https://www.google.com.br/maps?q=Rua%20Bar%C3%A3o%20de%20Jaguara%20250%20Centro%20Campinas%20-%20SP", lastOtherApp(Intent.ACTION_VIEW));
        app.tap(mariaRow.findViewById(R.id.imageViewThreeDots)).click("Enviar e-mail");
        assertEquals("mailto:maria.oliveira@cliente.example", lastOtherApp(Intent.ACTION_SENDTO));
    }

    @Test
    public void addingAClientFillsTheAddressByCepSendsItAndShowsIt() {
        openClientes();
        app.clickId("fabAddCliente").clickId("activity_cliente_add_spinner").click("Pessoa física");
        app.type("activity_cliente_add_cpf", "11144477735").type("activity_cliente_add_nome", "José da Silva");
        app.click("Mais informações").type("activity_cliente_add_ddd", "11").type("activity_cliente_add_phone", "987654321");
        // The CEP button fills the street and the city from the lookup, checked here before
        // saving.
        app.type("activity_cliente_add_cep", "01310100").clickId("activity_cliente_add_cep_button");
        assertEquals("Avenida Paulista", text("logradouro"));
        assertEquals("SP - São Paulo", text("cidade_estado"));
        app.type("activity_cliente_add_numero", "900").click("Salvar");

        // Saving opens the client's detail while the upload runs on its own, so the test polls the
        // server map.
        app.waitFor(ClienteDetailActivity.class).waitUntil("the client sent", d -> sent("José da Silva") != null);
        assertNotNull(app.findText("José da Silva"));
        Map<String, String> sent = sent("José da Silva");
        assertEquals("105", sent.get("id_cliente"));
        assertEquals("1", sent.get("tipo_cliente"));
        assertEquals("11144477735", sent.get("cpf"));
        assertEquals("987654321", sent.get("fone_principal_numero"));
        assertEquals("Avenida Paulista", sent.get("logradouro"));
        assertEquals("900", sent.get("endereco_numero"));
        assertEquals("1", sent.get("id_cidade"));
        assertEquals("5b1f3c2a-8d4e-4f6a-9b7c-1d2e3f4a5b6c", sent.get("UsuarioDeCadastroId"));
        // The local row must end with the same code 105 as the server's copy and a replication
        // state of EFETUADA.
        app.waitUntil("the code kept", d -> local("José da Silva").getId_cliente() == 105);
        assertEquals(ClienteSituacaoReplicacao.EFETUADA, local("José da Silva").getSituacao_replicacao());
    }

    @Test
    public void aClientAddedInTheAppComesBackInTheNextSync() {
        openClientes();
        app.clickId("fabAddCliente").type("activity_cliente_add_nome", "Cliente Novo").click("Salvar");
        app.waitFor(ClienteDetailActivity.class).waitUntil("the client sent", d -> sent("Cliente Novo") != null);

        // Back to the home screen, then a full sync from the settings; afterwards the list still
        // shows the client and its code is still 105.
        app.back().click("Configurações").click("Sincronizar agora").waitFor(HomeActivity.class);
        app.click("Clientes").waitForText("Cliente Novo");
        assertEquals(105, local("Cliente Novo").getId_cliente());
    }

    @Test
    public void theDetailShowsTheClientAndItsEditIsSentAgain() {
        openClientes();
        installOtherApps();
        app.click("Maria Oliveira").waitFor(ClienteDetailActivity.class);
        assertNotNull(app.findText("Sincronizado"));
        // The number is shown formatted, and tapping it dials the digits, which are recorded in
        // external.
        app.click("(19) 99123-4567");
        assertEquals("tel:019991234567", lastOtherApp(Intent.ACTION_DIAL));

        // The edit form loads the client after it opens, so the test waits for the name before
        // reading the fields.
        app.click("Editar").waitFor(ClienteAddView.class).waitUntil("the client", d -> text("nome").equals("Maria Oliveira"));
        assertEquals("52998224725", text("cpf"));
        app.type("activity_cliente_add_nome", "Maria Oliveira Santos").click("Salvar");

        app.waitFor(ClienteDetailActivity.class).waitForText("Maria Oliveira Santos");
        // An edit goes out as a PUT; the server's copy gets the new name and keeps its code and
        // CPF.
        app.waitUntil("the change sent", d -> server.requests.contains("PUT /v3.0/entidade"));
        assertEquals("Maria Oliveira Santos", store().get(MARIA).get("nome"));
        assertEquals("102", store().get(MARIA).get("id_cliente"));
        assertEquals("52998224725", store().get(MARIA).get("cpf"));
    }

    @Test
    public void aClientSavedWithoutNetworkIsSentByTheBackgroundUpload() {
        openClientes();
        // With the server offline the save cannot upload, and the test waits for a job under
        // sincronizacao_job in GooglePlayDriver's static PENDING map.
        server.offline = true;
        app.clickId("fabAddCliente").type("activity_cliente_add_nome", "Cliente Sem Rede").click("Salvar");
        Map<?, ?> pendingJobs = ReflectionHelpers.getStaticField(GooglePlayDriver.class, "PENDING");
        app.waitUntil("the upload scheduled", d -> pendingJobs.containsKey("sincronizacao_job"));
        assertNull(sent("Cliente Sem Rede"));
        app.back().waitForText("Cliente Sem Rede");
        View row = (View) app.findText("Cliente Sem Rede").getParent().getParent();
        // The row's sync-error icon leads to a message that a sync is in progress.
        app.tap(row.findViewById(R.id.imageViewSyncError)).waitForText("Sincronização em andamento");

        server.offline = false;
        // Moves the main looper's clock on 30 s, so delayed work posted while offline can run now
        // that the server answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        app.waitUntil("the client sent", d -> sent("Cliente Sem Rede") != null);
        app.waitUntil("the code kept", d -> local("Cliente Sem Rede").getSituacao_replicacao() == ClienteSituacaoReplicacao.EFETUADA);
        assertEquals(105, local("Cliente Sem Rede").getId_cliente());
    }

    @Test
    public void cpfAndCnpjNeedTheirCheckDigitsAndMustBeNew() {
        // Added before sign-in, so the first sync already carries it, with the seller id given
        // here.
        serverClient("0b6f6c1e-3a53-4c1e-9d0e-6a3c5f2e8b11", "Loja do Ex-vendedor Ltda", null, "44556677000186",
                "9d9d9d9d-0000-4000-8000-000000000001");
        openClientes();
        app.clickId("fabAddCliente").clickId("activity_cliente_add_spinner").click("Pessoa física");
        // Each line retypes the field and saves again, so each assert sees only the message for
        // that value. 52998224725 is the CPF of the MARIA client, as the edit test asserts, so it
        // counts as already registered.
        app.type("activity_cliente_add_cpf", "11144477736").click("Salvar");
        assertEquals("CPF inválido.", error("cpf"));
        app.type("activity_cliente_add_cpf", "52998224725").click("Salvar");
        assertEquals("CPF já cadastrado.", error("cpf"));

        app.clickId("activity_cliente_add_spinner").click("Pessoa jurídica");
        app.type("activity_cliente_add_cnpj", "11222333000182").click("Salvar");
        assertEquals("CNPJ inválido.", error("cnpj"));
        app.type("activity_cliente_add_cnpj", "11222333000181").click("Salvar");
        assertEquals("CNPJ já cadastrado.", error("cnpj"));
        app.type("activity_cliente_add_cnpj", "98765432000198").click("Salvar");
        // These two CNPJs are held by clients of other sellers; the message names the seller for
        // this one but not for the one added by serverClient.
        assertEquals("Cliente cadastrado, exclusivo do vendedor Bruno Lima.", error("cnpj"));
        app.type("activity_cliente_add_cnpj", "44556677000186").click("Salvar");
        assertEquals("Cliente cadastrado, exclusivo de outro vendedor.", error("cnpj"));
    }

    @Test
    public void aPhoneNeedsItsDddAndAnAddressNeedsAllItsPartsAndAKnownCity() {
        openClientes();
        app.clickId("fabAddCliente").type("activity_cliente_add_nome", "Cliente Teste").click("Mais informações");
        app.type("activity_cliente_add_ddd", "11").click("Salvar");
        // A DDD without a phone flags the phone, while the CEP stays clear because no address part
        // is filled.
        assertEquals("Campo vazio.", error("phone"));
        assertNull(error("cep"));
        app.type("activity_cliente_add_phone", "3210555").click("Salvar");
        assertEquals("Deve conter no mínimo 8 caracteres.", error("phone"));
        app.type("activity_cliente_add_ddd", "").type("activity_cliente_add_phone", "32105555").click("Salvar");
        // Clearing the DDD while a phone is set moves the error to the DDD, so each needs the
        // other.
        assertEquals("Campo vazio.", error("ddd"));
        assertNull(error("phone"));

        // One address part, the bairro, makes the others required except the complemento, and the
        // city is checked against the known cities.
        app.type("activity_cliente_add_bairro", "Centro").click("Salvar");
        assertEquals("Campo vazio.", error("cep"));
        assertEquals("Campo vazio.", error("logradouro"));
        assertEquals("Campo vazio.", error("numero"));
        assertEquals("Cidade inválida.", error("cidade_estado"));
        assertNull(error("complemento"));

        app.type("activity_cliente_add_cidade_estado", "SP - Campinas").click("Salvar");
        assertNull(error("cidade_estado"));
        // The city must match exactly in the form "state - city"; one extra letter is refused.
        app.type("activity_cliente_add_cidade_estado", "SP - Campinass").click("Salvar");
        assertEquals("Cidade inválida.", error("cidade_estado"));
    }

    @Test
    public void theCnpjLookUpFillsTheFormAndUnknownCepOrCnpjAreSaid() {
        openClientes();
        app.clickId("fabAddCliente").clickId("activity_cliente_add_spinner").click("Pessoa jurídica");
        // The CNPJ button runs the lookup; for this number it finds nothing and leaves the form to
        // be filled by hand.
        app.type("activity_cliente_add_cnpj", "44556677000186").clickId("activity_cliente_add_cnpj_button");
        app.waitForText("Cnpj não encontrado, você pode preencher os dados manualmente.");

        app.type("activity_cliente_add_cnpj", "11222333000181").clickId("activity_cliente_add_cnpj_button");
        assertEquals("Mercado Bom Preço Ltda", text("nome"));
        assertEquals("Bom Preço", text("nome_fantasia"));
        // getRawText reads the phone without the mask's formatting.
        assertEquals("32105555", app.<MaskedEditText>view("activity_cliente_add_phone").getRawText());
        assertEquals("SP - São Paulo", text("cidade_estado"));

        app.type("activity_cliente_add_cep", "99999999").clickId("activity_cliente_add_cep_button");
        app.waitForText("CEP não encontrado.");
    }

    @Test
    public void aClientTheServerRefusesKeepsItsMessage() {
        openClientes();
        // Added only after sign-in; the save still goes through, and the server refuses the
        // upload.
        serverClient("2c0e7d4a-1b5f-4e3a-8c6d-9f0a1b2c3d4e", "Joana Prado", "11144477735", null, null);
        app.clickId("fabAddCliente").clickId("activity_cliente_add_spinner").click("Pessoa física");
        app.type("activity_cliente_add_cpf", "11144477735").type("activity_cliente_add_nome", "José da Silva").click("Salvar");
        // The refusal is kept on the local row as its error message and shown on the detail with
        // an "Erro no envio: " prefix.
        app.waitFor(ClienteDetailActivity.class).waitUntil("the refusal", d -> local("José da Silva").getErrorMessage() != null);
        assertEquals("Já existe um cliente com este CPF: Joana Prado.", local("José da Silva").getErrorMessage());

        app.back().click("José da Silva").waitFor(ClienteDetailActivity.class);
        assertNotNull(app.findText("Erro no envio: Já existe um cliente com este CPF: Joana Prado."));
    }

    @Test
    public void aDemoSessionCannotAddAClient() throws Exception {
        // Enters through the try-the-app screen, which signs in to the demo account.
        app.launch().click("Pular").click("Quero conhecer o aplicativo");
        app.type("editTextEmailRdLead", "visitante@exemplo.example").click("Testar agora");
        app.waitFor(HomeActivity.class).click("Clientes");
        // Counted before the attempt, so the check below shows that no row was added.
        long before = DatabaseHelper.getInstace(App.instance).getClienteDao().countOf();

        app.clickId("fabAddCliente").type("activity_cliente_add_nome", "Cliente Demo").click("Salvar");
        assertNotNull(app.findText("Não é possível adicionar um cliente em modo demonstração."));
        // Throws unless the form is still on screen, that is, unless the save did not leave it.
        app.current(ClienteAddView.class);
        assertEquals(before, DatabaseHelper.getInstace(App.instance).getClienteDao().countOf());
        assertFalse(server.requests.contains("POST /v3.0/entidade"));
    }
}
