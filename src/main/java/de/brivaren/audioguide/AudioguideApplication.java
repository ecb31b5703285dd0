package de.brivaren.audioguide;

import android.app.Application;
import android.content.Context;

import de.brivaren.audioguide.utils.AWSSignatureHelper;

import oauth.signpost.OAuthConsumer;

/**
 * The base application of the audio guide: keeps the application context and the configuration of the API.
 */
public class AudioguideApplication extends Application {

    private static Context context;

    private static String apiHost;

    private static String apiUri;

    private static AWSSignatureHelper awsSignatureHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Sets the host of the API server and the path of its endpoint.
     */
    protected void initApi(String host, String endpoint) {
        apiHost = host;
        apiUri = host + endpoint;
    }

    public static String getApiHost() {
        return apiHost;
    }

    public static String getApiUri() {
        return apiUri;
    }

    /**
     * Configures the AWS signature of the requests with the given keys.
     */
    protected void initAWSSignature(String keyId, String secretKey) {
        awsSignatureHelper = new AWSSignatureHelper(keyId, secretKey);
    }

    public static AWSSignatureHelper getAWSSignatureHelper() {
        return awsSignatureHelper;
    }

    /**
     * The OAuth consumer to sign the requests with, none is configured for the audio guide.
     */
    public static OAuthConsumer getOAuthConsumer() {
        return null;
    }

}
