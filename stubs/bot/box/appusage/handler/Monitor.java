// Stand-in for the usage library bot.box.appusage (not served here): reads the system usage events.
package bot.box.appusage.handler;

import android.app.ActivityThread;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.model.AppData;

/**
 * Scans the system's usage events for a period and hands the per-app list to a view.
 * Uses the application's own context.
 */
public class Monitor {

    private UsageContracts.View view;

    private Monitor() {
    }

    /**
     * Whether this app holds usage access.
     */
    public static boolean hasUsagePermission() {
        Context context = ActivityThread.currentApplication();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static Monitor scan() {
        return new Monitor();
    }

    /**
     * Sets the view that receives the list.
     */
    public Monitor getAppLists(UsageContracts.View view) {
        this.view = view;
        return this;
    }

    /**
     * Fetches usage for a period (0 today, 1 yesterday, 2 last 7 days, 3 last 30 days) off the
     * main thread and posts the result back to the main thread.
     */
    public void fetchFor(int period) {
        final UsageContracts.View target = view;
        final long now = System.currentTimeMillis();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        final long begin;
        final long end;
        switch (period) {
            case 1:
                end = midnight.getTimeInMillis();
                midnight.add(Calendar.DAY_OF_YEAR, -1);
                begin = midnight.getTimeInMillis();
                break;
            case 2:
                begin = now - TimeUnit.DAYS.toMillis(7);
                end = now;
                break;
            case 3:
                begin = now - TimeUnit.DAYS.toMillis(30);
                end = now;
                break;
            default:
                begin = midnight.getTimeInMillis();
                end = now;
                break;
        }
        target.showProgress();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final List<AppData> list = collect(begin, end);
            long time = 0;
            int launches = 0;
            for (AppData data : list) {
                time += data.mUsageTime;
                launches += data.mCount;
            }
            final long totalTime = time;
            final int totalLaunches = launches;
            main.post(() -> {
                target.getUsageData(list, totalTime, totalLaunches);
                target.hideProgress();
            });
        }, "usage-scan").start();
    }

    /**
     * Adds up foreground time and launches per package between begin and end, most used first.
     */
    private static List<AppData> collect(long begin, long end) {
        Context context = ActivityThread.currentApplication();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, AppData> apps = new HashMap<>();
        Map<String, Long> openSince = new HashMap<>();
        UsageEvents events = usm.queryEvents(begin, end);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            String pkg = event.getPackageName();
            int type = event.getEventType();
            if (type == UsageEvents.Event.ACTIVITY_RESUMED || type == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                AppData data = apps.get(pkg);
                if (data == null) {
                    data = new AppData();
                    data.mPackageName = pkg;
                    apps.put(pkg, data);
                }
                data.mCount++;
                if (!openSince.containsKey(pkg)) {
                    openSince.put(pkg, event.getTimeStamp());
                }
            } else if (type == UsageEvents.Event.ACTIVITY_PAUSED || type == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                Long start = openSince.remove(pkg);
                if (start != null) {
                    apps.get(pkg).mUsageTime += Math.max(0, event.getTimeStamp() - start);
                }
            }
        }
        for (Map.Entry<String, Long> open : openSince.entrySet()) {
            apps.get(open.getKey()).mUsageTime += Math.max(0, end - open.getValue());
        }
        PackageManager pm = context.getPackageManager();
        List<AppData> list = new ArrayList<>(apps.values());
        for (AppData data : list) {
            try {
                data.mName = pm.getApplicationLabel(pm.getApplicationInfo(data.mPackageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                data.mName = data.mPackageName;
            }
        }
        list.sort((a, b) -> Long.compare(b.mUsageTime, a.mUsageTime));
        return list;
    }
}
