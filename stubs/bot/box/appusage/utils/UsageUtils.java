// Stand-in for the usage library bot.box.appusage (not served here): duration text and app icons.
package bot.box.appusage.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Helpers for showing usage: readable durations and package icons.
 */
public class UsageUtils {

    private UsageUtils() {
    }

    /**
     * A duration as hours, minutes and seconds, e.g. "1h 5m 3s", "5m 3s" or "0s".
     */
    public static String humanReadableMillis(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuilder text = new StringBuilder();
        if (hours > 0) {
            text.append(hours).append("h ");
        }
        if (hours > 0 || minutes > 0) {
            text.append(minutes).append("m ");
        }
        return text.append(seconds % 60).append('s').toString();
    }

    /**
     * The installed app's icon, or the fallback drawable when the package is not installed.
     */
    public static Drawable parsePackageIcon(String packageName, int fallbackDrawableRes) {
        Context context = ActivityThread.currentApplication();
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return context.getDrawable(fallbackDrawableRes);
        }
    }
}
