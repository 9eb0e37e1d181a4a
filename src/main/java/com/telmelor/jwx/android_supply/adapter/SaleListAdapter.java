/*
 * Shows SalerBean entries as rows with an avatar, a name and a role label, plus a delete icon
 * whose visibility follows the del flag. Tapping that icon reports the row's bean and position to
 * the listener set through setOnItemClickListener. showDelete flips the flag for all rows at once
 * and forces a rebind.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.SalerBean;
import com.telmelor.jwx.android_supply.utils.ImageLoaders;
import com.telmelor.jwx.android_supply.widget.RoundedImageView;

import java.util.List;

public class SaleListAdapter extends BaseGenericAdapter<SalerBean> {

    private OnItemClickListener onItemClickListener;

    private boolean del;

    /**
     * notifyDataSetInvalidated makes the list rebuild its rows, so each bind picks up the new del
     * value.
     */
    public void showDelete(boolean del) {
        this.del = del;
        notifyDataSetInvalidated();
    }

    /**
     * Delegates to the base adapter's removeIndex with the given position.
     */
    public void removePosition(int position) {
        removeIndex(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The initial del value decides whether delete icons show before any showDelete call.
     */
    public SaleListAdapter(Context context, List<SalerBean> list, boolean del) {
        super(context, list);
        this.del = del;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_saler_list_item_layout, null);
            vh.sale_list_item_iv = (RoundedImageView) convertView.findViewById(R.id.sale_list_item_iv);
            vh.sale_list_item_name = (TextView) convertView.findViewById(R.id.sale_list_item_name);
            vh.sale_list_item_go = (ImageView) convertView.findViewById(R.id.sale_list_item_go);
            vh.user_type = (TextView) convertView.findViewById(R.id.user_type);
            vh.user_phone = (TextView) convertView.findViewById(R.id.user_phone);
            vh.iv_del_person = (ImageView) convertView.findViewById(R.id.iv_del_person);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final SalerBean sb = list.get(position);

        // Passes the head image URL along with the default photo resource.
        ImageLoaders.display(context, vh.sale_list_item_iv, sb.getHeadImageUrl(), R.mipmap.default_photo);
        vh.sale_list_item_name.setText(sb.getName());
        int type = sb.getCashierType();
        // A cashierType of 1 gets the supervisor label; any other value gets the assistant label.
        vh.user_type.setText(type == 1 ? "仓库主管员" : "仓库分管员");
        if (del) {
            vh.iv_del_person.setVisibility(View.VISIBLE);
        } else {
            vh.iv_del_person.setVisibility(View.GONE);
        }
        // Re-attached on every bind so a recycled row reports its current bean and position. A
        // listener must be registered before the icon is tapped, because the call has no null
        // check.
        vh.iv_del_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(sb, position);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        RoundedImageView sale_list_item_iv;
        TextView sale_list_item_name;
        ImageView sale_list_item_go, iv_del_person;
        TextView user_type;
        TextView user_phone;
    }

    public interface OnItemClickListener {
        void onItemClick(SalerBean bean, int position);
    }
}
