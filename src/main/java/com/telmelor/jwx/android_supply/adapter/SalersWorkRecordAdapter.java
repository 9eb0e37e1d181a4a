/*
 * Shows a work-record list mixing two kinds of UiModel: date headers (uiType 0,
 * SaleWorkRecordDateBean) and record rows (uiType 1, SalersWorkRecordBean). getItemViewType and
 * getViewTypeCount tell the ListView to keep separate recycle pools per type, so getView only
 * receives a convertView inflated for the same type and can cast its tag to the matching holder.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.SaleWorkRecordDateBean;
import com.telmelor.jwx.android_supply.domin.SalersWorkRecordBean;
import com.telmelor.jwx.android_supply.domin.UiModel;

import java.util.List;

public class SalersWorkRecordAdapter extends BaseGenericAdapter<UiModel> {

    public SalersWorkRecordAdapter(Context context, List<UiModel> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires this to be 0 or 1, the range set by getViewTypeCount.
        return list.get(position).getUiType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The concrete class must match uiType, since each branch casts um to the class for its
        // type.
        UiModel um = list.get(position);
        // Any uiType other than 0 or 1 runs neither branch, so convertView is returned as given,
        // which may be null.
        if (um.getUiType() == 0) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_salers_work_record_item_layout, null);
                vh.salers_work_record_date = (TextView) convertView.findViewById(R.id.salers_work_record_date);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            SaleWorkRecordDateBean swrdb = (SaleWorkRecordDateBean) um;
            vh.salers_work_record_date.setText(swrdb.getDate());
        } else if (um.getUiType() == 1) {
            DetailViewHolder dvh;
            if (convertView == null) {
                dvh = new DetailViewHolder();
                convertView = mInflater.inflate(R.layout.item_salers_work_record_add_layout, null);
                dvh.sale_work_record_detail_name = (TextView) convertView.findViewById(R.id.sale_work_record_detail_name);
                dvh.sale_work_record_detail_op = (TextView) convertView.findViewById(R.id.sale_work_record_detail_op);
                dvh.sale_work_record_detail_time = (TextView) convertView.findViewById(R.id.sale_work_record_detail_time);
                convertView.setTag(dvh);
            } else {
                dvh = (DetailViewHolder) convertView.getTag();
            }
            SalersWorkRecordBean swrb = (SalersWorkRecordBean) um;
            dvh.sale_work_record_detail_name.setText(swrb.getName());
            // The operation column shows the record's login type text.
            dvh.sale_work_record_detail_op.setText(swrb.getLoginType());
            dvh.sale_work_record_detail_time.setText(swrb.getTime());
        }
        return convertView;
    }


    private class ViewHolder {
        TextView salers_work_record_date;
    }

    private class DetailViewHolder {
        TextView sale_work_record_detail_name;
        TextView sale_work_record_detail_op;
        TextView sale_work_record_detail_time;
    }
}
