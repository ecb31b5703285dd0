/*
 * Tests the QR code scanner against Robolectric's camera shadow. The preview starts when the
 * surface is created, and frames are fed as if the camera captured them. An unknown code shows a
 * toast and scanning goes on. A known code releases the camera, finishes the screen and opens its
 * item.
 */
package de.brivaren.audioguide.energiecottbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import de.brivaren.audioguide.AppTestCase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScanActivityTest extends AppTestCase {

    /** A preview frame of the camera that shows the given text as QR code (its luminance plane, then the chroma). */
    private static byte[] frameShowing(String text, Camera camera) throws Exception {
        // The frame has the preview size, with a full luminance plane followed by chroma half its
        // size, so the array holds width*height*3/2 bytes; for example, 640x480 gives 460800.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is encoded square with side height, so luminance columns beyond its width are
        // left white.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Fills all bytes with 128, which leaves the chroma neutral; the luminance plane is
        // overwritten next, dark modules as 0 and light as 255.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (x < code.getWidth() && code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void aScannedCodeOpensItsItem() throws Exception {
        importAreas();
        Activity scan = clickAndFollow(launch(HomeActivity.class, new Intent()), R.id.button_home_qrcode);
        // Reads the activity's camera field by reflection to reach its shadow.
        Camera camera = ReflectionHelpers.getField(scan, "camera");

        // the preview starts once its surface exists
        assertFalse(shadowOf(camera).isPreviewing());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Tells every registered callback that the surface exists, as the system would.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(holder, shadowOf(camera).getPreviewDisplay());

        // An unknown address yields the not-recognized toast while the scanner stays open.
        shadowOf(camera).invokePreviewCallback(frameShowing("https://qr.example/unknown", camera));
        assertEquals(scan.getString(R.string.code_not_recognized), ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());

        // A code for an item releases the camera, finishes the scanner and opens that item.
        shadowOf(camera).invokePreviewCallback(frameShowing("https://qr.energie-cottbus.example/21", camera));
        assertTrue(scan.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
        Activity item = follow(scan);
        assertEquals("Paul Verteidiger", text(item, R.id.subtitle));
    }
}
