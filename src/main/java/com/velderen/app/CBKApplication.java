package com.velderen.app;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;

import tracking.Tracker;

/**
 * The application: keeps the process-wide context that helpers without one of their own use, and
 * starts the Facebook SDK (it reaches Facebook only once a Facebook sign-in starts it fully).
 */
public class CBKApplication extends Application {

    public static Context appContext;
    /** The running application (NotificationViewHolder reads its tracker). */
    public static CBKApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        instance = this;
        FacebookSdk.sdkInitialize(appContext);
    }

    /** The crash and usage tracker (a stand-in, see stubs/java/tracking). */
    public Tracker getTracker() {
        return Tracker.getInstance();
    }
}
