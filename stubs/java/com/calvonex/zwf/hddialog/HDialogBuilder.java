/*
 * Stand-in for the maker's hddialog library: a plain android.app.Dialog built in code (no
 * resources) with a coloured header (icon + title), a message, an optional custom view and up to
 * two text buttons that show the text given to pBtnText/nBtnText.
 */
package com.calvonex.zwf.hddialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds one Dialog in code and offers chained setters that fill its header, message, custom area
 * and two buttons. Each part except the custom area stays hidden until a setter shows it, and the
 * button listeners do not close the dialog. show() sets the window width only after the dialog is
 * shown.
 */
public class HDialogBuilder {
    private final Dialog dialog;
    private final LinearLayout header;
    private final ImageView iconIv;
    private final TextView titleTv;
    private final TextView msgTv;
    private final FrameLayout customFl;
    private final TextView pBtn;
    private final TextView nBtn;

    public HDialogBuilder(Activity activity) {
        this(activity, 0);
    }

    /** style 0 means the activity's default dialog theme. */
    public HDialogBuilder(Activity activity, int style) {
        dialog = new Dialog(activity, style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);

        header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(pad, pad / 2, pad, pad / 2);
        header.setVisibility(View.GONE);
        iconIv = new ImageView(activity);
        iconIv.setVisibility(View.GONE);
        header.addView(iconIv, new LinearLayout.LayoutParams(pad * 2, pad * 2));
        titleTv = new TextView(activity);
        titleTv.setPadding(pad / 2, 0, 0, 0);
        titleTv.setTextSize(18);
        header.addView(titleTv);

        msgTv = new TextView(activity);
        msgTv.setPadding(pad, pad, pad, pad);
        msgTv.setVisibility(View.GONE);
        customFl = new FrameLayout(activity);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        nBtn = newButton(activity, pad);
        pBtn = newButton(activity, pad);
        buttons.addView(nBtn);
        buttons.addView(pBtn);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        root.addView(msgTv);
        root.addView(customFl);
        root.addView(buttons);
        dialog.setContentView(root);
    }

    private static TextView newButton(Activity activity, int pad) {
        TextView btn = new TextView(activity);
        btn.setPadding(pad, pad, pad, pad);
        btn.setVisibility(View.GONE);
        return btn;
    }

    public HDialogBuilder withIcon(int drawableRes) {
        iconIv.setImageResource(drawableRes);
        iconIv.setVisibility(View.VISIBLE);
        header.setVisibility(View.VISIBLE);
        return this;
    }

    /** Colour of the header; 0 leaves it transparent. */
    public HDialogBuilder dlgColor(int color) {
        header.setBackgroundColor(color);
        titleTv.setTextColor(color == 0 ? Color.BLACK : Color.WHITE);
        return this;
    }

    public HDialogBuilder withTitle(String title) {
        titleTv.setText(title);
        header.setVisibility(View.VISIBLE);
        return this;
    }

    public HDialogBuilder withMsg(String msg) {
        msgTv.setText(msg);
        msgTv.setVisibility(View.VISIBLE);
        return this;
    }

    public HDialogBuilder pBtnText(String text) {
        pBtn.setText(text);
        pBtn.setVisibility(View.VISIBLE);
        return this;
    }

    public HDialogBuilder pBtnClickListener(View.OnClickListener listener) {
        pBtn.setOnClickListener(listener);
        return this;
    }

    public HDialogBuilder nBtnText(String text) {
        nBtn.setText(text);
        nBtn.setVisibility(View.VISIBLE);
        return this;
    }

    public HDialogBuilder nBtnClickListener(View.OnClickListener listener) {
        nBtn.setOnClickListener(listener);
        return this;
    }

    /** false: neither the back key nor a touch outside closes the dialog. */
    public HDialogBuilder cancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /** Replaces any earlier custom view; it sits between the message and the buttons. */
    public HDialogBuilder setCustomView(View view) {
        customFl.removeAllViews();
        customFl.addView(view);
        return this;
    }

    /** Shows the dialog at 85% of the screen's width. */
    public void show() {
        dialog.show();
        int width = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setLayout(width * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
