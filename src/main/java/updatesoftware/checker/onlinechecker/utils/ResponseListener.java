package updatesoftware.checker.onlinechecker.utils;

/**
 * Callback that hands back the answer of a store check once it arrives.
 */
public interface ResponseListener {

     void onResponseReceive(String response);
}
