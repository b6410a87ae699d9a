package br.com.altavo.hipervendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.altavo.hipervendas.activities.HomeActivity;
import br.com.altavo.hipervendas.controllers.SharedPreferencesController;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.model.ClienteModel;

import java.io.File;
import java.util.UUID;

import org.junit.Test;

import toothpick.Toothpick;

public class SyncTest extends AppTestBase {

    @Test
    public void signingInDownloadsTheCatalogueAndOpensHome() throws Exception {
        app.launch().click("Pular");
        app.type("editTextNomeConta", "loja-exemplo").click("Continuar");
        app.type("editTextEmail", "ana").type("editTextPassword", "senha123").click("Entrar");

        app.waitFor(HomeActivity.class);

        DatabaseHelper db = DatabaseHelper.getInstace(App.instance);
        assertEquals(4, db.getProdutoDao().countOf());
        assertEquals(7, db.getProdutoGradeDao().countOf());
        assertEquals(7, db.getProdutoSinonimoDao().countOf());
        assertEquals(12, db.getEstoqueDao().countOf());
        assertEquals(2, db.getFilialDao().countOf());
        assertEquals(10, db.getFilialFinalizadorDao().countOf());
        assertEquals(2, db.getTabelaPrecoDao().countOf());
        assertEquals(2, db.getTabelaPrecoReDao().countOf());
        assertEquals(1, db.getMultiplicadorDao().countOf());
        assertEquals(3, db.getCategoriaDao().countOf());
        assertEquals(2, db.getMarcaDao().countOf());
        assertEquals(2, db.getUnidadeMedidaDao().countOf());
        assertEquals(5, db.getFinalizadorDao().countOf());
        assertEquals(1, db.getParametrosGeraisDao().countOf());
        assertEquals(2, db.getUsuarioDao().countOf());
        assertEquals(3, db.getUsuarioPermissaoDao().countOf());
        assertEquals(4, db.getClienteDao().countOf());

        ClienteModel maria = db.getClienteDao().queryForId(UUID.fromString("7efec10f-67d3-4e99-b8c1-910b9b4f2f51"));
        assertEquals(1717348530250L, maria.getData_hora_cadastro().getTime()); // 2024-06-02T14:15:30.250-03:00
        assertEquals("Campinas", maria.getCidade().getNome());
        // ana's limits from her usuario row
        SharedPreferencesController prefs = Toothpick.openScope(App.instance).getInstance(SharedPreferencesController.class);
        assertEquals(10f, prefs.getPercentualMaximoDesconto(), 0f);
        assertEquals(5f, prefs.getPercentualMaximoAcrescimo(), 0f);
        // the small images, fetched from the server
        assertTrue(new File(App.instance.getFilesDir(), "images/d042960c-7ae3-4fcb-b039-283534f477ea/120.jpg").length() > 0);
    }
}
