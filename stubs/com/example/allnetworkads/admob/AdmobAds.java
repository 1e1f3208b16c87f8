// Stand-in for the ad library com.example.allnetworkads (not served here): it never has an ad.
package com.example.allnetworkads.admob;

import android.app.Activity;
import android.view.View;

public class AdmobAds {
    /**
     * Asks for an interstitial; none ever loads.
     */
    public static void loadInterstitial(Activity activity) {
    }

    /**
     * Shows a loaded interstitial and runs onClosed when it closes; with none loaded, at once.
     */
    public static void showInterstitial(Activity activity, Runnable onClosed) {
        onClosed.run();
    }

    /**
     * Asks for a native ad of the given size inside the given view; none comes, so nothing shows.
     */
    public static void refreshNative(View parent, ENUMS size) {
    }
}
