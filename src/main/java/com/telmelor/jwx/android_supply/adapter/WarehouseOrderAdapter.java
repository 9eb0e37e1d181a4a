/*
 * Binds OrderBean rows that show the shipment id, supplier name, buyer name and supplier phone,
 * plus an icon whose image depends on the order type. Rows are recycled through a ViewHolder
 * stored as the view's tag. The holder is also kept in an adapter field, which each getView call
 * overwrites before use.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.OrderBean;

import java.util.List;

public class WarehouseOrderAdapter extends BaseGenericAdapter<OrderBean> {


	private Activity mContext;
	ViewHolder holder = null;

	public WarehouseOrderAdapter(Activity context, List<OrderBean> list) {
		super(context, list);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderBean warehouseOrder = list.get(position);
		if (convertView == null) {
			// View.inflate with a null root builds the row from the Activity passed to the
			// constructor.
			convertView = View.inflate(mContext, R.layout.list_item_warehose_order,
					null);
			holder = new ViewHolder();
			holder.shipmentId = (TextView) convertView.findViewById(R.id.shipmentId);
			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.supplyer_name = (TextView) convertView
					.findViewById(R.id.supplyer_name);
			holder.supplier_name = (TextView) convertView
					.findViewById(R.id.supplier_name);
			holder.supplier_phone = (TextView) convertView
					.findViewById(R.id.supplier_phone);
			holder.img_list_return_goods = (ImageView) convertView
					.findViewById(R.id.img_list_return_goods);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or "1" order type hides the icon; types "2", "3", "4" and "6" each pick their own
		// image before the icon is shown.
		if (warehouseOrder.getOrderType() == null
				|| "1".equals(warehouseOrder.getOrderType())) {
			holder.img_list_return_goods.setVisibility(View.GONE);
		} else {
			if ("2".equals(warehouseOrder.getOrderType())) {
				holder.img_list_return_goods
						.setImageResource(R.mipmap.list_return_goods);
			}
			if ("3".equals(warehouseOrder.getOrderType())) {
				holder.img_list_return_goods
						.setImageResource(R.mipmap.list_return_goods_down);
			}
			if ("4".equals(warehouseOrder.getOrderType())) {
				holder.img_list_return_goods
						.setImageResource(R.mipmap.list_supply_return_goods);
			}
			if ("6".equals(warehouseOrder.getOrderType())) {
				holder.img_list_return_goods
						.setImageResource(R.mipmap.list_return_goods_factory);
			}
			// Any other type, such as "5", still shows the icon but sets no image, so the row
			// keeps whatever image its recycled view last had.
			holder.img_list_return_goods.setVisibility(View.VISIBLE);
		}
		holder.shipmentId.setText(warehouseOrder.getShipmentId());
		holder.supplier_name.setText(warehouseOrder.getSupplierName());
		// The supplyer_name view holds the buyer name from getBuierName(), while supplier_name
		// holds the supplier's name.
		holder.supplyer_name.setText(warehouseOrder.getBuierName());
		holder.supplier_phone.setText(warehouseOrder.getSupplierPhone());
		return convertView;
	}

	/**
	 * viewholder类的建立
	 * */
	private class ViewHolder {
		private TextView shipmentId;
		private TextView id;
		private TextView supplyer_name;
		private TextView supplier_name;
		private TextView supplier_phone;
		private ImageView img_list_return_goods;
	}
}
