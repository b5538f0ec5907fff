package com.velderen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import com.google.common.util.concurrent.MoreExecutors;
import com.koushikdutta.async.AsyncServer;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.auth.LoginTask;
import app.auth.PasswordRecoveryTask;
import app.database.AppDatabase;
import app.util.AppGlobals;
import app.util.CommonUtils;

import stubserver.StubServer;
import stubserver.StubState;

/**
 * Runs the app under Robolectric against the stand-in API server, started fresh from its seed on
 * a free port for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        resetProcess();
        // The manifest's providers, which Robolectric (the host) does not create by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Ion looks up every host, even the stand-in server's literal address, on AndroidAsync's
        // resolver thread; its reactor can miss the wakeup for the answer posted back as it goes
        // idle and then sleeps until the request's 30 s timeout. A test's first requests open new
        // connections, so lookups run on the reactor itself, which finds the answer in its queue.
        Field resolver = AsyncServer.class.getDeclaredField("synchronousResolverWorkers");
        resolver.setAccessible(true);
        resolver.set(null, MoreExecutors.newDirectExecutorService());
        server = new StubServer(StubState.load(StubState.DEFAULT_SEED));
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What a new process of the app starts with: no globals, no open database. */
    private static void resetProcess() throws Exception {
        AppGlobals.settings = null;
        AppGlobals.selectedTab = 0;
        AppGlobals.ipAddress = null;
        AppGlobals.authorization = "";
        AppGlobals.user = null;
        for (String name : new String[]{"instance", "helper"}) {
            Field field = AppDatabase.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field dialog = CommonUtils.class.getDeclaredField("alertDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        LoginTask.progressDialog = null;
        PasswordRecoveryTask.progressDialog = null;
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds (a loaded machine is slow). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The looper's clock moves on with the wait, so frames and delayed messages that a
            // reply's message may queue behind run as they would on a phone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another screen, then starts that screen. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return followWithController(from, expected).get();
    }

    /** As follow, keeping the controller that can re-create the screen, as a rotation does. */
    protected static <T extends Activity> ActivityController<T> followWithController(Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("opened " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Holds the server's answers on the path until the returned latch is counted down. */
    protected CountDownLatch hold(String path) {
        CountDownLatch release = new CountDownLatch(1);
        StubServer.Handler answer = server.handler(path);
        server.route(path, request -> {
            release.await();
            return answer.handle(request);
        });
        return release;
    }

    /** The message of the dialog that shows last, once one shows. */
    protected static String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Taps the dialog's button; the dialog's handler runs the listener. */
    protected static void tap(DialogInterface dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
