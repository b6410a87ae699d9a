/*
 * Drives the sign-in flows on screen against the stub server and checks what ends up in the
 * preferences. chooseAccount skips the onboarding and submits an account name. signIn(user,
 * password) then enters credentials for the loja-exemplo account, and passwordError waits for the
 * password field's error. A new AppDriver launched on the same stored state plays a restart of the
 * app. The session tests shorten server.auth's token lifetime to force expiry and call the APIs
 * straight from the Toothpick scope.
 */
package br.com.altavo.hipervendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.altavo.hipervendas.activities.LoginStepOneActivity;
import br.com.altavo.hipervendas.activities.LoginStepTwoActivity;
import br.com.altavo.hipervendas.activities.OnboardingActivity;
import br.com.altavo.hipervendas.activities.HomeActivity;
import br.com.altavo.hipervendas.model.apis.v3.CepResponseV3;
import br.com.altavo.hipervendas.mvvm.refreshtoken.RefreshTokenActivity;
import br.com.altavo.hipervendas.retrofit.HiperAuthApi;
import br.com.altavo.hipervendas.retrofit.HiperV3Api;

import org.junit.Test;

import retrofit2.HttpException;
import toothpick.Toothpick;

public class SignInTest extends AppTestBase {

    private void chooseAccount(String dominio) {
        app.launch().click("Pular");
        app.type("editTextNomeConta", dominio).click("Continuar");
        // The domain check answers later, so this waits for either outcome: the first step still
        // showing Continuar, or the second step; each test then asserts which one it got.
        app.waitUntil("the domain check", d -> d.findText("Continuar") != null || d.current() instanceof LoginStepTwoActivity);
    }

    private void signIn(String user, String password) {
        chooseAccount("loja-exemplo");
        app.type("editTextEmail", user).type("editTextPassword", password).click("Entrar");
    }

    private String passwordError() {
        // waitUntil returns the driver, so the error is read only once the field has one.
        return app.waitUntil("the password check", d -> d.error("textInputPassword") != null).error("textInputPassword");
    }

    @Test
    public void onboardingPagesGoOnToTheLastAndAreSeenOnce() {
        app.launch().click("Próximo").click("Próximo");
        assertNotNull(app.findText("Ganhe agilidade"));
        app.click("Iniciar");
        app.current(LoginStepOneActivity.class);

        // A second launch on the same stored state goes straight to the first sign-in step, so the
        // pages are shown only once.
        new AppDriver().launch().current(LoginStepOneActivity.class);
    }

    @Test
    public void anAccountIsCheckedWithTheServerBeforeSigningIn() {
        chooseAccount("loja-exemplo");

        app.current(LoginStepTwoActivity.class);
        assertNotNull(app.findText("loja-exemplo.app.example"));
    }

    @Test
    public void anUnknownAccountIsRefused() {
        chooseAccount("nao-existe");

        app.current(LoginStepOneActivity.class);
        assertNotNull(app.findText("O domínio não é válido"));
    }

    @Test
    public void signingInKeepsTheSessionAndSyncs() {
        signIn();

        assertEquals("ana", prefs().getUserNameV3());
        assertEquals("loja-exemplo", prefs().getUserDominio());
        assertEquals("5b1f3c2a-8d4e-4f6a-9b7c-1d2e3f4a5b6c", prefs().getUserIdV3());
    }

    @Test
    public void signingInByEmailNeedsNoAccount() {
        // No account is chosen here; Auth treats an empty dominio as any account and matches the
        // e-mail on its own.
        app.launch().click("Pular").click("Entrar com e-mail");
        app.type("editTextEmail", "bruno@loja-exemplo.example").type("editTextPassword", "senha456").click("Entrar");

        app.waitFor(HomeActivity.class);
        assertEquals("bruno", prefs().getUserNameV3());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        signIn("ana", "errada");

        app.current(LoginStepTwoActivity.class);
        // The same text Auth sends as error_description when the password grant finds no matching
        // user.
        assertEquals("Usuário ou senha inválidos.", passwordError());
    }

    @Test
    public void aShortPasswordIsRefusedBeforeAnyCall() {
        signIn("ana", "ab");

        assertEquals("Senha muito curta", passwordError());
        // server.requests holds "METHOD path" strings, so this shows the length check stopped the
        // form before it was sent.
        assertFalse(server.requests.contains("POST /oauth/authentication"));
    }

