package updatesoftware.checker.onlinechecker;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        System.setProperty("store.url", new StoreServer(StoreServer.catalogue("stubs/store/catalogue.properties")).start());
        show(Support.app().getPackageManager().getLaunchIntentForPackage(Support.app().getPackageName()));
        show(Support.nextIntent());
    }

    static void show(Intent intent) throws ClassNotFoundException {
        Activity shown = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Showing: " + shown.getClass().getSimpleName() + " " + Support.texts(shown));
    }
}
