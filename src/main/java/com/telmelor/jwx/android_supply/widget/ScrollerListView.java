/*
 * Runs as a small state machine driven by touch and scroll events. dispatchTouchEvent records the
 * start of each gesture; onTouchEvent turns a downward drag at the top into header height and
 * decides what to do on release; onScrollStateChanged catches a fling that comes to rest at the
 * bottom. The refreshing and loading flags block new requests until the owner calls stopRefresh or
 * stopLoadMore, so the owner must call them once its data has arrived. The pull distance is shown
 * by the header's height, not by a scroll offset.
 */
package com.telmelor.jwx.android_supply.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;

/**
 * A ListView with pull-to-refresh and load-more. Two header rows come before the data (the
 * refresh header and an empty row), and a load-more footer follows it; none of them is selectable,
 * so item clicks reach the screen only for data rows. Pulling the list down from its top past the
 * threshold and letting go calls onRefresh until stopRefresh. While load-more is enabled and the
 * footer is shown, tapping the footer or scrolling up to the end of the list calls onLoadMore
 * until stopLoadMore.
 */
public class ScrollerListView extends ListView implements AbsListView.OnScrollListener {

    private final TextView headerText;
    private final TextView footerText;
    /**
     * 60 dp in pixels (120 at density 2): the pull height past which a release refreshes, and the
     * height the header keeps while refreshing.
     */
    private final int refreshHeight;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * True once the current gesture has been taken over for pulling the header.
     */
    private boolean pulling;
    /**
     * Raw Y of the previous event, or -1 between gestures.
     */
    private float lastY = -1;
    /**
     * Sum of vertical movement in the current gesture; a negative value means the finger moved up.
     */
    private float movedY;
    /**
     * The previous scroll state, kept to detect a fling coming to rest.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public ScrollerListView(Context context) {
        this(context, null);
    }

    public ScrollerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.util_list_header, null);
        headerText = (TextView) header.findViewById(R.id.util_list_header_text);
        addHeaderView(header, null, false);
        // This empty row makes two header positions, so adapter position p appears at list
        // position p+2.
        addHeaderView(new View(context), null, false);
        View footer = inflater.inflate(R.layout.util_list_footer, null);
        footerText = (TextView) footer.findViewById(R.id.util_list_footer_text);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        // Turning refresh off also collapses a header left open mid-pull.
        pullRefreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    /**
     * Enables load-more; the footer itself shows only after showFoort.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            hideFoort();
        }
    }

    public void showFoort() {
        footerText.setVisibility(VISIBLE);
    }

    public void hideFoort() {
        footerText.setVisibility(GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
        headerText.setText("下拉刷新");
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("加载更多");
    }

    private void startLoadMore() {
        // All three conditions must hold, so a footer tap during a load, or while load-more is
        // off, does nothing.
        if (pullLoadEnable && !loading && footerText.getVisibility() == VISIBLE) {
            loading = true;
            footerText.setText("正在加载...");
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerText.getLayoutParams();
        lp.height = height;
        headerText.setLayoutParams(lp);
    }

    private boolean atEnd() {
        // The count includes header and footer rows, so the footer row itself must be visible.
        // With 10 data rows, the count is 13 and the test asks for position 12.
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // dispatchTouchEvent sees every event, even when a child row takes the touch, so each
            // gesture starts from a fresh point.
            lastY = ev.getRawY();
            movedY = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // A move with no recorded start counts as no movement.
            float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
            lastY = ev.getRawY();
            movedY += dy;
            int height = headerText.getLayoutParams().height;
            // The pull works only at the top. Once the header is open, upward moves also come here
            // and shrink it.
            if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                if (!pulling) {
                    // The list stops treating this touch as a tap or a scroll.
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // The header grows by about 1/1.8 of the finger's move, so a 90 px drag adds 50
                // px, and its height never goes below 0.
                height = Math.max(0, height + (int) (dy / 1.8f));
                setHeaderHeight(height);
                headerText.setText(height > refreshHeight ? "松开刷新" : "下拉刷新");
                // Consumed, so the list does not also scroll.
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastY = -1;
            if (pulling) {
                pulling = false;
                // Only a release past the threshold refreshes; a cancel or a short pull closes the
                // header.
                if (action == MotionEvent.ACTION_UP && headerText.getLayoutParams().height > refreshHeight) {
                    refreshing = true;
                    // The header stays open at the threshold height while refreshing.
                    setHeaderHeight(refreshHeight);
                    headerText.setText("正在刷新...");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
            }
            // An upward drag that ends with the last row visible loads more, which covers lists
            // that end without a fling.
            if (action == MotionEvent.ACTION_UP && movedY < 0 && atEnd()) {
                startLoadMore();
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // Only a fling coming to rest at the end loads here; drags are handled in onTouchEvent.
        if (state == SCROLL_STATE_IDLE && scrollState == SCROLL_STATE_FLING && atEnd()) {
            startLoadMore();
        }
        scrollState = state;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
