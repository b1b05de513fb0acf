/*
 * Shows one MapFragment per hall, all added to a single container with only the current hall
 * visible, and switches between them by their tags. While the activity is resumed, it listens on
 * RxBus for beacon events, turns the strongest beacon's minor value into a list of exhibits, and
 * either marks those exhibits on the current hall's map and shows them in a bottom popup, or, if
 * they belong to another hall, asks the user to switch halls first. The current hall survives
 * recreation through the saved state, and fragments are created only when the map pack exists.
 */
package com.calvonex.smart.shenyanggy.m.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.common.DialogCenter;
import com.calvonex.smart.shenyanggy.m.entity.AutoNumEvent;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionEntity;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionHallEntity;
import com.calvonex.smart.shenyanggy.m.entity.Location;
import com.calvonex.smart.shenyanggy.m.resource.HResourceDB;
import com.calvonex.smart.shenyanggy.m.resource.ResourceManager;
import com.calvonex.smart.shenyanggy.m.ui.fragment.MapFragment;
import com.calvonex.smart.shenyanggy.m.ui.view.ExhibitionPopupWindow;
import com.calvonex.smart.shenyanggy.m.utils.DensityUtil;
import com.calvonex.smart.shenyanggy.m.utils.NetworkUtils;
import com.calvonex.smart.shenyanggy.m.utils.RxBus;
import com.calvonex.smart.shenyanggy.m.utils.StatusBarCompat;
import com.calvonex.smart.shenyanggy.m.utils.ToastUtils;
import com.calvonex.zwf.autonolibrary.beacon.Beacon;
import com.calvonex.zwf.hddialog.DialogClickListener;
import com.calvonex.zwf.hddialog.HDialogBuilder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity implements ExhibitionPopupWindow.OnItemClickListener, MapFragment
        .PoiClickListener {

    /**
     * MapActivity intent key
     */
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_CURRENT_ID = "KEY_CURRENT_ID";

    @BindView(R.id.activity_map)
    RelativeLayout rootLl;


    @BindView(R.id.bar_title_tv)
    TextView titleTv;

    @BindView(R.id.hall_select_iv)
    ImageView hallSelectIv;
    @BindView(R.id.container_fl)
    FrameLayout containerFl;
    @BindView(R.id.bar_root_fl)
    FrameLayout barRootFl;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_map;
    }

    private PopupWindow mPop;
    private List<MapFragment> mFragmentList;

    /**
     * 当前展厅类型
     */
    private int mCurrentHall;

    private HDialogBuilder mSelectDialog;
    private HDialogBuilder mChangeDialog;
    /**
     * Holds the last fence number that produced a lookup, at most one entry; events from the same
     * fence are ignored until it is cleared.
     */
    private List<Integer> mLastList;

    private HDialogBuilder wifiDialog;

    /**
     * 记录切换楼层的时候，电子围栏的编号
     */
    private int switchFloorAutoNum = -1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        List<ExhibitionHallEntity> mHallList = ExhibitionHallEntity.getExhibitionHallList();
        // Saved state takes priority over the intent; a missing intent extra defaults to hall type
        // 1.
        if (savedInstanceState != null) {
            mCurrentHall = savedInstanceState.getInt(KEY_CURRENT_ID);
        } else {
            mCurrentHall = getIntent().getIntExtra(KEY_TYPE, 1);
        }
        // When the requested type matches no hall, the first hall is used instead, so the hall
        // list must not be empty.
        if (!initTypeData(mHallList)) {
            mCurrentHall = mHallList.get(0).getType();
            titleTv.setText(mHallList.get(0).getTitle());
        }

        // On recreation the fragment manager restores the fragments that were already added, so
        // they are not added again and mFragmentList stays null.
        if (savedInstanceState == null && ResourceManager.isMapExist()) {
            initFragments();
        } else if (!ResourceManager.isMapExist()) {
            if (NetworkUtils.isWifiConnected()) {
                // When the map is downloaded here, no fragments are created in this method.
                ResourceManager.downloadMap(this);
            } else {
                wifiDialog = DialogCenter.getNoWifiDialog(MapActivity.this, new DialogClickListener() {
                    @Override
                    public void p() {
                        super.p();
                        wifiDialog.dismiss();
                        ResourceManager.downloadMap(MapActivity.this);
                    }

                    @Override
                    public void n() {
                        super.n();
                        wifiDialog.dismiss();
                    }
                });
                wifiDialog.show();
            }

        }

        initTestView();
    }

    private void initTestView() {
    }

    private String testRssiThreshold;
    private String nowRssi;
    private String nowNum;
    private String testFlieNum;
    private String testAutoNum;

    private void resetTestText() {
    }

    /**
     * 初始化Fragment列表
     */
    public void initFragments() {
        mFragmentList = new ArrayList<>();
        Cursor cursor = HResourceDB.getInstance().loadMapResource();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The integer in column index 3 becomes each fragment's type id, which is then its
                // tag and the key that changeFragment and refreshMarker look up.
                mFragmentList.add(MapFragment.newInstance(cursor.getInt(3), MapFragment.TYPE_NORMAL, null));
            }
            cursor.close();
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        for (int i = 0; i < mFragmentList.size(); i++) {
            // Every fragment is added to the same container, and all but the current hall are
            // hidden in the same transaction.
            ft.add(R.id.container_fl, mFragmentList.get(i), Integer.toString(mFragmentList.get(i).getTypeId()));

            // 只显示当前展厅
            if (mFragmentList.get(i).getTypeId() != mCurrentHall) {
                ft.hide(mFragmentList.get(i));
            }
        }
        ft.commit();
    }

    /**
     * Returns whether mCurrentHall matches a hall, and sets the title as a side effect when it
     * does.
     */
    private boolean initTypeData(List<ExhibitionHallEntity> mHallList) {
        for (ExhibitionHallEntity entity : mHallList) {
            if (entity.getType() == mCurrentHall) {
                titleTv.setText(entity.getTitle());
                return true;
            }
        }
        return false;
    }

    private void showHallSelectDialog() {
        // The selection dialog is built once and reused; it is dismissed only when the switch
        // succeeds, so tapping the current hall leaves it open.
        if (mSelectDialog == null) {
            mSelectDialog = DialogCenter.getExhibitionHallSelectDialog(this, new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ExhibitionHallEntity entity = (ExhibitionHallEntity) adapter.getData().get(position);
                    if (changeFragment(entity.getType())) {
                        titleTv.setText(entity.getTitle());
                        mSelectDialog.dismiss();
                    }
                }
            });
        }
        mSelectDialog.show();
    }

    private boolean changeFragment(int id) {
        // Returns false for the hall already shown, or when no fragment has that tag, in which
        // case a no-map toast is shown.
        if (id == mCurrentHall) {
            return false;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(Integer.toString(id));
        if (fragment == null) {
            ToastUtils.showShortToastSafe(R.string.has_no_map);
            return false;
        }
        ((MapFragment) fragment).clearActiveIv();
        // The target is shown and the current one hidden in one transaction, and mCurrentHall
        // changes only after that transaction is committed.
        fm.beginTransaction().show(fragment).hide(fm.findFragmentByTag(Integer.toString(mCurrentHall)))
                .commit();
        mCurrentHall = id;
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (barRootFl != null) {
            ViewGroup.LayoutParams layoutParams = barRootFl.getLayoutParams();
            // For example, a 72 px status bar plus 48 dp (144 px at density 3) gives a bar height
            // of 216 px.
            layoutParams.height = StatusBarCompat.getStatusBarHeight(this) + DensityUtil.dp2px(this, 48);
            barRootFl.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_ID, mCurrentHall);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the last fence on each resume means the first fence seen after returning opens
        // its popup again.
        mLastList = new ArrayList<>();
        Disposable subscription = RxBus.getDefault()
                .toFlowable(AutoNumEvent.class)
                .map(AutoNumEvent::getAutoList)
                .map(this::getExhibitionEntitiesByAutoNums)
                .map(this::switchFloorOrMark)
                // An error ends one event only; the bus is subscribed again for the next ones.
                .retry()
                .subscribe(list -> {
                    showPopupWindow(list);
                }, throwable -> {
                });
        // The subscription is registered under this activity so that onPause can dispose of it;
        // events are only handled between resume and pause.
        RxBus.getDefault().addDisposable(this, subscription);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
        RxBus.getDefault().dispose(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSelectDialog = null;
        mChangeDialog = null;
        mPop = null;
    }

    @NonNull
    private List<ExhibitionEntity> getExhibitionEntitiesByAutoNums(List<Beacon> list) {
        // Only the first beacon in the list is used; its minor value is treated as the fence
        // number.
        if (list != null && list.size() > 0) {
            Integer autoNum = list.get(0).getMinor();
            nowNum = autoNum + "";
            nowRssi = list.get(0).getRssi() + "";
            resetTestText();
        }
        List<ExhibitionEntity> ret = new ArrayList<>();
        // While a hall dialog is open or loading is in progress, the event yields an empty list,
        // so no popup or marker change happens.
        if ((mChangeDialog != null && mChangeDialog.isShowing()) || (mSelectDialog != null && mSelectDialog
                .isShowing()) || HdAppConfig.isLoading()) {
            return ret;
        }
        if (list != null && list.size() > 0) {
            Integer autoNum = list.get(0).getMinor();
            // For example, two events in a row with minor 12 look up the exhibits only once; the
            // second returns an empty list.
            if (mLastList.contains(autoNum)) {
                return ret;
            } else {
                Cursor cursor = HResourceDB.getInstance().loadResByAutoNo(autoNum);
                ret = ExhibitionEntity.cursorToExhibitionList(cursor);
                mLastList.clear();
                mLastList.add(autoNum);
            }
        }
        return ret;
    }

    private List<ExhibitionEntity> switchFloorOrMark(List<ExhibitionEntity> list) {
        if (list != null && list.size() > 0) {
            // All exhibits are assumed to share the hall of the first exhibit in the list.
            if (list.get(0).getUnitType() != mCurrentHall) {
                if (mChangeDialog != null) {
                    mChangeDialog.dismiss();
                }
                if (mSelectDialog != null) {
                    mSelectDialog.dismiss();
                }
                final List<ExhibitionEntity> hallList = list;
                mChangeDialog = DialogCenter.getExhibitionHallChangeDialog(this, v -> {
                    if (changeFragment(hallList.get(0).getUnitType())) {
                        String title = ExhibitionHallEntity.getExhibitionHallNameById(hallList.get(0).getUnitType());
                        if (!TextUtils.isEmpty(title)) {
                            titleTv.setText(title);
                        }
                        refreshMarker(hallList);
                    }
                    mChangeDialog.dismiss();
                    // 如果切换了楼层且仍在列表中则定时跳转至弹窗
                    if (!mLastList.isEmpty()) {
                        // After a successful switch, the fence is cleared and reposted as a new
                        // event after 1000 ms, so the deduplication check lets it through and the
                        // popup opens on the new hall.
                        containerFl.postDelayed(() -> {
                            mLastList.clear();
                            AutoNumEvent event = new AutoNumEvent();
                            Beacon beacon = new Beacon("", "", "", 0, switchFloorAutoNum, 0, 0, 0);
                            event.add(beacon);
                            RxBus.getDefault().post(event);
                        }, 1000);
                    }
                });
                // A non-empty exhibit list only comes from a lookup that has just stored its fence
                // number here, so index 0 exists.
                switchFloorAutoNum = mLastList.get(0);
                mChangeDialog.show();
                // Returning an empty list stops the popup from opening until the user has answered
                // the switch dialog.
                list = new ArrayList<>();
            } else {
                refreshMarker(list);
            }
        }
        return list;
    }

    /**
     * 重画指定电子围栏的标记
     *
     * @param list 电子围栏对象
     */
    private void refreshMarker(List<ExhibitionEntity> list) {
        // The markers are redrawn on the fragment for mCurrentHall, so after a switch this must
        // run only after changeFragment has updated it.
        List<Location> listLoc = new ArrayList<>();
        for (ExhibitionEntity entity : list) {
            listLoc.add(entity.transform());
        }
        ((MapFragment) getSupportFragmentManager()
                .findFragmentByTag(Integer.toString(mCurrentHall))).refreshMap(listLoc);
    }

    private void showPopupWindow(List<ExhibitionEntity> exhibitionEntityList) {
        // An empty list is ignored, which is how the deduplicated and blocked events end here
        // without closing the current popup.
        if (exhibitionEntityList.size() == 0) {
            return;
        }
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
        mPop = new ExhibitionPopupWindow(this, 5, exhibitionEntityList, this);
        //让pop显示在底部
        if (rootLl != null) {
            // Showing the popup is posted to the root view so that it runs after layout, when the
            // view is attached and has a window token.
            rootLl.post(() -> mPop.showAtLocation(rootLl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0));
        }
    }

    @Override
    public void onClick(String fileNum) {
        ExhibitionDetailActivity.open(this, fileNum, true);
    }

    /**
     * Opens the map on hall type 1.
     */
    public static void open(HomeActivity homeActivity) {
        open(homeActivity, 1);
    }

    public static void open(Activity activity, int type) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra(KEY_TYPE, type);
        activity.startActivity(intent);
    }

    @OnClick({R.id.bar_back_iv, R.id.hall_select_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hall_select_iv:
                showHallSelectDialog();
                break;
            case R.id.bar_back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onClick(List<ExhibitionEntity> list) {
        showPopupWindow(list);
    }
}
