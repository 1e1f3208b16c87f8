/*
 * Checks the main screen's tab bar, where the second tab needs usage-stats access, and the home
 * tiles that open the list and scan screens. usageAccess sets the usage-stats app-op for this
 * app's uid and package before the screen is built, so each test fixes whether access is granted.
 * After each tile, the ad cadence is read back through AdsSharPrefUtils.getCount.
 */
package updatesoftware.checker.onlinechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static updatesoftware.checker.onlinechecker.Support.app;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import updatesoftware.checker.onlinechecker.activities.AppsActivity;
import updatesoftware.checker.onlinechecker.activities.MainActivity;
import updatesoftware.checker.onlinechecker.activities.ScanAppActivity;
import updatesoftware.checker.onlinechecker.fragments.AppliactionUsageFragment;
import updatesoftware.checker.onlinechecker.fragments.HomeFragment;
import updatesoftware.checker.onlinechecker.utils.AdsSharPrefUtils;

/**
 * Job 3, the main screen's tabs, and job 11, the ad cadence of the home tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static void usageAccess(int mode) {
        ((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), mode);
    }

    @Test
    public void usageTabShowsUsageWhenAccessIsGranted() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Support.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.linearLayout)
                instanceof AppliactionUsageFragment);
        // With access granted, the tab only swaps the fragment and sends the user nowhere.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void usageTabWithoutAccessAsksForIt() {
        // MODE_DEFAULT is not MODE_ALLOWED, so access counts as missing and the tab raises the
        // permission dialog.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // After cancel, the container falls back to the home fragment.
        Support.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.linearLayout) instanceof HomeFragment);

        // Tab 1 is still selected, so the test goes through tab 0 to select it afresh and raise
        // the dialog again; its stop button opens the usage-access settings.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        ShadowDialog.getLatestDialog().findViewById(R.id.stop).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void homeTilesOpenTheirScreensWithAnAdAskedOnEverySecondChange() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tiles = {R.id.system_apps, R.id.downloaded_apps, R.id.uninstall_apps, R.id.scan_apps};
        // The scan tile starts ScanAppActivity with no Type extra, hence the null.
        String[] types = {"System Apps", "Downloaded Apps", "Uninstall Apps", null};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertEquals((i == 3 ? ScanAppActivity.class : AppsActivity.class).getName(),
                    started.getComponent().getClassName());
            assertEquals(types[i], started.getStringExtra("Type"));
            // The stored count reads 1 after the first and third changes and 0 after the second
            // and fourth, the changes on which an ad is asked for.
            assertEquals(i % 2 == 0 ? 1 : 0, AdsSharPrefUtils.getCount(app()));
        }
    }
}
