/*
 * Launches the app's launcher activity in Robolectric against the stub API server, which serves
 * stubs/content directly. Background tasks run on one real worker thread, and the run waits until
 * that worker and its queue are empty. It then prints the visible texts of the screen, of any
 * dialog still showing, and the stored background image preference. It does not extend
 * AppTestCase, so no content is copied and the database is not reset first.
 */
package de.brivaren.audioguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.brivaren.audioguide.energiecottbus.R;
import de.brivaren.audioguide.stub.StubApiServer;
import de.brivaren.audioguide.utils.Preferences;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app in Robolectric as a phone would, against the stub API server with the sample content,
 * and prints what the screen shows once the background updates are done: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = AudioguideApplication.getContext();
        StubApiServer server = new StubApiServer(new File("stubs/content"), context.getString(R.string.api_host),
                context.getString(R.string.api_endpoint));
        server.start();

        // the background tasks run on threads of their own, as on the phone
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        ShadowPausedAsyncTask.overrideExecutor(executor);

        // The activity class comes from the launcher intent declared in the manifest, so the run
        // starts the same screen a phone would open.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> activityClass = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // Sleeping lets the worker make progress, and idling the main looper delivers finished
        // results, which may queue further tasks. The loop therefore ends only when no task is
        // running and none is waiting. The body runs at least once.
        do {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty());
        server.stop();

        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            print(dialog.getWindow().getDecorView());
        }
        // Prints "none" when no background image has been stored.
        System.out.println("== Background image: " + Preferences.getString("home_screen_background", "none"));
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Walks the tree depth-first. A TextView with text is printed, with buttons shown in
        // brackets. An empty TextView prints nothing. Other view groups are searched through their
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            System.out.println(view instanceof Button ? "[" + text + "]" : text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
