/*
 * Builds signed request URIs from an access key id and a secret key. signUri computes an expiry
 * time, getStringToSign joins the method, expiry and bucket path into one string, sign makes a
 * base64 HMAC-SHA1 of it, and the key id, expiry and signature are appended as query parameters.
 */
package de.brivaren.audioguide.utils;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AWSSignatureHelper {

    private static final String TAG = AWSSignatureHelper.class.getSimpleName();

    private String awsKeyId;
    private String awsSecretKey;

    public AWSSignatureHelper(String awsKeyId, String awsSecretKey) {
        this.awsKeyId = awsKeyId;
        this.awsSecretKey = awsSecretKey;
    }

    private String extractBucketName(String hostname) {
        // Bucket is the text before the first dot, so "photos.example.org" gives "photos"; a host
        // without a dot makes substring throw.
        return hostname.substring(0, hostname.indexOf('.'));
    }

    private String getStringToSign(String requestMethod, Date expirationTime, Uri uri) {
        String bucketName = extractBucketName(uri.getHost());
        // Yields e.g. "GET", two empty lines, "1700000000", "/photos/a.mp3", with the expiry in
        // whole epoch seconds.
        return requestMethod
                + "\n\n\n"
                + (expirationTime.getTime() / 1000)
                + "\n/" + bucketName + uri.getEncodedPath();
    }

    private String sign(String stringToSign) {
        String result = null;

        try {
            // get an hmac_sha1 key from the raw key bytes
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec secretKey = new SecretKeySpec(awsSecretKey.getBytes(), "HmacSHA1");
            mac.init(secretKey);

            // base64-encode the hmac
            result = Base64.encodeToString(mac.doFinal(stringToSign.getBytes()), Base64.NO_WRAP);

        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "invalid algorithm", e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "invalid key", e);
        }

        // Null when either exception was caught.
        return result;
    }

    public Uri signUri(String requestType, Uri uri, int expirationMinutes) {
        // expire AWS signature after the given number of minutes
        GregorianCalendar expireDate = new GregorianCalendar();
        expireDate.setTime(new Date());
        // A call from NetworkUtils passes 60, so the link stays valid one hour.
        expireDate.add(Calendar.MINUTE, expirationMinutes);

        String stringToSign = getStringToSign(requestType, expireDate.getTime(), uri);
        String signature = sign(stringToSign);

        Uri.Builder uriBuilder = uri.buildUpon();
        uriBuilder.appendQueryParameter("AWSAccessKeyId", awsKeyId);
        // Expires must equal the seconds value that was signed; both come from the same
        // expireDate.
        uriBuilder.appendQueryParameter("Expires", Long.toString(
                (expireDate.getTime().getTime()) / 1000));
        uriBuilder.appendQueryParameter("Signature", signature);

        return uriBuilder.build();
    }

}
