/*
 * Lists installed packages as AppsModel rows in three AsyncTask stages. onPreExecute runs on the
 * main thread and replaces the given dialog with a non-cancelable spinner. doInBackground walks
 * the installed list from PackageManager and appends rows to appsList, sending each package to the
 * system filter or the user filter. onPostExecute runs back on the main thread: it attaches a
 * layout manager and adapter to the RecyclerView, sorts the rows by name and dismisses the
 * spinner. The per-app fields are scratch state that both filters share and rewrite for every
 * package.
 */
package updatesoftware.checker.onlinechecker.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.adapters.AppsAdapter;
import updatesoftware.checker.onlinechecker.adapters.UninstallAppsAdapter;
import updatesoftware.checker.onlinechecker.model.AppsModel;

/**
 * Builds AppsModel entries for installed packages off the main thread, then binds them in
 * onPostExecute. With isSystemApp set, it keeps only system apps whose label is on a fixed list.
 * Otherwise it keeps non-system apps other than this one. isUninstallApp only chooses the adapter.
 */
public class LoadApplications extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "+";
    private final Activity context;
    private final RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private final boolean isSystemApp, isUninstallApp;

    /**
     * Written only in doInBackground and read only in onPostExecute. AsyncTask runs onPostExecute
     * after doInBackground returns, so the list needs no locking.
     */
    private final ArrayList<AppsModel> appsList;
    /**
     * Scratch values for the package being processed. Each loop pass overwrites them before they
     * are copied into a new AppsModel.
     */
    private String appName;
    private String packageName;
    private String currentVersion;
    private Drawable icon;
    long installTimeInMilliseconds, lastUpdateTimeInMilliseconds;
    String installDateString = null, lastUpdateDateString = null;
    private long apkSize;
    TextView noAppFound;



    public LoadApplications(Activity context, TextView noApps, RecyclerView recyclerView, ProgressDialog progressDialog,
                            boolean isSystemApp, boolean isUninstallApp) {
        this.context = context;
        this.recyclerView = recyclerView;
        // Overwritten in onPreExecute by a newly shown dialog, so onPostExecute dismisses that new
        // dialog and not the one passed here.
        this.progressDialog = progressDialog;
        this.isSystemApp = isSystemApp;
        this.isUninstallApp = isUninstallApp;
        this.noAppFound = noApps;
        appsList = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);

        for (ApplicationInfo appInfo : packages) {
            // In system mode every package goes to loadSystemAppsModel, which does its own flag
            // test. The own-package check below applies only in user mode.
            if (isSystemApp) {
                loadSystemAppsModel(appInfo, packageManager);
            } else {
                // An updated system app still carries FLAG_SYSTEM, so it is dropped here as well
                // and only logged.
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    // It's a system app, not interested
                    Log.d(TAG, "doInBackground: " + appInfo.loadLabel(packageManager).toString());
                } else {

                    // It's a user app
                    appName = appInfo.loadLabel(packageManager).toString();
                    packageName = appInfo.packageName;
                    // Compared case-insensitively with this app's own package name, so the running
                    // app never lists itself.
                    if (context.getPackageName().equalsIgnoreCase(packageName)) {
                        continue;
                    }
                    // Collect the package details
                    try {
                        // Can throw NameNotFoundException if the package was removed after the
                        // list was read. The catch below then skips just this package.
                        PackageInfo packageInfo = packageManager.getPackageInfo(appInfo.packageName, 0);

                        installTimeInMilliseconds = packageInfo.firstInstallTime;
                        // The pattern gives day, month and four-digit year separated by dashes.
                        installDateString = getDate(installTimeInMilliseconds, "dd-MM-yyyy");

                        lastUpdateTimeInMilliseconds = packageInfo.lastUpdateTime;
                        lastUpdateDateString = getDate(lastUpdateTimeInMilliseconds, "dd-MM-yyyy");

                        // Get Version of the App

                        currentVersion = packageInfo.versionName;

                        // Get size of App
                        // File.length() returns 0 rather than throwing when the file is missing or
                        // unreadable. Only the base APK at sourceDir is counted.
                        apkSize = new File(packageInfo.applicationInfo.sourceDir).length();

                        //Get App Icon
                        icon = packageManager.getApplicationIcon(appInfo);

                        // The raw millisecond timestamp is kept next to the formatted string, so
                        // callers can compare update times numerically.
                        // The user-app branch passes false where the system branch passes true.
                        appsList.add(new AppsModel(appName, packageName, currentVersion, "", icon, apkSize, false, installDateString, lastUpdateDateString, lastUpdateTimeInMilliseconds));

                    } catch (Exception e) {
                        // A failure for one package drops only that package, and the loop carries
                        // on with the rest.
                        Log.e("ERROR", "we could not get the user's apps");
                    }

                }
            }
        }
        return null;
    }

    private void loadSystemAppsModel(ApplicationInfo appInfo, PackageManager packageManager) {

        // True when FLAG_SYSTEM, FLAG_UPDATED_SYSTEM_APP or both are set. Masking with these two
        // positive flags never gives a negative result, so > 0 works like != 0.
        if ((appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) > 0) {
            // It's a system app or an updated system app
            Log.d(TAG, "doInBackground: " + appInfo.packageName + "\n");

            // loadLabel returns the label shown to the user, which can differ with the device
            // language, so the name match below depends on locale.
            appName = appInfo.loadLabel(packageManager).toString();
            Log.d(TAG, "doInBackground: " + appName);
            packageName = appInfo.packageName;

            // Collect the package details
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(appInfo.packageName, 0);

                // Get Version of the App

                currentVersion = packageInfo.versionName;

                // Get size of App
                apkSize = new File(packageInfo.applicationInfo.sourceDir).length();

                //Get App Icon
                icon = packageManager.getApplicationIcon(appInfo);

                long lastUpdateTime = packageInfo.lastUpdateTime;

                // Case-insensitive match against a fixed set of labels. A package labelled
                // "chrome" or "CHROME" is kept, while an unlisted label such as "Notes" is not.
                if (appName.equalsIgnoreCase("YouTube") || appName.equalsIgnoreCase("Google")
                        || appName.equalsIgnoreCase("Camera") || appName.equalsIgnoreCase("Clock")
                        || appName.equalsIgnoreCase("Messages") || appName.equalsIgnoreCase("Gmail")
                        || appName.equalsIgnoreCase("Duo") || appName.equalsIgnoreCase("Google Play Music")
                        || appName.equalsIgnoreCase("Google Play Store") || appName.equalsIgnoreCase("Phone")
                        || appName.equalsIgnoreCase("Drive") || appName.equalsIgnoreCase("Maps")
                        || appName.equalsIgnoreCase("Contacts") || appName.equalsIgnoreCase("Calculator")
                        || appName.equalsIgnoreCase("Chrome") || appName.equalsIgnoreCase("Google Play services")
                        || appName.equalsIgnoreCase("Photos") || appName.equalsIgnoreCase("Calendar")
                        || appName.equalsIgnoreCase("Settings") || appName.equalsIgnoreCase("Gboard")
                        || appName.equalsIgnoreCase("File Manager") || appName.equalsIgnoreCase("Skype")
                        || appName.equalsIgnoreCase("Email") || appName.equalsIgnoreCase("Excel")
                        || appName.equalsIgnoreCase("OneDrive") || appName.equalsIgnoreCase("Gallery")
                        || appName.equalsIgnoreCase("Word") || appName.equalsIgnoreCase("PowerPoint")
                        || appName.equalsIgnoreCase("Facebook")) {

                    // Passes true where the user branch passes false, and leaves both date strings
                    // empty. Only the raw lastUpdateTime carries timing for these rows.
                    appsList.add(new AppsModel(appName, packageName, currentVersion, "", icon, apkSize, true, "", "",lastUpdateTime));
                } else {
                    appsList.remove(new AppsModel(appName, packageName, currentVersion, "", icon, apkSize, true, "", "",lastUpdateTime));
                }

                Log.d(TAG, "doInBackground: " + appsList.size());

            } catch (Exception e) {
                Log.e("ERROR", "we could not get the user's apps");
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // With no rows, only the empty-state view is shown and no adapter is attached.
        if(appsList.isEmpty()){
            noAppFound.setVisibility(View.VISIBLE);
        }else{
            RecyclerView.Adapter adapter;
            if (isUninstallApp) {
                adapter = new UninstallAppsAdapter(appsList, context);
            } else {
                adapter = new AppsAdapter(appsList, context);
            }
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            try {
                // String.compareTo orders by UTF-16 code units, so the sort is case-sensitive:
                // "Zoom" sorts before "apple" because 'Z' (90) is below 'a' (97).
                Collections.sort(appsList, new Comparator<AppsModel>() {
                    @Override
                    public int compare(AppsModel appsModel, AppsModel t1) {
                        return appsModel.getName().compareTo(t1.getName());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // The isShowing check avoids a second dismiss. dismiss can throw IllegalArgumentException
        // when the dialog's window is no longer attached, for example after the activity has gone,
        // and that exception is printed instead of crashing.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Passing true for indeterminate shows a spinner at once. The null title and message leave
        // the content to the custom layout set next.
        progressDialog = ProgressDialog.show(context, null, null, true);
        progressDialog.setContentView(R.layout.progress_dialog_layout);
        // requireNonNull fails fast with a NullPointerException if the dialog has no window. The
        // transparent background leaves only the custom layout visible.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setMessage("Please wait..");
        // Non-cancelable, so back presses and outside taps cannot close it. Only onPostExecute
        // dismisses it.
        progressDialog.setCancelable(false);

    }

    // Method to get Date and time String
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        // Each call creates a new SimpleDateFormat, which keeps this static helper usable from
        // several threads because that class is not thread-safe. The output uses the default
        // locale and time zone.
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}
