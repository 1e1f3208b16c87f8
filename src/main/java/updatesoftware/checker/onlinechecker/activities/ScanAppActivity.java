/*
 * Lists the user-installed apps, checks each one against its Play Store page, and shows the scan's
 * progress. When the scan ends, any apps that need an update go to PendingUpdatesActivity through
 * redirectActivityWithAds. GetAppsForScanning fills appsList on a background thread while a
 * non-cancelable progress dialog is shown. Its onPostExecute then sets up the counter label and
 * starts ScanUpdateChecker, but only if a connection is found. ScanUpdateChecker fetches each
 * app's store date in the background and posts checkUpdate to the UI thread. checkUpdate counts
 * the result, compares dates, refreshes the views and calls startActivityIfScanFinish. The shared
 * isCancelled flag makes results that are still queued do nothing once the scan has ended or the
 * user has stopped it.
 */
package updatesoftware.checker.onlinechecker.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.example.allnetworkads.admob.ENUMS;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import soup.neumorphism.NeumorphCardView;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.model.AppsModel;
import updatesoftware.checker.onlinechecker.utils.InternetConnectionUtils;
import updatesoftware.checker.onlinechecker.utils.Utils;

public class ScanAppActivity extends BaseActivity {

    ImageButton btn_back;

    TextView tv_scanNo;
    TextView tv_appName;
    ImageView iv_appIcon;
    TextView tv_updatesFound;
    NeumorphCardView gif;
    CardView img;
    View divider;
    Dialog stop;

    /**
     * Set to true when the scan finishes with nothing found or the user stops it. Once it is true,
     * checkUpdate ignores every result still posted to the UI thread.
     */
    private boolean isCancelled = false;
    private List<AppsModel> appsList;
    ProgressDialog progressDialog;
    /**
     * Created in onPostExecute and filled by checkUpdate with the apps whose store date is later
     * than their local update time. Both showDialog and startActivityIfScanFinish read its size.
     */
    private ArrayList<AppsModel> updateableAppsList;

