package com.telmelor.jwx.android_supply.utils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telmelor.jwx.android_supply.domin.BaseInitData;
import com.telmelor.jwx.android_supply.widget.MyPullToRefreshView;

/**
 * Loads the next page when the list is scrolled to its end. Subclasses call onLastItemVisible2
 * from onLastItemVisible.
 */
public abstract class ILstItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {

    private final BaseInitData initData;

    public ILstItemVisibleListener(BaseInitData initData) {
        this.initData = initData;
    }

    /**
     * Only when the footer says more can load (status 0): moves to the next page, shows the footer
     * as loading and loads with "up". Nothing happens while loading or when no more rows exist.
     */
    public void onLastItemVisible2(MyPullToRefreshView listView) {
        if (listView.getFooterStatus() != 0) {
            return;
        }
        listView.setStart(listView.getStart(null) + 1);
        listView.footerStatus(1);
        initData.initData("up");
    }
}
