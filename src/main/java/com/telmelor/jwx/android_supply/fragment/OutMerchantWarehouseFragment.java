/*
 * Hosts the merchant outbound-order screens as a tabbed pager with two pages, not yet picked and
 * completed, using the same layout as OutWarehouseFragment. initView builds the page fragments and
 * their titles in matching order and hands both lists to the TopTabView. The pager's page-change
 * listener moves the tab highlight to follow swipes.
 */
package com.telmelor.jwx.android_supply.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.widget.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class OutMerchantWarehouseFragment extends BaseFragment implements View.OnClickListener {
    public PickMerchantGoodsIngFragment pickGoodsIngFragment;
    private NotMerchantPickGoodsFragment notPickGoodsFragment;
    private PickMerchantGoodsOkFragment pickGoodsOkFragment;
    private List<Fragment> fragments;
    private List<String> strings;
    private TopTabView tabView;

    public OutMerchantWarehouseFragment() {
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

        notPickGoodsFragment = new NotMerchantPickGoodsFragment();
        pickGoodsIngFragment = new PickMerchantGoodsIngFragment();
        pickGoodsOkFragment = new PickMerchantGoodsOkFragment();
        // The fragments and strings lists are paired by index: the first title labels the first
        // fragment. Both lists must therefore be added to in the same order.
        fragments = new ArrayList<>();
        fragments.add(notPickGoodsFragment);
        fragments.add(pickGoodsOkFragment);

        strings = new ArrayList<>();
        strings.add("未拣货");
        strings.add("已完成");

        tabView = (TopTabView) view.findViewById(R.id.order_tab_viewpager);

        tabView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes between pages.
                tabView.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabView.addItemsView(strings, fragments);
    }
}
