package br.com.altavo.hipervendas;

import static org.junit.Assert.assertNotNull;

import br.com.altavo.hipervendas.activities.OnboardingActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void freshInstallLeadsFromTheLauncherToTheOnboardingPages() {
        app.launch();

        app.current(OnboardingActivity.class);
        assertNotNull(app.findText("Faça seus pedidos de qualquer lugar"));
    }
}
