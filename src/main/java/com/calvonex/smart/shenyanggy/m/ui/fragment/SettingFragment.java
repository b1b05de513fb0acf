/*
 * Shows the settings list with four fixed rows (language, download, delete resources and version
 * info) and handles taps by row position. The download row checks for Wi-Fi and asks for
 * confirmation when it is absent. It then runs checkDb, checkMap and checkRes in turn: each step
 * downloads its resource only if missing and calls the next step when done. The chain ends with a
 * toast saying everything is downloaded. These steps cast the host activity to BaseActivity, so
 * the fragment must be hosted by one.
 */
package com.calvonex.smart.shenyanggy.m.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.adapter.SettingAdapter;
import com.calvonex.smart.shenyanggy.m.common.DialogCenter;
import com.calvonex.smart.shenyanggy.m.entity.SettingEntity;
import com.calvonex.smart.shenyanggy.m.resource.ResourceManager;
import com.calvonex.smart.shenyanggy.m.ui.activity.BaseActivity;
import com.calvonex.smart.shenyanggy.m.ui.activity.LanguageChoiceActivity;
import com.calvonex.smart.shenyanggy.m.utils.NetworkUtils;
import com.calvonex.smart.shenyanggy.m.utils.ToastUtils;
import com.calvonex.zwf.hddialog.DialogClickListener;
import com.calvonex.zwf.hddialog.HDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends Fragment {

    private RecyclerView mRecyclerView;

    private HDialogBuilder wifiDialog;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The order of this list fixes the position numbers handled in the click switch below, so
        // reordering rows means updating the cases.
        List<SettingEntity> mDataList = new ArrayList<>();
        mDataList.add(new SettingEntity(R.string.setting_language, R.mipmap.ic_setting_language));
        mDataList.add(new SettingEntity(R.string.setting_download, R.mipmap.ic_setting_download));
        mDataList.add(new SettingEntity(R.string.setting_delete, R.mipmap.ic_setting_delete));
        mDataList.add(new SettingEntity(R.string.setting_info, R.mipmap.ic_setting_info));

        SettingAdapter adapter = new SettingAdapter(R.layout.item_recycler_setting, mDataList);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions outside 0 to 3 match no case and do nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), LanguageChoiceActivity.class));
                        break;
                    case 1:
                        if (NetworkUtils.isWifiConnected()) {
                            checkDb();
                        } else {
                            // Stored in a field so the listener's callbacks, which run after show,
                            // can dismiss it. Confirming still starts the download chain without
                            // Wi-Fi.
                            wifiDialog = DialogCenter.getNoWifiDialog(getActivity(), new DialogClickListener() {
                                @Override
                                public void p() {
                                    super.p();
                                    wifiDialog.dismiss();
                                    checkDb();
                                }

                                @Override
                                public void n() {
                                    super.n();
                                    wifiDialog.dismiss();
                                }
                            });
                            wifiDialog.show();
                        }
                        break;
                    case 2:
                        DialogCenter.getDeleteResDialog(getActivity()).show();
                        break;
                    case 3:
                        DialogCenter.getVersionCodeDialog(getActivity()).show();
                        break;
                }
            }
        });
    }


    /**
     * Example with the database present, the map missing and the resources present: checkDb calls
     * checkMap at once, which starts downloadMap with checkRes as the callback. Once that download
     * finishes, checkRes finds the resources and shows the toast.
     */
    private void checkDb() {
        if (!ResourceManager.isDbExist()) {
            // The method reference makes the map check wait until the database download reports
            // completion.
            ResourceManager.downloadDb((BaseActivity) getActivity(), this::checkMap);
        } else {
            checkMap();
        }
    }

    private void checkMap() {
        if (!ResourceManager.isMapExist()) {
            ResourceManager.downloadMap((BaseActivity) getActivity(), this::checkRes);
        } else {
            checkRes();
        }
    }

    private void checkRes() {
        if (!ResourceManager.isResExist()) {
            // The toast appears either after the download callback or immediately, so the user
            // sees it in both cases.
            ResourceManager.downloadRes((BaseActivity) getActivity(), () -> ToastUtils.showShortToastSafe(R.string.has_download_all));
        } else {
            ToastUtils.showShortToastSafe(R.string.has_download_all);
        }
    }
}
