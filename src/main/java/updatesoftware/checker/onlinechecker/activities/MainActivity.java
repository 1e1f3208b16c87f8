/*
 * Hosts two tabs whose content is swapped into one container: a home screen and an app usage
 * screen. init shows HomeFragment first, then a tab listener builds a fresh fragment on every
 * selection and flips tab icons between filled and outline. The usage tab is guarded by
 * isAccessGranted. Without usage stats access, it shows a dialog that can send the user to system
 * settings. The shared selectedFragment field decides what replaces the container.
 */
package updatesoftware.checker.onlinechecker.activities;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.fragments.AppliactionUsageFragment;
import updatesoftware.checker.onlinechecker.fragments.HomeFragment;

public class MainActivity extends BaseActivity {

    TabLayout tabLayout;
    /**
     * Last fragment chosen by the tab listener; both onTabSelected and onTabUnselected overwrite
     * it, and the commit in onTabSelected uses whatever it holds.
     */
    Fragment selectedFragment = null;
    LinearLayout linearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        init();

    }
    private void init() {

        linearLayout = findViewById(R.id.linearLayout);
        // Home is committed by hand because the listener is added only after tab 0 is selected, so
        // that selection reaches no callback.
        getSupportFragmentManager().beginTransaction().replace(R.id.linearLayout, new HomeFragment()).commit();
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.getTabAt(0).select();
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_homefill_icon);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        tab.setIcon(R.drawable.ic_homefill_icon);
                        selectedFragment = new HomeFragment();
                        break;
                    case 1:
                        // Without access, no new fragment is set here. TabLayout calls
                        // onTabUnselected for tab 0 first, which leaves a new HomeFragment in
                        // selectedFragment, so the commit below shows home again while the dialog
                        // is up.
                        if(!isAccessGranted()){
                            showUsageDialog();
                        }else{
                            tab.setIcon(R.drawable.ic_appusagefill_icon);
                            selectedFragment = new AppliactionUsageFragment();
                        }
                        break;

                }
                getSupportFragmentManager().beginTransaction().replace(R.id.linearLayout,
                        selectedFragment).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselecting only restores the outline icon and primes selectedFragment; nothing
                // is committed here.
                switch (tab.getPosition()) {
                    case 0:
                        tab.setIcon(R.drawable.ic_homeoutline_icon);
                        selectedFragment = new HomeFragment();
                        break;
                    case 1:
                        tab.setIcon(R.drawable.ic_appusageoutline_icon);
                        selectedFragment = new AppliactionUsageFragment();
                        break;
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Without usage access, home shows under tab 1; tapping it again checks the access
                // again.
                if (tab.getPosition() == 1 && selectedFragment instanceof HomeFragment) {
                    onTabSelected(tab);
                }
            }
        });

    }

    private void showUsageDialog() {
        final Dialog usageDialog = new Dialog(MainActivity.this);
        usageDialog.setContentView(R.layout.app_usage_dialog);
        // The dialog is not cancelable, so back and outside taps do not close it; only the two
        // buttons below do.
        usageDialog.setCancelable(false);
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog background.
        usageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        usageDialog.show();

        TextView cancel = usageDialog.findViewById(R.id.cancel);
        TextView stop = usageDialog.findViewById(R.id.stop);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usageDialog.dismiss();
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usageDialog.dismiss();
                // Leads the user to the system usage access settings screen.
                Intent intent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                        new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS) :
                        null;
                startActivity(intent);

            }
        });

    }
    /**
     * Asks AppOpsManager for this app's usage stats mode, using its own uid and package. Only
     * MODE_ALLOWED counts, so MODE_DEFAULT or MODE_IGNORED read as not granted. Any exception,
     * such as the package lookup failing, also returns false.
     */
    private boolean isAccessGranted() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            return false;
        }
    }

}
