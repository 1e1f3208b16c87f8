/*
 * Robolectric tests of the main screen's usage tab: each test installs packages, records
 * resume/pause event pairs for them in the shadow UsageStatsManager, opens the tab and picks a
 * period on the spinner. The expected rows and totals are the sums those events give inside that
 * period's time window. Because the usage scan runs on a worker thread and posts back to the main
 * looper, every check first waits through Support.waitFor.
 */
package updatesoftware.checker.onlinechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static updatesoftware.checker.onlinechecker.Support.app;
import static updatesoftware.checker.onlinechecker.Support.install;
import static updatesoftware.checker.onlinechecker.Support.text;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import updatesoftware.checker.onlinechecker.activities.MainActivity;

/**
 * Job 10: the usage tab lists each app's foreground time and launches for the chosen period.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageTest {
    /**
     * Milliseconds per minute; event timestamps and expected durations are built from it.
     */
    static final long MINUTE = 60_000;

    /**
     * One session: a resume at from and a pause minutes later, which counts as one launch and that
     * many minutes of foreground time.
     */
    static void use(UsageStatsManager usage, String pkg, long from, long minutes) {
        shadowOf(usage).addEvent(pkg, from, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(usage).addEvent(pkg, from + minutes * MINUTE, UsageEvents.Event.ACTIVITY_PAUSED);
    }

    /**
     * Opens the usage tab and waits until the first period's list, even an empty one, closes the
     * progress dialog.
     */
    static Spinner usageTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The first period's result hides the progress dialog, so a latest dialog that is no
        // longer showing means that list has arrived.
        Support.waitFor(() -> main.findViewById(R.id.spinner) != null && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        return main.findViewById(R.id.spinner);
    }

    /**
     * Period is the spinner index: 0 today, 1 yesterday, 2 last 7 days, 3 last 30 days.
     */
    static void assertShown(MainActivity main, Spinner spinner, int period, String title, List<?> rows,
                            String totalTime, String totalLaunches) {
        spinner.setSelection(period);
        // Waiting on the total as well as the title keeps the check from passing on the previous
        // period's totals.
        Support.waitFor(() -> text(main, R.id.usage_title).equals(title) && text(main, R.id.total_time).equals(totalTime));
        assertEquals(rows, AppListsTest.rows(main.findViewById(R.id.recyclerView), rows.size()));
        assertEquals(totalTime, text(main, R.id.total_time));
        assertEquals(totalLaunches, text(main, R.id.total_launch));
    }

    @Test
    public void usageTabShowsTimesAndLaunchesPerPeriod() throws Exception {
        MainScreenTest.usageAccess(AppOpsManager.MODE_ALLOWED);
        install("com.example.alpha", "Alpha", 0, 1024, "1.0", 0, 0);
        install("com.example.beta", "Beta", 0, 1024, "1.0", 0, 0);
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Midnight at the start of yesterday, which is where the yesterday window begins.
        long yesterday = midnight.getTimeInMillis() - 24 * 60 * MINUTE;
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // Alpha runs 30 minutes from 10:00 and 10 minutes from 11:40 yesterday, giving 40m 0s and
        // 2 launches.
        use(usage, "com.example.alpha", yesterday + 600 * MINUTE, 30);
        use(usage, "com.example.alpha", yesterday + 700 * MINUTE, 10);
        // Beta runs 5 minutes yesterday; its 125-minute session starts at midnight the day before,
        // outside yesterday but inside the last 7 days.
        use(usage, "com.example.beta", yesterday + 800 * MINUTE, 5);
        use(usage, "com.example.beta", yesterday - 24 * 60 * MINUTE, 125);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner spinner = usageTab(main);
        // Yesterday: 40 + 5 = 45 minutes and 2 + 1 = 3 launches.
        assertShown(main, spinner, 1, "Yesterday Phone Usage", Arrays.asList(
                Arrays.asList("Alpha", "2 times launched", "40m 0s"),
                Arrays.asList("Beta", "1 time launched", "5m 0s")), "45m 0s", "3");
        // Last 7 days: Beta has 125 + 5 = 130 minutes (2h 10m) and Alpha has 40, so Beta comes
        // first; the totals are 170 minutes (2h 50m) and 4 launches.
        assertShown(main, spinner, 2, "Weekly Phone Usage", Arrays.asList(
                Arrays.asList("Beta", "2 times launched", "2h 10m 0s"),
                Arrays.asList("Alpha", "2 times launched", "40m 0s")), "2h 50m 0s", "4");

        // Access taken back in the settings: a period chosen then fetches nothing and keeps no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        // Any mode other than MODE_ALLOWED counts as no usage access.
        MainScreenTest.usageAccess(AppOpsManager.MODE_DEFAULT);
        spinner.setSelection(3);
        Support.waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void totalsCountEachAppOnceWhileTheListScrolls() throws Exception {
        MainScreenTest.usageAccess(AppOpsManager.MODE_ALLOWED);
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // Two days back keeps all twenty one-minute sessions inside the last-7-days window.
        long start = System.currentTimeMillis() - 2 * 24 * 60 * MINUTE;
        for (int i = 0; i < 20; i++) {
            install("com.example.app" + i, "App " + i, 0, 1024, "1.0", 0, 0);
            use(usage, "com.example.app" + i, start + i * MINUTE, 1);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Period 2 is the last 7 days.
        usageTab(main).setSelection(2);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        Support.waitFor(() -> list.getChildCount() > 0);
        // Scrolling to the end and back rebinds rows that were recycled.
        list.scrollBy(0, 10_000);
        Support.settle();
        list.scrollBy(0, -10_000);
        Support.settle();
        // Twenty apps with one minute each give 20m 0s and 20 launches, however often rows were
        // bound.
        assertEquals("20m 0s", text(main, R.id.total_time));
        assertEquals("20", text(main, R.id.total_launch));
    }
}
