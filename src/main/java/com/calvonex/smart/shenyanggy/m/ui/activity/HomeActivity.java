/*
 * Shows the museum home screen, with a pager holding one page per exhibition hall row read from
 * HResourceDB and a side drawer menu. The initial data load builds the pages, refreshes the texts
 * that depend on the current language, and offers to download the map and resource packs if either
 * is missing. A fresh intent re-reads the hall rows and updates the existing pages instead of
 * rebuilding them. onCreate starts either the BLE or the Wi-Fi location service, and onDestroy
 * stops both.
 */
package com.calvonex.smart.shenyanggy.m.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.adapter.HomeFragmentPageAdapter;
import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.app.HdApplication;
import com.calvonex.smart.shenyanggy.m.common.DialogCenter;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionHallEntity;
import com.calvonex.smart.shenyanggy.m.resource.HResourceDB;
import com.calvonex.smart.shenyanggy.m.resource.ResourceManager;
import com.calvonex.smart.shenyanggy.m.service.BleNoService;
import com.calvonex.smart.shenyanggy.m.service.WifiNoService;
import com.calvonex.smart.shenyanggy.m.ui.fragment.MuseumHomeFragment;
import com.calvonex.smart.shenyanggy.m.utils.NetworkUtils;
import com.calvonex.smart.shenyanggy.m.utils.StatusBarCompat;
import com.calvonex.smart.shenyanggy.m.utils.ToastUtils;
import com.calvonex.zwf.autonolibrary.beacon.BeaconHelper;
import com.calvonex.zwf.hddialog.DialogClickListener;
import com.calvonex.zwf.hddialog.HDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class HomeActivity extends BaseActivity {
    @BindView(R.id.action_bar_ll)
    LinearLayout actionBarLl;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    /**
     * Holds one MuseumHomeFragment per hall row; it is created in initView and is read by
     * onNewIntent and by the map_iv click, so both need it to be non-null.
     */
    private HomeFragmentPageAdapter adapter;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.menu_introduction)
    TextView menuIntroduction;
    @BindView(R.id.menu_guide)
    TextView menuGuide;
    @BindView(R.id.menu_map)
    TextView menuMap;
    @BindView(R.id.menu_setting)
    TextView menuSetting;

    @BindView(R.id.menu_bg_iv)
    ImageView menuBgIv;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.menu_rl)
    RelativeLayout mMenuRl;

    /**
     * Both dialogs are kept in fields so their own click listeners can dismiss them and onDestroy
     * can close any that are still open.
     */
    private HDialogBuilder dialog;
    private HDialogBuilder wifiDialog;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hall rows are read into a separate list first, so the existing fragments can be matched
        // by type rather than the adapter being rebuilt.
        List<ExhibitionHallEntity> newHallList = new ArrayList<>();
        Cursor cursor = HResourceDB.getInstance().loadExhibitionHall();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ExhibitionHallEntity entity = ExhibitionHallEntity.cursorToExhibitionHall(cursor);
                newHallList.add(entity);
            }
            cursor.close();
        }
        List<MuseumHomeFragment> fragments = adapter.getmFragmentList();
        for (MuseumHomeFragment fragment : fragments) {
            for (ExhibitionHallEntity hallEntity : newHallList) {
                // Type is the only link between a page and a row; a page whose type has no
                // matching row keeps its old texts.
                if (fragment.getType() == hallEntity.getType()) {
                    fragment.setmTitle(hallEntity.getTitle());
                    fragment.setmDescribe(hallEntity.getDescribe());
                    fragment.setBtnText();
                }
            }
        }
        // Re-applies the string resources so the title and menu texts follow any change to the
        // current locale.
        setStringData();
    }

    @Override
    protected void initView() {
        initStatusBarHeight();
        // The adapter starts empty here; initData is what fills it.
        adapter = new HomeFragmentPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        Glide.with(this).load(R.mipmap.ic_menu_bg).into(menuBgIv);
    }

    @Override
    protected void initData() {
        Cursor cursor = HResourceDB.getInstance().loadExhibitionHall();
        if (cursor != null) {
            // The pages are cleared only when a cursor came back, so a null cursor leaves the
            // existing pages in place.
            adapter.clearAll();
            while (cursor.moveToNext()) {
                ExhibitionHallEntity entity = ExhibitionHallEntity.cursorToExhibitionHall(cursor);
                adapter.addFragment(MuseumHomeFragment.newInstance(entity.getTitle(), entity.getType(),
                        entity.getDescribe(), HdAppConfig.getDefaultPicFilePath(entity.getType())));
            }
            adapter.notifyDataSetChanged();
            cursor.close();
        }
        // The indicator is bound only after the pages have been added and notifyDataSetChanged has
        // run, so its dot count matches the page count.
        indicator.setViewPager(viewPager);
        setStringData();

        // The prompt is shown when either pack is missing; the chain below then downloads only the
        // pack that is absent.
        if (!ResourceManager.isMapExist() || !ResourceManager.isResExist()) {
            dialog = DialogCenter.getResDownloadDialog(this, new DialogClickListener() {
                @Override
                public void p() {
                    super.p();
                    dialog.dismiss();
                    // On Wi-Fi the download starts at once; otherwise the user must first confirm
                    // using mobile data in a second dialog.
                    if (NetworkUtils.isWifiConnected()) {
                        checkMap();
                    } else {
                        wifiDialog = DialogCenter.getNoWifiDialog(HomeActivity.this, new DialogClickListener() {
                            @Override
                            public void p() {
                                super.p();
                                wifiDialog.dismiss();
                                checkMap();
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

                @Override
                public void n() {
                    super.n();
                    dialog.dismiss();
                }

                // Runs the downloads in order: the map first, then the resources from the map
                // download's completion callback, so the two never run at the same time.
                private void checkMap() {
                    if (!ResourceManager.isMapExist()) {
                        // this::checkRes refers to the anonymous listener's own checkRes, not to a
                        // method of the activity.
                        ResourceManager.downloadMap(HomeActivity.this, this::checkRes);
                    } else {
                        checkRes();
                    }
                }

                private void checkRes() {
                    if (!ResourceManager.isResExist()) {
                        ResourceManager.downloadRes(HomeActivity.this, () -> {
                            ToastUtils.showShortToastSafe(R.string.has_download_all);
                        });
                    } else {
                        ToastUtils.showShortToastSafe(R.string.has_download_all);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 初始化文字
     */
    private void setStringData() {
        titleTv.setText(R.string.home_museum_name);
        // Chinese text uses the app typeface at 24 sp; any other language uses the default
        // typeface at 20 sp.
        if (HdAppConfig.isChinese()) {
            titleTv.setTypeface(HdApplication.getTypeface());
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else {
            titleTv.setTypeface(Typeface.DEFAULT);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        menuIntroduction.setText(R.string.menu_museum_introduction);
        menuGuide.setText(R.string.menu_museum_guide);
        menuMap.setText(R.string.menu_museum_map);
        menuSetting.setText(R.string.menu_museum_setting);
    }

    @OnClick({R.id.scan_iv, R.id.map_ll, R.id.introduction_ll, R.id.guide_ll, R.id.map_iv, R.id.menu_iv, R.id
            .search_iv, R.id.setting_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_iv:
                QrCodeActivity.open(this);
                break;
            case R.id.map_ll:
                // With no hall argument, MapActivity.open falls back to hall type 1.
                MapActivity.open(this);
                break;
            case R.id.map_iv:
                // Opens the map on the hall of the page currently shown, for example the hall type
                // of the second page when the pager is on index 1.
                MapActivity.open(this, adapter.getItem(viewPager.getCurrentItem()).getType());
                break;
            case R.id.introduction_ll:
                FragmentContainerActivity.open(this, FragmentContainerActivity.TYPE_CATALOGUE, getString(R.string
                        .title_catalogue), false);
                break;
            case R.id.guide_ll:
                FragmentContainerActivity.open(this, FragmentContainerActivity.TYPE_VISIT_GUIDE, getString(R.string
                        .title_visit_guide), false);
                break;
            case R.id.menu_iv:
                mDrawer.openDrawer(mMenuRl);
                break;
            case R.id.search_iv:
                FragmentContainerActivity.open(this, FragmentContainerActivity.TYPE_SEARCH, "", false);
                break;
            case R.id.setting_ll:
                FragmentContainerActivity.open(this, FragmentContainerActivity.TYPE_SETTING, getString(R.string
                        .title_setting), false);
                break;
        }

    }

    /**
     * 设置背景图沉浸式
     */
    private void initStatusBarHeight() {
        // A stored height of 0 is treated as unknown, and the height is then measured from the
        // window instead.
        int statusBarHeight = HdAppConfig.getStatusBarHeight();
        if (statusBarHeight == 0) {
            statusBarHeight = StatusBarCompat.getStatusBarHeight(this);
        }
        //设置margin四个边的参数
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBarLl.getLayoutParams();
        // The top margin pushes the action bar below the status bar while the background image is
        // drawn underneath it.
        params.setMargins(0, statusBarHeight, 0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one of the two location services is started, chosen by whether BLE is supported.
        if (BeaconHelper.isBleSupported()) {
            startService(new Intent(HomeActivity.this, BleNoService.class));
        } else {
            startService(new Intent(HomeActivity.this, WifiNoService.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        if (wifiDialog != null) {
            wifiDialog.dismiss();
        }
        // Both services are stopped because either one may have been started; stopping a service
        // that is not running has no effect.
        stopService(new Intent(HomeActivity.this, BleNoService.class));
        stopService(new Intent(HomeActivity.this, WifiNoService.class));
    }
}
