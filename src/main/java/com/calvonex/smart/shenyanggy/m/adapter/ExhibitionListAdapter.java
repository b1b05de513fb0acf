/*
 * Binds each exhibit to a row of the given layout. The row shows the exhibit's by-name text in
 * name_tv and an icon that Glide loads from the exhibit's icon path into icon_iv.
 */
package com.calvonex.smart.shenyanggy.m.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Exhibit list item: the exhibit's icon file and name.
 */
public class ExhibitionListAdapter extends BaseQuickAdapter<ExhibitionEntity, BaseViewHolder> {

    public ExhibitionListAdapter(int layoutResId, List<ExhibitionEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExhibitionEntity item) {
        helper.setText(R.id.name_tv, item.getByName());
        ImageView icon = helper.getView(R.id.icon_iv);
        // Glide ties each request to this ImageView. When a recycled row is bound again, the
        // earlier load is replaced by this exhibit's icon instead of finishing into the wrong row.
        Glide.with(icon.getContext()).load(item.getIconPath()).into(icon);
    }
}
