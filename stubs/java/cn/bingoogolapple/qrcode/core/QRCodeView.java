/*
 * Stand-in for the BGAQRCode library's scanner view. The camera is a device, so this stand-in
 * camera's single frame is an image file: its path is read from the system property
 * "qrcode.frame" when startCamera() runs (no property or an unreadable file: the camera does not
 * open). The frame is shown as the preview; startSpot() decodes it once on a background thread
 * and reports a found code on the main thread. A frame without a code reports nothing.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

public abstract class QRCodeView extends FrameLayout {
    /** The system property naming the frame image file. */
    public static final String FRAME_PROPERTY = "qrcode.frame";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImageView previewIv;
    private final View scanRect;
    private Delegate delegate;
    private Bitmap frame;
    /** Counts startSpot/stopCamera calls, so a decode started before a stop reports nothing. */
    private int spotRun;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewIv = new ImageView(context);
        previewIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(previewIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int side = (int) (220 * getResources().getDisplayMetrics().density);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(side / 80 + 1, Color.WHITE);
        scanRect = new View(context);
        scanRect.setBackground(border);
        scanRect.setVisibility(GONE);
        addView(scanRect, new LayoutParams(side, side, Gravity.CENTER));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the stand-in camera: reads the frame file named by the "qrcode.frame" property. */
    public void startCamera() {
        String path = System.getProperty(FRAME_PROPERTY);
        frame = path != null && new File(path).canRead() ? BitmapFactory.decodeFile(path) : null;
        previewIv.setImageBitmap(frame);
        if (frame == null && delegate != null) {
            delegate.onScanQRCodeOpenCameraError();
        }
    }

    public void stopCamera() {
        spotRun++;
        frame = null;
        previewIv.setImageBitmap(null);
    }

    public void showScanRect() {
        scanRect.setVisibility(VISIBLE);
    }

    /** Looks for a code in the current frame; nothing happens while the camera is closed. */
    public void startSpot() {
        final Bitmap current = frame;
        if (current == null) {
            return;
        }
        final int run = ++spotRun;
        new Thread(() -> {
            String result = processData(current);
            if (result != null) {
                mainHandler.post(() -> {
                    if (run == spotRun && delegate != null) {
                        delegate.onScanQRCodeSuccess(result);
                    }
                });
            }
        }, "QRCodeView-spot").start();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** The text of the code in frame, or null when it holds none. Runs off the main thread. */
    protected abstract String processData(Bitmap frame);
}
