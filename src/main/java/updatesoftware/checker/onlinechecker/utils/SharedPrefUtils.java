package updatesoftware.checker.onlinechecker.utils;

import android.content.Context;

/**
 * Flags kept in the app's private preferences, such as "isPrivacyFirst" once the policy is
 * accepted.
 */
public class SharedPrefUtils {
    private static String PREF_APP = "UpdateSoftware";

    public static void saveData(Context mContext, String key, boolean value) {
        mContext.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * False until the key is stored.
     */
    public static boolean getBooleanData(Context mContext, String key) {
        return mContext.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
