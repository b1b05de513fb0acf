/*
 * Stand-in for BaseRecyclerViewAdapterHelper: an item touch listener that reports a tap (down and
 * up on the same item without moving) on a BaseQuickAdapter's RecyclerView.
 */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private View downChild;
    private float downX;
    private float downY;

    /** view is the item's view, position its adapter position. */
    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    /** Watches the events only, so the items and the list still get them. */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downChild = rv.findChildViewUnder(e.getX(), e.getY());
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                if (Math.abs(e.getX() - downX) > slop || Math.abs(e.getY() - downY) > slop) {
                    downChild = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                View child = downChild;
                downChild = null;
                if (child != null && child == rv.findChildViewUnder(e.getX(), e.getY())
                        && rv.getAdapter() instanceof BaseQuickAdapter) {
                    int position = rv.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        onSimpleItemClick((BaseQuickAdapter) rv.getAdapter(), child, position);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downChild = null;
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
