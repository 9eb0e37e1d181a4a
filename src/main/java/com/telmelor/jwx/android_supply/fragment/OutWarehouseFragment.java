/*
 * Hosts the outbound-order screens as a tabbed pager with three pages: not yet picked, picking in
 * progress and completed. initView creates the page fragments and their titles in matching order
 * and passes both to the TopTabView. A page-change listener on its pager keeps the selected tab in
 * step with swipes.
 */
package com.telmelor.jwx.android_supply.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.widget.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class OutWarehouseFragment extends BaseFragment implements View.OnClickListener {
    public PickGoodsIngFragment pickGoodsIngFragment;
    private NotPickGoodsFragment notPickGoodsFragment;
    private PickGoodsOkFragment pickGoodsOkFragment;
    private List<Fragment> fragments;
    private List<String> strings;
    private TopTabView tabView;
    private AtestFragment finish;

    public OutWarehouseFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_in_warehouse;
    }

    @Override
    public void initView() {

        notPickGoodsFragment = new NotPickGoodsFragment();
        pickGoodsIngFragment = new PickGoodsIngFragment();
        finish = new AtestFragment();
        pickGoodsOkFragment = new PickGoodsOkFragment();
        // Titles and fragments are matched by index: NotPickGoodsFragment gets the first title,
        // PickGoodsIngFragment the second and PickGoodsOkFragment the third. Adding or reordering
        // an entry in one list means changing the other the same way.
        fragments = new ArrayList<Fragment>();
        fragments.add(notPickGoodsFragment);
        fragments.add(pickGoodsIngFragment);
        fragments.add(pickGoodsOkFragment);

        strings = new ArrayList<String>();
        strings.add("未拣货");
        strings.add("拣货中");
        strings.add("已完成");

        tabView = (TopTabView) view.findViewById(R.id.order_tab_viewpager);

        tabView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page by swiping also moves the tab strip's highlight to that
                // position.
                tabView.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabView.addItemsView(strings, fragments);
    }
}
