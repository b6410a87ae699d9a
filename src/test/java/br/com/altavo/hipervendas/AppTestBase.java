package br.com.altavo.hipervendas;

import br.com.altavo.hipervendas.activities.HomeActivity;
import br.com.altavo.hipervendas.activities.LoginStepTwoActivity;
import br.com.altavo.hipervendas.controllers.SharedPreferencesController;
import br.com.altavo.hipervendas.di.ViewModelFactory;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;

import androidx.core.content.FileProvider;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.firebase.jobdispatcher.GooglePlayDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import stubserver.StubServer;

import toothpick.Toothpick;

/**
 * A test of the app as it runs, against the replacement server started for each test on a free port.
 * Robolectric creates App for each test; what the app keeps in static fields (the database helper,
 * the Toothpick scopes, the view model factory, the scheduled jobs, WorkManager, the file provider's paths) is let go after each
 * test, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final AppDriver app = new AppDriver();
    protected StubServer server;

    /** A server given on the command line (-Dhipervendas.server=URL) is used instead of one of our own. */
    private static final String GIVEN_SERVER = System.getProperty("hipervendas.server");

    @Before
    public void startServer() throws IOException {
        if (GIVEN_SERVER != null) {
            return;
        }
        serve(new File("stubs/server/data"));
    }

    /** Serves the given data files from a new replacement server, in place of the running one. */
    protected void serve(File data) throws IOException {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0, data, 3600);
        System.setProperty("hipervendas.server", server.url());
    }

    /** The session and demo state the app keeps. */
    protected SharedPreferencesController prefs() {
        return Toothpick.openScope(App.instance).getInstance(SharedPreferencesController.class);
    }

    /** Signs in as a seller of the server's data files and waits for the synced home screen. */
    protected void signIn() {
        app.launch().click("Pular");
        app.type("editTextNomeConta", "loja-exemplo").click("Continuar").waitFor(LoginStepTwoActivity.class);
        app.type("editTextEmail", "ana").type("editTextPassword", "senha123").click("Entrar");
        app.waitFor(HomeActivity.class);
    }

    /** Android starts the manifest's WorkManager provider with the process; Robolectric starts no provider. */
    @Before
    public void startWorkManager() {
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
    }

    @After
    public void forgetProcessState() {
        if (server != null) {
            server.stop();
            System.clearProperty("hipervendas.server");
        }
        DatabaseHelper helper = ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance");
        if (helper != null) {
            helper.close();
        }
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(ViewModelFactory.class, "INSTANCE", null);
        Map<?, ?> pendingJobs = ReflectionHelpers.getStaticField(GooglePlayDriver.class, "PENDING");
        pendingJobs.clear();
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        Map<?, ?> fileProviderPaths = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        fileProviderPaths.clear();
        Toothpick.reset();
    }
}
