/*
 * Lists the museum's halls in a vertical RecyclerView, using the exhibit-list layout with the
 * hall-select row layout. Tapping a hall opens FragmentContainerActivity with that hall's type and
 * title. The hall list comes from ExhibitionHallEntity.getExhibitionHallList() each time the view
 * is created; the fragment keeps nothing but the RecyclerView reference.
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
import com.calvonex.smart.shenyanggy.m.adapter.ExhibitionHallSelectAdapter;
import com.calvonex.smart.shenyanggy.m.entity.ExhibitionHallEntity;
import com.calvonex.smart.shenyanggy.m.ui.activity.FragmentContainerActivity;

/**
 * The museum's halls; an item opens that hall's exhibit list, as the home page's button does.
 */
public class CatalogueFragment extends Fragment {

    private RecyclerView mRecyclerView;

    public static CatalogueFragment newInstance() {
        return new CatalogueFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as ExhibitionListFragment. It must contain a RecyclerView with id
        // recycler_view.
        return inflater.inflate(R.layout.fragment_exhibition_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(new ExhibitionHallSelectAdapter(R.layout.item_recycler_exhibition_select,
                ExhibitionHallEntity.getExhibitionHallList()));

        // The listener is attached to the RecyclerView rather than to the adapter. It receives the
        // adapter and the position of the tapped row.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Read from the adapter's current data, so the position maps to the hall actually
                // shown in that row.
                ExhibitionHallEntity hall = (ExhibitionHallEntity) adapter.getData().get(position);
                // Passes the hall's type, its title and true through unchanged. How they are used
                // is decided in FragmentContainerActivity.open.
                FragmentContainerActivity.open(getActivity(), hall.getType(), hall.getTitle(), true);
            }
        });
    }
}
