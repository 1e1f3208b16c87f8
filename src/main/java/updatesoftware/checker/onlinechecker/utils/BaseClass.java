/*
 * Static helpers for opening other apps. One checks over HTTP whether an app's store page exists,
 * one starts an installed app's launcher activity, and openApp runs the store check in the
 * background behind a blocking dialog before opening the store page or showing a toast.
 */
package updatesoftware.checker.onlinechecker.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.model.AppsModel;

public class BaseClass {

    private static String currentVersion;
    private static Drawable icon;
    private static String appName;
    private static long apkSize1;
    private static String apkPath1;
    private static ArrayList<AppsModel> appsList;

    /**
     * Blocking network call, so it must run off the main thread, as openApp does; Android rejects
     * network access on the main thread. Only HTTP 200 gives true. Any other status, or any
     * exception, which is logged, gives false.
     */
    public static boolean isAppLiveOnPlayStore(String packageName) {
        HttpURLConnection con = null;
        try {
            URL url = new URL(Utils.storePage(packageName));
            con = (HttpURLConnection) url.openConnection();
            // Without caches, each check reaches the server instead of reusing a stored response.
            con.setUseCaches(false);
            con.connect();
            int code = con.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK)
                return true;
            else return false;

        } catch (Exception e) {
            Log.e("isAppLiveOnPlayStore", e.toString());
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // released.
            if (con != null)
                con.disconnect();
        }

        return false;
    }

    /**
     * Checks installation first so a missing app gets a toast. Any exception while starting the
     * app is caught and shows the same toast.
     */
    public static void launchApp(Context context, String packageName) {
        try {
            if (isAppInstalled(context, packageName)) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "No Launcher found to open the app", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "No Launcher found to open the app", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * getPackageInfo throws when the package isn't installed, so reaching the return inside the
     * try means it is installed.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The passed dialog is not used; a new non-cancelable one stays up until onPostExecute
     * dismisses it, on both the success and the failure path.
     */
    public static void openApp(Context context, String packageName, ProgressDialog progressDialog) {


        ProgressDialog finalProgressDialog = ProgressDialog.show(context, null, null, true);
        finalProgressDialog.setContentView(R.layout.progress_dialog_layout);
        Objects.requireNonNull(finalProgressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView = finalProgressDialog.findViewById(R.id.textView6);
        // Clears the label in the dialog layout so only the spinner shows.
        textView.setText("");
        finalProgressDialog.setCancelable(false);

        // The anonymous task holds the context until it finishes; onPostExecute runs on the main
        // thread, so starting the activity and showing the toast there is allowed.
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Boolean, Boolean> asyncTask = new AsyncTask<Void, Boolean, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                return isAppLiveOnPlayStore(packageName);
            }

            @Override
            protected void onPostExecute(Boolean isLive) {
                super.onPostExecute(isLive);
                if (isLive) {
                    // Opens the same store page URL that was just checked, with ACTION_VIEW.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Utils.storePage(packageName))));
                } else {
                    Toast.makeText(context, "Sorry! This application is not on play store.", Toast.LENGTH_SHORT).show();
                }

                finalProgressDialog.dismiss();


            }
        };
        asyncTask.execute();


    }


}
