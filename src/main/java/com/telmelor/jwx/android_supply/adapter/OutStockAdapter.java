/*
 * Renders stock rows (OutStockBean) with Jf code, name, location label, sum and available sum.
 * Each row sits on a rounded blue background with a rounded light-purple location badge. mInflater
 * and list come from BaseGenericAdapter, and rows are recycled through a holder stored as the view
 * tag, so views are looked up only once per inflated row.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.OutStockBean;

import java.util.List;

public class OutStockAdapter extends BaseGenericAdapter<OutStockBean> {

    private Context context;

    public OutStockAdapter(Context context, List<OutStockBean> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // mInflater is inherited from BaseGenericAdapter. A null parent means the row root's
            // XML layout params are not applied against the list.
            convertView = mInflater.inflate(R.layout.item_out_stock_layout,
                    null);
            holder.ll_root_item_iosl = (LinearLayout) convertView
                    .findViewById(R.id.ll_root_item_iosl);
            holder.tv_stock_value_iosl = (TextView) convertView
                    .findViewById(R.id.tv_stock_value_iosl);
            holder.tv_jfcode_out_stock = (TextView) convertView.findViewById(R.id.tv_jfcode_out_stock);
            holder.tv_name_out_stock = (TextView) convertView.findViewById(R.id.tv_name_out_stock);
            holder.tv_num_out_stock = (TextView) convertView.findViewById(R.id.tv_num_out_stock);
            holder.tv_avl_sum_out_stock = (TextView) convertView.findViewById(R.id.tv_avl_sum_out_stock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both backgrounds are built on every bind, including for recycled rows, so each view gets
        // its own drawable instance. Corner radii of 20 and 50 are in pixels, because
        // GradientDrawable.setCornerRadius takes pixels.
        GradientDrawable gd1 = new GradientDrawable();
        gd1.setCornerRadius(20);
        // getColor resolves the color resource to an ARGB int at bind time.
        gd1.setColor(context.getResources().getColor(R.color.blue));
        holder.ll_root_item_iosl.setBackground(gd1);
        GradientDrawable gd2 = new GradientDrawable();
        gd2.setCornerRadius(50);
        gd2.setColor(Color.parseColor("#F4E6FA"));
        holder.tv_stock_value_iosl.setBackground(gd2);

        OutStockBean bean = list.get(position);
        holder.tv_jfcode_out_stock.setText(bean.getJfcode());
        // Location text is the fixed prefix plus the name. String concatenation turns a null name
        // into the text "null".
        holder.tv_stock_value_iosl.setText("库位：" + bean.getWareChildName());
        holder.tv_name_out_stock.setText(bean.getName());
        // Concatenating with "" turns the value into text whatever its type; a null reference
        // would appear as "null".
        holder.tv_num_out_stock.setText("" + bean.getSum());
        holder.tv_avl_sum_out_stock.setText("" + bean.getAvlSum());
        return convertView;
    }


    public class ViewHolder {
        private LinearLayout ll_root_item_iosl;
        private TextView tv_stock_value_iosl, tv_jfcode_out_stock, tv_name_out_stock, tv_num_out_stock,tv_avl_sum_out_stock;
    }
}
