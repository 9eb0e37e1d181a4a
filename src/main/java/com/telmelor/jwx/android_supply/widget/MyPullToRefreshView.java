package com.telmelor.jwx.android_supply.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telmelor.jwx.android_supply.adapter.BaseGenericAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.List;

public class MyPullToRefreshView extends PullToRefreshListView2 {

	private int start = 0;
	private int num = 10;

	public MyPullToRefreshView(Context context) {
		super(context);
	}

	public MyPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPullToRefreshView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public MyPullToRefreshView(Context context, PullToRefreshBase.Mode mode,
							   PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	/**
	 * A refresh ("down") resets paging to start 1. Any other value returns the start last set by
	 * setStart, which begins at 0.
	 */
	public int getStart(Object isUpScroll) {

		if (isUpScroll != null && isUpScroll.toString().equals("down")) {
			start = 1;
		}
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * 封装了Listview的数据的加载
	 * @description
	 *
	 */
	@SuppressWarnings("rawtypes")
	public void notifyDataSetChange(Object isUpScroll, List listAdd,
			BaseGenericAdapter adapters, EptyLayout layout) {
		// A refresh empties the adapter before adding, so the new list replaces the old one.
		if (isUpScroll != null && isUpScroll.toString().equals("down")) {
			adapters.clearList();
			onRefreshComplete();
		}

		if (listAdd != null && !listAdd.isEmpty()) {
			adapters.addList(listAdd);
			footerStatus(0);

			// A page shorter than num switches the footer to status 2, the same status used when
			// nothing comes back. Example: num 10 with 7 items gives status 2.
			if (listAdd.size() < num) {
				footerStatus(2);
			}

			if (adapters.getCount() == 0) {
				layout.showEmpty();
			} else {
				layout.showContext();
				adapters.notifyDataSetChanged();
			}
		} else {
			// With no new items, existing rows stay shown; the empty page appears only when the
			// adapter holds nothing.
			footerStatus(2);

			if (adapters.getCount() == 0) {
				layout.showEmpty();
			}
		}
	}

	/**
	 * 封装了Listview的数据的加载
	 *
	 * @param isUpScroll 加载方式 加载更多还是刷新
	 * @param datas 加载的数据
	 * @param adapters 公用适配器
	 * @param layout 空视图
	 * @param maxCount 每页显示的最大数量
	 */
	public void notifyDataSetChange(Object isUpScroll,List datas,BaseGenericAdapter adapters,
								 EptyLayout layout,int maxCount){
		// Unlike the other overload, this calls equals on the object itself, so only a String
		// "down" matches. layout may be null here.
		if(isUpScroll!=null && "down".equals(isUpScroll)){
			adapters.clearList();
			onRefreshComplete();
		}
		if(datas!=null && !datas.isEmpty()){
			adapters.addList(datas);
			footerStatus(0);
			// A page shorter than maxCount is the last one and sets status 2, as in the other
			// overload.
			if(datas.size() < maxCount){
				footerStatus(2);
			}
			if(adapters.getCount() == 0){
				if(layout !=null)layout.showEmpty();
			}else{
				if(layout!=null)layout.showContext();
				adapters.notifyDataSetChanged();
			}
		}else{
			footerStatus(2);
			if(adapters.getCount() == 0){
				if(layout !=null)layout.showEmpty();
			}
		}
	}
}
