/*
 * Exercises the demo path: a visitor skips onboarding, leaves an email, enters a demo session, and
 * then either leaves it or fills in the contact form. The test server records each lead the app
 * posts, in order. Index 0 is the lead from the email step and index 1 the contact form, so a test
 * that sends nothing more keeps the count at 1.
 */
package br.com.altavo.hipervendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import br.com.altavo.hipervendas.activities.HomeActivity;
import br.com.altavo.hipervendas.activities.LoginStepOneActivity;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.mvvm.demoform.DemoFormView;

import java.util.Map;

import org.junit.Test;

public class DemoTest extends AppTestBase {

    /**
     * Shared by every test. It walks from launch through the two choices to the email screen and
     * waits for the home screen, so the demo session is open when it returns.
     */
    private void tryTheApp() {
        app.launch().click("Pular").click("Quero conhecer o aplicativo");
        app.type("editTextEmailRdLead", "visitante@exemplo.example").click("Testar agora");
        app.waitFor(HomeActivity.class);
    }

    @Test
    public void tryingTheAppSendsTheLeadAndOpensADemoSession() {
        tryTheApp();

        assertEquals("visitante@exemplo.example", server.leads.received.get(0).get("email"));
        assertTrue(prefs().isDemoUser());
        assertEquals("visitante@exemplo.example", prefs().getDemoUserEmail());
        // The demo session runs under the user name demo1, stored next to the visitor's email.
        assertEquals("demo1", prefs().getUserNameV3());
    }

    @Test
    public void leavingTheDemoWipesItAndGoesBackToSignIn() throws Exception {
        tryTheApp();

        app.click("Demonstração").click("Sair da demonstração");

        app.current(LoginStepOneActivity.class);
        assertFalse(prefs().isDemoUser());
        assertNull(prefs().getUserNameV3());
        assertEquals(0, DatabaseHelper.getInstace(App.instance).getProdutoDao().countOf());
    }

    @Test
    public void theContactFormIsSentInTheBackgroundWithTheDemoEmail() {
        tryTheApp();

        app.click("Demonstração").click("Quero saber mais");
        app.type("editTextNameDemoForm", "Carla Dias").type("editTextDddDemoForm", "11")
                .type("editTextNumberDemoForm", "987654321").type("editTextCityDemoForm", "SP - Campinas")
                .click("Alimentos e bebidas").click("Enviar");
        app.click("OK");

        // The second lead is the form's, and it reuses the email given at the start instead of
        // asking for one.
        Map<String, String> lead = server.leads.received.get(1);
        assertEquals("visitante@exemplo.example", lead.get("email"));
        assertEquals("Carla Dias", lead.get("nome"));
        // DDD and number are joined into one phone string: "11" + "987654321" gives "11987654321".
        assertEquals("11987654321", lead.get("personal_phone"));
        // The city field's "SP - Campinas" is split at the dash into state "SP" and city
        // "Campinas".
        assertEquals("Campinas", lead.get("city"));
        assertEquals("SP", lead.get("state"));
        assertEquals("Alimentos e bebidas", lead.get("ramo"));
    }

    @Test
    public void theContactFormChecksEachField() {
        tryTheApp();
        app.click("Demonstração").click("Quero saber mais");

        // Every value falls short: a 2-character name where 3 are needed, a 1-digit DDD, a 7-digit
        // number, a city the form rejects, and no branch picked.
        app.type("editTextNameDemoForm", "Al").type("editTextDddDemoForm", "1")
                .type("editTextNumberDemoForm", "1234567").type("editTextCityDemoForm", "SP - Atlântida").click("Enviar");

        // The form stays open instead of sending.
        app.current(DemoFormView.class);
        assertEquals("Deve conter no mínimo 3 caracteres.", app.error("textInputNameDemoForm"));
        // The DDD error is read from the EditText itself, unlike the others, which are read from
        // their input layouts.
        assertEquals("Deve conter no mínimo 2 caracteres.", app.<EditText>view("editTextDddDemoForm").getError().toString());
        assertEquals("Deve conter no mínimo 8 caracteres.", app.error("textInputNumberDemoForm"));
        assertEquals("É necessário selecionar uma cidade válida.", app.error("textInputCityDemoForm"));
        assertEquals("Você deve selecionar uma opção.", app.error("textInputBranchErrorDemoForm"));
        // Only the lead from the email step was received, so a form with errors posts nothing.
        assertEquals(1, server.leads.received.size());
    }
}
