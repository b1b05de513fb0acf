/*
 * Builds the app's dialogs through static factory methods, and none of them shows its dialog; each
 * returns a configured builder for the caller to display. The network, cache-clearing and about
 * prompts handle their own buttons and dismiss themselves. The update, resource-download and Wi-Fi
 * prompts pass both buttons to a caller-supplied DialogClickListener and leave dismissing to it.
 * The two exhibition hall dialogs inflate custom layouts, are not cancelable, and close through
 * their own close or cancel views. The loading dialog resets the shared loading flag in
 * HdAppConfig whenever it is dismissed.
 */
package com.calvonex.smart.shenyanggy.m.common;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.adapter.ExhibitionHallSelectAdapter;
import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionHallEntity;
import com.calvonex.smart.shenyanggy.m.resource.HResourceDB;
import com.calvonex.smart.shenyanggy.m.resource.ResourceManager;
import com.calvonex.smart.shenyanggy.m.ui.activity.BaseActivity;
import com.calvonex.smart.shenyanggy.m.ui.view.HProgressDialog;
import com.calvonex.smart.shenyanggy.m.update.CheckResponse;
import com.calvonex.smart.shenyanggy.m.utils.FileUtils;
import com.calvonex.smart.shenyanggy.m.utils.NetworkUtils;
import com.calvonex.smart.shenyanggy.m.utils.ToastUtils;
import com.calvonex.zwf.hddialog.DialogClickListener;
import com.calvonex.zwf.hddialog.HDialogBuilder;

public class DialogCenter {

    // 加载对话框
    public static HProgressDialog getLoadingDialog(Context context, boolean showCancel) {

        // Touches outside the dialog are ignored while the dialog stays cancelable, and the cancel
        // button appears only when showCancel is true.
        HProgressDialog loadingDialog = new HProgressDialog(context)
                .withMsg(context.getString(R.string.please_wait))
                .tweenAnim(R.drawable.progress_roate, R.anim.prg_anim_tween)
                .outsideCancelable(false)
                .showCancelBtn(showCancel)
                .cancelable(true);

        // Clears the global loading flag on any dismissal, so a caller that sets the flag before
        // showing the dialog does not need to reset it.
        loadingDialog.setOnDismissListener(dialog -> HdAppConfig.setIsLoading(false));

        return loadingDialog;
    }

    /**
     * 开启网络
     *
     * @param activity 在哪一个页面弹出dialog。
     * @return dialog
     */
    public static HDialogBuilder getNetConnectErrorDialog(final Activity activity) {
        HDialogBuilder dialog = new HDialogBuilder(activity);
        dialog.withIcon(R.mipmap.ic_launcher)
                .dlgColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
                .withTitle(activity.getString(R.string.kindly_reminder))
                .withMsg(activity.getString(R.string.please_open_network))
                .pBtnText(activity.getString(R.string.btn_yes))
                .pBtnClickListener(v -> {
                    // Opens the system wireless settings and then dismisses; nothing here waits
                    // for or checks whether the network was turned on.
                    NetworkUtils.openWirelessSettings();
                    dialog.dismiss();
                })
                .nBtnText(activity.getString(R.string.btn_no))
                .nBtnClickListener(v -> dialog.dismiss())
                .cancelable(true);
        return dialog;
    }

