/*
 * Shows exhibits as a full-width popup grid and reports the tapped exhibit's file number through a
 * listener. The constructor inflates the layout, binds a grid RecyclerView to an
 * ExhibitionListAdapter over the given list, and sets up the window, but does not show it; the
 * caller does that. The click handler dismisses before calling back, so the listener runs with the
 * popup already closed.
 */
package com.calvonex.smart.shenyanggy.m.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.adapter.ExhibitionListAdapter;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionEntity;

import java.util.List;

/**
 * Popup with a grid of exhibits. Tapping one closes the popup and hands its file number to the
 * listener; a touch outside closes it too.
 */
public class ExhibitionPopupWindow extends PopupWindow {

    /**
     * columns is the GridLayoutManager span count, so 3 columns and 7 exhibits give three rows,
     * with one item in the last.
     */
    public ExhibitionPopupWindow(Activity activity, int columns, List<ExhibitionEntity> list,
                                 final OnItemClickListener listener) {
        super(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.popup_exhibition, null);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, columns));
        recyclerView.setAdapter(new ExhibitionListAdapter(R.layout.item_recycler_exhibition, list));
        // The library's item-touch listener turns a tap into an adapter position, and the entity
        // is read from the adapter's data at that position.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExhibitionEntity entity = (ExhibitionEntity) adapter.getData().get(position);
                dismiss();
                listener.onClick(entity.getFileNo());
            }
        });

        setContentView(root);
        // Full width, with the height taken from the grid's content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key input, so the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for outside touches to dismiss the popup on older platforms.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public interface OnItemClickListener {
        void onClick(String fileNo);
    }
}
