/*
 * Scans QR codes through the camera preview, and on each successful decode it vibrates and opens
 * the exhibition detail screen with the decoded text. The camera runs only between onStart and
 * onStop, and decode results come back through the QRCodeView.Delegate callbacks registered in
 * initView. Whenever window focus changes, the title bar is resized to cover the status bar.
 */
package com.calvonex.smart.shenyanggy.m.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.app.HdApplication;
import com.calvonex.smart.shenyanggy.m.utils.DensityUtil;
import com.calvonex.smart.shenyanggy.m.utils.StatusBarCompat;

public class QrCodeActivity extends BaseActivity implements QRCodeView.Delegate{

    @BindView(R.id.scan_view)
    ZXingView scanView;
    @BindView(R.id.bar_root_fl)
    FrameLayout barRootFl;
    @BindView(R.id.bar_title_tv)
    TextView barTitleTv;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initView() {
        super.initView();
        // Registering this activity as delegate is what routes decode results and camera-open
        // failures to onScanQRCodeSuccess and onScanQRCodeOpenCameraError.
        scanView.setDelegate(this);
        barTitleTv.setTypeface(HdApplication.getTypeface());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting in onStart and stopping in onStop releases the camera whenever the screen is
        // hidden and reacquires it on return, with the scan frame and spotting restarted each
        // time.
        scanView.startCamera();
        scanView.showScanRect();
        scanView.startSpot();
    }

    @Override
    protected void onStop() {
        scanView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Lets the scan view release its own resources before the activity itself is destroyed.
        scanView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @OnClick(R.id.bar_back_iv)
    public void onClick() {
        finish();
    }

    public static void open(Activity from) {
        from.startActivity(new Intent(from, QrCodeActivity.class));
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // The decoded string is passed unchanged as the argument to ExhibitionDetailActivity.open.
        ExhibitionDetailActivity.open(this, result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e("test", "打开相机出错");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (barRootFl != null) {
            ViewGroup.LayoutParams layoutParams = barRootFl.getLayoutParams();
            // The new height is the status bar height plus 48 dp in pixels, for example 72 px plus
            // 144 px at 3x density gives 216 px; the null check skips this when the field is not
            // bound.
            layoutParams.height = StatusBarCompat.getStatusBarHeight(this) + DensityUtil.dp2px(this, 48);
            barRootFl.setLayoutParams(layoutParams);
        }
    }
}
