/*
 * Shows how long and how often apps were used over a period picked in a spinner (today, yesterday,
 * week or month), as a list plus total time and launch count. A selection opens a blocking dialog,
 * stores the period index in choice and calls onResume. If usage permission is present, onResume
 * asks Monitor for the app list for that index with this fragment as listener, sets the title and
 * builds a fresh adapter in init. The library then calls back getUsageData with the rows and
 * totalUsage with the totals, and totalUsage closes the dialog. Without usage access the fragment
 * opens the system settings screen, and the list stays hidden.
 */
package updatesoftware.checker.onlinechecker.fragments;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.box.appusage.contract.PackageContracts;
import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.handler.Monitor;
import bot.box.appusage.model.AppData;

import com.example.allnetworkads.admob.ENUMS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.adapters.AppUsageAdapter;

/**
 * Implements the three callback interfaces so that this one object can be passed both to Monitor's
 * app list fetch and to AppUsageAdapter.
 */
public class AppliactionUsageFragment extends BaseFragment implements UsageContracts.View, PackageContracts.View, AppUsageAdapter.CallBack {


    RecyclerView recyclerView;
    AppUsageAdapter appUsageAdapter;
    private View view;
    Spinner spinner;
    /**
     * Period index from 0 to 3, read by onResume. It starts at 0, so a resume before any selection
     * fetches today's usage.
     */
    int choice=0;
    TextView totalLaunch, totalTime,usageTitle;
    /**
     * Holds whichever dialog showDialog created last, and is dismissed from onResume's
     * no-permission branch and from totalUsage.
     */
    private ProgressDialog progressDialog;


    @SuppressLint({"ResourceAsColor", "ClickableViewAccessibility"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_app_usage, container, false);
        loadAdmobInters();
        recyclerView = view.findViewById(R.id.recyclerView);
        spinner=view.findViewById(R.id.spinner);
        totalLaunch=view.findViewById(R.id.total_launch);
        totalTime=view.findViewById(R.id.total_time);
        usageTitle=view.findViewById(R.id.usage_title);
        // Gives those dismiss calls a non-null dialog before the first selection replaces it.
        progressDialog=new ProgressDialog(getContext());
        refreshAd(view, ENUMS.SMALL_ADS);

        // The first switch below matches these labels by text, so a renamed label leaves p at -1
        // and nothing is fetched.
        String arr[] = {"Today", "Yesterday","Week","Month"};
        List<String> list = new ArrayList<>(Arrays.asList(arr));
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getContext(),
                R.layout.textview_spinner, list);
        spinner.setAdapter(spinnerArrayAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView,int position, long id) {
                String s=parent.getItemAtPosition(position).toString();
                // -1 stands for an unmatched label; no case in the second switch handles it, so
                // the selection is ignored.
                int p=-1;
                switch (s){
                    case "Today":
                        p=0;
                        break;
                    case "Yesterday":
                        p=1;
                        break;
                    case "Week":
                        p=2;
                        break;
                    case "Month":
                        p=3;
                        break;

                }

                // Each branch opens the blocking dialog, stores the period and calls onResume to
                // rerun the fetch. totalUsage closes that dialog, or onResume without access.
                // Spinner also reports its initial selection, so Today loads when the view first
                // appears.
                switch (p){
                    case 0:
                        showDialog();
                        choice = 0;
                        onResume();
                        break;
                    case 1:
                        showDialog();
                        choice = 1;
                        onResume();
                        break;
                    case 2:
                        showDialog();
                        choice = 2;
                        onResume();
                        break;
                    case 3:
                        showDialog();
                        choice = 3;
                        onResume();
                        break;
                }


            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Sends the user to the usage access settings screen; on return, the fragment resumes and
        // onResume checks permission again.
        if (!isAccessGranted()) {
            Intent intent = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            }
            startActivity(intent);
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (!isAccessGranted()){
                recyclerView.setVisibility(View.GONE);
            }else{
                recyclerView.setVisibility(View.VISIBLE);
            }

        }

        return view;
    }


    /**
     * Asks AppOpsManager for this app's uid about the GET_USAGE_STATS operation, and counts only
     * MODE_ALLOWED as granted, so every other mode gives false. If the own package can't be found,
     * the result is false. requireNonNull throws when the fragment has no activity.
     */
    private boolean isAccessGranted() {
        try {
            PackageManager packageManager = Objects.requireNonNull(getActivity()).getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds a new adapter on every call, so rows from an earlier period are dropped. hideProgress
     * is empty here, so the dialog is closed by totalUsage instead.
     */
    private void init() {
        recyclerView = view.findViewById(R.id.recyclerView);
        appUsageAdapter = new AppUsageAdapter(getContext(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(appUsageAdapter);
        hideProgress();
    }

    /**
     * Runs from the lifecycle and also directly from the spinner listener, so it is the single
     * place that starts a fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Hides the list while a fetch starts; it is shown again only when usage permission is
        // present.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (Monitor.hasUsagePermission()) {
            switch (choice){
                case 0:
                    // The period index goes straight to fetchFor, e.g. choice 2 gives fetchFor(2)
                    // and the title "Weekly Phone Usage".
                    Monitor.scan().getAppLists(this).fetchFor(0);
                    usageTitle.setText("Today Phone Usage");
                    break;
                case 1:
                    Monitor.scan().getAppLists(this).fetchFor(1);
                    usageTitle.setText("Yesterday Phone Usage");
                    break;
                case 2:
                    Monitor.scan().getAppLists(this).fetchFor(2);
                    usageTitle.setText("Weekly Phone Usage");
                    break;
                case 3:
                    Monitor.scan().getAppLists(this).fetchFor(3);
                    usageTitle.setText("Monthly Phone Usage");
                    break;
            }

            recyclerView.setVisibility(View.VISIBLE);
            init();
        } else {
            recyclerView.setVisibility(View.GONE);
            // No fetch runs, so no totals come to close a dialog that a selection opened.
            progressDialog.dismiss();
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Only the rows are used here; the totals shown on screen come from totalUsage.
     */
    @Override
    public void getUsageData(List<AppData> data, long totalTimeInForeground, int totalLaunches) {
        appUsageAdapter.updateData(data);

    }


    @Override
    public void getUsageForPackage(String packageName, long totalTime, int totalLaunches) {

    }

    /**
     * The launch count becomes text by string concatenation, e.g. 42 becomes "42". Closing the
     * dialog here ends the wait that the selection started.
     */
    @Override
    public void totalUsage(String total, long totaLaunch) {
        totalTime.setText(total);
        totalLaunch.setText(totaLaunch+"");
        progressDialog.dismiss();
    }


    /**
     * Replaces the field with a new, already shown, indeterminate dialog with a custom layout. The
     * transparent window background leaves only that layout visible, and setCancelable(false)
     * stops Back from closing it.
     */
    public void showDialog() {
        progressDialog= ProgressDialog.show(getContext(), null, null, true);
        progressDialog.setContentView(R.layout.progress_dialog_layout);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
    }
}
