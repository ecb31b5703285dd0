/*
 * Checks that a URL signed by AWSSignatureHelper keeps its percent-encoded path, and that its
 * Signature query parameter matches an HMAC-SHA1 over that same encoded path.
 */
package de.brivaren.audioguide.utils;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AWSSignatureHelperTest {

    @Test
    public void theSignatureCoversThePathAsItIsRequested() throws Exception {
        // The encoded space and umlaut make a decoded or re-encoded path differ from the requested
        // one.
        String path = "/area_item/11/Max%20T%C3%B6rwart.png";
        Uri signed = new AWSSignatureHelper("key", "secret").signUri("GET", Uri.parse("https://audioguide.s3.example" + path), 60);

        // S3 signs the method, the expiry and the bucket's resource as the request names it
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA1"));
        // The two empty lines stand for Content-MD5 and Content-Type, and the bucket is the host's
        // first label.
        byte[] signature = mac.doFinal(("GET\n\n\n" + signed.getQueryParameter("Expires") + "\n/audioguide" + path).getBytes("UTF-8"));
        assertEquals(path, signed.getEncodedPath());
        assertEquals(Base64.getEncoder().encodeToString(signature), signed.getQueryParameter("Signature"));
    }
}
