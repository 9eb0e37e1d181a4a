/*
 * Wraps a MyPullToRefreshView in a RelativeLayout that also holds empty, loading and error pages,
 * and switches among them by visibility. The constructor inflates the three pages, puts the
 * wrapper where the list was in its parent, and wires the default reload buttons to BaseInitData.
 * Most show methods make one page visible and hide the others, and most also hide or show the
 * list. MyPullToRefreshView calls showEmpty and showContext after each load.
 */
package com.telmelor.jwx.android_supply.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.BaseInitData;

/**
 * listview空布局
 *
 */
public class EptyLayout {

	private RelativeLayout layout;
	private ViewGroup mEmptyView;
	private ViewGroup mLoadingView;
	private ViewGroup mErrorView;
	private Button buttonEmpty;
	private Button buttonError;
	private TextView empty_txtmsg;
	private ImageView img_no_data;
	private MyPullToRefreshView myPullToRefreshView;
	/**
	 * The list must already be attached to a parent ViewGroup when this runs, because setParent
	 * casts and uses getParent. The wrapper copies the list's layout params so it fills the same
	 * slot.
	 */
	public EptyLayout(Context context,
                      MyPullToRefreshView myPullToRefreshView,
                      BaseInitData initData){
		this.myPullToRefreshView=myPullToRefreshView;
		layout=new RelativeLayout(context);
		mEmptyView=(ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_empty, null, false);
		empty_txtmsg=(TextView) mEmptyView.findViewById(R.id.empty_txtmsg);
		img_no_data=(ImageView) mEmptyView.findViewById(R.id.img_no_data);
		mLoadingView=(ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_loading, null, false);
		mErrorView=(ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_error, null, false);

		layout.setLayoutParams(myPullToRefreshView.getLayoutParams());
		layout.addView(mEmptyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		layout.addView(mLoadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		layout.addView(mErrorView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

		// All three pages start hidden, leaving the list visible until a show method is called.
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		buttonEmpty=(Button) mEmptyView.findViewById(R.id.buttonEmpty);
		buttonError=(Button) mErrorView.findViewById(R.id.buttonError);

		// Both default buttons show the loading page. The empty one reloads by calling initData with
		// a null argument; the error one reloads from the first page ("down"), replacing the rows.
		buttonEmpty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoading();
				initData.initData(null);
			}
		});
		buttonError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoading();
				initData.initData("down");
			}
		});

		setParent();
	}

	/**
	 * 点击空布局的重新加载
	 * @description
	 *
	 * @param onclickListener
	 */
	public void setOnEmptyOnclickListener(View.OnClickListener onclickListener){
		// Replaces the default reload listener on the empty page's button.
		buttonEmpty.setOnClickListener(onclickListener);
	}
	/**
	 * 点击的错误重新加载
	 * @description
	 *
	 * @param onclickListener
	 */
	public void setOnErrorOnclickListener(View.OnClickListener onclickListener){
		// The listener goes on the whole error page, not on buttonError, whose default reload
		// listener stays in place.
		mErrorView.setOnClickListener(onclickListener);
	}
	/**
	 * 隐藏全部
	 * @description
	 *
	 */
	public void hibeAll(){
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		// Hides the list as well, so nothing inside the wrapper is shown.
		myPullToRefreshView.setVisibility(View.GONE);
	}

	/**
	 * The list is removed before being added to the wrapper, because a view can have only one
	 * parent; the wrapper takes the list's place among its siblings. Since the list is added last,
	 * it is drawn above the overlays.
	 */
	private void setParent(){
		ViewGroup parent=(ViewGroup) myPullToRefreshView.getParent();
		int index=parent.indexOfChild(myPullToRefreshView);
		parent.removeView(myPullToRefreshView);
		parent.addView(layout,index);
		layout.addView(myPullToRefreshView);
	}
	/**
	 * 显示空数据页
	 * @description
	 *
	 */
	public void showEmpty() {
		mEmptyView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		myPullToRefreshView.setVisibility(View.GONE);
	}

	/**
	 * 显示空数据页(供应)
	 *
	 * @param msg
	 */
	public void showEmptyBySupply(String msg) {
		mEmptyView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		myPullToRefreshView.setVisibility(View.GONE);

		// The image and button hidden here are not restored by showEmpty, so they stay hidden on
		// later empty pages of this instance.
		mEmptyView.findViewById(R.id.img_no_data).setVisibility(View.GONE);
		mEmptyView.findViewById(R.id.buttonEmpty).setVisibility(View.GONE);

		TextView textView = (TextView) mEmptyView.findViewById(R.id.empty_txtmsg);
		textView.setText(msg);
	}
	/**
	 *  显示空数据页, 隐藏图片、按钮和文字
	 *
	 */
	public void showEmptyByImg() {
		mEmptyView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		myPullToRefreshView.setVisibility(View.GONE);

		mEmptyView.findViewById(R.id.img_no_data).setVisibility(View.GONE);
		mEmptyView.findViewById(R.id.buttonEmpty).setVisibility(View.GONE);
		// The message text is hidden too, so the empty page shows nothing.
		mEmptyView.findViewById(R.id.empty_txtmsg).setVisibility(View.GONE);

	}

	/**
	 *  显示进度条
	 *
	 */
	public void showLoading() {

		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
		myPullToRefreshView.setVisibility(View.GONE);
	}
	/**
	 * 显示刷新失败的页
	 * @description
	 *
	 */
	public void showError(MyPullToRefreshView listView,Object isUpScroll) {

		// "up" marks a failed load-more: only the footer is reset to status 0, and the current
		// rows stay visible. Any other value, null included, shows the full error page and ends
		// the pull-to-refresh animation.
		if(isUpScroll!=null && isUpScroll.toString().equals("up")){
			listView.footerStatus(0);
		}else{
			mEmptyView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.VISIBLE);
			// The list hidden here is the wrapped one, not the listView argument, which only gets
			// onRefreshComplete.
			myPullToRefreshView.setVisibility(View.GONE);
			mLoadingView.clearAnimation();
			listView.onRefreshComplete();
		}
	}
	/**
	 * 显示加载失败的页面
	 * @description
	 *
	 */
	public void showError(String msg,String btnName,View.OnClickListener listener) {
		// Unlike the other overload, this leaves the list's visibility as it is.
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		TextView textView = (TextView) mErrorView.findViewById(R.id.error_txtmsg);
		textView.setText(msg);

		Button button = (Button) mErrorView.findViewById(R.id.buttonError);
		button.setText(btnName);
		// Replaces the default reload listener of buttonError.
		button.setOnClickListener(listener);

		mLoadingView.clearAnimation();
	}

	/**
	 *
	 * @description 显示内容页
	 *
	 */
	public void showContext() {
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		// Clears any animation on the loading page before the list is shown again.
		mLoadingView.clearAnimation();
		myPullToRefreshView.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置空布局文字的可见性
	 * @description
	 *
	 * @param visiable View.GONE,View.VISIBLE,View.INVISIBLE
	 */
	public void setEmptyViewImageVisable(int visiable){
		// Sets the visibility of the message text only, not the image.
		empty_txtmsg.setVisibility(visiable);
	}
	/**
	 * 将空页文字改变为图片
	 * @description
	 *
	 * @param id
	 */
	public void setEmptyViewImageDraw(int id){
		// Swaps the message for the image, using the given drawable resource as its background.
		empty_txtmsg.setVisibility(View.GONE);
		img_no_data.setVisibility(View.VISIBLE);
		img_no_data.setBackgroundResource(id);
	}

	/**
	 * 设置按钮的文字
	 * @description
	 *
	 * @param text
	 */
	public void setEmptyButtonString(String text){
		// Removing the background leaves the button drawn as text only.
		buttonEmpty.setBackgroundDrawable(null);
		buttonEmpty.setText(text);
	}
	/**
	 * 设置按钮是否可以点击
	 * @description
	 *
	 * @param clickable
	 */
	public void setEmptyButtonClickable(boolean clickable){
		buttonEmpty.setClickable(clickable);
	}
}
