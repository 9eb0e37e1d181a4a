/*
 * Shows DeviceTypeBean titles in a RecyclerView and passes taps on a title to one listener.
 * onCreateViewHolder inflates a row and caches its title TextView in the holder. onBindViewHolder
 * sets the title and attaches a click handler that holds that row's bean and position.
 * setOnItemClickListener must be called before any title is tapped, because the click handler
 * calls the listener without a null check.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.DeviceTypeBean;

import java.util.List;

public class DeviceTypeAdapter  extends RecyclerView.Adapter<DeviceTypeAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<DeviceTypeBean> list;
    private OnItemClickListener mOnItemClickListener;

    public DeviceTypeAdapter(Context context, List<DeviceTypeBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public DeviceTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
        // The row is inflated with no parent, so the XML root's layout params are not resolved
        // against the RecyclerView.
        View view = inflater.inflate(R.layout.item_device_type,
                null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_type_title_dt = (TextView) view
                .findViewById(R.id.tv_type_title_dt);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DeviceTypeAdapter.ViewHolder holder,
                                 final int position) {
        final DeviceTypeBean  bean = list.get(position);
        holder.tv_type_title_dt.setText(bean.getTitle());
        // Each bind installs a new listener on the same TextView, so a recycled holder reports the
        // bean and position of its most recent bind.
        holder.tv_type_title_dt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(bean,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type_title_dt;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(DeviceTypeBean  bean, int position);
    }
}
