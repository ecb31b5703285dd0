/*
 * Lets the image loader fetch network images through the given HttpClient after signing each URI.
 * BaseImageDownloader calls getStreamFromNetwork for network URIs. That method asks the AWS
 * signature helper from AudioguideApplication for a signed GET URI and returns the response body
 * as the image stream.
 */
package de.brivaren.audioguide.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import de.brivaren.audioguide.AudioguideApplication;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Image downloader for the image loader which fetches network images with an AWS signed URI.
 */
public class AWSSignedImageDownloader extends BaseImageDownloader {

    private static final String TAG = AWSSignedImageDownloader.class.getSimpleName();

    private HttpClient httpClient;

    public AWSSignedImageDownloader(Context context, HttpClient httpClient) {
        super(context);
        this.httpClient = httpClient;
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        // The method passed to signUri is "GET", the same method as the request sent below, and a
        // new signature is made for every download.
        Uri signedUri = AudioguideApplication.getAWSSignatureHelper().signUri("GET", Uri.parse(imageUri), 60);
        Log.d(TAG, "loading image from " + signedUri);

        HttpResponse response = httpClient.execute(new HttpGet(signedUri.toString()));
        return response.getEntity().getContent();
    }

}
