/*
 * Fills a settings row from a SettingEntity. Both of its values are resource ids, so the row's
 * text and icon come from the app's resources.
 */
package com.calvonex.smart.shenyanggy.m.adapter;

import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.entity.SettingEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Settings item: icon and title string.
 */
public class SettingAdapter extends BaseQuickAdapter<SettingEntity, BaseViewHolder> {

    public SettingAdapter(int layoutResId, List<SettingEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingEntity item) {
        // getStringRes returns an int, so setText takes it as a string resource id and looks up
        // the text for the current locale.
        helper.setText(R.id.name_tv, item.getStringRes());
        helper.setImageResource(R.id.icon_iv, item.getIconRes());
    }
}
