/*
 * Hosts one fragment under a title bar and picks it from a type id carried in the launching
 * Intent: settings, visit guide, catalogue, search, or, for any other id, an exhibition list for
 * that id. initView reads the Intent state first, then sets up search mode and the fragment. Last,
 * it asks to download the resource package when that is missing, for the types that check.
 * Subclasses change the screen by overriding initStateFromIntent, getFragment and onMapBtnClick.
 * The same layout carries an image-pager overlay, which the back key closes before leaving the
 * screen.
 */
package com.calvonex.smart.shenyanggy.m.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.adapter.ImagePagerAdapter;
import com.calvonex.smart.shenyanggy.m.app.HdApplication;
import com.calvonex.smart.shenyanggy.m.common.DialogCenter;
import com.calvonex.smart.shenyanggy.m.resource.ResourceManager;
import com.calvonex.smart.shenyanggy.m.ui.fragment.CatalogueFragment;
import com.calvonex.smart.shenyanggy.m.ui.fragment.ExhibitionListFragment;
import com.calvonex.smart.shenyanggy.m.ui.fragment.SearchListFragment;
import com.calvonex.smart.shenyanggy.m.ui.fragment.SettingFragment;
import com.calvonex.smart.shenyanggy.m.ui.fragment.VisitGuideFragment;
import com.calvonex.smart.shenyanggy.m.utils.DensityUtil;
import com.calvonex.smart.shenyanggy.m.utils.KeyboardUtils;
import com.calvonex.smart.shenyanggy.m.utils.NetworkUtils;
import com.calvonex.smart.shenyanggy.m.utils.StatusBarCompat;
import com.calvonex.smart.shenyanggy.m.utils.ToastUtils;
import com.calvonex.zwf.hddialog.DialogClickListener;
import com.calvonex.zwf.hddialog.HDialogBuilder;

import java.util.ArrayList;

public class FragmentContainerActivity extends BaseActivity {
    private static final String KEY_BUNDLE_TITLE = "KEY_BUNDLE_TITLE";
    private static final String KEY_BUNDLE_TYPE_ID = "KEY_BUNDLE_TYPE_ID";
    private static final String KEY_BUNDLE_HAS_MAP = "KEY_BUNDLE_HAS_MAP";

    protected static final String TAG_FRAGMENT = "TAG_FRAGMENT";

    /**
     * These ids get their own fragment; any other value, including the -1 read when the extra is
     * missing, is passed to ExhibitionListFragment as its type.
     */
    public static final int TYPE_SETTING = 92000;
    public static final int TYPE_VISIT_GUIDE = 92001;
    public static final int TYPE_CATALOGUE = 92002;
    public static final int TYPE_SEARCH = 92003;

    @BindView(R.id.bar_title_tv)TextView barTitleTv;
    @BindView(R.id.bar_map_iv)ImageView barMapIv;
    @BindView(R.id.bar_root_fl)FrameLayout barRootFl;
    @BindView(R.id.search_edit) EditText searchEdit;
    @BindView(R.id.search_ll) LinearLayout searchLl;
    @BindView(R.id.root_ll) LinearLayout rootLl;
    @BindView(R.id.vp_images) ViewPager vpImages;
    @BindView(R.id.fl_images) FrameLayout flImages;
    @BindView(R.id.iv_right) ImageView imageRightIv;
    @BindView(R.id.iv_left) ImageView imageLeftIv;
    @BindView(R.id.iv_close) ImageView imageCloseIv;

    private int mTypeId;

    private HDialogBuilder tipDialog;
    private HDialogBuilder wifiDialog;

    protected Fragment mFragment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        barTitleTv.setTypeface(HdApplication.getTypeface());

        // Must come before initSearchMode and initFragment, because both read the mTypeId set
        // here.
        initStateFromIntent();

        initSearchMode();

        initFragment(savedInstanceState);