    @Test
    public void aStoredSessionResumesAtLaunch() {
        signIn();

        new AppDriver().launch().waitFor(HomeActivity.class);
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() {
        // With a lifetime of 0 a token is dead as soon as it is made: Auth rejects it once
        // expiresAt is below the clock, from the next millisecond on. The lifetime goes back to
        // 3600 before the call so the refreshed token holds.
        server.auth.setTokenLifetime(0);
        signIn("ana", "senha123");
        app.waitUntil("the session", d -> prefs().getUserAuthKeyV3() != null);
        String expired = prefs().getUserAuthKeyV3();
        server.auth.setTokenLifetime(3600);

        // blockingGet waits on this thread while the call gets its 401 and the app refreshes the
        // token and retries.
        CepResponseV3 cep = Toothpick.openScope(App.instance).getInstance(HiperV3Api.class).cep("01310100").blockingGet();

        assertEquals("Avenida Paulista", cep.getLogradouro());
        // A different stored key shows the refresh took place.
        assertNotEquals(expired, prefs().getUserAuthKeyV3());
    }

    @Test
    public void aRefusedRefreshAsksForThePasswordAtTheNextLaunch() throws Exception {
        server.auth.setTokenLifetime(0);
        signIn("ana", "senha123");
        app.waitUntil("the session", d -> prefs().getUserRefreshKeyV3() != null);
        // the stored refresh token is used up elsewhere, so the server refuses it
        Toothpick.openScope(App.instance).getInstance(HiperAuthApi.class).refreshLogin("ana", prefs().getUserRefreshKeyV3(), "refresh_token", "YOUR_CLIENT_ID").execute();
        server.auth.setTokenLifetime(3600);

        // Once the refresh is refused the call ends with 401; the flag checked below is what the
        // rest of the test relies on.
        try {
            Toothpick.openScope(App.instance).getInstance(HiperV3Api.class).cep("01310100").blockingGet();
        } catch (HttpException expected) {
            assertEquals(401, expected.code());
        }
        assertTrue(prefs().getUserRefreshKeyV3Invalid());

        AppDriver relaunch = new AppDriver().launch();
        // The next launch opens the password screen with the user's name on it; the right password
        // leads to Home and clears the flag.
        relaunch.current(RefreshTokenActivity.class);
        assertNotNull(relaunch.findText("ana"));
        relaunch.type("activity_refresh_password", "senha123").click("Continuar");
        relaunch.waitFor(HomeActivity.class);
        assertFalse(prefs().getUserRefreshKeyV3Invalid());
    }

    @Test
    public void reenteringAWrongPasswordSaysSo() {
        signIn();
        // Setting the flag directly puts the app in the state a refused refresh leaves, without
        // the server steps of the test above.
        prefs().setUserRefreshKeyV3Invalid(true);

        AppDriver relaunch = new AppDriver().launch();
        relaunch.type("activity_refresh_password", "errada").click("Continuar");

        // The text waited for is not Auth's error_description, which ends in "inválidos.", so this
        // screen shows its own message.
        relaunch.waitForText("Usuário ou senha inválida.").current(RefreshTokenActivity.class);
    }

    @Test
    public void changingUserGoesBackToTheFormFilledWithTheAccount() {
        signIn();
        prefs().setUserRefreshKeyV3Invalid(true);

        AppDriver relaunch = new AppDriver().launch().click("Entrar com outro usuário");

        relaunch.current(LoginStepTwoActivity.class);
        assertNotNull(relaunch.findText("loja-exemplo"));
        relaunch.type("editTextEmail", "bruno").type("editTextPassword", "senha456").click("Entrar");
        // another user of the account: the app asks before wiping this one's data
        relaunch.click("Continuar");
        relaunch.waitFor(HomeActivity.class);
        assertEquals("bruno", prefs().getUserNameV3());
    }

    @Test
    public void anotherAccountChosenAfterTheSessionExpiredAsksForItsSignIn() {
        signIn();
        prefs().setUserRefreshKeyV3Invalid(true);

        // Two steps back: from the password screen to the sign-in form, then from the form to the
        // account step.
        AppDriver relaunch = new AppDriver().launch().click("Entrar com outro usuário").click("Entrar com outra conta");
        relaunch.type("editTextNomeConta", "loja-exemplo").click("Continuar").waitFor(LoginStepTwoActivity.class);

        relaunch.type("editTextEmail", "bruno").type("editTextPassword", "senha456").click("Entrar");
        relaunch.click("Continuar").waitFor(HomeActivity.class);
        assertEquals("bruno", prefs().getUserNameV3());
    }

    @Test
    public void leavingThePasswordScreenKeepsTheSession() {
        signIn();
        prefs().setUserRefreshKeyV3Invalid(true);

        // back leaves the password screen; Continuar then reaches Home with the session that is
        // still stored.
        AppDriver relaunch = new AppDriver().launch().back().click("Continuar");

        relaunch.waitFor(HomeActivity.class);
    }
}
