/*
 * Requests an "ip" value from the get_ip_address.php path under ApiUrls.baseUrl, sending no
 * headers or parameters. It removes newlines from the value, stores it in AppGlobals.ipAddress and
 * passes the same string to the listener. The constructor runs initUrls before any request is
 * built.
 */
package app.api;

import android.content.Context;

import app.callback.ApiUrls;
import app.callback.HttpMethod2;
import app.callback.RequestSender;
import app.callback.ResponseCallback;
import app.callback.ResultListener;
import app.util.AppGlobals;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IpAddressFetcher {
    Context context;

    public IpAddressFetcher(Context c) {
        context = c;
        ApiUrls.initUrls();
    }

    public void fetchIpAddress(final ResultListener listener) {

        RequestSender sender = new RequestSender(context, HttpMethod2.GET, ApiUrls.baseUrl + "/gen/get_ip_address.php", new ArrayList<BasicNameValuePair>(), new ArrayList<BasicNameValuePair>());
        sender.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Stays empty when status is not success or the JSON cannot be read, so in those
                // cases both the global and the listener get an empty string.
                String ip = "";
                // A null response skips everything: AppGlobals.ipAddress keeps its old value and
                // the listener gets no call.
                if (response != null){
                    try {
                        JSONObject json = new JSONObject(response);

                        String status = json.getString("status");

                        if (status.equalsIgnoreCase("success")) {
                            ip = json.getString("ip");
                            // Only "\n" characters are removed; carriage returns and spaces stay.
                            ip = ip.replace("\n", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppGlobals.ipAddress = ip;
                    listener.onResult(ip);
                }
            }
        });
        sender.send();
    }

}
