/*
 * Base for the app's fragments: onCreateView inflates the subclass's layout once, binds
 * ButterKnife to it and calls initView, then hands back that same view on later calls.
 * setUserVisibleHint, onResume and onPause share four flags so that subclasses get onVisible and
 * onInvisible when a page is shown or hidden in a ViewPager, or when the host goes to the
 * background and comes back. The title-bar helpers look up fixed ids in the cached view, so they
 * work only after onCreateView and only on layouts that contain those ids.
 */
package com.telmelor.jwx.android_supply.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.activity.BaseActivity;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Root view built by onCreateView; it is kept when the view is destroyed, so a later
     * onCreateView returns it without inflating again or rerunning initView.
     */
    protected View view;

    /**
     * 是否设置显示状态
     * 由setUserVisibleHint设置，当前是否可见
     */
    private boolean _visible;
    /**
     * 是否初始化完成
     * onCreateView 执行完成后 为true
     */
    private boolean _init = false;
    /**
     * 是否调用过onPause
     */
    private boolean _pause = false;
    /**
     * 第一次显示
     * 初始化完成前已被设为可见时为true，在onResume中回调onVisible
     */
    private boolean _first_visible = false;

    /**
     * 布局容器
     */
    public abstract int getContentViewId();

    /**
     * view初始化
     */
    public abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 gets a placeholder TextView with transparent text instead of an
        // inflated layout; ButterKnife is not bound in that case, so a subclass returning 0 cannot
        // rely on injected fields.
        if (view == null) {            //判断view是否存在
            int layoutId = getContentViewId();//获取布局id
            if (layoutId == 0) {
                TextView txt = new TextView(getActivity());
                txt.setText("Fragment");
                txt.setTextColor(Color.TRANSPARENT);
                txt.setTextSize(16);
                view = txt;
                _init = true;
                initView();
                return view;
            } else {
                // Inflating with a null parent means the XML root's layout params are not resolved
                // against the container; _init is set after the view exists, so later visibility
                // hints call onVisible at once instead of deferring to onResume.
                view = inflater.inflate(layoutId, null);//初始化布局
                ButterKnife.bind(this, view);    //绑定butterknife
                _init = true;                    //初始化完成
                initView();                      //初始化view
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding is skipped when no view was ever created; the view reference itself stays for
        // reuse.
        if (view != null) {
            ButterKnife.unbind(view);
        }
        super.onDestroyView();
    }

    /**
     * 系统内部自动调用，用于配合ViewPager初始化
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visible hint with the view ready clears the pause mark and notifies now; a visible
        // hint that arrives before onCreateView is remembered, and onResume sends that first
        // onVisible.
        if (getUserVisibleHint()) {
            _visible = true;        //设置为可见状态
            if (_init) {            //初始化完成
                _pause = false;
                onVisible();
            } else {                //未初始化完成，标记首次显示，在onResume中处理
                _first_visible = true;
            }
        } else {                    //Fragment隐藏中
            // onInvisible fires only on a real visible-to-hidden change after init, so an initial
            // false hint for an off-screen page produces no callback.
            boolean show = _visible;//是否执行过显示
            _visible = false;
            if (show && _init) {    //已初始化且执行过显示
                onInvisible();
            }
        }

    }

    /**
     * 首次显示或暂停后恢复时回调onVisible
     */
    @Override
    public void onResume() {
        super.onResume();
        // A pending first show wins; otherwise onVisible fires only when coming back from onPause
        // while still the visible page. A fragment that never gets a hint keeps _visible false and
        // gets no callbacks here or in onPause.
        if (_first_visible) {//首次显示
            _first_visible = false;
            onVisible();
        } else if (_pause) {//暂停后恢复到前台
            _pause = false;
            if (_visible) {
                onVisible();
            }
        }
    }

    /**
     * 标记暂停，可见时回调onInvisible
     */
    @Override
    public void onPause() {
        // _pause is set before the visibility check so the next onResume knows to send onVisible
        // again; a hidden page is marked but not notified.
        _pause = true;
        super.onPause();
        if (_visible) {
            onInvisible();
        }
    }

    /**
     * 可见状态
     */
    protected void onVisible() {
        // Default hooks only log the class name; subclasses override them to react to visibility
        // changes.
        Log.e("db", "fragment onVisible " + getClass().getName());
    }

    /**
     * 不可见状态
     */
    protected void onInvisible() {
        Log.e("db", "fragment onInvisible " + getClass().getName());
    }

    /**
     * 添加返回按钮
     */
    public void setLeftBack() {
        // The activity is cast to BaseActivity and captured now, so the button finishes the
        // activity the fragment was attached to at this call; a host that is not a BaseActivity
        // fails the cast.
        final BaseActivity activity = (BaseActivity) getActivity();
        setLeftIco(R.mipmap.back);//返回
        setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * 设置标题左按钮文字
     */
    public void setLeftTxt(String title) {
        // Each title helper looks up its id in view, so onCreateView must have run and the layout
        // must include the title bar; setting the text also makes the hidden label visible.
        TextView tv = (TextView) view.findViewById(R.id.title_left_txt);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题左按钮图标 返回左按钮视图对象
     */
    public ImageView setLeftIco(int resId) {
        // Returns the icon view so the caller can change it further.
        ImageView iv = (ImageView) view.findViewById(R.id.title_left_img);
        iv.setImageResource(resId);
        iv.setVisibility(View.VISIBLE);
        return iv;
    }

    /**
     * 隐藏标题左按钮图标
     */
    public void setLeftIcoNull() {
        // GONE also removes the icon's space from the title layout.
        ImageView iv = (ImageView) view.findViewById(R.id.title_left_img);
        iv.setVisibility(View.GONE);
    }

    /**
     * 设置标题左按钮监听
     */
    public void setLeftListener(View.OnClickListener listener) {
        // The listener goes on the title_left container rather than on the icon or text inside it.
        view.findViewById(R.id.title_left).setOnClickListener(listener);
    }

    /**
     * 设置标题右文字按钮
     */
    public TextView setRightTxt(String title) {
        // Returns the label so the caller can restyle or hide it later.
        TextView tv = (TextView) view.findViewById(R.id.title_right_txt);
        tv.setText(title);
       tv.setVisibility(View.VISIBLE);
        return tv;
        
    }

    /**
     * 设置标题右按钮图标
     */
    public void setRightIco(int resId) {
        ImageView iv = (ImageView) view.findViewById(R.id.title_right_img);
        iv.setImageResource(resId);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题右按钮监听
     */
    public void setRightListener(View.OnClickListener listener) {
        // As on the left, clicks are taken on the title_right container.
        view.findViewById(R.id.title_right).setOnClickListener(listener);
    }
    /*
     *标题右按钮左边图标监听
     */
    public void setRightLeftImgListener(View.OnClickListener listener){
        view.findViewById(R.id.title_right_left_img).setOnClickListener(listener);
    }
    /**
     * 设置标题居中按钮文字
     */
    public void setCenterTxt(String title) {
        // Unlike the other setters, this leaves the centre text's visibility unchanged.
        TextView tv = (TextView) view.findViewById(R.id.title_center_txt);
        tv.setText(title);
    }

    /**
     * 设置标题居中按钮监听
     */
    public void setCenterListener(View.OnClickListener listener) {
        // Clicks are taken on the centre layout container rather than on the text view.
        view.findViewById(R.id.title_center_layout).setOnClickListener(listener);
    }
    /*
     *设置标题居中文字左边的图标
     * */
    public void setCenterLeftImg(int reid){
        ImageView iv=(ImageView) view.findViewById(R.id.title_center_limg);
        iv.setImageResource(reid);
        iv.setVisibility(View.VISIBLE);
    }
    /*
     *设置标题右按钮左边的图标
     * */
    public void setRightLeftIco(int reseId){
        ImageView iv=(ImageView)view.findViewById(R.id.title_right_left_img);
        iv.setImageResource(reseId);
        iv.setVisibility(View.VISIBLE);
    }
    /**
     * Mirrors setCenterLeftImg for the title_center_rimg icon: sets the image and makes it
     * visible.
     */
    public void setCenterRightImg(int reid){
        ImageView iv=(ImageView)view.findViewById(R.id.title_center_rimg);
        iv.setImageResource(reid);
        iv.setVisibility(View.VISIBLE);
    }

}
