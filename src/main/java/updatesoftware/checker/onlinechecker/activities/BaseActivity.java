package updatesoftware.checker.onlinechecker.activities;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.example.allnetworkads.admob.AdmobAds;
import com.example.allnetworkads.admob.ENUMS;

import updatesoftware.checker.onlinechecker.utils.AdsSharPrefUtils;

/**
 * Screen changes with the ad calls: an interstitial is asked for on every second change, and the
 * change goes on once it closes, or at once without one.
 */
public class BaseActivity extends AppCompatActivity {

    public void loadAdmobInters() {
        AdmobAds.loadInterstitial(this);
    }

    public void refreshAd(ENUMS size) {
        AdmobAds.refreshNative(findViewById(android.R.id.content), size);
    }

    public void redirectActivityWithAds(Intent intent, boolean finish) {
        withAd(() -> {
            startActivity(intent);
            if (finish) {
                finish();
            }
        });
    }

    public void adOnBack() {
        withAd(this::finish);
    }

    private void withAd(Runnable next) {
        if (AdsSharPrefUtils.isShowAd(this)) {
            AdmobAds.showInterstitial(this, next);
        } else {
            next.run();
        }
    }
}
