/*
 * Scans QR codes from the live camera preview and opens the area item whose stored QR code URL
 * equals the decoded text. The camera is opened in onResume, and the preview surface arrives
 * through the SurfaceHolder callback; these can happen in either order, so whichever comes second
 * starts the preview. onPause releases the camera. Each preview frame is decoded in the callback.
 * A match releases the camera and hands the item id to AreaItemActivity, while a code that matches
 * nothing is reported and scanning continues.
 */
package de.brivaren.audioguide.energiecottbus;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import de.brivaren.audioguide.persistence.AreaItem;

import java.io.IOException;

/**
 * The activity that scans the QR codes in the stadium with the camera and shows the area item a code names.
 *
 */
public class ScanActivity extends AudioguideActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = ScanActivity.class.getSimpleName();

    private Camera camera;

    private SurfaceHolder previewHolder;

    /**
     * Holds the last decoded code that matched no area item, so that consecutive frames showing
     * the same code raise only one toast.
     */
    private String lastUnknownCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the surface may still exist, so the preview is restarted here. On a first
        // start the surface usually comes later, and surfaceCreated starts the preview instead.
        camera = Camera.open();
        if (previewHolder != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        previewHolder = holder;
        // The camera is null between onPause and onResume, so a surface created in that window
        // waits for onResume to start the preview.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        previewHolder = null;
    }

    /**
     * Starts the camera preview on the preview surface once both exist, each frame is decoded.
     */
    private void startPreview() {
        try {
            // A failed display setup is only logged: the frame callback is still installed and the
            // preview still started.
            camera.setPreviewDisplay(previewHolder);
        } catch (IOException e) {
            Log.e(TAG, "unable to show the camera preview", e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no more frames reach this activity.
            // Setting camera to null makes a second call do nothing, for example onPause after a
            // match has already released the camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole frame is the luminance source: the crop runs from 0,0 over the full width and
        // height, not mirrored. In a planar YUV preview frame, the leading width × height bytes
        // are the luminance plane.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        String code;
        try {
            code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // no QR code in this frame
            return;
        }

        Log.d(TAG, "scanned QR code " + code);
        AreaItem areaItem = AreaItem.findByQrCodeUrl(code);
        if (areaItem != null) {
            // The camera is freed before the next activity starts. finish() removes the scanner,
            // so going back does not return to it.
            releaseCamera();
            Intent intent = new Intent(this, AreaItemActivity.class);
            intent.putExtra("area_item_id", areaItem.getId());
            startActivity(intent);
            finish();
        } else if (!code.equals(lastUnknownCode)) {
            // tell once for each unknown code, scanning goes on
            lastUnknownCode = code;
            // Only the most recent unknown code is remembered, so frames reading A, A, B, A show
            // three toasts.
            Toast.makeText(this, R.string.code_not_recognized, Toast.LENGTH_LONG).show();
        }
    }
}
