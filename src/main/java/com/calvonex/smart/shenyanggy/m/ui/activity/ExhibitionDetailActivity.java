/*
 * Shows one exhibit's detail page inside the fragment container and, while it is in the
 * foreground, turns AutoNumEvent numbers from RxBus into nearby exhibits offered in a bottom
 * popup. The id from the Intent drives the title, the detail fragment and which exhibit is left
 * out of the popup. onResume subscribes and resets the memory of seen numbers; onPause dismisses
 * the popup and disposes the subscription. Picking an exhibit in the popup finishes this screen
 * and opens a new detail screen for it.
 */
package com.calvonex.smart.shenyanggy.m.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.entity.AutoNumEvent;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionEntity;
import com.calvonex.smart.shenyanggy.m.resource.HResourceDB;
import com.calvonex.smart.shenyanggy.m.ui.fragment.ExhibitionDetailFragment;
import com.calvonex.smart.shenyanggy.m.ui.view.ExhibitionPopupWindow;
import com.calvonex.smart.shenyanggy.m.utils.RxBus;
import com.calvonex.zwf.autonolibrary.beacon.Beacon;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionDetailActivity extends FragmentContainerActivity implements ExhibitionPopupWindow.OnItemClickListener {
    private static final String KEY_DETAIL_ID = "KEY_DETAIL_ID";
    private static final String KEY_IS_FROM_MAP = "KEY_IS_FROM_MAP";

    private List<Integer> lastList;
    private PopupWindow mPop;
    private String mId;

    private boolean isFromMap;
    // 地图模块跳转参数
    private ExhibitionEntity entity;

    /**
     * This replaces the base version without calling it, so mTypeId keeps its default of 0: the
     * container therefore runs the download check and never enters search mode. The title falls
     * back to the generic detail string when no exhibit matches the id.
     */
    @Override
    protected void initStateFromIntent() {
        mId = getIntent().getStringExtra(KEY_DETAIL_ID);
        isFromMap = getIntent().getBooleanExtra(KEY_IS_FROM_MAP,false);

        String title = getString(R.string.exhibition_detail);
        entity = ExhibitionEntity.searchExhibition(mId);
        if (entity != null) {
            title = entity.getByName();
        }
        barTitleTv.setText(title);
        barMapIv.setVisibility(View.VISIBLE);
    }

    @Override
    protected Fragment getFragment(Bundle savedInstanceState) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (savedInstanceState == null || fragment == null) {
            fragment = ExhibitionDetailFragment.newInstance(mId);
        }
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here means that after a pause, every number in the next event counts as new.
        lastList = new ArrayList<>();
        Disposable disposable = RxBus.getDefault()
                .toFlowable(AutoNumEvent.class)
                .map(AutoNumEvent::getAutoList)
                .map(this::getExhibitionEntitiesByAutoNums)
                .subscribe(this::showPopupWindow);
        RxBus.getDefault().addDisposable(this, disposable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
        RxBus.getDefault().dispose(this);
    }

    /**
     * 获取PopWindow对应展品集
     */
    @NonNull
    private List<ExhibitionEntity> getExhibitionEntitiesByAutoNums(List<Beacon> beacons) {
        List<ExhibitionEntity> list = new ArrayList<>();
        // Every number of the event is remembered, so only numbers new since the last event
        // add their exhibits.
        List<Integer> nums = new ArrayList<>();
        for (Beacon beacon : beacons) {
            nums.add(beacon.getMinor());
            // Example: with lastList [3], an event with minors 3 and 7 loads exhibits for 7 only,
            // and lastList becomes [3, 7]. A later event with just 7 loads nothing, so no popup
            // appears.
            if (!lastList.contains(beacon.getMinor())) {
                list.addAll(ExhibitionEntity.cursorToExhibitionList(HResourceDB.getInstance()
                        .loadResByAutoNo(beacon.getMinor())));
                ExhibitionEntity temp = null;
                // Scans the whole accumulated list and removes one entry, the last one whose file
                // number equals the shown exhibit's id.
                for (ExhibitionEntity exhibitionEntity : list) {
                    if (TextUtils.equals(exhibitionEntity.getFileNo(), mId)) {
                        temp = exhibitionEntity;
                    }
                }
                if (temp != null) {
                    list.remove(temp);
                }
            }
        }
        lastList = nums;
        return list;
    }

    /**
     * @param list 展品集合
     */
    private void showPopupWindow(List<ExhibitionEntity> list) {
        if (list.size() == 0) {
            return;
        }
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
        mPop = new ExhibitionPopupWindow(this, 4, list, this);
        // Showing is posted to rootLl's message queue rather than done at once; if rootLl is null
        // the popup is built but not shown.
        if (rootLl != null)
            rootLl.post(() -> mPop.showAtLocation(rootLl, Gravity.BOTTOM, 0, 0));
    }

    public static void open(Activity activity, String resId) {
        ExhibitionDetailActivity.open(activity, resId, false);
    }

    public static void open(Activity activity, String resId, boolean isFromMap) {
        Intent intent = new Intent(activity, ExhibitionDetailActivity.class);
        intent.putExtra(KEY_DETAIL_ID, resId);
        intent.putExtra(KEY_IS_FROM_MAP, isFromMap);
        activity.startActivity(intent);
    }

    /**
     * Finishing first means each pick replaces this detail screen instead of stacking a new one on
     * top of it.
     */
    @Override
    public void onClick(String mFileNum) {
        finish();
        ExhibitionDetailActivity.open(this, mFileNum);
    }

    /**
     * entity is null when the Intent id matched no exhibit.
     */
    @Override
    protected void onMapBtnClick() {
        SimpleMapActivity.open(this, entity);
    }
}
