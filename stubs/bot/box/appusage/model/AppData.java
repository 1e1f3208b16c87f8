// Stand-in for the usage library bot.box.appusage (not served here): one app's usage in a period.
package bot.box.appusage.model;

/**
 * Usage of one app: its label, package, foreground time in ms and number of launches.
 */
public class AppData {

    public String mName;
    public String mPackageName;
    public long mUsageTime;
    public int mCount;
}
