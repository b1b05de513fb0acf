/*
 * Shows exhibition halls as rows of the layout the caller passes in, one per hall, writing only
 * the hall's title. That layout needs a TextView with id name_tv.
 */
package com.calvonex.smart.shenyanggy.m.adapter;

import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionHallEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Hall item of the hall select dialog and the catalogue: the hall's title.
 */
public class ExhibitionHallSelectAdapter extends BaseQuickAdapter<ExhibitionHallEntity, BaseViewHolder> {

    public ExhibitionHallSelectAdapter(int layoutResId, List<ExhibitionHallEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExhibitionHallEntity item) {
        // convert runs every time a row is bound. A recycled row therefore always has the current
        // hall's title written over what it showed before.
        helper.setText(R.id.name_tv, item.getTitle());
    }
}
