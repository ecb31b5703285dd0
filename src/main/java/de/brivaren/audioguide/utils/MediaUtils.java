/*
 * Locates media files on local storage, opens them as bitmaps or audio streams, and loads remote
 * images into views. Paths are built as root/type directory/id[/language]/file name. The root is
 * picked per call by whether external storage is mounted. getImageLoader lazily sets up one
 * Universal Image Loader instance, adding a signed downloader when an AWS signature helper is
 * configured; displayRemoteImage always goes through it.
 */
package de.brivaren.audioguide.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import de.brivaren.audioguide.AudioguideApplication;
import de.brivaren.audioguide.persistence.Model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import org.apache.http.client.HttpClient;

public class MediaUtils {
	private static final String TAG = MediaUtils.class.getSimpleName();

	/**
	 * Stays null until the first getImageLoader() call and is then kept for the rest of the
	 * process.
	 */
	private static ImageLoader imageLoader;

	public static String getMediaRoot() {
		String result;

		// Checked on every call, so the root can change between calls if storage is mounted or
		// unmounted.
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			// Use external storage
			result = Environment.getExternalStorageDirectory() + "/Android/data/"
					+ AudioguideApplication.getContext().getPackageName() + "/files";
			Log.d(TAG, "external storage is mounted, use directory "
					+ result);
		} else {
			result = AudioguideApplication.getContext().getFilesDir().toString();
			Log.d(TAG, "external storage is not mounted, use directory "
					+ result);
		}
		return result;
	}

	/**
	 * Type directory and id come from the model's runtime class and id. The path has no language
	 * segment.
	 */
	public static String getMediaPath(Model model, String fileName) {
		return getMediaPath(model.getClass().getSimpleName(), model.getId(), fileName);
	}

	public static String getMediaPath(String className, long id, String fileName) {
		return getMediaPath(className, id, fileName, "");
	}

	public static String getMediaPath(Model model, String fileName,
			String language) {
		return getMediaPath(model.getClass().getSimpleName(), model.getId(), fileName, language);
	}

	public static String getMediaPath(String className, long id, String fileName,
			String language) {
		String path;

		// The two locale classes share the directories of their parent types, so their media sits
		// beside the Area and AreaItem media.
		if (className.equals("AreaLocale")) {
			path = "area";
		} else if (className.equals("AreaItemLocale")) {
			path = "area_item";
		} else {
			// snake case Java class name to get media path
			path = className.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(Locale.ENGLISH);
		}

		String result;
		// An empty language leaves out the language segment, e.g. root/area/7/logo.png rather than
		// root/area/7/en/logo.png.
		if (language.equals("")) {
			result = getMediaRoot() + "/" + path + "/" + id + "/" + fileName;
			Log.d(TAG, "media path is " + result);
		} else {
			result = getMediaRoot() + "/" + path + "/" + id + "/" + language
					+ "/" + fileName;
			Log.d(TAG, "media path is " + result);
		}
		return result;
	}

	/**
	 * Resolves the path without a language segment, so language-specific images need the String
	 * overload.
	 */
	public static Bitmap createBitmapFromMedia(Model model, String fileName) {
		String filePath = MediaUtils.getMediaPath(model, fileName);
		return createBitmapFromMedia(filePath);
	}

	public static Bitmap createBitmapFromMedia(String filePath) {
		Log.d(TAG, "create bitmap for " + filePath);
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
		// callers must check for null.
		return BitmapFactory.decodeFile(filePath);
	}

	/**
	 * Returns a reference to the image loader and initializes it if
	 * necessary.
	 */
	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			Context context = AudioguideApplication.getContext();

			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					context);
			// Bounds decoded image size for the memory cache.
			builder.memoryCacheExtraOptions(800, 480); // max width, max height
			// Keeps only one decoded size per image URI in the memory cache.
			builder.denyCacheImageMultipleSizesInMemory();
			builder.defaultDisplayImageOptions(DisplayImageOptions.createSimple());

			// use AWS signed image downloader if signature helper is configured
			AWSSignatureHelper awsSignatureHelper = AudioguideApplication
					.getAWSSignatureHelper();
			// Without a signature helper, the library's default downloader fetches images.
			if (awsSignatureHelper != null) {
				HttpClient httpClient = NetworkUtils.getHttpClient();
				ImageDownloader imageDownloader = new AWSSignedImageDownloader(
						context, httpClient);
				builder.imageDownloader(imageDownloader);
			}

			ImageLoaderConfiguration config = builder.build();

			// ImageLoader.getInstance() is the library-wide singleton, and init gives it this
			// configuration.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}

		return imageLoader;
	}

	/**
	 * Returns the default display image options.
	 */
	public static DisplayImageOptions getDefaultDisplayImageOptions() {
		// Builds a new options object on each call. resetViewBeforeLoading clears the view first,
		// so a recycled view does not show its previous image while loading.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisc(true);
		builder.resetViewBeforeLoading(true);
		return builder.build();
	}

	/**
	 * Displays a remote image in the given image view. It is loaded
	 * asynchronously.
	 */
	public static void displayRemoteImage(String imageUrl, ImageView imageView) {
		MediaUtils.displayRemoteImage(imageUrl, imageView,
				MediaUtils.getDefaultDisplayImageOptions());
	}

	/**
	 * Displays a remote image in the given image view. It is loaded
	 * asynchronously.
	 */
	public static void displayRemoteImage(String imageUrl, ImageView imageView,
			DisplayImageOptions displayImageOptions) {
		MediaUtils.getImageLoader().displayImage(imageUrl, imageView,
				displayImageOptions);
	}

	public static FileInputStream getAudioInputStream(Model model,
			String fileName) {
		return getAudioInputStream(MediaUtils.getMediaPath(model, fileName));
	}

	public static FileInputStream getAudioInputStream(String filePath) {
		return getAudioInputStream(new File(filePath));
	}

	/**
	 * Returns null when the file is missing or cannot be opened, and logs the cause. A non-null
	 * stream belongs to the caller, who must close it.
	 */
	public static FileInputStream getAudioInputStream(File file) {
		FileInputStream input = null;
		if (file.exists()) {
			Log.d(TAG, "loading audio file " + file.getAbsolutePath());
			try {
				input = new FileInputStream(file);
			} catch (IOException e) {
				Log.e(TAG,
						"unable to get input stream for "
								+ file.getAbsolutePath(), e);
			}
		} else {
			Log.e(TAG, "unable to find audio file " + file.getAbsolutePath());
		}
		return input;
	}

}
