/*
 * Home screen with four tiles, each starting an activity through redirectActivityWithAds. Three
 * tiles open AppsActivity with a "Type" extra that names which app list to show, and the scan tile
 * opens ScanAppActivity with no extra. newInstance stores two strings as arguments, and onCreate
 * reads them back into fields when arguments exist.
 */
package updatesoftware.checker.onlinechecker.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.allnetworkads.admob.ENUMS;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.activities.AppsActivity;
import updatesoftware.checker.onlinechecker.activities.ScanAppActivity;

/**
 * Registers itself as the click listener of all four tiles, so one onClick dispatches them by view
 * id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    View view;
    LinearLayout systemsApps, downloadedApps, scanApps, unistallApps;
    /**
     * Kept between clicks: onClick sets it for the four known ids, and any other id would pass on
     * the previous value unchanged.
     */
    Intent intent = null;

    public HomeFragment() {

    }
    /**
     * Packs both strings into the arguments bundle so they survive the fragment being re-created,
     * and onCreate reads them back.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home, container, false);
        loadAdmobInters();
        scanApps = view.findViewById(R.id.scan_apps);
        systemsApps = view.findViewById(R.id.system_apps);
        downloadedApps = view.findViewById(R.id.downloaded_apps);
        unistallApps = view.findViewById(R.id.uninstall_apps);
        systemsApps.setOnClickListener(this);
        downloadedApps.setOnClickListener(this);
        scanApps.setOnClickListener(this);
        unistallApps.setOnClickListener(this);
        refreshAd(view, ENUMS.SMALL_ADS);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The "Type" value is the text AppsActivity receives to choose between system, downloaded
        // and uninstall lists.
        switch (v.getId()) {
            case R.id.system_apps:
                intent = new Intent(getContext(), AppsActivity.class);
                intent.putExtra("Type", "System Apps");

                break;
            case R.id.downloaded_apps:
                intent = new Intent(getContext(), AppsActivity.class);
                intent.putExtra("Type", "Downloaded Apps");
                break;
            case R.id.uninstall_apps:
                intent = new Intent(getContext(), AppsActivity.class);
                intent.putExtra("Type", "Uninstall Apps");
                break;
            case R.id.scan_apps:
                intent = new Intent(getContext(), ScanAppActivity.class);
                break;
        }
        // Every click starts its activity through the base class helper rather than calling
        // startActivity directly.
        redirectActivityWithAds(intent, false);

    }

}