    /**
     * 删除资源
     *
     * @param activity 在哪一个页面弹出dialog。
     * @return dialog
     */
    public static HDialogBuilder getDeleteResDialog(final Activity activity) {
        HDialogBuilder dialog = new HDialogBuilder(activity);
        dialog.withIcon(R.mipmap.ic_launcher)
                .dlgColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
                .withTitle(activity.getString(R.string.kindly_reminder))
                .withMsg(activity.getString(R.string.sure_to_clear_cache))
                .pBtnText(activity.getString(R.string.btn_yes))
                .pBtnClickListener(v -> {
                    // Moves the resource directory to the delete location first and only then
                    // deletes it from there, so the default path is already vacated once the move
                    // returns.
                    FileUtils.moveDirectory(HdAppConfig.getDefaultFileDir(), HdAppConfig.getDeleteFileDir());
                    FileUtils.deleteFile(HdAppConfig.getDeleteFileDir());
                    // The database is released after its files are removed and before downloadDb
                    // runs, and this handler keeps that order.
                    HResourceDB.release();
                    ToastUtils.showShortToastSafe(R.string.has_delete);
                    dialog.dismiss();
                    // Casts to BaseActivity, so this dialog must be built from a BaseActivity; any
                    // other Activity throws ClassCastException when the positive button is tapped.
                    ResourceManager.downloadDb((BaseActivity) activity);
                })
                .nBtnText(activity.getString(R.string.btn_no))
                .nBtnClickListener(v -> dialog.dismiss())
                .cancelable(true);
        return dialog;
    }

    /**
     * 关于应用对话框
     *
     * @param activity 在哪一个页面弹出dialog。
     * @return dialog
     */
    public static HDialogBuilder getVersionCodeDialog(final Activity activity) {
        HDialogBuilder dialog = new HDialogBuilder(activity);
        dialog.withIcon(R.mipmap.ic_launcher)
                .dlgColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
                .withTitle(activity.getString(R.string.app_info))
                .withMsg(activity.getString(R.string.current_version_name) + "1.0.10")
                .pBtnText(activity.getString(R.string.btn_yes))
                .pBtnClickListener(v -> dialog.dismiss())
                .cancelable(true);
        return dialog;
    }


    /**
     * 展馆选择对话框
     *
     * @param activity 在哪一个页面弹出dialog。
     * @return dialog
     */
    public static HDialogBuilder getExhibitionHallSelectDialog(final Activity activity, OnItemClickListener itemClickListener) {
        // Uses the hd_dialog_map style, a zero dialog colour and a custom layout, and is not
        // cancelable, so the close icon is its only built-in exit.
        HDialogBuilder dialog = new HDialogBuilder(activity, R.style.hd_dialog_map);
        View view = View.inflate(activity, R.layout.dialog_exhibition_hall_select, null);
        ImageView mCloseIv = view.findViewById(R.id.close_iv);
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);

