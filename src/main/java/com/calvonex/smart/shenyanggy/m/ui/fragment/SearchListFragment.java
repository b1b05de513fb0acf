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

import java.util.ArrayList;

/**
 * Exhibits whose number contains the searched text; empty until the first search. An item opens
 * its detail page.
 */
public class SearchListFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ExhibitionListAdapter mAdapter;

    public static SearchListFragment newInstance() {
        return new SearchListFragment();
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
        mAdapter = new ExhibitionListAdapter(R.layout.item_recycler_exhibition, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExhibitionEntity entity = (ExhibitionEntity) adapter.getData().get(position);
                ExhibitionDetailActivity.open(getActivity(), entity.getFileNo());
            }
        });
    }

    /**
     * Replaces the list with the exhibits matching num (loadResByFileNo).
     */
    public void searchExhibition(String num) {
        mAdapter.getData().clear();
        mAdapter.getData().addAll(ExhibitionEntity.cursorToExhibitionList(
                HResourceDB.getInstance().loadResByFileNo(num)));
        mAdapter.notifyDataSetChanged();
    }
}
