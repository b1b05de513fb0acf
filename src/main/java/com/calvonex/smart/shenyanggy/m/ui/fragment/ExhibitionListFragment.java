/*
 * Shows one hall's exhibits in a vertical RecyclerView. newInstance stores the hall type in the
 * arguments, and onViewCreated builds the list through loadExhibitions() and an
 * ExhibitionListAdapter. A tap opens ExhibitionDetailActivity with the exhibit's file number.
 * loadExhibitions is protected, so a subclass can supply other exhibits while keeping the layout
 * and click handling.
 */
package com.calvonex.smart.shenyanggy.m.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.calvonex.smart.shenyanggy.m.R;
import com.calvonex.smart.shenyanggy.m.adapter.ExhibitionListAdapter;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionEntity;
import com.calvonex.smart.shenyanggy.m.resource.HResourceDB;
import com.calvonex.smart.shenyanggy.m.ui.activity.ExhibitionDetailActivity;

import java.util.List;

/**
 * The exhibits of one hall; an item opens its detail page.
 */
public class ExhibitionListFragment extends Fragment {
    private static final String KEY_HALL_TYPE = "KEY_HALL_TYPE";

    private RecyclerView mRecyclerView;
    /**
     * Protected, and created anew each time the view is created. It is null before the first
     * onViewCreated.
     */
    protected ExhibitionListAdapter mAdapter;

    public static ExhibitionListFragment newInstance(int hallType) {
        ExhibitionListFragment fragment = new ExhibitionListFragment();
        Bundle args = new Bundle();
        // Kept in the fragment's arguments rather than a field, so the hall type is still there
        // when the system recreates the fragment from saved state.
        args.putInt(KEY_HALL_TYPE, hallType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exhibition_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The exhibits are loaded on the calling thread during onViewCreated, before the adapter
        // is set on the list.
        mAdapter = new ExhibitionListAdapter(R.layout.item_recycler_exhibition, loadExhibitions());
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Read from the adapter's current data, so the position maps to the row actually
                // displayed.
                ExhibitionEntity entity = (ExhibitionEntity) adapter.getData().get(position);
                // Only the file number is handed on; the detail page works from that value alone.
                ExhibitionDetailActivity.open(getActivity(), entity.getFileNo());
            }
        });
    }

    /**
     * The exhibits listed when the view is created: those of the hall given to newInstance.
     */
    protected List<ExhibitionEntity> loadExhibitions() {
        // Without arguments, as when the fragment was built by its plain constructor instead of
        // newInstance, the hall type falls back to 0, and 0 is what gets queried.
        int hallType = getArguments() != null ? getArguments().getInt(KEY_HALL_TYPE) : 0;
        // loadResListByUnitNo is queried with the hall type as the unit number.
        // cursorToExhibitionList turns the returned cursor into the list the adapter shows.
        return ExhibitionEntity.cursorToExhibitionList(HResourceDB.getInstance().loadResListByUnitNo(hallType));
    }
}
