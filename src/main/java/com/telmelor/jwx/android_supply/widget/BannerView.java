/*
 * Shows a list of image URLs as a horizontally paged banner that loops endlessly and advances on a
 * timer, with a row of dot views marking the current page. init sets the page height and dot
 * settings and must run before setDatas, which builds the ViewPager on its first call. The adapter
 * wraps the list with one extra page at each end, and the page-change listener jumps without
 * animation off those copies to the matching inner page. The view itself is the Runnable posted to
 * a Handler for auto-advance, and touches pause and resume it.
 */
package com.telmelor.jwx.android_supply.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmelor.jwx.android_supply.utils.ImageLoaders;
import com.telmelor.jwx.android_supply.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements Runnable{

    /**
     * Page height in pixels, computed in init from the image's aspect ratio scaled to the screen
     * width; used for the pager and for every page image.
     */
    private int bannerHeight=0;
    /**
     * Own copy of the URLs; the adapter reads it directly, so its size drives the page count.
     */
    private List<String> bannerEntitys = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Checked by run on each tick; false skips advancing, but run keeps re-posting itself.
     */
    private boolean autoScroll = false;
    /**
     * Real index (0 to size-1) of the selected page, updated in onPageSelected and read by run to
     * pick the next page.
     */
    protected int currentPositon;
    private ViewGroup pointView;
    /**
     * Delay in milliseconds between auto-advance ticks; init fixes it at 10000 whatever value is
     * passed.
     */
    private int scrollTime;
    private int pointResId;
    private BannerClickListener bannerClick;
    private HeaderAdAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * The dot currently enabled to mark the shown page.
     */
    private ImageView nowIcon;

    public BannerView(Context context){
        this(context,null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     *
     * @param indexContainer 点容器
     * @param iconResId  点的icon
     * @param originWidth  图片原始宽度
     * @param originHeight 图片原始高度
     * @param scrollTime 自动轮播时间(未使用, 固定为10秒)
     * @param bannerClick banner的点击事件
     */
    public void init(ViewGroup indexContainer,int iconResId,int originWidth,int originHeight,int scrollTime,BannerClickListener bannerClick){
        // The height keeps the image's aspect ratio at full screen width: for a 1080-pixel-wide
        // screen and a 750x300 image, the scale is 1.44 and the height is 432.
        Resources resources=getContext().getResources();
        DisplayMetrics dm=resources.getDisplayMetrics();
        int pw=dm.widthPixels;
        double wz = (double)pw/originWidth;
        double dph = originHeight*wz;
        this.bannerHeight=(int)dph;
        this.bannerClick=bannerClick;
        // The scrollTime argument is ignored, so ticks are always 10 seconds apart.
        this.scrollTime=10000;
        // The dot container and icon are stored only when a container is given.
        if(indexContainer!=null){
            pointView=indexContainer;
            pointResId=iconResId;
        }
    }

    /**
     * 设置广告条数据图片
     * @param entitys
     */
    public void setDatas(List<String> entitys){
        final int size = entitys.size();
        // The list is copied, so later changes to the caller's list don't reach the adapter until
        // setDatas is called again.
        bannerEntitys.clear();
        bannerEntitys.addAll(entitys);
        // Dots are reused: new ones are appended only for indexes beyond the current child count,
        // and the loop below trims extras from the end, leaving one dot per entry. Going from 5
        // entries to 3 removes children 4 and 3.
        for (int i = 0; i < entitys.size(); i++) {
            if(i>=pointView.getChildCount()){
                pointView.addView(createPoint(getContext(),i));
            }
        }
        for (int i = pointView.getChildCount()-1; i >= size; i--) {
            pointView.removeViewAt(i);
        }
        // The old marker is cleared here; onPageSelected enables the dot for the new selection.
        if (nowIcon != null)
            nowIcon.setEnabled(false);
        // The pager, adapter and listener are created once. Later calls only notify the adapter,
        // whose getItemPosition makes every page rebuild from the new list.
        if(mViewPager==null){
            mViewPager = new ViewPager(getContext());
            LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,bannerHeight);
            mViewPager.setLayoutParams(lp);
            addView(mViewPager);
            mAdapter = new HeaderAdAdapter();
            mViewPager.setAdapter(mAdapter);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private float mPreviousOffset = -1;
                private float mPreviousPosition = -1;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    int realPosition = mAdapter.toRealPosition(position);
                    // A zero offset seen on two calls in a row on an edge copy means the pager has
                    // settled there. It is then moved without animation to the inner page showing
                    // the same item, so paging can continue in either direction.
                    if (positionOffset == 0 && mPreviousOffset == 0
                            && (position == 0|| position == mAdapter.getCount() - 1)) {
                        Log.e("LoopView","onPageScrolled");
                        setCurrentItem(realPosition,false);
                    }
                    mPreviousOffset = positionOffset;
                }

                @Override
                public void onPageSelected(int position) {
                    Log.e("LoopView","onPageSelected");
                    int realPosition = mAdapter.toRealPosition(position);
                    if (mPreviousPosition != realPosition) {
                        mPreviousPosition = realPosition;
                    }
                    // The modulo keeps the value in range; realPosition already lies within 0 to
                    // size-1 whenever pages exist.
                    currentPositon = realPosition % bannerEntitys.size();
                    Log.e("baseBanner","currentPositon="+currentPositon+", realPosition="+realPosition);
                    if (nowIcon != null)
                        nowIcon.setEnabled(false);
                    // Dot children line up with real indexes because setDatas keeps one dot per
                    // entry, in order.
                    nowIcon=(ImageView) pointView.getChildAt(currentPositon);
                    if (nowIcon != null)
                        nowIcon.setEnabled(true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Log.e("LoopView","onPageScrollStateChanged");
                    int position=mViewPager.getCurrentItem();
                    int realPosition = mAdapter.toRealPosition(position);
                    // Second route back from the edge copies: once scrolling is idle at position 0
                    // or count-1, the pager jumps to the equivalent inner page. With three items,
                    // idling at position 4 (a copy of item 0) jumps to position 1.
                    if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0|| position == mAdapter.getCount() - 1)) {
                        setCurrentItem(realPosition,false);
                    }
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Real item 0 maps to inner position 1, the first page that is not a copy.
        setCurrentItem(0,false);
        // A single entry gets no timer; startScroll also cancels any pending tick first.
        if(entitys.size()>1)startScroll();
    }

    /**
     * 创建图片
     * @param context
     * @param url
     * @return
     */
    private ImageView createImageView(Context context,String url){
        ImageView imageView=new ImageView(context);
        // FIT_XY stretches the image to the full width and to bannerHeight, ignoring the image's
        // own aspect ratio.
        AbsListView.LayoutParams lp=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        lp.height = bannerHeight;
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Loading the URL into the view is delegated to ImageLoaders.display.
        ImageLoaders.display(context,imageView,url);
        return imageView;
    }

    /**
     * icon点
     * @param context
     * @param index
     * @return
     */
    private ImageView createPoint(Context context, int index){
        ImageView iv = new ImageView(context);
        // Each dot is a 10dp square, with a 10dp gap before every dot except the first.
        int v = ViewUtil.dip2px(context, 10);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(v,v);
        if (index != 0)
            lp.leftMargin = v;
        iv.setLayoutParams(lp);
        iv.setBackgroundResource(pointResId);
        // Dots start disabled; the enabled state is what marks the current page.
        iv.setEnabled(false);
        return iv;
    }
    /**
     * 开始滚动
     */
    public void startScroll(){
        // Removing any pending callback first means repeated calls leave a single tick chain
        // rather than several running at once.
        clearScroll();
        autoScroll=true;
        handler.postDelayed(this, scrollTime);
    }
    /**
     * 结束和清空滚动
     */
    public void clearScroll(){
        autoScroll=false;
        // Stops the tick chain entirely, unlike pauseScroll, which leaves it running.
        handler.removeCallbacks(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pressing pauses auto-advance while the finger is down, and lifting or cancelling resumes
        // it. The event is always passed on, so swiping and clicks still work.
        int action=ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pauseScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                goOnScroll();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 暂停滚动
     */
    public void pauseScroll(){
        // Only the flag changes; the posted callback keeps firing and does nothing until
        // goOnScroll.
        autoScroll=false;
    }
    /**
     * 继续滚动
     */
    public void goOnScroll(){
        autoScroll=true;
    }

    @Override
    public void run() {
        // The next page is currentPositon+1 as a real index. From the last item it lands on the
        // trailing copy: with three items, p=3 maps to inner position 4, which shows item 0, and
        // the page-change listener then jumps to position 1.
        if (autoScroll && bannerEntitys.size()>=2){
            Log.e("baseBanner","scrollToNextItem "+currentPositon);
            int p=currentPositon+1;
            Log.e("baseBanner","setCurrentItem "+p);
            Log.e("LoopView","setCurrentItem "+p);
            if (getCurrentItem() != p) {
                setCurrentItem(p, true);
            }
            // Both branches re-post, so the chain continues until clearScroll removes it.
            handler.postDelayed(this, scrollTime);
        }else {
            handler.postDelayed(this, scrollTime);
        }
    }

    public int getCurrentItem() {
        Log.e("LoopView","view.getCurrentItem "+mViewPager.getCurrentItem());
        // Converts the pager's inner position to a real index, so copies report the item they
        // show.
        int v=mAdapter.toRealPosition(mViewPager.getCurrentItem());
        Log.e("LoopView","getCurrentItem "+v);
        return v;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // Adds one to skip the leading copy page.
        int realItem = mAdapter.toInnerPosition(item);
        Log.e("LoopView","setCurrentItem realItem="+realItem);
        mViewPager.setCurrentItem(realItem, smoothScroll);
    }

    /**
     * Serves size+2 pages: position 0 repeats the last item, positions 1 to size are the items in
     * order, and position size+1 repeats the first.
     */
    class HeaderAdAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 为了实现循环, 所以增加等于两边个数; no items means no pages
            return bannerEntitys.isEmpty() ? 0 : bannerEntitys.size()+2;
        }

        public int getRealCount() {
            return bannerEntitys.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.e("baseBanner","destroyItem="+position);
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.e("baseBanner","instantiateItem="+position);
            // Edge copies resolve to the item they repeat, so they get the same URL and the same
            // click index.
            final int realPosition = toRealPosition(position);
            String url=bannerEntitys.get(realPosition);

            ImageView view = createImageView(getContext(),url);
            if(bannerClick != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback receives the real index, 0 to size-1, captured when the
                        // page was built.
                        bannerClick.onClick(realPosition);
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // 会刷新每一页
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Shifts down by one and wraps into 0 to size-1: with three items, positions 0, 1, 2, 3
         * and 4 give 2, 0, 1, 2 and 0. An empty list returns 0.
         */
        public int toRealPosition(int position) {
            int realCount = getRealCount();
            if (realCount == 0) {
                return 0;
            }
            int realPosition = (position - 1) % realCount;
            // Java's % keeps the sign of the dividend, so position 0 gives -1 and needs this
            // correction.
            if (realPosition < 0)
                realPosition += realCount;
            return realPosition;
        }

        public int toInnerPosition(int realPosition) {
            return realPosition + 1;
        }
    }

    /**
     * An entry that supplies an image URL; setDatas itself takes plain URL strings.
     */
    public static interface BannerEntity{
        /**
         * 获取图片链接
         * @return
         */
        public String getImageUrl();
    }
    /**
     * Receives the real index of the tapped page.
     */
    public static interface BannerClickListener{
        void onClick(int p);
    }
}
