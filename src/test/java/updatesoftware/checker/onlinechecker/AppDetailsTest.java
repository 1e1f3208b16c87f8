/*
 * Checks the details screen opened from the downloaded-apps list: its update verdict from the
 * store's date for the package, its offline fallback, and its open and launch buttons. Each test
 * installs packages, starts a store server with package-to-date entries, and reaches the screen
 * through details, which waits for the loading dialog to close; assertVerdict then reads the text
 * and which of the two buttons shows.
 */
package updatesoftware.checker.onlinechecker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static updatesoftware.checker.onlinechecker.AppListsTest.JUN_9_2025;
import static updatesoftware.checker.onlinechecker.AppListsTest.MAR_5_2024;
import static updatesoftware.checker.onlinechecker.Support.app;
import static updatesoftware.checker.onlinechecker.Support.install;
import static updatesoftware.checker.onlinechecker.Support.text;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import store.StoreServer;
import updatesoftware.checker.onlinechecker.activities.AppDetailsActivity;
import updatesoftware.checker.onlinechecker.activities.AppsActivity;

/**
 * Job 6: the details screen's verdict against the store stand-in, offline, open and launch.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailsTest {
    /**
     * Set by each test, and left null when a test fails before starting it, hence the check in
     * stopStore.
     */
    StoreServer store;

    @After
    public void stopStore() {
        if (store != null) {
            store.stop();
        }
    }

    /**
     * Opens the details of the given row of the downloaded apps and waits for the store's answer.
     */
    static AppDetailsActivity details(int row) {
        AppsActivity apps = AppListsTest.open("Downloaded Apps");
        RecyclerView list = apps.findViewById(R.id.recyclerView);
        // Rows are picked by index, so this waits until both installed apps are bound; the list
        // sorts by name, so row 0 is Alpha and row 1 is Beta.
        AppListsTest.rows(list, 2);
        list.getChildAt(row).findViewById(R.id.btn_checkupdates).performClick();
        AppDetailsActivity details = Support.next(AppDetailsActivity.class);
        // The latest dialog is the one shown while the store is asked; once it stops showing, the
        // verdict is in place.
        Support.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return details;
    }

    static void assertVerdict(AppDetailsActivity details, String text, boolean update) {
        assertEquals(text, text(details, R.id.updateText));
        // With an update, Update Now shows and Check Updates is gone; without one, the two swap.
        assertEquals(update ? View.VISIBLE : View.GONE, details.findViewById(R.id.btn_updateNow).getVisibility());
        assertEquals(update ? View.GONE : View.VISIBLE, details.findViewById(R.id.btn_checkUpdates).getVisibility());
    }

    @Test
    public void storeDateAgainstLastUpdateGivesTheVerdict() throws Exception {
        install("com.example.alpha", "Alpha", 0, 1024, "1.0", MAR_5_2024, JUN_9_2025);
        install("com.example.beta", "Beta", 0, 1024, "2.0", MAR_5_2024, JUN_9_2025);
        // Alpha's store date is after its last update, so it gets an update. Beta's is after its
        // install but a day before its last update, so it gets none, which shows the store date is
        // compared with the last update.
        store = Support.store("com.example.alpha=Dec 1, 2025", "com.example.beta=Jun 8, 2025");
        // A German default locale checks that the English store dates still parse.
        Locale.setDefault(Locale.GERMANY);
        AppDetailsActivity alpha = details(0);
        assertEquals("com.example.alpha", text(alpha, R.id.package_name));
        assertVerdict(alpha, "Update Available Now", true);
        assertVerdict(details(1), "No Update Found", false);
    }

    @Test
    public void offlineShowsNoUpdateAndSaysSo() throws Exception {
        install("com.example.alpha", "Alpha", 0, 1024, "1.0", MAR_5_2024, MAR_5_2024);
        install("com.example.beta", "Beta", 0, 1024, "2.0", MAR_5_2024, MAR_5_2024);
        store = Support.store("com.example.alpha=Dec 1, 2025");
        // With no active network, InternetConnectionUtils.checkConnection returns false, so
        // although the store lists Alpha with a later date, the verdict falls back to No Update
        // Found.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppDetailsActivity alpha = details(0);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertVerdict(alpha, "No Update Found", false);
    }

    @Test
    public void openGoesToTheStorePageOnlyForAListedAppAndLaunchOnlyWithALauncher() throws Exception {
        install("com.example.alpha", "Alpha", 0, 1024, "1.0", MAR_5_2024, MAR_5_2024);
        install("com.example.beta", "Beta", 0, 1024, "2.0", MAR_5_2024, MAR_5_2024);
        // Gives Alpha a MAIN/LAUNCHER activity in the shadow package manager; Beta gets none, so
        // only Alpha can be launched.
        ComponentName main = new ComponentName("com.example.alpha", "com.example.alpha.Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Only Alpha is in the store catalogue, so only Alpha's Open button leads to a store page.
        store = Support.store("com.example.alpha=Mar 5, 2024");

        AppDetailsActivity alpha = details(0);
        alpha.findViewById(R.id.btn_open).performClick();
        Intent page = Support.nextIntent();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(System.getProperty("store.url") + "/store/apps/details?id=com.example.alpha", page.getDataString());
        alpha.findViewById(R.id.btn_launch).performClick();
        assertEquals(main, Support.nextIntent().getComponent());

        AppDetailsActivity beta = details(1);
        beta.findViewById(R.id.open).performClick();
        // The toast is awaited rather than read at once, because Beta's store answer comes back
        // asynchronously.
        Support.waitFor(() -> "Sorry! This application is not on play store.".equals(ShadowToast.getTextOfLatestToast()));
        beta.findViewById(R.id.launch).performClick();
        assertEquals("No Launcher found to open the app", ShadowToast.getTextOfLatestToast());
        // Neither the failed open nor the failed launch started an activity.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
