/*
 * Keeps a click counter in a private SharedPreferences file and uses it to allow an ad on every
 * second call to isShowAd.
 */
package updatesoftware.checker.onlinechecker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsSharPrefUtils {
    private static String PREF_APP = "UpdateSoftwareSeven";
    private static String KEY = "counter";

    public static int getCount(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE);
        return settings.getInt(KEY, 0);
    }

    public static void resetCount(Context mContext) {
        SharedPreferences.Editor settings = mContext.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit();
        settings.putInt(KEY, 0).apply();

    }

    /**
     * Reads the stored value and writes it back plus one; apply writes to disk in the background,
     * while later reads in the same process already see the new value.
     */
    public static void addCount(Context mContext) {
        int count = getCount(mContext);
        count = count + 1;
        SharedPreferences.Editor settings = mContext.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit();
        settings.putInt(KEY, count).apply();

    }

    /**
     * Trace from a fresh install: the count is 0, so it returns false and stores 1; the next call
     * sees 1, resets to 0 and returns true, and the cycle repeats.
     */
    public static boolean isShowAd(Context mContext) {
        if (getCount(mContext) == 1) {
            resetCount(mContext);
            return true;
        } else {
            addCount(mContext);
            return false;
        }

    }

    SharedPreferences.Editor getSharedPrefEditor(Context mContext) {
        return mContext.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit();
    }
}
