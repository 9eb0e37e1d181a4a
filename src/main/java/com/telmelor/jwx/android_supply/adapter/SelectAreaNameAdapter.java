/*
 * Lists SelectAreaNameBean entries using the shared popup row layout. Only the nickname is
 * visible; the id is written into two hidden views, and rows alternate background colours by
 * position.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.SelectAreaNameBean;

import java.util.List;

public class SelectAreaNameAdapter extends BaseGenericAdapter<SelectAreaNameBean> {

    public SelectAreaNameAdapter(Context context, List<SelectAreaNameBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SelectAreaNameAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new SelectAreaNameAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_second_register_popup_list_item, null);
            holder.warehouse_area_name = (TextView) convertView.findViewById(R.id.warehouse_area_name);
            holder.warehouse_area_id = (TextView) convertView.findViewById(R.id.warehouse_area_id);
            holder.warehouse_user_name = (TextView) convertView.findViewById(R.id.warehouse_user_name);
            holder.admin_id = (TextView) convertView.findViewById(R.id.admin_id);
            holder.ll_root_fsrpli = (LinearLayout) convertView.findViewById(R.id.ll_root_fsrpli);
            convertView.setTag(holder);
        } else {
            holder = (SelectAreaNameAdapter.ViewHolder) convertView.getTag();
        }
        SelectAreaNameBean bean = list.get(position);

        // Concatenating with "" shows a null nickname as "null".
        holder.warehouse_user_name.setText(bean.getNickname() + "");
        // The trim applies only to the empty literal, so this is the id turned into text, with
        // null giving "null".
        holder.warehouse_area_id.setText(bean.getId() + "".trim());
        holder.admin_id.setText(bean.getId() + "".trim());

        // These three views stay hidden on every bind, so a recycled row never shows them.
        holder.admin_id.setVisibility(View.GONE);
        holder.warehouse_area_id.setVisibility(View.GONE);
        holder.warehouse_area_name.setVisibility(View.GONE);

        // Even positions take 0xfffafafa and odd positions opaque white; both cases are set, so
        // recycled rows never keep the wrong colour.
        if (position % 2 == 0) {
            holder.ll_root_fsrpli.setBackgroundColor(0xfffafafa);
        } else {
            holder.ll_root_fsrpli.setBackgroundColor(0xffffffff);
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView warehouse_area_name;
        private TextView warehouse_area_id;
        private TextView admin_id;
        private TextView warehouse_user_name;
        private LinearLayout ll_root_fsrpli;
    }
}
