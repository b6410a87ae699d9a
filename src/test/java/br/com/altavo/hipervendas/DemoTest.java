package br.com.altavo.hipervendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.altavo.hipervendas.activities.HomeActivity;
import br.com.altavo.hipervendas.controllers.SharedPreferencesController;

import org.junit.Test;

import toothpick.Toothpick;

public class DemoTest extends AppTestBase {

    private SharedPreferencesController prefs() {
        return Toothpick.openScope(App.instance).getInstance(SharedPreferencesController.class);
    }

    @Test
    public void tryingTheAppSendsTheLeadAndOpensADemoSession() {
        app.launch().click("Pular").click("Quero conhecer o aplicativo");
        app.type("editTextEmailRdLead", "visitante@exemplo.example").click("Testar agora");

        app.waitFor(HomeActivity.class);
        assertEquals("visitante@exemplo.example", server.leads.received.get(0).get("email"));
        assertTrue(prefs().isDemoUser());
        assertEquals("visitante@exemplo.example", prefs().getDemoUserEmail());
        assertEquals("demo1", prefs().getUserNameV3());
    }
}
