package com.calvonex.smart.shenyanggy.m.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvonex.smart.shenyanggy.m.R;

/**
 * Loading dialog: a spinning image, a message and an optional cancel button. The setters return
 * this so the dialog can be configured in one chain.
 */
public class HProgressDialog extends Dialog {
    private ImageView mProgressIv;
    private TextView mMsgTv;
    private TextView mCancelBtn;
    private Animation mAnimation;

    public HProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mProgressIv = findViewById(R.id.progress_iv);
        mMsgTv = findViewById(R.id.msg_tv);
        mCancelBtn = findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(v -> dismiss());
    }

    /**
     * Can be called while the dialog is showing, e.g. to report download progress.
     */
    public HProgressDialog withMsg(String msg) {
        mMsgTv.setText(msg);
        return this;
    }

    /**
     * The animation starts each time the dialog is shown.
     */
    public HProgressDialog tweenAnim(int drawableRes, int animRes) {
        mProgressIv.setImageResource(drawableRes);
        mAnimation = AnimationUtils.loadAnimation(getContext(), animRes);
        return this;
    }

    public HProgressDialog outsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public HProgressDialog showCancelBtn(boolean show) {
        mCancelBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public HProgressDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (mAnimation != null) {
            mProgressIv.startAnimation(mAnimation);
        }
    }
}
