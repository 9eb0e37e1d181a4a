/*
 * Fills one list row per GoodsBean with its name, Jf code, barcode, type name, description and
 * ration. Rows are recycled: a fresh row stores its ViewHolder as the view tag, and a reused row
 * reads it back. The list and the base constructor come from BaseGenericAdapter.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.GoodsBean;

import java.util.List;

public class GoodsListAdapter extends BaseGenericAdapter<GoodsBean> {
	private Activity mContext;
	/**
	 * This is a field, not a local, so every getView call overwrites it with the holder of the row
	 * being bound.
	 */
	ViewHolder holder = null;

	public GoodsListAdapter(Activity context, List<GoodsBean> list) {
		super(context, list);
		this.mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final GoodsBean bean = list.get(position);
		// Only a newly inflated row looks up its TextViews. A recycled convertView already carries
		// its holder in the tag set below, so the lookups are skipped.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_goods_list, null);
			holder = new ViewHolder();
			holder.goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.JfCode = (TextView) convertView.findViewById(R.id.JfCode);
			holder.code_69 = (TextView) convertView.findViewById(R.id.code_69);
			holder.type_name = (TextView) convertView
					.findViewById(R.id.type_name);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.ration = (TextView) convertView.findViewById(R.id.ration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.JfCode.setText(bean.getJfcode());
		holder.goods_name.setText(bean.getName());
		holder.code_69.setText(bean.getBarcode());
		holder.type_name.setText(bean.getType_name());
        holder.description.setText(bean.getDescription());
        holder.ration.setText(bean.getRation());
		return convertView;
	}

	private class ViewHolder {
		private TextView JfCode;
		private TextView code_69;
		private TextView goods_name;
		private TextView type_name;
        private TextView description;
		TextView ration;
	}

}