    /**
     * Number of apps found so far that need an update; it is shown in tv_updatesFound.
     */
    private int updateCounter = 0;
    /**
     * ccount counts apps whose result is in. It is compared with appsList.size() to detect
     * the end of the scan.
     */
    private int ccount = 0;
    /**
     * Parts of the "Scanning Apps (n / total)" label. second is built once in onPostExecute; each
     * checkUpdate rebuilds only first and text.
     */
    String first;
    String second;
    String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_app);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keeps the screen on while this window is visible, so a long scan is not interrupted by
        // the display timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tv_scanNo = findViewById(R.id.scan_no);
        tv_appName = findViewById(R.id.app_name);
        iv_appIcon = findViewById(R.id.app_icon);
        tv_updatesFound = findViewById(R.id.updatesFound);
        gif = findViewById(R.id.gif);
        img = findViewById(R.id.img);
        divider = findViewById(R.id.divider);
        btn_back = findViewById(R.id.back);

        appsList = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        // The task replaces its own dialog reference in onPreExecute with the dialog that
        // ProgressDialog.show returns, and onPostExecute dismisses that one.
        GetAppsForScanning getAppsForScanning = new GetAppsForScanning(ScanAppActivity.this, progressDialog);
        getAppsForScanning.execute();


        btn_back.setOnClickListener(view -> showDialog());

        refreshAd(ENUMS.SMALL_ADS);
    }
    /**
     * The packageName, appName, currentVersion, icon and apkSize fields are scratch values,
     * overwritten for each app in the loop.
     */
    public class GetAppsForScanning extends AsyncTask<Void, Void, Void> {
        private String packageName;
        private String appName;
        private String currentVersion;
        private Drawable icon;
        private long apkSize;
        private Context context;
        private ProgressDialog progressDialog;

        public GetAppsForScanning(Context context, ProgressDialog progressDialog) {
            this.context = context;
            this.progressDialog = progressDialog;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            PackageManager packageManager = context.getPackageManager();
            List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);

            for (ApplicationInfo appInfo : installedApps) {

                // Only user-installed apps are scanned
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                    appName = appInfo.loadLabel(packageManager).toString();
                    packageName = appInfo.packageName;

                    try {
                        PackageInfo info = packageManager.getPackageInfo(appInfo.packageName, 0);
                        currentVersion = info.versionName;
                        // Size in bytes of the base APK file; File.length returns 0 if the file
                        // cannot be read.
                        apkSize = new File(info.applicationInfo.sourceDir).length();
                        icon = packageManager.getApplicationIcon(appInfo);

                        // Time of the last install or update, in milliseconds since the epoch.
                        // Through getCurrentAppDate, checkUpdate later compares it with the store
                        // date.
                        long lastUpdateTime = info.lastUpdateTime;

                        appsList.add(new AppsModel(appName, packageName, currentVersion, "", icon, apkSize, false, "", "",lastUpdateTime));
                    } catch (Exception e) {
                        Log.e("ERROR", "we could not get the user's apps");
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                isCancelled = false;
                updateableAppsList = new ArrayList<>();

                // With 25 apps loaded this reads "Scanning Apps (0 / 25)", with the total shown in
                // a second colour.
                first = "Scanning Apps (" + ccount + " / " ;
                second = appsList.size() + ")";
                text = "<font color=#212121>"+first+"</font> <font color=#28D8A1>"+second+"</font>";
                tv_scanNo.setText(Html.fromHtml(text));
                tv_updatesFound.setText("0 update(s) found");
                gif.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                tv_updatesFound.setVisibility(View.VISIBLE);

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // If there is no connection, the activity finishes instead of starting the per-app
                // checks.
                if (InternetConnectionUtils.checkConnection(getApplicationContext())) {
                    ScanUpdateChecker scanUpdateChecker = new ScanUpdateChecker(getApplicationContext());
                    scanUpdateChecker.execute();
                } else {
                    Toast.makeText(ScanAppActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    ScanAppActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, null, null, true);
            progressDialog.setContentView(R.layout.progress_dialog_layout);
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(false);
        }

    }

    /**
     * Runs after every result but acts only when ccount equals appsList.size(). With 25 apps, the
     * 25th checkUpdate call moves on: it passes the list under the "list" key if it holds any app,
     * or otherwise finishes the activity.
     */
    private void startActivityIfScanFinish() {
        if (ccount == appsList.size()){

            if (updateableAppsList.size() > 0){
                Intent intent;
                intent = new Intent(ScanAppActivity.this, PendingUpdatesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", updateableAppsList);
                intent.putExtras(bundle);
                redirectActivityWithAds( intent, true);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                // Set before finish so that any result posted afterwards is skipped.
                isCancelled = true;
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    }

    /**
     * Makes one background pass over appsList and makes the network calls for the apps one after
     * another.
     */
    class ScanUpdateChecker extends AsyncTask<Void, String, String> {

        private Context context;

        ScanUpdateChecker(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {

            // isCancelled is read only once, before the loop; a stop during the loop is handled by
            // checkUpdate.
            if (!isCancelled) {
                if (InternetConnectionUtils.checkConnection(context)) {
                    for (AppsModel app : appsList) {
                        // The connection is checked again before each app. The offline branch
                        // posts a toast, finishes the activity and ends the loop.
                        if (InternetConnectionUtils.checkConnection(context)) {
                            final String appName = app.getName();
                            final String packageName = app.getPackageName();
                            final String currentVersion = app.getCurrentVersion();
                            final Drawable appIcon = app.getIcon();

                            // Nothing in the loop assigns this, so checkUpdate receives it as
                            // extra and stores it unchanged.
                            String newUpdateAppVesion = "";
                            // Stays null when Utils.isAppLiveOnPlayStore returns false or the
                            // fetch throws. checkUpdate then fails to parse it and counts the app
                            // as having no update.
                            String newUpdateAppDate = null;

                            if (Utils.isAppLiveOnPlayStore(packageName)) {

                                try {
                                    newUpdateAppDate = Utils.getJsoupResultForApps(packageName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // newUpdateAppDate is assigned twice, so it is not effectively final
                            // and the Runnable cannot capture it directly.
                            String finalNewUpdateAppDate = newUpdateAppDate;

                            // Every app's result goes to checkUpdate, listed on the store or not.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkUpdate(newUpdateAppVesion, appName, packageName, currentVersion, appIcon, finalNewUpdateAppDate, app.getCurrentAppDate());
                                }
                            });
                        } else {
                            runOnUiThread(() -> {
                                Toast.makeText(ScanAppActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                ScanAppActivity.this.finish();
                            });
                            // Stops the loop so that no further apps are fetched after the
                            // connection is lost.
                            break;
                        }
                    }
                } else {
                    runOnUiThread(() -> {
                        Toast.makeText(ScanAppActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        ScanAppActivity.this.finish();
                    });
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread, once for each posted result. A store date parses to midnight of
         * that day, so an app updated locally later on the same day counts as up to date.
         */
        private void checkUpdate(final String extra, final String appName, final String packageName, final String currentVersion, final Drawable appIcon, final String newUpdateAppDate, final long currentAppDate) {

            if (!isCancelled) {
                // Counted here, on the UI thread, once per app, so the last result ends the scan.
                ccount++;
                try {

                    // Compare the store release date with the local last update time
                    // Month names are read in English, the store page's language (hl=en).
                    SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                    // A null or unparsable date throws and is caught below, but the label still
                    // advances and the end-of-scan check still runs.
                    Date date = format.parse(newUpdateAppDate);

                    long timeInMilliseconds = date.getTime();
                        if (timeInMilliseconds > currentAppDate) {

                            updateCounter++;
                            tv_updatesFound.setText(updateCounter + " update(s) found");

                            // Only the name, package, version and extra are passed here; the icon
                            // and dates are not.
                            updateableAppsList.add(new AppsModel(appName, packageName, currentVersion, extra));

                        } else {
                            Log.i("MyLog", "No Update found");
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // second keeps the total set in onPostExecute.
                first = "Scanning Apps (" + ccount + " / " ;
                text = "<font color=#212121>"+first+"</font> <font color=#28D8A1>"+second+"</font>";
                tv_scanNo.setText(Html.fromHtml(text));
                tv_appName.setText(appName);

                // The icon card becomes visible from the first result onward.
                img.setVisibility(View.VISIBLE);

                iv_appIcon.setImageDrawable(appIcon);

                // Called last, so the label shows the final count before the activity is left.
                startActivityIfScanFinish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        showDialog();
    }

    /**
     * Builds a new non-cancelable dialog on every call, so only its two buttons close it.
     */
    public void showDialog() {
        stop = new Dialog(ScanAppActivity.this);
        stop.setContentView(R.layout.dialog_stop_scan);
        stop.setCancelable(false);
        stop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stop.show();

        TextView cancel = stop.findViewById(R.id.cancel);
        TextView stop1 = stop.findViewById(R.id.stop);

        cancel.setOnClickListener(view -> stop.dismiss());
        stop1.setOnClickListener(view -> {
            Intent intent;
            // Stopping after some updates have been found opens the list with those partial
            // results.
            if (updateableAppsList.size() > 0){
                intent = new Intent(ScanAppActivity.this, PendingUpdatesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", updateableAppsList);
                intent.putExtras(bundle);
                // Stopped: the results still to come are skipped, so the list does not open twice.
                isCancelled = true;
                redirectActivityWithAds(intent, true);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                // When nothing has been found, the dialog is closed and the activity finishes.
                stop.dismiss();
                adOnDialog();
            }
        });
    }

    /**
     * Sets isCancelled first so that results still queued are ignored, then leaves with the slide
     * animation.
     */
    private void adOnDialog() {
        isCancelled = true;
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
