package br.com.altavo.hipervendas;

import br.com.altavo.hipervendas.di.ViewModelFactory;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;

import com.firebase.jobdispatcher.GooglePlayDriver;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import toothpick.Toothpick;

/**
 * A test of the app as it runs: Robolectric creates App for each test; what the app keeps in static
 * fields (the database helper, the Toothpick scopes, the view model factory, the scheduled jobs) is
 * let go after each test, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final AppDriver app = new AppDriver();

    @After
    public void forgetProcessState() {
        DatabaseHelper helper = ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance");
        if (helper != null) {
            helper.close();
        }
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(ViewModelFactory.class, "INSTANCE", null);
        Map<?, ?> pendingJobs = ReflectionHelpers.getStaticField(GooglePlayDriver.class, "PENDING");
        pendingJobs.clear();
        Toothpick.reset();
    }
}
