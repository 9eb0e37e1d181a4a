/*
 * Lists StorageBean entries in the shared popup row layout, showing each bean's jfcode in the
 * area-name view and hiding the other three text views. Rows alternate background colours by
 * position.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.StorageBean;

import java.util.List;

public class StorageAdapter extends BaseGenericAdapter<StorageBean> {
    public StorageAdapter(Context context, List<StorageBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StorageAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new StorageAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_second_register_popup_list_item, null);
            holder.warehouse_area_name = (TextView) convertView.findViewById(R.id.warehouse_area_name);
            holder.warehouse_area_id = (TextView) convertView.findViewById(R.id.warehouse_area_id);
            holder.warehouse_user_name = (TextView) convertView.findViewById(R.id.warehouse_user_name);
            holder.admin_id = (TextView) convertView.findViewById(R.id.admin_id);
            holder.ll_root_fsrpli = (LinearLayout) convertView.findViewById(R.id.ll_root_fsrpli);
            convertView.setTag(holder);
        } else {
            holder = (StorageAdapter.ViewHolder) convertView.getTag();
        }
        StorageBean bean = list.get(position);

        // Only the area-name view is written; the hidden views keep whatever text the layout or a
        // previous bind gave them.
        holder.warehouse_area_name.setText(bean.getJfcode());

        // Hidden on every bind, so a row recycled from another adapter's state cannot show them.
        holder.warehouse_area_id.setVisibility(View.GONE);
        holder.admin_id.setVisibility(View.GONE);
        holder.warehouse_user_name.setVisibility(View.GONE);

        // For example, position 0 takes 0xfffafafa and position 1 opaque white; both branches set
        // a colour, so recycled rows are always repainted.
        if (position % 2 == 0) {
            holder.ll_root_fsrpli.setBackgroundColor(0xfffafafa);
        } else {
            holder.ll_root_fsrpli.setBackgroundColor(0xffffffff);
        }

        return convertView;
    }

    /**
     * Caches the row's views in the row tag; the id, admin and user-name fields are looked up only
     * so they can be hidden.
     */
    public class ViewHolder {
        private TextView warehouse_area_name;
        private TextView warehouse_area_id;
        private TextView admin_id;
        private TextView warehouse_user_name;
        private LinearLayout ll_root_fsrpli;
    }
}
