/*
 * Shows the supervisor's dispatch screen as an activity with two tabbed pages, one for inbound and
 * one for outbound dispatch. onCreate sets the layout before calling initView, because initView
 * looks up the tab widget in that layout. initView builds the two fragments and two tab titles in
 * matching order and hands both lists to TopTabView. A page listener keeps the highlighted tab in
 * step with swipes.
 */
package com.telmelor.jwx.android_supply.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.activity.BaseActivity;
import com.telmelor.jwx.android_supply.widget.TopTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主管派单界面
 */
public class SupperVisonFragment extends BaseActivity implements View.OnClickListener {
    private InSupperVisonFragment inSupperVisonFragment;//入库派单
    /**
     * Static, so it holds the outbound fragment from the most recently built screen and outlives
     * this activity.
     */
    public static OutSupperVisonFragment outSupperVisonFragment;//出库派单

    private List<Fragment> fragments;
    private List<String> strings;
    private TopTabView tabView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_supper_vison);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public void initView() {
        setTranslucentStatus();
        setBack();
        setTitle("主管派单");
        setLeftImg(R.mipmap.nav_return);


        inSupperVisonFragment = new InSupperVisonFragment();
        outSupperVisonFragment = new OutSupperVisonFragment();
        // Fragments and titles are paired by index, so both lists must keep the same order and
        // length.
        fragments = new ArrayList<>();
        fragments.add(inSupperVisonFragment);
        fragments.add(outSupperVisonFragment);

        strings = new ArrayList<>();
        strings.add("入库派单");
        strings.add("出库派单");

        tabView = (TopTabView) findViewById(R.id.order_tab_viewpager);
        tabView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabView.setCurrentItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabView.addItemsView(strings, fragments);
    }

}
