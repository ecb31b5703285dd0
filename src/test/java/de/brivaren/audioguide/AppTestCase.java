package de.brivaren.audioguide;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import de.brivaren.audioguide.api.AreaUpdateQueueBuilder;
import de.brivaren.audioguide.api.AreaUpdateTask;
import de.brivaren.audioguide.api.UpdateQueue;
import de.brivaren.audioguide.persistence.Area;
import de.brivaren.audioguide.utils.Preferences;

import de.brivaren.audioguide.energiecottbus.R;
import de.brivaren.audioguide.persistence.CustomDaoMaster;
import de.brivaren.audioguide.persistence.DaoSession;
import de.brivaren.audioguide.stub.StubApiServer;
import de.brivaren.audioguide.utils.DatabaseUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app in Robolectric against the stub API server, which serves a copy of the sample content.
 * The update tasks run on the calling thread; {@link #idle()} delivers their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected File content;

    private StubApiServer server;

    @Before
    public void startServer() throws IOException {
        // Each test gets a fresh copy of the sample content, so writeContent changes never touch
        // stubs/content or other tests.
        content = Files.createTempDirectory("content").toFile();
        Path source = new File("stubs/content").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk lists a directory before its contents, so each folder is created before
            // its files are copied. The root maps onto the temp directory, which already exists,
            // hence REPLACE_EXISTING.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, content.toPath().resolve(source.relativize(file).toString()),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        server = new StubApiServer(content, AudioguideApplication.getContext().getString(R.string.api_host),
                AudioguideApplication.getContext().getString(R.string.api_endpoint));
        server.start();
        // Update tasks run on the calling thread, so execute().get() returns at once. Their
        // results reach the main looper only on idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Robolectric's media player stands in for the audio output: every audio file plays two seconds
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));

        // the database session lives as long as the test run, each test starts with an empty one
        DaoSession session = DatabaseUtils.getDatabaseSession();
        // Drop then create gives each test empty tables in the shared session.
        CustomDaoMaster.dropAllTables(session.getDatabase(), true);
        CustomDaoMaster.createAllTables(session.getDatabase(), false);
    }

    @After
    public void stopServer() {
        // A test may stop the server itself. Nulling it makes this @After call do nothing then.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The given number of days from today, at six in the evening, as the API writes dates. */
    protected static String dateIn(int days) {
        Calendar day = new GregorianCalendar();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Month and day are unpadded and the time is fixed. For example, 5 days from 2026-3-1
        // gives "2026-3-6 18:0:0".
        return new SimpleDateFormat("yyyy-M-d").format(day.getTime()) + " 18:0:0";
    }

    /** Moves the sample events around today: one past, two coming in 5 and 30 days. */
    protected void moveEventsAroundToday() throws IOException {
        // The replaced dates must match event.json character for character. If one does not, that
        // event keeps its sample date.
        writeContent("event.json", readContent("event.json")
                .replace("2026-7-25 14:0:0", dateIn(-10))
                .replace("2026-12-20 17:0:0", dateIn(30))
                .replace("2027-1-16 11:0:0", dateIn(5)));
    }

    /** Moves the sample fixtures of the season 2026/27 to the current season. */
    protected void moveFixturesToTheCurrentSeason() throws IOException {
        Calendar today = new GregorianCalendar();
        // The season starts in August. July 2027 gives season 2026, and August 2027 gives season
        // 2027.
        int season = today.get(Calendar.MONTH) >= Calendar.AUGUST ? today.get(Calendar.YEAR) : today.get(Calendar.YEAR) - 1;
        // Only years opening a quoted date ("20xx-) are shifted. With season 2028, 2026 becomes
        // 2028 and 2027 becomes 2029.
        Matcher years = Pattern.compile("\"(20\\d\\d)-").matcher(readContent("matchdays.json"));
        // StringBuffer because Matcher.appendReplacement takes one. The replacement holds no $ or
        // \, so it needs no quoting.
        StringBuffer shifted = new StringBuffer();
        while (years.find()) {
            years.appendReplacement(shifted, "\"" + (Integer.parseInt(years.group(1)) - 2026 + season) + "-");
        }
        writeContent("matchdays.json", years.appendTail(shifted).toString());
    }

    /** Starts an activity as the system does and shows it. */
    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts an activity, closes it before its tasks run, then runs them and delivers their results. */
    protected static void closeBeforeItsTasksRun(Class<? extends Activity> activityClass) {
        List<Runnable> tasks = new ArrayList<Runnable>();
        // Tasks are only collected here, so the activity is destroyed before any of them runs.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Robolectric.buildActivity(activityClass, new Intent()).setup().pause().stop().destroy();
        // The direct executor is back before the tasks run, so anything they start runs at once
        // too.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tasks.forEach(Runnable::run);
        idle();
    }

    /** Clicks the view with the given id and returns the activity that the click started. */
    protected static Activity clickAndFollow(Activity activity, int id) throws ClassNotFoundException {
        activity.findViewById(id).performClick();
        idle();
        return follow(activity);
    }

    /** Launches the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // The activity is launched with the started intent itself, so it receives the extras.
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void clickDialogButton(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    protected static void disconnect() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AudioguideApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
    }

    /** Updates all areas of the server, as the update screen does. */
    protected static void importAreas() throws Exception {
        UpdateQueue<Area> queue = new AreaUpdateQueueBuilder().execute().get();
        for (UpdateQueue.Item<Area> item : queue) {
            new AreaUpdateTask(item).execute().get();
            // The update time is recorded in seconds per area id. Once it is recorded, the queue
            // builder leaves that area out.
            Preferences.putLong("last_update_area_" + item.id, System.currentTimeMillis() / 1000L);
        }
        idle();
    }

    protected void writeContent(String name, String text) throws IOException {
        Files.write(new File(content, name).toPath(), text.getBytes("UTF-8"));
    }

    protected String readContent(String name) throws IOException {
        return new String(Files.readAllBytes(new File(content, name).toPath()), "UTF-8");
    }
}
