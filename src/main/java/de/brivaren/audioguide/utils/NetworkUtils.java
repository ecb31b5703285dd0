package de.brivaren.audioguide.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import de.brivaren.audioguide.AudioguideApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Static HTTP helpers. Signing and transport failures are logged and reported as null instead of
 * thrown.
 */
public class NetworkUtils {

	private static final String TAG = NetworkUtils.class.getSimpleName();

	/**
	 * Default timeout for http requests in milliseconds.
	 */
	public static final int DEFAULT_TIMEOUT = 10 * 1000;

	/**
	 * Indicates whether the phone is currently connected to any network or not.
	 *
	 * @return whether there is a network connection available
	 */
	public static boolean isNetworkConnected() {
		Context context = AudioguideApplication.getContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Gets an http client with the default timeout.
	 */
	public static HttpClient getHttpClient() {
		return getHttpClient(DEFAULT_TIMEOUT);
	}

	/**
	 * Gets an http client with the given timeout.
	 *
	 * @param timeout
	 *            timeout in milliseconds
	 */
	public static HttpClient getHttpClient(int timeout) {
		// The same value limits both connection setup and each wait for incoming data. In
		// HttpClient, 0 means wait indefinitely.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		return getHttpClient(params);
	}

	/**
	 * Gets an http client with the given parameters.
	 *
	 * @param params
	 *            the http parameters to use
	 */
	public static HttpClient getHttpClient(HttpParams params) {
		// Each call builds a new registry and connection manager, so clients never share a
		// connection pool.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		return new DefaultHttpClient(cm, params);
	}

	/**
	 * Performs a simple GET request using the given URI and the default
	 * timeout.
	 */
	public static HttpResponse performRequest(String uri) {
		return performRequest(uri, DEFAULT_TIMEOUT);
	}

	/**
	 * Performs a simple GET request using the given URI.
	 *
	 * @param uri
	 *            the uri to request
	 * @param timeout
	 *            the timeout for the connection in milliseconds
	 */
	public static HttpResponse performRequest(String uri, int timeout) {
		// add AWS authentication if needed
		Uri resourceUri = Uri.parse(uri);
		Log.d(TAG, "sending HTTP GET request to " + resourceUri
				+ ", timeout: " + timeout);
		AWSSignatureHelper awsSignatureHelper = AudioguideApplication
				.getAWSSignatureHelper();
		// Without a helper the URI is sent unsigned. The signature expires 60 minutes from now,
		// and signUri throws if the host contains no dot.
		if (awsSignatureHelper != null) {
			resourceUri = awsSignatureHelper.signUri("GET", resourceUri, 60);
			Log.d(TAG, "signed uri: " + resourceUri);
		} else {
			Log.d(TAG, "no AWS signature helper configured");
		}

		// The AWS parameters are added before the request is built, so the OAuth signing below
		// covers the final URI including them.
		HttpGet httpGet = new HttpGet(resourceUri.toString());
		httpGet.setHeader("Cache-Control", "no-cache");

		// Sign the request with OAuth if needed
		try {
			OAuthConsumer consumer = AudioguideApplication.getOAuthConsumer();
			if (consumer != null) {
				Log.d(TAG, "signing request using OAuth");
				consumer.sign(httpGet);
				for (Header header : httpGet.getAllHeaders()) {
					Log.v(TAG,
							header.getName() + ": " + header.getValue());
				}
			} else {
				Log.d(TAG, "no OAuth configuration found");
			}
		} catch (OAuthMessageSignerException e) {
			Log.e(TAG, "signing the request failed", e);
			// Any signing failure aborts the request, and callers see null just as for a network
			// error.
			return null;
		} catch (OAuthExpectationFailedException e) {
			Log.e(TAG, "signing the request failed", e);
			return null;
		} catch (OAuthCommunicationException e) {
			Log.e(TAG, "signing the request failed", e);
			return null;
		}

		try {
			HttpClient httpClient = getHttpClient(timeout);
			// The returned entity is still open. Whoever reads it must consume or close it so the
			// connection is released.
			return httpClient.execute(httpGet);
		} catch (IOException e) {
			Log.e(TAG, "failed to execute the http request", e);
			return null;
		}
	}

	/**
	 * A simple POST request using the given URI and the default timeout.
	 */
	public static HttpResponse performPostRequest(String uri) {
		return performPostRequest(uri, DEFAULT_TIMEOUT);
	}

	/**
	 * Performs a simple POST request using the given URI.
	 *
	 * @param uri
	 *            the uri to request
	 * @param timeout
	 *            the timeout for the connection in milliseconds
	 */
	public static HttpResponse performPostRequest(String uri, int timeout) {
		// add AWS authentication if needed
		Uri resourceUri = Uri.parse(uri);
		Log.d(TAG, "sending HTTP POST request to " + resourceUri
				+ ", timeout: " + timeout);
		AWSSignatureHelper awsSignatureHelper = AudioguideApplication
				.getAWSSignatureHelper();
		if (awsSignatureHelper != null) {
			// The method name is part of the AWS string to sign, so a URI signed here for POST
			// will not validate as a GET.
			resourceUri = awsSignatureHelper.signUri("POST", resourceUri, 60);
			Log.d(TAG, "signed uri: " + resourceUri);
		} else {
			Log.d(TAG, "no AWS signature helper configured");
		}

		HttpPost httpPost = new HttpPost(resourceUri.toString());
		httpPost.setHeader("Cache-Control", "no-cache");
		// Set before OAuth signing, because OAuth 1.0 signers include form-urlencoded body
		// parameters in the signature. No entity is attached here.
		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");

		// Sign the request with OAuth if needed
		try {
			OAuthConsumer consumer = AudioguideApplication.getOAuthConsumer();
			if (consumer != null) {
				Log.d(TAG, "signing request using OAuth");
				consumer.sign(httpPost);
				for (Header header : httpPost.getAllHeaders()) {
					Log.v(TAG,
							header.getName() + ": " + header.getValue());
				}
			} else {
				Log.d(TAG, "no OAuth configuration found");
			}
		} catch (OAuthMessageSignerException e) {
			Log.e(TAG, "signing the request failed", e);
			return null;
		} catch (OAuthExpectationFailedException e) {
			Log.e(TAG, "signing the request failed", e);
			return null;
		} catch (OAuthCommunicationException e) {
			Log.e(TAG, "signing the request failed", e);
			return null;
		}
		
		try {
			HttpClient httpclient = getHttpClient(timeout);
			return httpclient.execute(httpPost);
		} catch (IOException e) {
			Log.e(TAG, "failed to execute the http request", e);
			return null;
		}
	}

	/**
	 * Performs a simple GET request using the given URI and the default
	 * timeout.
	 * 
	 * @param uri
	 * @return a string containing the content or <code>null</code> if the
	 *         request failed
	 */
	public static String getContent(String uri) {
		return getContent(uri, DEFAULT_TIMEOUT);
	}

	/**
	 * Performs a simple GET request using the given URI.
	 * 
	 * @param uri
	 * @return a string containing the content or <code>null</code> if the
	 *         request failed
	 */
	public static String getContent(String uri, int timeout) {
		// A failed request yields a null stream, which passes through, so this also returns null.
		InputStream input = NetworkUtils.getContentInputStream(uri, timeout);
		return readContentFromInputStream(input);
	}

	/**
	 * Performs a simple POST request using the given URI and the default
	 * timeout.
	 * 
	 * @param uri
	 * @return a string containing the content or <code>null</code> if the
	 *         request failed
	 */
	public static String getPostContent(String uri) {
		return getPostContent(uri, DEFAULT_TIMEOUT);
	}

	/**
	 * Performs a simple POST request using the given URI.
	 * 
	 * @param uri
	 * @return a string containing the content or <code>null</code> if the
	 *         request failed
	 */
	public static String getPostContent(String uri, int timeout) {
		InputStream input = NetworkUtils.getPostContentInputStream(uri, timeout);
		return readContentFromInputStream(input);
	}

	/**
	 * Performs a simple GET request using the given URI and the default
	 * timeout.
	 * 
	 * @param uri
	 * @return an input stream used to read the content or <code>null</code> if
	 *         the request failed
	 */
	public static InputStream getContentInputStream(String uri) {
		return getContentInputStream(uri, DEFAULT_TIMEOUT);
	}

	/**
	 * Performs a simple GET request using the given URI.
	 * 
	 * @param uri
	 * @return an input stream used to read the content or <code>null</code> if
	 *         the request failed
	 */
	public static InputStream getContentInputStream(String uri, int timeout) {
		HttpResponse response = NetworkUtils.performRequest(uri, timeout);
		return getInputStreamFromResponse(response);
	}

	/**
	 * Performs a POST request using the given URI.
	 * 
	 * @param uri
	 * @return an input stream used to read the content or <code>null</code> if
	 *         the request failed
	 */
	public static InputStream getPostContentInputStream(String uri,
			int timeout) {
		HttpResponse response = NetworkUtils.performPostRequest(uri, timeout);
		return getInputStreamFromResponse(response);
	}

	private static InputStream getInputStreamFromResponse(HttpResponse response) {
		InputStream content = null;
		// Only status 200 yields a stream. Any other status, including other 2xx codes, gives
		// null, the same as a failed request.
		if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				content = response.getEntity().getContent();
			} catch (IOException e) {
				Log.e(TAG,
						"failed to get the content from the given response", e);
			}
		}
		return content;
	}

	/**
	 * Reads an input stream and builds a string representation of its content.
	 * 
	 * @param input
	 * @return the content or <code>null</code> if reading failed
	 */
	private static String readContentFromInputStream(InputStream input) {
		String content = null;
		if (input != null) {
			try {
				// Decodes with the platform default charset.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(input));
				StringBuilder sb = new StringBuilder();
				String line;
				try {
					while ((line = reader.readLine()) != null) {
						// Every line, including the last, gets '\n' appended. So "\r\n" becomes
						// "\n", non-empty output always ends with a newline, and an empty body
						// gives "" rather than null.
						sb.append(line).append('\n');
					}
					content = sb.toString();
				} catch (IOException e) {
					Log.e(TAG, "unable to build string from input stream", e);
				} finally {
					// Closing the reader also closes the underlying response stream.
					reader.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "io error when reading the stream contents", e);
				// Reached when close() fails, which discards text that was already read
				// successfully.
				content = null;
			}
		}
		return content;
	}

}
