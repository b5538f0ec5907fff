package com.velderen.app;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * The application: keeps the process-wide context that helpers without one of their own use, and
 * starts the Facebook SDK (it reaches Facebook only once a Facebook sign-in starts it fully).
 */
public class CBKApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        FacebookSdk.sdkInitialize(appContext);
    }
}
