// Stand-in for the usage library bot.box.appusage (not served here): the app-list result contract.
package bot.box.appusage.contract;

import java.util.List;

import bot.box.appusage.model.AppData;

/**
 * Contract between Monitor and the screen that shows per-app usage.
 */
public interface UsageContracts {

    /**
     * Receives the usage list of a period, on the main thread.
     */
    interface View {
        void getUsageData(List<AppData> data, long totalTimeInForeground, int totalLaunches);

        void showProgress();

        void hideProgress();
    }
}