        mCloseIv.setOnClickListener(v -> dialog.dismiss());
        // Lays the halls out in a two-column grid, using the application context for the layout
        // manager.
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity.getApplicationContext(), 2));
        // The hall list is read from the resource database once, when the dialog is built; a null
        // cursor or no rows gives an empty grid.
        ExhibitionHallSelectAdapter adapter = new ExhibitionHallSelectAdapter(
                R.layout.item_recycler_exhibition_select,
                ExhibitionHallEntity.getExhibitionHallList());
        mRecyclerView.setAdapter(adapter);
        // The caller's listener is attached as an item touch listener, so item taps go straight to
        // it and nothing here dismisses the dialog on selection.
        mRecyclerView.addOnItemTouchListener(itemClickListener);
        dialog.setCustomView(view)
                .dlgColor(0).cancelable(false);
        return dialog;
    }

    /**
     * 展馆切换确认
     *
     * @param activity 在哪一个页面弹出dialog。
     * @return dialog
     */
    public static HDialogBuilder getExhibitionHallChangeDialog(final Activity activity, View.OnClickListener clickListener) {
        HDialogBuilder dialog = new HDialogBuilder(activity, R.style.hd_dialog_map);
        View view = View.inflate(activity, R.layout.dialog_exhibition_hall_change, null);
        ImageView mCloseIv = view.findViewById(R.id.close_iv);
        mCloseIv.setOnClickListener(v -> dialog.dismiss());
        TextView mOkBtn = view.findViewById(R.id.ok_btn);
        TextView mCancelBtn = view.findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(v -> dialog.dismiss());
        // The OK view runs only the caller's listener, so that listener must dismiss the dialog
        // itself.
        mOkBtn.setOnClickListener(clickListener);
        dialog.setCustomView(view)
                .dlgColor(0).cancelable(false);
        return dialog;
    }

    /**
     * app版本更新
     *
     * @param activity      activity
     * @param checkResponse checkResponse
     * @return HDialogBuilder
     */
    public static HDialogBuilder getApkUpdateDialog(Activity activity, CheckResponse checkResponse, DialogClickListener cli) {
        HDialogBuilder dlg = new HDialogBuilder(activity);
        View view = View.inflate(activity, R.layout.dialog_app_update, null);
        TextView tvLog = view.findViewById(R.id.tvUpdateLog);
        // The text joins the version name and the update log from the check response, so
        // checkResponse must carry version info.
        tvLog.setText("检查到新版本：" + checkResponse.getVersionInfo().getVersionName()
                + "\n更新日志：\n" + checkResponse.getVersionInfo().getVersionLog());

        // The dialog is not cancelable and neither button dismisses it, so cli.p and cli.n decide
        // whether and when it closes.
        dlg.withIcon(R.mipmap.ic_launcher)
                .withTitle(activity.getString(R.string.version_update))
                .dlgColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
                .setCustomView(view)
                .pBtnText(activity.getString(R.string.update))
                .pBtnClickListener(v -> cli.p())
                .cancelable(false)
                .nBtnText(activity.getString(R.string.btn_no))
                .nBtnClickListener(v -> cli.n());
        return dlg;
    }

    /**
     * 下载资源
     *
     * @param activity activity
     * @param cli      DialogClickListener
     * @return HDialogBuilder
     */
    public static HDialogBuilder getResDownloadDialog(Activity activity, DialogClickListener cli) {
        HDialogBuilder dlg = new HDialogBuilder(activity);
        // Reuses the update dialog layout and puts a fixed resource string into its log text view;
        // getNoWifiDialog does the same with its own message.
        View view = View.inflate(activity, R.layout.dialog_app_update, null);
        TextView tvLog = view.findViewById(R.id.tvUpdateLog);
        tvLog.setText(R.string.dialog_download_res);

        dlg.withIcon(R.mipmap.ic_launcher)
                .withTitle(activity.getString(R.string.kindly_reminder))
                .dlgColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
                .setCustomView(view)
                .pBtnText(activity.getString(R.string.btn_yes))
                .pBtnClickListener(v -> cli.p())
                .cancelable(false)
                .nBtnText(activity.getString(R.string.btn_no))
                .nBtnClickListener(v -> cli.n());
        return dlg;
    }

    /**
     * 非wifi连接
     *
     * @param activity activity
     * @param cli      cli
     * @return HDialogBuilder
     */
    public static HDialogBuilder getNoWifiDialog(Activity activity, DialogClickListener cli) {
        HDialogBuilder dlg = new HDialogBuilder(activity);
        View view = View.inflate(activity, R.layout.dialog_app_update, null);
        TextView tvLog = view.findViewById(R.id.tvUpdateLog);
        tvLog.setText(R.string.dialog_no_wifi);

        dlg.withIcon(R.mipmap.ic_launcher)
                .withTitle(activity.getString(R.string.kindly_reminder))
                .dlgColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
                .setCustomView(view)
                .pBtnText(activity.getString(R.string.btn_yes))
                .pBtnClickListener(v -> cli.p())
                .cancelable(false)
                .nBtnText(activity.getString(R.string.btn_no))
                .nBtnClickListener(v -> cli.n());
        return dlg;
    }

    /**
     * Shows a view built by the caller, with only a negative button; because cancelable is false,
     * cli.n is the only built-in way out.
     */
    public static HDialogBuilder getApkUpdateProgressDialog(Activity activity, View view, DialogClickListener cli) {
        HDialogBuilder dlg = new HDialogBuilder(activity);
        dlg.withIcon(R.mipmap.ic_launcher)
                .withTitle(activity.getString(R.string.download_update))
                .dlgColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
                .setCustomView(view)
                .cancelable(false)
                .nBtnText(activity.getString(R.string.btn_no))
                .nBtnClickListener(v -> cli.n());
        return dlg;
    }
}
