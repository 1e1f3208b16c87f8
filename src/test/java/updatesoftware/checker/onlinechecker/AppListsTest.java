/*
 * Checks the list screen in its three modes, picked by the Type extra: system apps, downloaded
 * apps and uninstall. It also checks the Parcel round trip AppsModel makes when a row opens its
 * details. AppDetailsTest shares open and rows. open builds the screen through setup and checks
 * that the title echoes the type, and rows waits for the list to bind and returns each row's
 * texts, which the tests compare whole.
 */
package updatesoftware.checker.onlinechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static updatesoftware.checker.onlinechecker.Support.app;
import static updatesoftware.checker.onlinechecker.Support.install;
import static updatesoftware.checker.onlinechecker.Support.texts;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import updatesoftware.checker.onlinechecker.activities.AppDetailsActivity;
import updatesoftware.checker.onlinechecker.activities.AppsActivity;
import updatesoftware.checker.onlinechecker.model.AppsModel;

/**
 * Jobs 4, 5 and 7: the system, downloaded and uninstall lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListsTest {
    /**
     * Both constants are epoch milliseconds, used as first-install and last-update times; the
     * uninstall rows show them as day-month-year.
     */
    static final long MAR_5_2024 = 1709640000000L; // noon UTC
    static final long JUN_9_2025 = 1749470400000L; // noon UTC

    static AppsActivity open(String type) {
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class,
                new Intent(app(), AppsActivity.class).putExtra("Type", type)).setup().get();
        assertEquals(type, Support.text(apps, R.id.title));
        return apps;
    }

    static List<List<String>> rows(RecyclerView list, int count) {
        // Waits for exactly count children, since the list fills after the screen is up.
        Support.waitFor(() -> list.getChildCount() == count);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    @Test
    public void systemAppsListsOnlyKnownLabelsSortedWithVersionAndSize() throws Exception {
        // Of the four packages, only YouTube and Camera are listed, and FLAG_UPDATED_SYSTEM_APP
        // counts as system. Vendor Tool is flagged system yet left out, and Notes is a user app.
        // 1536 bytes shows as 1.5 KB, and 5,242,880 bytes, 5 × 1024 × 1024, as 5 MB. Rows come
        // sorted by label, so Camera is first.
        install("com.google.android.youtube", "YouTube", ApplicationInfo.FLAG_SYSTEM, 5_242_880, "17.1", 0, 0);
        install("com.android.camera", "Camera", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, 1536, "2.0", 0, 0);
        install("com.vendor.tool", "Vendor Tool", ApplicationInfo.FLAG_SYSTEM, 1024, "1.0", 0, 0);
        install("com.example.notes", "Notes", 0, 1024, "1.0", 0, 0);
        AppsActivity apps = open("System Apps");
        assertEquals(Arrays.asList(
                Arrays.asList("Camera", "Version : 2.0", "Size : 1.5 KB", "Check Updates"),
                Arrays.asList("YouTube", "Version : 17.1", "Size : 5 MB", "Check Updates")),
                rows(apps.findViewById(R.id.recyclerView), 2));
        assertEquals(View.GONE, apps.findViewById(R.id.no_app).getVisibility());
    }

    @Test
    public void emptyListShowsNoApp() throws Exception {
        // The only system package is one the list leaves out, so the empty-state view must appear.
        install("com.vendor.tool", "Vendor Tool", ApplicationInfo.FLAG_SYSTEM, 1024, "1.0", 0, 0);
        AppsActivity apps = open("System Apps");
        Support.waitFor(() -> apps.findViewById(R.id.no_app).getVisibility() == View.VISIBLE);
    }

    @Test
    public void downloadedAppsRowOpensItsDetails() throws Exception {
        // Installed out of order, Zeta before Alpha, to show the list sorts by label; the system
        // Camera stays out of the downloaded list.
        install("com.example.zeta", "Zeta", 0, 2048, "3.1", MAR_5_2024, JUN_9_2025);
        install("com.example.alpha", "Alpha", 0, 1024, "1.0", MAR_5_2024, MAR_5_2024);
        install("com.android.camera", "Camera", ApplicationInfo.FLAG_SYSTEM, 1024, "2.0", 0, 0);
        AppsActivity apps = open("Downloaded Apps");
        RecyclerView list = apps.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList(
                Arrays.asList("Alpha", "Version : 1.0", "Size : 1 KB", "Check Updates"),
                Arrays.asList("Zeta", "Version : 3.1", "Size : 2 KB", "Check Updates")), rows(list, 2));

        // After sorting, row 1 is Zeta, so the details screen gets the whole list plus index 1.
        list.getChildAt(1).findViewById(R.id.cardview).performClick();
        Intent details = shadowOf(apps).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        AppsModel chosen = details.getExtras().<AppsModel>getParcelableArrayList("list")
                .get(details.getIntExtra("position", -1));
        assertEquals("com.example.zeta", chosen.getPackageName());
        // datecurrent carries the last-update time in milliseconds, not the install time.
        assertEquals(JUN_9_2025, details.getLongExtra("datecurrent", 0));
    }

    @Test
    public void uninstallRowGoesWhenThePackageIsRemoved() throws Exception {
        install("com.example.alpha", "Alpha", 0, 1024, "1.0", MAR_5_2024, JUN_9_2025);
        install("com.example.beta", "Beta", 0, 1024, "2.0", MAR_5_2024, MAR_5_2024);
        AppsActivity apps = open("Uninstall Apps");
        RecyclerView list = apps.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Alpha", "Version:", "1.0", "Installed:", "05-03-2024", "Updated:", "09-06-2025",
                "Uninstall"), rows(list, 2).get(0));

        // The prompt for Beta is cancelled, then Alpha's is confirmed while another app goes.
        list.getChildAt(1).findViewById(R.id.uninstall).performClick();
        // The prompt is cancelled by taking its intent and doing nothing with it, so Beta's row
        // must stay.
        shadowOf(apps).getNextStartedActivity();
        list.getChildAt(0).findViewById(R.id.uninstall).performClick();
        Intent delete = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.alpha", delete.getDataString());

        // A removal broadcast for another package must leave the list alone; Alpha's removal drops
        // only its row, leaving Beta as the single item.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
        assertEquals("Beta", rows(list, 1).get(0).get(0));
        assertTrue(list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void appsHandedOnThroughAParcelKeepTheirFields() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", new ArrayList<>(Arrays.asList(
                new AppsModel("Zeta", "com.example.zeta", "3.1", "", null, 2048, false, "05-03-2024", "09-06-2025", JUN_9_2025),
                new AppsModel("Alpha", "com.example.alpha", "1.0", "2.0"))));
        // Writing the bundle into a real Parcel and reading it back forces the Creator path, which
        // a Bundle kept in memory would skip.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        // The read must start from position 0, and the AppsModel class loader lets the bundle find
        // the Creator.
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(AppsModel.class.getClassLoader());
        AppsModel zeta = read.<AppsModel>getParcelableArrayList("list").get(0);
        assertEquals(Arrays.asList("Zeta", "com.example.zeta", "3.1", "", 2048L, "05-03-2024", "09-06-2025", JUN_9_2025),
                Arrays.asList(zeta.getName(), zeta.getPackageName(), zeta.getCurrentVersion(), zeta.getNewVersion(),
                        zeta.getApkSize(), zeta.getInstallDate(), zeta.getLastUpdateDate(), zeta.getCurrentAppDate()));
        // Alpha was built with the short constructor, and its new version still survives the trip.
        assertEquals("2.0", read.<AppsModel>getParcelableArrayList("list").get(1).getNewVersion());
    }
}
