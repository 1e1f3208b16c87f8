/*
 * Reads release data for a package from its store page and from the device. The two network
 * helpers build the address with storePage and block until the server answers, so they must run
 * off the main thread. Instead of throwing, they return an empty string or false on failure, and
 * the local lookup returns 0 for an unknown package.
 */
package updatesoftware.checker.onlinechecker.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Utils {
    /**
     * The store's details page of a package. The "store.url" system property points it at another
     * store address; by default it is the Play Store.
     */
    public static String storePage(String packageID) {
        return System.getProperty("store.url", "https://play.google.com") + "/store/apps/details?id=" + packageID;
    }

    public static String getJsoupResultForApps(String packageID){
        try {
            // hl=en asks for the English page so that the "Updated on" label below matches. The
            // timeout is 30000 ms, i.e. 30 seconds.
            Document doc = Jsoup.connect(storePage(packageID) + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get();

            // Matches divs whose own text contains the label, and next() takes each match's
            // following sibling. With no match the result is "", the same value an I/O failure
            // returns.
            Elements dateText = doc.select("div:containsOwn(Updated on)");
            return dateText.next().text();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
    public  static boolean isAppLiveOnPlayStore(String packageID){
        HttpURLConnection httpURLConnection=null;
        try{
            URL url=new URL(storePage(packageID));
            httpURLConnection=(HttpURLConnection)url.openConnection();
            httpURLConnection.setUseCaches(false);
            httpURLConnection.connect();
            int responseCode=httpURLConnection.getResponseCode();
            // Only 200 counts as live. Any other status, such as 404, falls through to false.
            if (responseCode==HttpURLConnection.HTTP_OK){
                return true;
            }
        }catch (Exception e){
            Log.e("TAG", e.toString());
            return false;
        }finally {
            if (httpURLConnection!=null)
                httpURLConnection.disconnect();
        }
        return false;
    }
    public static long getCurrenttimeApps(Context context, String packageName){
        long lastUpdateTime=0;
        PackageManager packageManager=context.getPackageManager();
        try {
            PackageInfo packageInfo=packageManager.getPackageInfo(packageName,0);
            lastUpdateTime=packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return lastUpdateTime;
    }

}
