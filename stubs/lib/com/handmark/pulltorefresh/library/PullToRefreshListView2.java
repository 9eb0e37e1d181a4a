// Stand-in for the pull-to-refresh ListView of Android-PullToRefresh (com.handmark.pulltorefresh.library) with a
// footer row: the footer shows whether more rows can load (0), are loading (1) or none are left (2), and the
// last-item-visible listener is called when the list has been scrolled to its end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView2 extends PullToRefreshBase<ListView> {

    private TextView footer;
    private int footerStatus;
    private OnLastItemVisibleListener lastItemVisibleListener;
    private boolean lastItemVisible;

    public PullToRefreshListView2(Context context) {
        super(context);
    }

    public PullToRefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView2(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView2(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && lastItemVisibleListener != null) {
                    lastItemVisibleListener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    /** Adds the footer row that shows the loading status. */
    public void addFooter() {
        if (footer == null) {
            footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            getRefreshableView().addFooterView(footer, null, false);
            footerStatus(footerStatus);
        }
    }

    /** @param status 0 = more can load, 1 = loading, 2 = no more */
    public void footerStatus(int status) {
        footerStatus = status;
        if (footer != null) {
            footer.setText(status == 0 ? "上拉加载更多" : status == 1 ? "正在加载..." : "没有更多了");
        }
    }

    public int getFooterStatus() {
        return footerStatus;
    }
}
