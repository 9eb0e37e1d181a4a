package com.telmelor.jwx.android_supply.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the given list of fragments. The list is kept, not copied, so fragments added to it
 * later show after notifyDataSetChanged.
 */
public class CommonPagerViewAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public CommonPagerViewAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
