package updatesoftware.checker.onlinechecker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import store.StoreServer;

/**
 * Helpers for the tests: waiting on the app's threads, installed packages, the store stand-in and
 * what a screen shows.
 */
public class Support {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds, while the app's worker threads go on.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Lets the app's threads and the main looper run on for a second.
     */
    public static void settle() {
        long end = System.nanoTime() + 1_000_000_000L;
        waitFor(() -> System.nanoTime() > end);
    }

    /**
     * The text of a text view on the activity's screen.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The next intent that the app started, once it has.
     */
    public static Intent nextIntent() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * The next activity that the app started, created and shown.
     */
    public static <T extends Activity> T next(Class<T> type) {
        Intent started = nextIntent();
        if (!started.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + started);
        }
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * Installs a package with the given label, flags, apk size and dates.
     */
    public static void install(String pkg, String label, int flags, long size, String version,
                               long installed, long updated) throws IOException {
        File apk = File.createTempFile(pkg, ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(size);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.firstInstallTime = installed;
        info.lastUpdateTime = updated;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * Starts the store stand-in with "package=date" pairs and points the app's store setting at it.
     */
    public static StoreServer store(String... entries) throws IOException {
        Properties catalogue = new Properties();
        for (String entry : entries) {
            String[] pair = entry.split("=", 2);
            catalogue.setProperty(pair[0], pair[1]);
        }
        StoreServer server = new StoreServer(catalogue);
        System.setProperty("store.url", server.start());
        return server;
    }

    /**
     * The texts of the shown text views (buttons too) under a view, in order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
