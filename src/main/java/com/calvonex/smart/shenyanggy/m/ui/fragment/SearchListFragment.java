package com.calvonex.smart.shenyanggy.m.ui.fragment;

import com.calvonex.smart.shenyanggy.m.entity.ExhibitionEntity;
import com.calvonex.smart.shenyanggy.m.resource.HResourceDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Exhibits whose number contains the searched text; empty until the first search. An item opens
 * its detail page.
 */
public class SearchListFragment extends ExhibitionListFragment {

    public static SearchListFragment newInstance() {
        return new SearchListFragment();
    }

    @Override
    protected List<ExhibitionEntity> loadExhibitions() {
        return new ArrayList<>();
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
