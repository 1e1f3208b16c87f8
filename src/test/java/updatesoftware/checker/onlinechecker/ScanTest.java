/*
 * Checks the scan screen, which checks each user app against the store and opens the
 * pending-updates screen with those that have a newer store date. The @Before installs four apps
 * and a store listing three of them. Each test then runs the scan to the end, stops it with or
 * without results, or starts it offline. Support.settle followed by an empty started-activity
 * check proves that no screen opened a second time.
 */
package updatesoftware.checker.onlinechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static updatesoftware.checker.onlinechecker.AppListsTest.JUN_9_2025;
import static updatesoftware.checker.onlinechecker.AppListsTest.MAR_5_2024;
import static updatesoftware.checker.onlinechecker.Support.app;
import static updatesoftware.checker.onlinechecker.Support.install;
import static updatesoftware.checker.onlinechecker.Support.text;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import store.StoreServer;
import updatesoftware.checker.onlinechecker.activities.PendingUpdatesActivity;
import updatesoftware.checker.onlinechecker.activities.ScanAppActivity;
import updatesoftware.checker.onlinechecker.activities.ScanAppResultActivity;

/**
 * Jobs 8 and 9: the scan over all user apps, its stop dialog, and the pending updates it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    StoreServer store;

    @Before
    public void apps() throws Exception {
        install("com.example.gamma", "Gamma", 0, 1024, "3.0", MAR_5_2024, MAR_5_2024);
        install("com.example.alpha", "Alpha", 0, 1024, "1.0", MAR_5_2024, MAR_5_2024);
        install("com.example.beta", "Beta", 0, 1024, "2.0", MAR_5_2024, JUN_9_2025);
        install("com.example.zulu", "Zulu", 0, 1024, "9.0", MAR_5_2024, MAR_5_2024);
        // Alpha's and Gamma's store dates are after their last updates. Beta's is after its
        // install but before its last update, and Zulu is not listed. So two updates are expected:
        // Alpha and Gamma.
        store = Support.store("com.example.alpha=Dec 1, 2025", "com.example.beta=Mar 5, 2025",
                "com.example.gamma=Jun 9, 2025");
    }

    @After
    public void stopStore() {
        store.stop();
    }

    @Test
    public void scanEndsOnceWithTheNewerApps() {
        // The store's dates stay English whatever the phone's language.
        Locale.setDefault(Locale.GERMANY);
        ScanAppActivity scan = Robolectric.buildActivity(ScanAppActivity.class).setup().get();
        PendingUpdatesActivity pending = Support.next(PendingUpdatesActivity.class);
        // The scan finishes itself once it hands the results on.
        assertTrue(scan.isFinishing());
        assertEquals("2 update(s) found", text(scan, R.id.updatesFound));
        assertTrue(text(scan, R.id.scan_no), text(scan, R.id.scan_no).endsWith("(5 / 5)"));
        Support.settle();
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        RecyclerView list = pending.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, pending.findViewById(R.id.noUpdate).getVisibility());
        // Rows are sorted by name; New Version is empty because the store entries carry dates
        // only.
        assertEquals(Arrays.asList(
                Arrays.asList("Alpha", "Old Version : 1.0", "New Version : ", "Details"),
                Arrays.asList("Gamma", "Old Version : 3.0", "New Version : ", "Details")),
                AppListsTest.rows(list, 2));
        list.getChildAt(1).findViewById(R.id.cardview).performClick();
        ScanAppResultActivity result = Support.next(ScanAppResultActivity.class);
        assertEquals("com.example.gamma", text(result, R.id.package_name));
        // Update Now on a result leads to the store page for that package.
        result.findViewById(R.id.btn_updateNow).performClick();
        assertEquals(System.getProperty("store.url") + "/store/apps/details?id=com.example.gamma",
                Support.nextIntent().getDataString());
    }

    @Test
    public void stopWithResultsOpensThemOnce() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are collected instead of run, so the test decides when each one runs and when
        // the main thread sees its result.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ScanAppActivity scan = Robolectric.buildActivity(ScanAppActivity.class).setup().get();
        // The app's tasks start once the screen is up, and their results are taken one at a time
        // until the first update; the second is still to come.
        for (int i = 0; i < 2000 && !"1 update(s) found".equals(text(scan, R.id.updatesFound)); i++) {
            // Each pass starts the collected tasks on their own threads, gives them 10 ms, then
            // runs a single main-looper task. The loop allows at most 2000 passes, about 20
            // seconds of sleep, and stops at the first found update.
            tasks.forEach(task -> new Thread(task).start());
            tasks.clear();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Stopping with one result must open the pending list, and settling afterwards must start
        // nothing more.
        scan.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.stop).performClick();
        assertEquals(PendingUpdatesActivity.class.getName(), Support.nextIntent().getComponent().getClassName());
        Support.settle();
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void stopWithNoResultYetClosesTheScan() {
        ScanAppActivity scan = Robolectric.buildActivity(ScanAppActivity.class).setup().get();
        // Waits for the counter to appear, so the scan is under way before back is pressed.
        Support.waitFor(() -> scan.findViewById(R.id.updatesFound).getVisibility() == View.VISIBLE);
        scan.onBackPressed();
        // Cancel keeps the scan going; stop then finishes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertFalse(scan.isFinishing());
        scan.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.stop).performClick();
        assertTrue(scan.isFinishing());
        Support.settle();
        // With nothing found, stopping opens no results screen, and the count stays at zero even
        // after pending work settles.
        assertEquals("0 update(s) found", text(scan, R.id.updatesFound));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void offlineScanSaysSoAndCloses() {
        // No active network makes checkConnection false, so the scan shows a toast and finishes
        // without opening results.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ScanAppActivity scan = Robolectric.buildActivity(ScanAppActivity.class).setup().get();
        Support.waitFor(scan::isFinishing);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
