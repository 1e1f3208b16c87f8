package updatesoftware.checker.onlinechecker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import store.StoreServer;

/**
 * Starts the app as Android would, in Robolectric: the manifest's Application, then its launcher
 * activity, past the splash; prints the activity that shows and the texts on its screen. Not a test:
 * the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Properties catalogue = new Properties();
        try (FileReader in = new FileReader("stubs/store/catalogue.properties", StandardCharsets.UTF_8)) {
            catalogue.load(in);
        }
        System.setProperty("store.url", new StoreServer(catalogue).start());

        Intent launch = Support.app().getPackageManager().getLaunchIntentForPackage(Support.app().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Showing: " + splash.getClass().getSimpleName() + " " + Support.texts(splash));

        Intent[] next = new Intent[1];
        Support.waitFor(() -> (next[0] = shadowOf(Support.app()).getNextStartedActivity()) != null);
        Activity shown = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        System.out.println("Showing: " + shown.getClass().getSimpleName() + " " + Support.texts(shown));
    }
}
