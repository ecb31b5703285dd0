package de.brivaren.audioguide.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import de.brivaren.audioguide.AudioguideApplication;

import java.io.File;
import java.io.IOException;

public class IOUtils {
    private static final String TAG = IOUtils.class.getSimpleName();

    /**
     * Provides the cache directory of the application.
     *
     * @return the cache directory as a File object
     */
    public static File getCacheDirectory() {
        String storageState = Environment.getExternalStorageState();
        Context context = AudioguideApplication.getContext();
        File cacheDirectory;
        // try to make use of external storage if it is available
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            cacheDirectory = new File(Environment.getExternalStorageDirectory()
                    + "/Android/data/" + context.getPackageName() + "/cache");
            Log.d(TAG, "external storage is mounted, cache directory is "
                    + cacheDirectory);
        } else {
            cacheDirectory = context.getCacheDir();
            Log.d(TAG, "external storage is not mounted, cache directory is "
                    + cacheDirectory);
        }
        return cacheDirectory;
    }

    /**
     * Provides the path to the cache directory of the application.
     *
     * @return the path to the cache directory
     */
    public static String getCacheDirectoryPath() {
        return getCacheDirectory().getAbsolutePath();
    }

    /**
     * Creates a temporary file in the cache directory of the application.
     *
     * @param prefix
     *            prefix of the file name
     * @param suffix
     *            suffix of the file name
     * @return a new <code>File</code> object referring to a temporary file
     * @throws IOException
     *             if no temporary file could be created
     */
    public static File createTempFile(String prefix, String suffix) throws IOException {
        // create the cache directory if it does not exist
        File cacheDirectory = getCacheDirectory();
        if (!cacheDirectory.exists())
            cacheDirectory.mkdirs();

        return File.createTempFile(prefix, suffix, getCacheDirectory());
    }

}
