// Stand-in for the usage library bot.box.appusage (not served here): the single-package result contract.
package bot.box.appusage.contract;

/**
 * Contract for the usage of one package.
 */
public interface PackageContracts {

    /**
     * Receives the usage of one package.
     */
    interface View {
        void getUsageForPackage(String packageName, long totalTime, int totalLaunches);
    }
}
