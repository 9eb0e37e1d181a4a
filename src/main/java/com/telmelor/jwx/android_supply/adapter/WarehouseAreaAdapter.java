/*
 * Fills the warehouse-area popup rows, choosing which bean fields to show from the screen name
 * passed as type and from the user's role returned by App.getIdentify(). There are three branches:
 * the stock-take and QR-print screens, the outgoing-stock screen, and every other screen. Inside
 * each branch, role "1" shows the area name, while other roles show the shelf value from
 * getHuojia() when one is present. Ids and the admin id are written into hidden views, so each row
 * carries them without displaying them. Rows alternate between two background colours by position.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.WarehouseAreaBean;

import java.util.List;

public class WarehouseAreaAdapter extends BaseGenericAdapter<WarehouseAreaBean> {
    /**
     * Screen name that selects the display branch; it must be non-null because the first test
     * calls type.equals on it.
     */
    private String type;
    public WarehouseAreaAdapter(Context context, List<WarehouseAreaBean> list,
                                String type) {
        super(context, list);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is inflated with a null parent, and the child lookups happen only once
            // per new row.
            convertView = mInflater.inflate(R.layout.fragment_second_register_popup_list_item, null);
            holder.warehouse_area_name = (TextView) convertView.findViewById(R.id.warehouse_area_name);
            holder.warehouse_area_id = (TextView) convertView.findViewById(R.id.warehouse_area_id);
            holder.warehouse_user_name = (TextView) convertView.findViewById(R.id.warehouse_user_name);
            holder.admin_id = (TextView) convertView.findViewById(R.id.admin_id);
            // The row container whose background is striped at the end of getView.
            holder.ll_root_fsrpli = (LinearLayout) convertView.findViewById(R.id.ll_root_fsrpli);
            holder.warehouse_sum = (TextView) convertView.findViewById(R.id.warehouse_sum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WarehouseAreaBean warehouse = list.get(position);
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The role code is compared against "1" in every branch, so a null identify would throw on
        // equals.
        String identify = App.getIdentify();
        Boolean state = sp.getBoolean("state", false);
        // Both screens share the same row setup; only the area name stays visible here, and the
        // user name, area id and admin id are hidden.
        if (type.equals("StockTakeActivity")||
                type.equals("PrintTwoCodeActivity") ) {
            if (identify.equals("1")) {
                // Role "1" rows read the child-area id from getWareChildID() when it is set and
                // fall back to getWarechildId() otherwise; apart from that, both arms are
                // identical.
                if (warehouse.getWareChildID() != null) {
                    holder.warehouse_area_name.setText(warehouse.getWarechildName());
                    holder.warehouse_user_name.setText(warehouse.getAdminNickname());
                    holder.warehouse_area_id.setText(warehouse.getWareChildID());
                    holder.admin_id.setText(warehouse.getAdminId());
                    holder.admin_id.setVisibility(View.GONE);
                    holder.warehouse_area_id.setVisibility(View.GONE);
                    holder.warehouse_user_name.setVisibility(View.GONE);
                } else {
                    holder.warehouse_area_name.setText(warehouse.getWarechildName());
                    holder.warehouse_user_name.setText(warehouse.getAdminNickname());
                    holder.warehouse_area_id.setText(warehouse.getWarechildId());
                    holder.admin_id.setText(warehouse.getAdminId());
                    holder.admin_id.setVisibility(View.GONE);
                    holder.warehouse_area_id.setVisibility(View.GONE);
                    holder.warehouse_user_name.setVisibility(View.GONE);
                }
            } else {
                // For other roles, a null shelf value means the bean describes an area, so the
                // area name is shown. A non-null value means a shelf: its label replaces the name,
                // and its getId() becomes the hidden id.
                if (warehouse.getHuojia() == null) {
                    holder.warehouse_area_name.setText(warehouse.getWarechildName());
                    holder.warehouse_user_name.setText(warehouse.getAdminNickname());
                    holder.warehouse_area_id.setText(warehouse.getWareChildID());
                    holder.admin_id.setText(warehouse.getAdminId());
                    holder.admin_id.setVisibility(View.GONE);
                    holder.warehouse_area_id.setVisibility(View.GONE);
                    holder.warehouse_user_name.setVisibility(View.GONE);
                } else {
                    holder.admin_id.setText(warehouse.getAdminId());
                    holder.admin_id.setVisibility(View.GONE);
                    holder.warehouse_area_id.setText(warehouse.getId());
                    holder.warehouse_area_id.setVisibility(View.GONE);
                    holder.warehouse_area_name.setText(warehouse.getHuojia());
                }

            }
        }else if("OutGoingStockActivity".equals(type))
        {
            // Outgoing-stock rows also reveal the quantity line, which is filled in both role
            // branches below.
            holder.warehouse_sum.setVisibility(View.VISIBLE);
            if (identify.equals("1")) {
                if (warehouse.getWareChildID() != null) {
                    holder.warehouse_area_name.setText(warehouse.getWarechildName());
                    holder.warehouse_user_name.setText(warehouse.getAdminNickname());
                    holder.warehouse_area_id.setText(warehouse.getWareChildID());
                    holder.admin_id.setText(warehouse.getAdminId());
                    holder.admin_id.setVisibility(View.GONE);
                    holder.warehouse_area_id.setVisibility(View.GONE);
                    holder.warehouse_user_name.setVisibility(View.GONE);
                } else {
                    holder.warehouse_area_name.setText(warehouse.getWarechildName());
                    holder.warehouse_user_name.setText(warehouse.getAdminNickname());
                    holder.warehouse_area_id.setText(warehouse.getWarechildId());
                    holder.admin_id.setText(warehouse.getAdminId());
                    holder.admin_id.setVisibility(View.GONE);
                    holder.warehouse_area_id.setVisibility(View.GONE);
                    holder.warehouse_user_name.setVisibility(View.GONE);
                }
                // A null available sum is shown as zero, so a bean with getAvlSum() == null
                // displays "库区数量：0".
                holder.warehouse_sum.setText("库区数量："+(warehouse.getAvlSum() == null ? "0" : warehouse.getAvlSum()));
            } else {
                if (warehouse.getHuojia() == null) {
                    holder.warehouse_area_name.setText(warehouse.getWarechildName());
                    holder.warehouse_user_name.setText(warehouse.getAdminNickname());
                    // Unlike role "1", this arm always takes the hidden id from getWarechildId().
                    holder.warehouse_area_id.setText(warehouse.getWarechildId());
                    holder.admin_id.setText(warehouse.getAdminId());
                    holder.admin_id.setVisibility(View.GONE);
                    holder.warehouse_area_id.setVisibility(View.GONE);
                    holder.warehouse_user_name.setVisibility(View.GONE);
                } else {
                    holder.admin_id.setText(warehouse.getAdminId());
                    holder.admin_id.setVisibility(View.GONE);
                    holder.warehouse_area_id.setText(warehouse.getId());
                    holder.warehouse_area_id.setVisibility(View.GONE);
                    holder.warehouse_area_name.setText(warehouse.getHuojia());
                }
                holder.warehouse_sum.setText("库区数量："+(warehouse.getAvlSum() == null ? "0" : warehouse.getAvlSum()));
            }
        }
        else {
            // Here role "1" always uses getWareChildID(), and the user-name label's visibility is
            // left to the screen check below.
            if (identify.equals("1")) {
                // Prepending "" makes a null name or nickname render as the literal text "null";
                // for example, getWarechildName() == null shows "null".
                holder.warehouse_area_name.setText(""+warehouse.getWarechildName());
                holder.warehouse_user_name.setText(""+warehouse.getAdminNickname());
                holder.warehouse_area_id.setText(warehouse.getWareChildID());
                holder.admin_id.setText(warehouse.getAdminId());
                holder.admin_id.setVisibility(View.GONE);
                holder.warehouse_area_id.setVisibility(View.GONE);
            } else {
                // This is the same shelf-or-area choice as in the first branch, but for areas the
                // nickname is also filled, because visibility is decided afterwards.
                if (warehouse.getHuojia() == null) {
                    holder.warehouse_area_name.setText(warehouse.getWarechildName());
                    holder.warehouse_user_name.setText(warehouse.getAdminNickname());
                    holder.warehouse_area_id.setText(warehouse.getWareChildID());
                    holder.admin_id.setText(warehouse.getAdminId());
                    holder.admin_id.setVisibility(View.GONE);
                    holder.warehouse_area_id.setVisibility(View.GONE);
                } else {
                    holder.admin_id.setText(warehouse.getAdminId());
                    holder.admin_id.setVisibility(View.GONE);
                    holder.warehouse_area_id.setText(warehouse.getId());
                    holder.warehouse_area_id.setVisibility(View.GONE);
                    holder.warehouse_area_name.setText(warehouse.getHuojia());
                }
            }
            // The area-selection screen lists areas by admin nickname, so it swaps which of the
            // two labels is visible; every other screen in this branch shows the area name.
            if(type.equals("SelectAreaActivity"))
            {
                holder.warehouse_user_name.setVisibility(View.VISIBLE);
                holder.warehouse_area_name.setVisibility(View.GONE);
            }
            else{
                holder.warehouse_area_name.setVisibility(View.VISIBLE);
                holder.warehouse_user_name.setVisibility(View.GONE);
            }
        }
        // Even positions (0, 2, 4 and so on) get the first colour and odd ones the second, which
        // stripes the rows; setting the colour in both cases on every bind keeps recycled rows
        // correct.
        if (position % 2 == 0) {
            holder.ll_root_fsrpli.setBackgroundColor(0xfffafafa);
        } else {
            holder.ll_root_fsrpli.setBackgroundColor(0xffffffff);
        }
        return convertView;
    }


    /**
     * Caches the row's child views so that a recycled row skips findViewById; it is stored as the
     * row's tag.
     */
    public class ViewHolder {

        private TextView warehouse_area_name;
        private TextView warehouse_user_name;
        private TextView warehouse_sum;
        private TextView warehouse_area_id;
        private TextView admin_id;
        private LinearLayout ll_root_fsrpli;

    }

}
