package com.velderen.app;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the process-wide context that helpers without one of their own use.
 */
public class CBKApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
