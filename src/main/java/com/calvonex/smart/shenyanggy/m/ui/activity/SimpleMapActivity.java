/*
 * Shows where one exhibition sits on a map, taking the ExhibitionEntity that open() placed in the
 * launching intent. The title comes from the entity, and a MapFragment centred on the entity's x/y
 * is added only when map resources already exist locally and there is no saved state. When the map
 * is missing, it is downloaded straight away on Wi-Fi; on other networks the user must confirm in
 * a dialog first.
 */
package com.calvonex.smart.shenyanggy.m.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.common.DialogCenter;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionEntity;
import com.calvonex.smart.shenyanggy.m.entity.Location;
import com.calvonex.smart.shenyanggy.m.resource.ResourceManager;
import com.calvonex.smart.shenyanggy.m.ui.fragment.MapFragment;
import com.calvonex.smart.shenyanggy.m.utils.DensityUtil;
import com.calvonex.smart.shenyanggy.m.utils.NetworkUtils;
import com.calvonex.smart.shenyanggy.m.utils.StatusBarCompat;
import com.calvonex.zwf.hddialog.DialogClickListener;
import com.calvonex.zwf.hddialog.HDialogBuilder;

public class SimpleMapActivity extends BaseActivity {

    @BindView(R.id.bar_title_tv)
    TextView barTitleTv;
    @BindView(R.id.bar_root_fl)
    FrameLayout barRootFl;
    @BindView(R.id.container_fl)
    FrameLayout containerFl;

    /**
     * Kept as a field so the anonymous click listener can dismiss the same dialog it belongs to.
     */
    private HDialogBuilder wifiDialog;

    private static final String KEY_BUNDLE_ENTITY = "KEY_BUNDLE_ENTITY";

    private ExhibitionEntity mEntity;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_simple_map;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        // The entity is read from the intent only if not already set, under the same key that
        // open() writes.
        if (mEntity == null) {
            mEntity = (ExhibitionEntity) getIntent().getSerializableExtra(KEY_BUNDLE_ENTITY);
        }
        // Requires a non-null entity in the intent, which open() supplies.
        barTitleTv.setText(mEntity.getByName());
        // Three cases: map present with no saved state adds the fragment; map present with saved
        // state adds nothing here, because the fragment manager restores the earlier fragment; map
        // absent starts or offers the download whether or not state was saved.
        if (savedInstanceState == null && ResourceManager.isMapExist()) {
            initFragments();
        } else if (!ResourceManager.isMapExist()) {
            if (NetworkUtils.isWifiConnected()) {
                ResourceManager.downloadMap(this);
            } else {
                // p() dismisses the dialog and then starts the download, while n() only dismisses
                // it, so nothing is downloaded and no map fragment is added.
                wifiDialog = DialogCenter.getNoWifiDialog(this, new DialogClickListener() {
                    @Override
                    public void p() {
                        super.p();
                        wifiDialog.dismiss();
                        ResourceManager.downloadMap(SimpleMapActivity.this);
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
    }

    /**
     * Holds the fragment added by initFragments and stays null until then.
     */
    private MapFragment mapFragment;

    private void initFragments() {
        // The fragment gets the entity's unit type, the TYPE_SIMPLE mode, and the entity's x and y
        // wrapped in a Location.
        mapFragment = MapFragment.newInstance(mEntity.getUnitType(), MapFragment.TYPE_SIMPLE, new Location(mEntity.getX(), mEntity
                .getY()));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container_fl, mapFragment);
        // commit() only schedules the transaction, so the fragment is attached a little later
        // rather than before this method returns.
        transaction.commit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (barRootFl != null) {
            ViewGroup.LayoutParams layoutParams = barRootFl.getLayoutParams();
            // Same sizing as the other bar screens: status bar height plus 48 dp converted to
            // pixels, reapplied on every focus change.
            layoutParams.height = StatusBarCompat.getStatusBarHeight(this) + DensityUtil.dp2px(this, 48);
            barRootFl.setLayoutParams(layoutParams);
        }
    }

    @OnClick(R.id.bar_back_iv)
    public void onClick() {
        finish();
    }

    public static void open(Activity from, ExhibitionEntity entity) {
        Intent intent = new Intent(from, SimpleMapActivity.class);
        // The entity is stored as a Serializable extra, which matches getSerializableExtra in
        // initView.
        intent.putExtra(KEY_BUNDLE_ENTITY, entity);
        from.startActivity(intent);
    }
}
