/*
 * Lists module types parsed from a JSON string in the "encodeId" intent extra. When one is tapped,
 * it sends that type, the stored user id and the equipment key to a setEquipment endpoint.
 * initView sets up the title bar and loading dialog. setData then fills list and attaches the
 * adapter, whose item click calls getNetData. On code "00" with success true the screen finishes
 * with RESULT_OK. On any other parsed reply it toasts the server message and finishes without
 * setting a result.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.DeviceTypeAdapter;
import com.telmelor.jwx.android_supply.domin.DeviceTypeBean;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.DialogUtil;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTypeActivity extends BaseActivity{
    RecyclerView rcv_type_list;
    private Dialog dialog;
    /**
     * Raw JSON from the launching intent. It must hold an "obj" object with an equipmentKey and a
     * "warehouse" array.
     */
    private String result="";
    /**
     * Read once in setData and sent unchanged with every selection request.
     */
    private String equipmentKey;
    private List<DeviceTypeBean> list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_type);
        initView();
    }

    public void initView(){
        setTranslucentStatus();
        setBack();
        setLeftImg(R.mipmap.nav_return);
        setTitle("选择模块");
        rcv_type_list= (RecyclerView) findViewById(R.id.rcv_type_list);
        dialog= DialogUtil.createLoadingDialog(this, "正在登录，请稍候...");
        result=getIntent().getStringExtra("encodeId");
        // A missing or empty extra closes the screen at once, before anything is parsed.
        if ("".equals(result)||result==null){
            finish();
        }else {
            setData();
        }

    }

    private void setData(){

        try {
            // Each warehouse entry needs "titel" and "type". A missing key throws JSONException,
            // which skips setTypeAdapter, so the list stays empty on screen.
            JSONObject obj=new JSONObject(result).getJSONObject("obj");
            // optString yields "" when the key is absent, so the request would still go out, with
            // an empty equipmentKey.
            equipmentKey = obj.optString("equipmentKey");
            JSONArray choice = obj.getJSONArray("warehouse");
            DeviceTypeBean bean;
            for(int i = 0;i<choice.length();i++){
                JSONObject item = choice.getJSONObject(i);
                bean=new DeviceTypeBean();
                bean.setTitle(item.getString("titel"));
                bean.setType(item.getInt("type"));
                list.add(bean);
            }
            setTypeAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void setTypeAdapter(){
        DeviceTypeAdapter adapter=new DeviceTypeAdapter(this,list);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_type_list.setLayoutManager(manager);
        rcv_type_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new DeviceTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DeviceTypeBean bean, int position) {
                Log.e("asa",bean.toString()+"  ");
                getNetData(bean.getType());
            }
        });

    }
    @Override
    public void onClick(View view) {

    }

    private void getNetData(int type){
        // The dialog is dismissed in onFinish, onSuccess and onFailure, so it closes whichever
        // path the response takes.
        dialog.show();
        RequestParams params=new RequestParams();
        // The user id comes from preferences and defaults to 0, so a missing id is sent as "0".
        params.put("userId",""+ PreferencesUtil.getInstance().getIntValue("userId",0));
        params.put("equipmentKey",equipmentKey);
        params.put("type",type+"");
        // Uses a full URL built from BaseHttpClient.HOST on port 8091 instead of a path relative
        // to a base address.
        BaseHttpClient.post2(this, "http://" + BaseHttpClient.HOST + ":8091/screen/setEquipment.action", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                Log.e("obj",str+" ");
                dialog.dismiss();
                try {

                    JSONObject jsonObject=new JSONObject(str);
                    // Both conditions must hold; for example, code "00" with success false goes to
                    // the else branch.
                    if ("00".equals(jsonObject.optString("code"))&&jsonObject.optBoolean("success")){
                        ToastUtil.getInstance(DeviceTypeActivity.this).showToast("登录成功");
                        Intent intent=new Intent();
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        // getString throws when "message" is absent. The catch below then only
                        // logs, and the screen stays open.
                        ToastUtil.getInstance(DeviceTypeActivity.this).showToast(jsonObject.getString("message"));
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                dialog.dismiss();
                Log.e("obj","服务器异常:onFailure"+s);
                ToastUtil.getInstance(DeviceTypeActivity.this).showToast("服务器异常");
            }
        });
    }
}
