/*
 * Binds each TrainingBean into a reused list row that shows its name and a formatted creation
 * time, and makes the whole row open the bean's URL in a browser. getView recycles rows through
 * the ViewHolder kept as the view's tag. It attaches a fresh MyOnclickListener on every bind, so a
 * click always acts on the bean the row currently shows. The listener first asks NetUtils whether
 * a browser is available and then fires a VIEW intent; with no browser it shows a toast instead.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.TrainingBean;
import com.telmelor.jwx.android_supply.utils.NetUtils;
import com.telmelor.jwx.android_supply.utils.ToastUtil;

import java.util.List;

import me.nereo.multi_image_selector.utils.TimeUtils;

public class TrainingAdapter extends BaseGenericAdapter<TrainingBean> {
    private LayoutInflater  inflater;

    public TrainingAdapter(Context context, List<TrainingBean> list) {
        super(context, list);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row inflates the layout and looks up its children; a recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.system_message_list, null);
            holder.system_message_list = (LinearLayout) convertView.findViewById(R.id.system_message_list);
            holder.tv_message_name = (TextView) convertView.findViewById(R.id.tv_message_name);
            holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;
        TrainingBean message = list.get(position);
        holder.tv_message_name.setText(message.getName());
        // createTime is a numeric string parsed as a long; a non-numeric or null value makes
        // Long.parseLong throw NumberFormatException, and the row fails to bind.
        holder.tv_message_time.setText(TimeUtils.formatPhotoDateHHmmss(Long.parseLong(message.getCreateTime())));
        holder.position=position;
        //跳转
        holder.system_message_list.setOnClickListener(new MyOnclickListener(context,message));
        return convertView;
    }
    class MyOnclickListener implements View.OnClickListener {
        private Context context;
        private TrainingBean message;
        private MyOnclickListener(Context context,TrainingBean message) {
            this.context=context;
            this.message=message;
        }

        @Override
        public void onClick(View v) {
            if (NetUtils.isBrowserExists(context)) {
                // URLs that do not contain "http" are ignored silently, with no intent and no
                // toast.
                if(message.getUrl().contains("http")){
                    Uri uri = Uri.parse(message.getUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(it);}
            }
            else{
                ToastUtil.getInstance(context).showToast("找不到可使用浏览器!");
            }
        }
    }
    public class ViewHolder{
        int position;
        private LinearLayout system_message_list;
        private TextView tv_message_name;
        private TextView tv_message_content;
        private TextView tv_message_time;
    }
}
