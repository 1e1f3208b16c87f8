/*
 * Lets fragments use the ad and screen-change calls. Interstitial loading and redirects go through
 * the hosting BaseActivity, so they share its ad cadence, while native ads refresh in a view the
 * fragment passes in.
 */
package updatesoftware.checker.onlinechecker.fragments;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.allnetworkads.admob.AdmobAds;
import com.example.allnetworkads.admob.ENUMS;

import updatesoftware.checker.onlinechecker.activities.BaseActivity;

/**
 * The fragments' ad calls and screen changes, through the hosting BaseActivity.
 */
public class BaseFragment extends Fragment {

    public void loadAdmobInters() {
        ((BaseActivity) requireActivity()).loadAdmobInters();
    }

    public void refreshAd(View view, ENUMS size) {
        AdmobAds.refreshNative(view, size);
    }

    /**
     * requireActivity throws when the fragment is detached, and the cast fails unless the host
     * extends BaseActivity.
     */
    public void redirectActivityWithAds(Intent intent, boolean finish) {
        ((BaseActivity) requireActivity()).redirectActivityWithAds(intent, finish);
    }
}
