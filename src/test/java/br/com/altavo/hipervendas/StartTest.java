/*
 * Checks where a start leads: a fresh install goes from the launcher to the onboarding pages, and
 * a database left at an older schema version is rebuilt and filled by the sync at sign-in.
 */
package br.com.altavo.hipervendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.sqlite.SQLiteDatabase;

import br.com.altavo.hipervendas.activities.OnboardingActivity;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTestBase {

    @Test
    public void anInstallLeftAtAnOldDatabaseVersionStartsOverAndSyncs() throws Exception {
        // the database as an app older than schema version 101 left it
        DatabaseHelper.getInstace(App.instance).close();
        // Clearing the singleton makes the next getInstace open the file again and find version
        // 100.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        SQLiteDatabase old = SQLiteDatabase.openDatabase(App.instance.getDatabasePath("HiperVendas.sqlite").getPath(), null, 0);
        old.setVersion(100);
        old.close();

        signIn();

        // Four products after sign-in show that the old database was replaced and filled by the
        // sync.
        assertEquals(4, DatabaseHelper.getInstace(App.instance).getProdutoDao().countOf());
    }

    @Test
    public void freshInstallLeadsFromTheLauncherToTheOnboardingPages() {
        app.launch();

        app.current(OnboardingActivity.class);
        assertNotNull(app.findText("Faça seus pedidos de qualquer lugar"));
    }
}
