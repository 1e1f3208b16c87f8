package updatesoftware.checker.onlinechecker.utils;

/**
 * Callback that hands back a package name once a response arrives.
 */
public interface ResponseListener {

     void onResponseReceive(String appPackage);
}
