/*
 * Drives the app under Robolectric from SplashScreen through each screen it opens in turn, for at
 * most ten steps. Each screen's class name, title and visible texts or hints are printed, along
 * with those of any dialog still showing, and the last screen's window is rendered to a PNG.
 * nextScreen signs in when the sign-in properties are set, then runs the main looper and polls for
 * a started activity, which it builds and returns. launch keeps calling it until it returns null
 * or the steps run out.
 */
package com.velderen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app the way the phone does: boots SplashScreen under Robolectric against the running
 * stand-in server (-Dapi.base.url), follows each screen the app opens, prints its title and visible
 * texts, and writes the last screen to target/last-screen.png. With -Dlaunch.email and
 * -Dlaunch.password it goes on to the sign-in screen and signs in. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Stops before booting anything when no API address is given, so the run ends with a
        // message instead of the app starting without one.
        if (System.getProperty("api.base.url") == null) {
            throw new IllegalStateException("start the stand-in server and pass -Dapi.base.url=http://127.0.0.1:PORT");
        }
        // The manifest's providers, which Robolectric (the host) does not create by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Ten steps bound a chain of screens that keeps opening new ones. Each screen is printed
        // after nextScreen has run on it, so typed sign-in text shows in the output.
        for (int step = 0; step < 10; step++) {
            Activity next = nextScreen(screen);
            print(screen);
            if (next == null) {
                break;
            }
            screen = next;
        }
        View decor = screen.getWindow().getDecorView();
        // A window that is not yet laid out has zero width or height, which createBitmap rejects,
        // so each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/last-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Last screen written to target/last-screen.png");
    }

    /** Waits up to five seconds for the screen to open another one, signing in where asked. */
    private static Activity nextScreen(Activity screen) throws Exception {
        // With an email given, tapping this view on Registration starts the next screen, which the
        // polling below then picks up like any other started activity.
        if (screen instanceof Registration && System.getProperty("launch.email") != null) {
            screen.findViewById(com.orangebuddies.iPay.NL.R.id.tv_goto_login).performClick();
        }
        if (screen instanceof Login && System.getProperty("launch.email") != null) {
            ((EditText) screen.findViewById(com.orangebuddies.iPay.NL.R.id.et_login_email)).setText(System.getProperty("launch.email"));
            ((EditText) screen.findViewById(com.orangebuddies.iPay.NL.R.id.et_login_password)).setText(System.getProperty("launch.password"));
            screen.findViewById(com.orangebuddies.iPay.NL.R.id.btn_login).performClick();
        }
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Idling runs queued main-thread work, such as replies posted from network threads,
            // before each check, and the sleep gives those threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            if (intent != null) {
                // The component names the class to build, and the intent itself is passed on so
                // the new screen receives its extras.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            Thread.sleep(50);
        }
        // Null means no new screen started within five seconds, which ends launch's loop.
        return null;
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        printTexts(screen.getWindow().getDecorView());
        // Only the latest dialog created is checked, and it is printed only while it still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
