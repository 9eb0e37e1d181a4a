/*
 * Keeps a fragment pager and a button group in step in both directions. The constructor gives the
 * pager an adapter over the fragments and adds a page-change listener that pushes each newly shown
 * index into the group. It also registers this object as the group's select listener, so
 * onSelected moves the pager.
 */
package com.telmelor.jwx.android_supply.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.telmelor.jwx.android_supply.adapter.CommonPagerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a row of icon buttons to a pager of fragments: a tap on button i shows page i, and the
 * page shown keeps its button selected.
 */
public class TabViewPager implements TabViewPagerSelectListener {

    private final ViewPager pager;
    private final IconButtonGroupView group;

    public TabViewPager(FragmentActivity activity, NoScrollViewPager pager, IconButtonGroupView group,
                        List<? extends Fragment> fragments) {
        this.pager = pager;
        this.group = group;
        // The adapter gets a fresh ArrayList copy, so later changes to the caller's list do not
        // reach the pager.
        pager.setAdapter(new CommonPagerViewAdapter(activity.getSupportFragmentManager(),
                new ArrayList<Fragment>(fragments)));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TabViewPager.this.group.setSelectedIndex(position);
            }
        });
        group.setTabViewPagerSelectListener(this);
    }

    @Override
    public void onSelected(int position) {
        pager.setCurrentItem(position, false);
    }

    public void setPagerCurrentItem(int position) {
        // The group is also set directly, so it matches even when the pager is already on that
        // page and fires no page-change callback.
        pager.setCurrentItem(position, false);
        group.setSelectedIndex(position);
    }
}
