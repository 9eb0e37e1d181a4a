/*
 * Reads barcodes and QR codes from camera preview frames with ZXing, then routes the first decoded
 * text according to the extras the caller put in the intent. The camera opens in onResume, after
 * the runtime permission on API 23 and up, and is released in onPause. surfaceCreated attaches the
 * preview to the SurfaceView, whichever of camera and surface comes first. Each frame goes through
 * onPreviewFrame, and the handled flag stops decoding once a result is being handed on.
 * handleResult then does one of three things: starts another screen chosen by toType, returns a
 * result for an order-line check, or asks the server in checkShipmentGoods whether the code
 * matches the line's goods.
 */
package com.telmelor.jwx.android_supply;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.loopj.android.http.RequestParams;
import com.telmelor.jwx.android_supply.activity.BaseActivity;
import com.telmelor.jwx.android_supply.activity.OutMerchantWarehouseOrderDetailsActivity;
import com.telmelor.jwx.android_supply.activity.OutStockActivity;
import com.telmelor.jwx.android_supply.activity.SearchWarehouseAreaActivity;
import com.telmelor.jwx.android_supply.activity.ShowAreaGoodsActivity;
import com.telmelor.jwx.android_supply.activity.ShowGoodActivity;
import com.telmelor.jwx.android_supply.activity.StorageActivity;
import com.telmelor.jwx.android_supply.domin.WarehouseOrderDetail;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 扫码界面：从相机预览帧中识别条码/二维码，按调用方的要求交出结果。
 * toType 决定去向（与各界面的扫码枪广播相同）；没有 toType 时是订单行的核对扫码（请求码 989）。
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Request code checked in onRequestPermissionsResult; a result for any other request code ends
     * in the same "allow camera" toast as a refusal.
     */
    private static final int CAMERA_PERMISSION = 5;
    /**
     * Null while closed; openCamera returns early when it is set, so calls from both onResume and
     * the permission callback open the camera only once.
     */
    private Camera camera;
    /**
     * Kept so that a camera opened after surfaceCreated can still be attached to the surface; it
     * is null again after surfaceDestroyed.
     */
    private SurfaceHolder holder;
    /**
     * One reader is reused for every frame and reset after each decode attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set once a code is decoded, so later frames are ignored. It is cleared again on the paths
     * that keep this screen open (an unreadable location code, a server failure), which lets
     * scanning resume.
     */
    private boolean handled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTranslucentStatus();
        setTitle("扫一扫");
        setLeftImg(R.mipmap.nav_return);
        setBack();
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 23 the manifest permission is enough. Otherwise a request is made, and
        // openCamera then runs from the permission callback once access is granted.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, which happens when the request is interrupted, is treated as a
        // denial.
        if (requestCode == CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast("请在设置中允许使用相机");
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewCallback(this);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (holder != null) {
                camera.setPreviewDisplay(holder);
            }
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            Toast("无法打开相机");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed before release so that no frame is delivered on a released
            // camera. Setting camera to null lets the next onResume open it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (handled || data == null) {
            return;
        }
        // Width and height come from the current preview size. The whole frame is used as the
        // luminance source, with no cropping and no mirroring.
        Camera.Size size = cam.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // HybridBinarizer turns the luminance into black and white. decode throws
            // ReaderException when the frame holds no readable code.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Set before the result is handed on, so frames that arrive during navigation or the
            // network call are skipped.
            handled = true;
            handleResult(result.getText());
        } catch (ReaderException e) {
            // 这一帧没有可识别的码，等下一帧
        } finally {
            // Runs whatever the outcome, so each frame starts with a clean reader.
            reader.reset();
        }
    }

    /**
     * 按调用方交出扫码结果
     */
    private void handleResult(String code) {
        // getExtras can be null when the caller passed none. An empty Bundle makes every lookup
        // below return null, so that case falls through to checkShipmentGoods.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String toType = extras.getString("toType");
        Intent intent = new Intent();
        // Goods search and initialization both lead to a display screen. Text containing both "id"
        // and "number" is read as a JSON location code; for example {"id":"7","number":"A1"} opens
        // ShowAreaGoodsActivity with area_id "7". Any other text opens ShowGoodActivity with the
        // raw code.
        if ("search_goods_img".equals(toType) || "initialization_management_ll".equals(toType)) {
            if (code.contains("id") && code.contains("number")) {
                try {
                    intent.putExtra("area_id", new JSONObject(code).getString("id"));
                    intent.setClass(this, ShowAreaGoodsActivity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The text contained both words but was not JSON with an id, so this screen
                    // stays open and scanning is re-enabled.
                    Toast("无法识别的库位码");
                    handled = false;
                    return;
                }
            } else {
                intent.putExtra("resultString", code);
                intent.putExtra("toType", toType);
                intent.setClass(this, ShowGoodActivity.class);
            }
            startActivity(intent);
            finish();
        } else if (toType != null) {
            // "inventory" opens StorageActivity with type 2 and "other_warehousing" with type 4.
            // Every other toType opens OutStockActivity, with type 3 for "counting_out" and 4
            // otherwise.
            if ("inventory".equals(toType) || "other_warehousing".equals(toType)) {
                intent.setClass(this, StorageActivity.class);
                intent.putExtra("type", "inventory".equals(toType) ? 2 : 4);
            } else {
                intent.setClass(this, OutStockActivity.class);
                intent.putExtra("type", "counting_out".equals(toType) ? 3 : 4);
            }
            intent.putExtra("barcode", code);
            startActivity(intent);
            finish();
        } else if (extras.containsKey("goods_barcode")) {
            // 出库订单行：条码与该行商品相符时把行信息交回（110，商家订单则进入库区选择），不符时提示
            if (!code.trim().equals(extras.getString("goods_barcode"))) {
                intent.putExtra("barcode", false);
                setResult(RESULT_OK, intent);
            } else if (getCallingActivity() != null
                    && OutMerchantWarehouseOrderDetailsActivity.class.getName().equals(getCallingActivity().getClassName())) {
                // 商家出库单行：与扫码枪、手动出库一样进入库区选择（商家模式）
                Intent area = new Intent(this, SearchWarehouseAreaActivity.class);
                // Passed so SearchWarehouseAreaActivity can tell which screen started it. The
                // caller still receives RESULT_OK with barcode=true below.
                area.putExtra("toType", "MipcaActivityCapture");
                area.putExtra("goods_Id", extras.getString("goods_Id"));
                area.putExtra("fSum", extras.getString("sum"));
                area.putExtra("rSum", extras.getString("fSum"));
                area.putExtra("item_id", extras.getString("item_id"));
                area.putExtra("shipmentId", extras.getString("shipmentId"));
                startActivity(area);
                intent.putExtra("barcode", true);
                setResult(RESULT_OK, intent);
            } else {
                // Other callers get the line's fields copied back under the same keys, with result
                // code 110.
                for (String key : new String[]{"pos_id", "price", "goods_barcode", "sum", "pos_fsum"}) {
                    intent.putExtra(key, extras.getString(key));
                }
                setResult(110, intent);
            }
            // Every goods_barcode branch finishes here; only the server check finishes later,
            // inside its callback.
            finish();
        } else {
            // With neither toType nor goods_barcode, the code is treated as an inbound shipment
            // line and checked against the server.
            checkShipmentGoods(extras, code);
        }
    }

    /**
     * 入库订单行：按条码查该入库单的商品，与该行商品相符时进入货位匹配
     */
    private void checkShipmentGoods(final Bundle extras, String code) {
        RequestParams params = new RequestParams();
        params.put("shipmentId", extras.getString("shipmentId", "").trim());
        params.put("barcode", code.trim());
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        // When the "state" flag in the "SP" preferences is true, warehouseType=1 is added;
        // otherwise the parameter is not sent.
        if (sp.getBoolean("state", false)) {
            params.put("warehouseType", "1");
        }
        params.put("orderType", extras.getString("orderType"));
        // The screen stays open with handled still true until one of the callbacks below runs.
        BaseHttpClient.getSupply(this, "/purchase1/showShipmentGoodsByBarcode", params, new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                boolean same = false;
                try {
                    // Only response code "1" can produce a match; any other code, or a
                    // JSONException, leaves same false.
                    if ("1".equals(JsonUtil.getCode(response))) {
                        String rootBody = JsonUtil.getRootValueByAction(response, "response").toString();
                        List<WarehouseOrderDetail> list = JsonUtil.getRootBodyList(rootBody, new TypeToken<List<WarehouseOrderDetail>>() {
                        });
                        // Only the first returned row is compared with the line's goods_Id; an
                        // empty list or a null goodsId counts as no match.
                        same = list != null && !list.isEmpty() && list.get(0).getGoodsId() != null
                                && list.get(0).getGoodsId().equals(extras.getString("goods_Id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (same) {
                    Intent area = new Intent(MipcaActivityCapture.this, SearchWarehouseAreaActivity.class);
                    // On a match, all of this screen's extras are passed on, so the location
                    // screen gets the shipment and line fields unchanged.
                    area.putExtras(extras);
                    startActivity(area);
                }
                // The caller always gets RESULT_OK, with barcode saying whether the code matched,
                // whether or not the location screen was opened.
                Intent intent = new Intent();
                intent.putExtra("barcode", same);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast("服务器异常");
                // Cleared so the next frame can try again.
                handled = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
