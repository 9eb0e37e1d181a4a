/*
 * Builds the home header banner. It inflates a layout holding a BannerView and its dot container,
 * and sets the banner up with the given image size so pages scale to the screen width. setDatas
 * hides the whole header when there are no URLs, while startScroll and stopScroll pass straight
 * through to the banner.
 */
package com.telmelor.jwx.android_supply.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telmelor.jwx.android_supply.R;

import java.util.List;

public class IndexAdView2 {
    private String TAG="IndexAdView2";
    private int height;
    private int width;
    private View rootView;
    private List<String> list;
    private Context mContext;
    private BannerView bannerView;
    public IndexAdView2(Context context,int width,int height){
        this.mContext=context;
        rootView=View.inflate(context, R.layout.widget_supply_index_header_ad,null);
        bannerView=(BannerView)rootView.findViewById(R.id.vp_ad);

        // The 5000 scroll time is passed on, but BannerView fixes ticks at 10 seconds; taps do
        // nothing.
        bannerView.init((ViewGroup)rootView.findViewById(R.id.ll_index_container),
                R.drawable.xml_round_orange_grey_sel,width,height,5000,new BannerView.BannerClickListener() {
            @Override
            public void onClick(int index) {
            }
        });
    }

    public View getRootView() {
        return rootView;
    }
    /**
     * 设置数据
     * @description
     *
     * @param list
     */
    public void setDatas(List<String> list){
        this.list=list;
        // Only a non-empty list reaches BannerView.setDatas; a null or empty list hides the header
        // instead.
        if(list!=null && list.size()>=1){
            rootView.setVisibility(View.VISIBLE);
            bannerView.setDatas(list);
        }else{
            rootView.setVisibility(View.GONE);
        }
    }
    /**
     * 结束Loop
     */
    public void stopScroll(){
        bannerView.clearScroll();
    }

    private class BEntity implements BannerView.BannerEntity {

        public String imgurl;

        @Override
        public String getImageUrl() {
            return imgurl;
        }
    }

    /**
     * 重新开始Loop
     */
    public void startScroll(){
        bannerView.startScroll();
    }
}
