/*
 * A test screen with one button that loads the position info for a fixed outbound warehouse order
 * and prints it as a receipt through AidlUtil. onCreate wires the button to onClick, and onClick
 * calls LoadData. The HTTP reply is parsed in the handler's onSuccess. Printing happens only when
 * the code is "0", the body is not an empty JSON array and the parsed list is non-null. The
 * failure and finish callbacks only defer to the base handler.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.OutWarehouseOrderDetail;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.AidlUtil;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;

public class Atest extends Activity implements View.OnClickListener {

    /**
     * The only clickable view, looked up in onCreate after setContentView, because findViewById
     * needs the layout inflated first.
     */
    private Button multi_three;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all);
        multi_three = (Button) findViewById(R.id.multi_three);
        multi_three.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the multi_three id is handled; a click from any other view falls through the switch
        // with no effect.
        switch (v.getId()) {
            case R.id.multi_three:
                LoadData();
                break;
        }
    }

    /**
     * Builds a request with a single order_id parameter and sends it through
     * BaseHttpClient.getSupply; all further work happens later, in the handler callbacks below.
     */
    private void LoadData() {
        RequestParams params = new RequestParams();
        params.put("order_id", "2018022700553");
        BaseHttpClient.getSupply(this, "/outWarehouse/showOrderPositionInfo", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    String code = JsonUtil.getCode(object);
                    // Any code other than "0" skips printing and shows nothing to the user.
                    if ("0".equals(code)) {
                        String response = JsonUtil.getRootValueByAction(object, "response").toString();
                        // The body text is compared with "[]", so an empty list prints nothing at
                        // all, not even the header lines.
                        if (!JsonUtil.getRootValueByAction(response, "body").toString().equals("[]")) {
                            List<OutWarehouseOrderDetail> orderDetailsPassedList = JsonUtil.getRootBodyList(response, new TypeToken<List<OutWarehouseOrderDetail>>() {
                            });
                            if (orderDetailsPassedList != null) {
                                // The header comes first, before any item: the username from
                                // App.user, then a greeting line, then a row of asterisks.
                                AidlUtil.getInstance().printText("#" + App.user.getUsername(), 1,1, 45.0f, true, false);
                                AidlUtil.getInstance().printText("你好，世界", 1,3,25.0f, false, false);
                                AidlUtil.getInstance().printText("*********************", 1,1,25.0f, false, false);
                                // Each item prints four labelled lines (goods name, warehouse
                                // zone, code, quantity), followed by a separator row.
                                for (int i = 0; i < orderDetailsPassedList.size(); i++) {
                                    AidlUtil.getInstance().printText("商品名称：" + orderDetailsPassedList.get(i).getGoods_name(), 1,0, 25.0f, true, false);
                                    AidlUtil.getInstance().printText("拿货库区：" + orderDetailsPassedList.get(i).getWarehouse_child_name(), 1,0, 25.0f, true, false);
                                    AidlUtil.getInstance().printText("飓风编码：" + orderDetailsPassedList.get(i).getGoods_jfcode(), 1,0, 25.0f, true, false);
                                    AidlUtil.getInstance().printText("出货数量：" + orderDetailsPassedList.get(i).getSum(),1,0, 35.0f, false, false);
                                    // Only the separator after the last item is sent with 3 as its
                                    // first argument. For a two-item list, the separators go out
                                    // with 1 and then 3.
                                    if (i == orderDetailsPassedList.size() - 1) {
                                        AidlUtil.getInstance().printText("*****************************",3,1, 25.0f, true, false);
                                    } else {
                                        AidlUtil.getInstance().printText("*****************************",1,1, 25.0f, true, false);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only logged here; no message reaches the screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

}
