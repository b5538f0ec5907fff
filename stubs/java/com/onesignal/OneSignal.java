// Stand-in for the OneSignal push SDK, which isn't served: the members the app calls, and
// getTags, through which tests read what the push service would have received. Tags are kept in
// memory instead of being sent to a push service.
package com.onesignal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class OneSignal {

    private static final Map<String, String> tags = new HashMap<String, String>();

    /** Stores each key/value of the given object as a tag, replacing earlier values. */
    public static void sendTags(JSONObject keyValues) {
        if (keyValues == null) {
            return;
        }
        synchronized (tags) {
            Iterator<String> keys = keyValues.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                tags.put(key, keyValues.optString(key));
            }
        }
    }

    /** The tags sent so far (a copy). */
    public static Map<String, String> getTags() {
        synchronized (tags) {
            return new HashMap<String, String>(tags);
        }
    }
}
