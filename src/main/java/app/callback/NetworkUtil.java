/*
 * Reports whether the device has an active network that is both available and connected, as seen
 * by the Android connectivity service.
 */
package app.callback;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtil {

    public static boolean isConnected2(Context context) {
        // A null context, no active network, or any exception while querying the service all give
        // false.
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                // All three checks must pass, so a network that exists but is not yet connected
                // still gives false.
                if ((connectivityManager.getActiveNetworkInfo() != null) &&
                        (connectivityManager.getActiveNetworkInfo().isAvailable()) &&
                        (connectivityManager.getActiveNetworkInfo().isConnected())) {
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

        }
        return false;
    }
}
