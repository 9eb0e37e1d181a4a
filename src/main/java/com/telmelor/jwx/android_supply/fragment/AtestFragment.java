/*
 * Shows the out-warehouse layout with no view setup of its own; the static refresh_list flag is
 * never read in this class.
 */
package com.telmelor.jwx.android_supply.fragment;

import com.telmelor.jwx.android_supply.R;

public class AtestFragment extends BaseFragment {

    public static boolean refresh_list=false;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_out_warehouse;
    }

    @Override
    public void initView() {

    }
}