        // Settings, visit guide and catalogue skip the check; every other type, search included,
        // prompts for a download when ResourceManager reports no resources.
        if (mTypeId != TYPE_SETTING && mTypeId != TYPE_VISIT_GUIDE && mTypeId != TYPE_CATALOGUE) {
            if (!ResourceManager.isResExist()) {
                showNeedDownloadDialog();
            }
        }
    }

    /**
     * 提醒下载资源
     */
    public void showNeedDownloadDialog() {
        // Confirming dismisses the dialog and moves on to downloadRes; cancelling only dismisses
        // it, and the screen stays open without resources.
        tipDialog = DialogCenter.getResDownloadDialog(this, new DialogClickListener() {
            @Override
            public void p() {
                super.p();
                tipDialog.dismiss();
                downloadRes();
            }

            @Override
            public void n() {
                super.n();
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * 下载数据包
     */
    private void downloadRes() {
        // On Wi-Fi the download starts at once; otherwise a second dialog asks first, and
        // confirming there downloads over the current connection anyway.
        if (NetworkUtils.isWifiConnected()) {
            ResourceManager.downloadRes(this);
        } else {
            wifiDialog = DialogCenter.getNoWifiDialog(this, new DialogClickListener() {
                @Override
                public void p() {
                    super.p();
                    wifiDialog.dismiss();
                    ResourceManager.downloadRes(FragmentContainerActivity.this);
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

    /**
     * 初始化搜索模式
     */
    private void initSearchMode() {
        if(mTypeId == TYPE_SEARCH){
            barTitleTv.setVisibility(View.GONE);
            searchLl.setVisibility(View.VISIBLE);
            searchEdit.setOnEditorActionListener((v,actionId,event) -> {
                // Fires on the Done action or on an Enter key event, and the keyboard is hidden
                // before the text is checked.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    KeyboardUtils.hideSoftInput(this);
                    String mSearchText = searchEdit.getText().toString();
                    if (TextUtils.isEmpty(mSearchText)) {
                        ToastUtils.showShortToastSafe(R.string.please_input_exhibition_num);
                    }else {
                        // The query is handed over only when the hosted fragment is a
                        // SearchListFragment; with any other fragment nothing happens.
                        if(mFragment instanceof SearchListFragment) {
                            ((SearchListFragment) mFragment).searchExhibition(mSearchText);
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the default handling for the
                // action still runs.
                return false;
            });
        }
    }

    public void initFragment(Bundle savedInstanceState) {
        mFragment = getFragment(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Replacing under TAG_FRAGMENT is what lets getFragment find this fragment again when the
        // activity is recreated.
        transaction.replace(R.id.container_fl, mFragment, TAG_FRAGMENT);
        transaction.commit();
    }

    protected void initStateFromIntent() {
        // When hidden, the map icon is INVISIBLE rather than GONE, so it still takes up its space
        // in the bar.
        barTitleTv.setText(getIntent().getStringExtra(KEY_BUNDLE_TITLE));
        barMapIv.setVisibility(getIntent().getBooleanExtra(KEY_BUNDLE_HAS_MAP,false) ? View.VISIBLE : View.INVISIBLE);

        mTypeId = getIntent().getIntExtra(KEY_BUNDLE_TYPE_ID,-1);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    /**
     * Builds the Intent whose three extras initStateFromIntent reads back.
     */
    public static void open(Activity activity, int typeId, String title,boolean isMapIvVisible) {
        Intent intent = new Intent(activity,FragmentContainerActivity.class);
        intent.putExtra(KEY_BUNDLE_TYPE_ID,typeId);
        intent.putExtra(KEY_BUNDLE_TITLE, title);
        intent.putExtra(KEY_BUNDLE_HAS_MAP, isMapIvVisible);
        activity.startActivity(intent);
    }

    protected Fragment getFragment(Bundle savedInstanceState) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        // The tagged fragment is reused only when state is being restored and the fragment is
        // found; on a fresh start a new one is built even if the tag is present.
        if (savedInstanceState == null || fragment == null) {
            switch (mTypeId) {
                case TYPE_SETTING:
                    fragment = SettingFragment.newInstance();
                    break;
                case TYPE_VISIT_GUIDE:
                    fragment = VisitGuideFragment.newInstance();
                    break;
                case TYPE_CATALOGUE:
                    fragment = CatalogueFragment.newInstance();
                    break;

                case TYPE_SEARCH:
                    fragment = SearchListFragment.newInstance();
                    break;
                default:
                    fragment = ExhibitionListFragment.newInstance(mTypeId);
                    break;
            }
        }
        return fragment;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(barRootFl != null) {
            ViewGroup.LayoutParams params = barRootFl.getLayoutParams();
            // The bar height is the status bar plus 48 dp: a 72 px status bar with 48 dp
            // converting to 144 px gives 216 px. It is reapplied on every focus change.
            params.height = StatusBarCompat.getStatusBarHeight(this) + DensityUtil.dp2px(this, 48);
            barRootFl.setLayoutParams(params);
        }
    }

    @OnClick({R.id.bar_back_iv, R.id.bar_map_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_back_iv:
                finish();
                break;
            case R.id.bar_map_iv:
                onMapBtnClick();
                break;
            default:
                break;
        }
    }

    /**
     * The default map action opens MapActivity for the current type id; ExhibitionDetailActivity
     * overrides it to open its own map.
     */
    protected void onMapBtnClick() {
        MapActivity.open(this, mTypeId);
    }

    public void showImagesView() {
        flImages.setVisibility(View.VISIBLE);
    }

    public void initImagesView(ArrayList<String> pathList) {
        // The close button only hides the overlay; the adapter and the current page stay as they
        // are.
        imageCloseIv.setOnClickListener(view -> flImages.setVisibility(View.GONE));

        ImagePagerAdapter adapter = new ImagePagerAdapter(this,pathList);
        vpImages.setAdapter(adapter);
        // Arrows hide at the ends: with 3 images, page 0 hides the left one and page 2 the right
        // one. Visibility changes only when a page is selected, so before the first page change
        // the arrows keep their state from the layout.
        vpImages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    imageLeftIv.setVisibility(View.GONE);
                } else {
                    imageLeftIv.setVisibility(View.VISIBLE);
                }
                if (position == pathList.size() - 1) {
                    imageRightIv.setVisibility(View.GONE);
                } else {
                    imageRightIv.setVisibility(View.VISIBLE);
                }
            }
        });
        imageLeftIv.setOnClickListener(v ->
                vpImages.setCurrentItem(vpImages.getCurrentItem() - 1, true));
        imageRightIv.setOnClickListener(v ->
                vpImages.setCurrentItem(vpImages.getCurrentItem() + 1, true));
    }

    /**
     * Returns true when it hid a visible overlay, which tells the caller the event was used.
     */
    public boolean closeImagesView() {
        if (flImages.getVisibility() == View.GONE) {
            return false;
        } else {
            flImages.setVisibility(View.GONE);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the image overlay; only when the overlay is already gone does the
        // activity handle back normally.
        if (!closeImagesView()) {
            super.onBackPressed();
        }
    }
}
