/*
 * Asks the connectivity service whether the active network is connected, answering false when
 * there is no context, service or active network.
 */
package gr.mivilin.extras;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * True when the device has a connected network, as the system's connectivity service reports
     * it for the running application.
     */
    @SuppressWarnings("deprecation")
    public static boolean isInternetAvailable() {
        Context context = Utils.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Connected means the link is up, not that a server can be reached.
        return info != null && info.isConnected();
    }
}
