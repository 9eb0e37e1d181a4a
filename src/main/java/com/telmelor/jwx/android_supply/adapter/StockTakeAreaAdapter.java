/*
 * Lists WarehouseAreaBean entries in the shared popup row layout, with fields chosen by the user
 * identity from App. Identity "1" fills the child-warehouse name, admin nickname and both ids. Any
 * other identity fills the admin id, the bean id and the getHuojia text. The type passed to the
 * constructor then decides whether the user-name or the area-name view is shown.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.WarehouseAreaBean;

import java.util.List;

public class StockTakeAreaAdapter extends BaseGenericAdapter<WarehouseAreaBean> {
    /**
     * Compared with "SelectAreaActivity" on every bind, so it must not be null.
     */
    private String type;

    public StockTakeAreaAdapter(Context context, List<WarehouseAreaBean> list, String type) {
        super(context, list);
        this.type = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_second_register_popup_list_item, null);
            holder.warehouse_area_name = (TextView) convertView.findViewById(R.id.warehouse_area_name);
            holder.warehouse_area_id = (TextView) convertView.findViewById(R.id.warehouse_area_id);
            holder.warehouse_user_name = (TextView) convertView.findViewById(R.id.warehouse_user_name);
            holder.admin_id = (TextView) convertView.findViewById(R.id.admin_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WarehouseAreaBean bean = list.get(position);
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        sp.edit();
        String identify = App.getIdentify();
        sp.getBoolean("state", false);
        // App.getIdentify() must return non-null here, or the equals call throws.
        if (identify.equals("1")) {// 判断用户账号的状态，以此来判断不同权限的用户
            holder.warehouse_area_name.setText(bean.getWarechildName());
            holder.warehouse_user_name.setText(bean.getAdminNickname());
            holder.warehouse_area_id.setText(bean.getWareChildID());
            holder.admin_id.setText(bean.getAdminId());
            holder.admin_id.setVisibility(View.GONE);
            holder.warehouse_area_id.setVisibility(View.GONE);
        } else {
            // This path never sets warehouse_user_name, so a recycled row keeps the text its
            // previous item had.
            holder.admin_id.setText(bean.getAdminId());
            holder.admin_id.setVisibility(View.GONE);
            holder.warehouse_area_id.setText(bean.getId());
            holder.warehouse_area_id.setVisibility(View.GONE);
            holder.warehouse_area_name.setText(bean.getHuojia());
        }
        // For "SelectAreaActivity" only the user name shows; for any other type only the area name
        // shows. Both ids stay hidden either way.
        if (type.equals("SelectAreaActivity")) {
            holder.warehouse_user_name.setVisibility(View.VISIBLE);
            holder.warehouse_area_name.setVisibility(View.GONE);
        } else {
            holder.warehouse_area_name.setVisibility(View.VISIBLE);
            holder.warehouse_user_name.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView warehouse_area_name;
        private TextView warehouse_area_id;
        private TextView admin_id;
        private TextView warehouse_user_name;
    }
}
