/*
 * Hosts three child fragments for the in-warehouse flow in a TopTabView (pending, in progress and
 * done), each paired by index with its tab title. Swiping the ViewPager updates the tab highlight
 * through a page-change listener.
 */
package com.telmelor.jwx.android_supply.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.widget.TopTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 入库界面，分待入库、入库中、已入库三个标签页
 */
public class InWarehouseFragment extends BaseFragment implements View.OnClickListener {
    private ToInWarehouseFragment haveOrder;
    private PutInWarehouseFragment finish;
    /**
     * Public and static so other classes can reach the in-progress tab; each initView replaces it
     * with a new instance.
     */
    public static PutInWarehouseIngFragment handle;
    private List<Fragment> fragments;
    private List<String> strings;
    private TopTabView tabView;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates to BaseFragment, which turns the hint into onVisible and onInvisible
        // callbacks.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_in_warehouse;
    }

    @Override
    public void initView() {
        haveOrder=new ToInWarehouseFragment();
        handle=new PutInWarehouseIngFragment();
        finish=new PutInWarehouseFragment();
        // fragments and strings are parallel lists: the title at index i labels the fragment at
        // index i.
        fragments = new ArrayList<>();
        fragments.add(haveOrder);
        fragments.add(handle);
        fragments.add(finish);
        strings = new ArrayList<>();
        strings.add("待入库");
        strings.add("入库中");
        strings.add("已入库");
        tabView = (TopTabView) view.findViewById(R.id.order_tab_viewpager);
        tabView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip's selection matched to the page the user swiped to.
                tabView.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabView.addItemsView(strings, fragments);
    }


}
