/*
 * Builds a vertical widget with a row of equal-width tabs, a 2-pixel divider and a ViewPager of
 * fragments beneath. addItemsView appends titles and fragments, creates any missing tab views,
 * refreshes the adapter and selects the first page. Tab taps and page swipes both end in
 * setCurrentItem, which moves the indicator bar, recolors titles and badges, and turns the pager.
 * Each tab also owns a badge TextView, kept in tipTextViews in tab order so setTipMsg can reach it
 * by index.
 */
package com.telmelor.jwx.android_supply.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.CommonPagerViewAdapter;
import com.telmelor.jwx.android_supply.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class TopTabView extends LinearLayout {

    private static final String TAG = "TopTabView";

    // each ViewPager instance gets its own view id
    private static int nextViewPagerId = 1992;

    private Context mContext;
    private LinearLayout tabLayout;
    private ViewPager viewPager;
    /**
     * List passed to the adapter at construction and filled later by addItemsView.
     */
    private List<Fragment> fragments;
    private CommonPagerViewAdapter mAdapter;
    private List<String> strings;
    private List<TabItemView> itemViews;
    /**
     * Defaults are read from resources at construction; getDimension gives pixels, which is why
     * init applies the size with COMPLEX_UNIT_PX.
     */
    private float tabTextSize = getResources().getDimension(R.dimen.size_16);
    private int tabTextColor = getResources().getColor(R.color.gray);
    private int tabColor = getResources().getColor(R.color.blue);
    private int tabHeight = (int) getResources().getDimension(R.dimen.top_tab_height);

    /**
     * One badge per TabItemView, added in its constructor, so index i holds the badge of tab i.
     */
    private List<TextView> tipTextViews = new ArrayList<>();

    /**
     * Hides the badge of tab indexd when tip is null, blank or "0" after trimming, so " 0 " hides
     * it while "3" shows it; an indexd outside the built tabs makes get throw
     * IndexOutOfBoundsException.
     */
    public void setTipMsg(int indexd, String tip) {
        TextView tView = tipTextViews.get(indexd);
        if (tip == null || tip.trim().length() == 0 || tip.trim().equals("0")) {
            tView.setVisibility(GONE);
        } else {
            // A minimum of 45 by 45 pixels gives a short tip such as "3" a full-size badge.
            tView.setMinWidth(45);
            tView.setMinHeight(45);
            tView.setText(tip);
            tView.setVisibility(VISIBLE);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @SuppressLint("WrongConstant")
    public TopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        strings = new ArrayList<>();
        itemViews = new ArrayList<>();
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabHeight));
        viewPager = new ViewPager(context);
        // Each instance takes the next id from the static counter, so several TopTabViews in one
        // layout get distinct pager ids.
        viewPager.setId(nextViewPagerId++);
        // Keeps up to two pages on each side of the current one alive, rather than the default of
        // one.
        viewPager.setOffscreenPageLimit(2);
        // Zero height with weight 1 lets the pager fill the height left after the tab row and the
        // divider.
        viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                0, 1.0f));
        addView(tabLayout);
        // A plain TextView serves as a 2-pixel light gray divider between the tabs and the pages.
        TextView textView = new TextView(mContext);
        textView.setBackgroundColor(getResources().getColor(R.color.light_gray));
        textView.setHeight(2);
        addView(textView);
        addView(viewPager);
        if (context instanceof FragmentActivity) {
        } else {
            Log.e(TAG, "构造AbSlidingTabView的参数context,必须是FragmentActivity的实例。");
        }
        FragmentManager fm = ((FragmentActivity) mContext)
                .getSupportFragmentManager();
        fragments = new ArrayList<>();
        mAdapter = new CommonPagerViewAdapter(fm, fragments);
        viewPager.setAdapter(mAdapter);
        viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        setCurrentItem(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
    }

    /**
     * titles needs at least as many entries as pages, since tab titles are read by adapter index.
     * With both lists empty, setCurrentItem(0) throws.
     */
    public void addItemsView(List<String> titles, List<Fragment> pages) {
        // Both lists are appended to, so a second call adds tabs after the existing ones and still
        // jumps back to page 0.
        strings.addAll(titles);
        fragments.addAll(pages);
        notifyTabDataSetChanged();
        mAdapter.notifyDataSetChanged();
        setCurrentItem(0);
    }

    public void notifyTabDataSetChanged() {
        // Tabs not built yet are added, from the number already built up to the adapter's count,
        // using strings.get(i) for each title.
        int count = mAdapter.getCount();
        // Example: with 2 tabs built and a count of 5, tabs 2, 3 and 4 are made, while the tabs
        // already built keep their old title and style.
        for (int i = itemViews.size(); i < count; i++) {
            TabItemView itemView = new TabItemView(mContext);
            // The current tabTextColor, tabTextSize and tabColor are read here, so the setters
            // only affect tabs built after they are called.
            itemView.init(i, strings.get(i), tabTextColor, tabTextSize,
                    tabColor);
            itemView.setOnClickListener(myOnClickListener);
            tabLayout.addView(itemView);
            itemViews.add(itemView);
        }
        // 强制重绘
        requestLayout();
    }

    /**
     * One tab: a RelativeLayout holding the centered title with its badge to the right, and below
     * it a 5-pixel indicator bar.
     */
    private class TabItemView extends LinearLayout {

        private Context mContext;
        private TextView textView;
        private TextView tipsTextView;
        private ImageView imageView;
        private int index;

        public TabItemView(Context context) {
            this(context, null);
        }

        @SuppressLint("ResourceType")
        public TabItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(LinearLayout.VERTICAL);

            // Zero width with weight 1 shares the row equally among all tabs.
            setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
            mContext = context;

            textView = new TextView(context);
            // The fixed id lets the badge's RIGHT_OF rule refer to the title; it only has to be
            // unique within this tab's RelativeLayout.
            textView.setId(100);
            textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);

            imageView = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5);
            // Insets the bar 25dp from each side of the tab.
            lp.setMargins(Util.dip2px(mContext, 25), 0, Util.dip2px(mContext, 25), 0);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setBackgroundColor(getResources().getColor(R.color.orange));
            // INVISIBLE rather than GONE keeps the bar's 5 pixels reserved, so a tab does not
            // change height when it is selected.
            imageView.setVisibility(INVISIBLE);

            tipsTextView = new TextView(context);

            tipsTextView.setBackgroundResource(R.drawable.tips_textview_bg);
            tipsTextView.setTextSize(12f);
            tipsTextView.setTextColor(Color.WHITE);
            tipsTextView.setGravity(Gravity.CENTER);
            tipsTextView.setVisibility(GONE);

            RelativeLayout rlLayout = new RelativeLayout(context);
            rlLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,0, 1.0f));

            RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            rlLayout.addView(textView, textViewParams);

            RelativeLayout.LayoutParams tipsTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);


            //希望textView和tipsTextView并成一行，textView在左tipsTextView在右。
            tipsTextViewParams.addRule(RelativeLayout.RIGHT_OF,textView.getId());
            tipsTextViewParams.topMargin = 10;
            tipsTextViewParams.leftMargin = 10;

            tipsTextView.setLayoutParams(tipsTextViewParams);

            tipsTextView.setPadding(5, 0, 5, 0);

            rlLayout.addView(tipsTextView, tipsTextViewParams);

            addView(rlLayout);
            addView(imageView);

            // Registers the badge in the outer list, which is why TabItemView is an inner class.
            tipTextViews.add(tipsTextView);
        }

        public void init(int index, String text, int textColor,
                         float textSize, int tabColor) {
            this.index = index;
            textView.setText(text);
            textView.setTextColor(textColor);
            imageView.setBackgroundColor(tabColor);
            // The size is in pixels, matching the getDimension default.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        public int getIndex() {
            return index;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getTextView() {
            return textView;
        }
    }

    /**
     * pos must be the index of a built tab, or get throws. Example with 3 tabs and pos 1: the bar
     * of tab 1 is shown, its text turns blue and its badge gets the selected background, while
     * tabs 0 and 2 get gray text and the unselected badge background.
     */
    public void setCurrentItem(final int pos) {
        for (TabItemView itemView : itemViews) {
            itemView.getImageView().setVisibility(INVISIBLE);

        }
        itemViews.get(pos).getImageView().setVisibility(VISIBLE);
        // Selection colors come from resources and replace the tabTextColor that init applied.
        itemViews.get(pos).textView.setTextColor(getResources().getColor(R.color.blue));
        itemViews.get(pos).tipsTextView.setBackgroundResource(R.drawable.tips_textview_bg);
        for(int i=0;i<itemViews.size();i++){
            if(i!=pos) {
                itemViews.get(i).textView.setTextColor(getResources().getColor(R.color.gray));
                itemViews.get(i).tipsTextView.setBackgroundResource(R.drawable.tips_textview_bg_no_select);
            }
        }
        viewPager.setCurrentItem(pos);
    }


    private OnClickListener myOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // Only TabItemViews get this listener, so the cast holds, and the index comes from
            // init.
            TabItemView tabView = (TabItemView) view;
            setCurrentItem(tabView.getIndex());
        }
    };

    /**
     * The value is read when tabs are built in notifyTabDataSetChanged.
     */
    public void setTabTextSize(float tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public void setTabColor(int tabColor) {
        this.tabColor = tabColor;
    }

    public void setTabHeight(int height) {
        this.tabHeight = height;
    }

}
