/*
 * Fills the admin-manager popup rows using the warehouse-area item layout, with each
 * WarehouseAreaManagerBean's admin nickname as the only visible text. The child-area id, admin id
 * and admin mobile are written into views that are then hidden, so the row carries them without
 * showing them. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.WarehouseAreaManagerBean;

import java.util.List;

public class WarehouseAreaManagerAdapter extends
        BaseGenericAdapter<WarehouseAreaManagerBean> {
    private String type;
    public WarehouseAreaManagerAdapter(Context context, List<WarehouseAreaManagerBean> list,String type) {
        super(context, list);
        this.type=type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Only the four text views used below are looked up; the layout's other children, such
            // as the quantity line and the root container, are left untouched.
            convertView = mInflater.inflate(
                    R.layout.fragment_second_register_popup_list_item, null);
            holder.warehouse_area_name = (TextView) convertView
                    .findViewById(R.id.warehouse_area_name);
            holder.warehouse_area_id = (TextView) convertView
                    .findViewById(R.id.warehouse_area_id);
            holder.warehouse_user_name=(TextView)convertView
                    .findViewById(R.id.warehouse_user_name);
            holder.admin_id = (TextView) convertView
                    .findViewById(R.id.admin_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WarehouseAreaManagerBean bean = list.get(position);
        holder.warehouse_area_id.setText(bean.getWareChildID());
        holder.warehouse_area_id.setVisibility(View.GONE);
        holder.admin_id.setText(bean.getAdmin_id());
        holder.admin_id.setVisibility(View.GONE);

            // The mobile number goes into the area-name view, which is hidden, while the nickname
            // fills the user-name view as the visible label.
            holder.warehouse_area_name.setText(bean.getAdmin_mobile());
            holder.warehouse_area_name.setVisibility(View.GONE);
            holder.warehouse_user_name.setText(bean.getAdmin_nickname());


        return convertView;
    }

    public class ViewHolder {

        private TextView warehouse_area_name;
        private TextView warehouse_area_id;
        private TextView admin_id;
        private TextView warehouse_user_name;
    }
}
