/*
 * Drives the settings screen of a signed-in app and checks each change both on screen and in the
 * stored configuration. config() loads the configuration again on every call, so each assertion
 * sees what the screen last saved rather than an object held from earlier.
 */
package br.com.altavo.hipervendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import br.com.altavo.hipervendas.activities.HomeActivity;
import br.com.altavo.hipervendas.activities.LoginStepOneActivity;
import br.com.altavo.hipervendas.controllers.ConfiguracoesController;
import br.com.altavo.hipervendas.controllers.SharedPreferencesController;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.model.ConfiguracoesModel;

import org.junit.Test;

import toothpick.Toothpick;

public class ConfiguracoesTest extends AppTestBase {

    private ConfiguracoesModel config() {
        return ConfiguracoesController.loadConfig(App.instance);
    }

    @Test
    public void highQualityImagesAreDownloadedAtTheNextSyncAndListed() {
        signIn();
        app.click("Configurações").click("Imagens em alta qualidade");
        assertTrue(config().getImagensAltaQualidade());

        app.click("Sincronizar agora").waitFor(HomeActivity.class);

        // The product name's grandparent is its list row, so the avatar is looked up inside that
        // row and belongs to this product, not to another row on screen.
        ImageView image = ((ViewGroup) app.findText("Camiseta Básica").getParent().getParent()).findViewById(R.id.imageViewAvatar);
        // A width of 600 shows that the sync after the toggle downloaded and loaded the
        // high-quality image.
        assertEquals(600, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void theDefaultStoreAndPriceTableAreKept() {
        signIn();
        app.click("Configurações");

        app.<Spinner>view("spinnerLojaPadrao").setSelection(2);
        app.<Spinner>view("spinnerTabelaPadrao").setSelection(1);
        // Selections made in code reach the spinners' listeners later, and settling lets them run
        // and save before the configuration is reloaded.
        app.settle();

        assertEquals("Loja Campinas", config().getLojaPadrao().getApelido());
        assertEquals("Atacado", config().getTabelaPadrao().getNome());
        // Leaving for the product list and coming back rebuilds the screen, so the texts found
        // next come from the saved choices.
        app.click("Produtos").click("Configurações");
        assertNotNull(app.findText("Loja Campinas"));
        assertNotNull(app.findText("Atacado"));
    }

    @Test
    public void theUserAndTheLastSyncAreShown() {
        signIn();
        app.click("Configurações");

        assertNotNull(app.findText("Ana Souza"));
        assertNotNull(app.findText("ana"));
        // The expected text is built from the stored sync date with the app's own formatter, so
        // the check holds whatever time the sync ran.
        assertNotNull(app.findText("Última sincronização: " + BaseHelper.formatDateTime.format(config().getDataSync())));
    }

    @Test
    public void signingOutWipesTheDataAndAsksForTheAccountAgain() throws Exception {
        signIn();
        app.click("Configurações").click("Sair da conta").click("Sair");

        app.current(LoginStepOneActivity.class);
        // Confirming the sign-out empties the product table and clears the user name held by the
        // preferences controller in the app's Toothpick scope.
        assertEquals(0, DatabaseHelper.getInstace(App.instance).getProdutoDao().countOf());
        assertNull(Toothpick.openScope(App.instance).getInstance(SharedPreferencesController.class).getUserNameV3());
    }
}
