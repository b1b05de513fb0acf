package com.calvonex.smart.shenyanggy.m.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calvonex.smart.shenyanggy.m.ui.fragment.MuseumHomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One home page per hall. Pages are state-based and always report POSITION_NONE, so clearAll(),
 * addFragment() and notifyDataSetChanged() replace every page with the new fragments.
 */
public class HomeFragmentPageAdapter extends FragmentStatePagerAdapter {

    private final List<MuseumHomeFragment> mFragmentList = new ArrayList<>();

    public HomeFragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(MuseumHomeFragment fragment) {
        mFragmentList.add(fragment);
    }

    public void clearAll() {
        mFragmentList.clear();
    }

    public List<MuseumHomeFragment> getmFragmentList() {
        return mFragmentList;
    }

    @Override
    public MuseumHomeFragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
