package de.brivaren.audioguide;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        content = Files.createTempDirectory("content").toFile();
        Path source = new File("stubs/content").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, content.toPath().resolve(source.relativize(file).toString()),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        server = new StubApiServer(content, AudioguideApplication.getContext().getString(R.string.api_host),
                AudioguideApplication.getContext().getString(R.string.api_endpoint));
        server.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // the database session lives as long as the test run, each test starts with an empty one
        DaoSession session = DatabaseUtils.getDatabaseSession();
        CustomDaoMaster.dropAllTables(session.getDatabase(), true);
        CustomDaoMaster.createAllTables(session.getDatabase(), false);
        session.clear();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void writeContent(String name, String text) throws IOException {
        Files.write(new File(content, name).toPath(), text.getBytes("UTF-8"));
    }

    protected String readContent(String name) throws IOException {
        return new String(Files.readAllBytes(new File(content, name).toPath()), "UTF-8");
    }
}
