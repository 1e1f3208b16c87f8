/*
 * Background task that compares an app's store update date with its local update time and reports
 * the result as a string to a ResponseListener. onPreExecute shows a blocking dialog,
 * doInBackground fetches the date text through Utils.getJsoupResultForApps, and onPostExecute
 * parses it. It then sends "liveUpdateDate" when the store date is later and "No Update Found"
 * otherwise, and closes the dialog. setOnResponseListener must be called before execute.
 */
package updatesoftware.checker.onlinechecker.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import updatesoftware.checker.onlinechecker.R;

public class GetAppVersionCode extends AsyncTask<Void, String, String> {
    private final String packageName, currentVersion;
    private static final String TAG = "Test";
    private ResponseListener listener;
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Local update time in epoch milliseconds, compared directly against the parsed store date.
     */
    long lastUpdateDate;


    /**
     * The dialog made here is replaced by onPreExecute, so the constructor alone shows nothing.
     */
    public GetAppVersionCode(String packageName, String currentVersion, long updateDate, Context context) {
        this.packageName = packageName;
        this.currentVersion = currentVersion;
        this.progressDialog = new ProgressDialog(context);
        this.context = context;
        this.lastUpdateDate = updateDate;

        Log.d(TAG, "GetVersionCode: " + packageName);
    }


    public void setOnResponseListener(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays null when the fetch throws, and parsing null in onPostExecute then fails into the
        // catch block.
        String storeDate = null;
        try {
            storeDate=Utils.getJsoupResultForApps(packageName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeDate;
    }


    @Override
    protected void onPostExecute(String storeDate) {
        super.onPostExecute(storeDate);

        try {
            // The pattern is month abbreviation, day, year, with month names in English, the store
            // page's language (hl=en). The parsed time is local midnight.
            Date d = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).parse(storeDate);
            long mills = d.getTime();


            // Strictly greater: equal times report no update. Because the store time is local
            // midnight, an app updated later that same day compares as not newer.
            if (mills > lastUpdateDate) {

                // A listener that was never set throws here, and the catch below only closes the
                // dialog.
                listener.onResponseReceive("liveUpdateDate");
            } else {
                listener.onResponseReceive("No Update Found");
            }
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            Log.d(TAG, "onPostExecute: pckgnmae: " + packageName + ", updateversion: " + "liveUpdateDate");
        } catch (Exception e) {
            // On any failure, such as a null or unparseable date or a missing listener, the dialog
            // is closed and the listener gets no response at all.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            Log.d(TAG, "onPostExecute: " + e.getMessage());
        }


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Replaces the dialog from the constructor with one shown at once, styled like the other
        // blocking dialogs and with its label cleared.
        progressDialog = ProgressDialog.show(context, null, null, true);
        progressDialog.setContentView(R.layout.progress_dialog_layout);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView = progressDialog.findViewById(R.id.textView6);
        textView.setText("");
        progressDialog.setCancelable(false);

        progressDialog.show();
    }


}
