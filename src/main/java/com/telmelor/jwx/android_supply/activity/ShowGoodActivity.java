/*
 * Shows one product looked up by a barcode passed in the launching intent, and lets the user
 * replace its picture. onCreate binds the views, picks which controls to show from the "toType"
 * extra, and calls initData, which fetches the product and fills the text views and either a
 * single square image or a scrolling gallery. Tapping the single image, when the product has no
 * picture or only the default one, starts photo capture or album selection. The chosen image then
 * runs through a 1:1 crop, an upload to object storage, the handler on the main thread, and a
 * server update. Only after the server accepts the update is the new image displayed.
 */
package com.telmelor.jwx.android_supply.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.domin.GoodsBean;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.ImageLoaders;
import com.telmelor.jwx.android_supply.utils.ImageUploadUtil;
import com.telmelor.jwx.android_supply.utils.ImgUtil;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.telmelor.jwx.android_supply.widget.IndexAdView2;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.yalantis.ucrop.UCrop;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowGoodActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the product response in initData; select_area_btn is the button that hands the
     * product on to the warehouse-area search.
     */
    TextView good_name_tv, good_type_tv,tv_description, good_jfcode_tv,select_area_btn;
    LinearLayout ll_description,item_imgs;
    ImageView good_img;
    ImageView one_img;
    /**
     * Barcode from the "resultString" intent extra; it must be present, because initData calls
     * trim on it.
     */
    private String resultString;
    /**
     * goodsId stays null until initData succeeds, so the area button and the image update both
     * send null if used before the data arrives.
     */
    String toType, goodsId;

    /**
     * Placeholder image URL; checkDefaultImg treats a product whose only image equals this as
     * having no real picture.
     */
    public static final String defaltImg = "http://files.example/2019/0516/supplychaint/15579703300088.jpeg";
    /**
     * Image URLs with line breaks removed, in the order img, img1, img2, skipping null or empty
     * ones; the handler also updates it after an upload.
     */
    List<String> images;
    /**
     * Created on the first call to setScrollImgs and reused after that.
     */
    IndexAdView2 adView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_good);

        resultString = getIntent().getStringExtra("resultString");
        toType = getIntent().getStringExtra("toType");
        good_name_tv = findViewById(R.id.good_name_tv);
        good_type_tv = findViewById(R.id.good_type_tv);
        good_jfcode_tv = findViewById(R.id.good_jfcode_tv);
        tv_description = findViewById(R.id.tv_description);

        item_imgs = findViewById(R.id.item_imgs);
        one_img = findViewById(R.id.one_img);
        one_img.setOnClickListener(this);
        select_area_btn = findViewById(R.id.select_area_btn);
        ll_description = findViewById(R.id.ll_description);
        // The search-by-image flow shows the description instead of the area button; every other
        // toType does the reverse.
        if ("search_goods_img".equals(toType)) {
            select_area_btn.setVisibility(View.GONE);
            ll_description.setVisibility(View.VISIBLE);
        } else {
            select_area_btn.setVisibility(View.VISIBLE);
            ll_description.setVisibility(View.GONE);
        }
        select_area_btn.setOnClickListener(this);
        setTranslucentStatus();
        setBack();

        setLeftImg(R.mipmap.nav_return);
        initData();
    }

    @Override
    public void onClick(View view) {
        // Each branch dispatches on the id of the clicked view.
        int viewId = view.getId();
        if (viewId == R.id.select_area_btn) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Passes the loaded product id and the scanned barcode on to the area search, then
            // finishes, so Back does not return to this screen.
            bundle.putString("goods_Id", goodsId);
            bundle.putString("barcode", resultString);
            bundle.putString("toType", "ShowGoodActivity");
            Log.e("goods_Id", goodsId + "");
            Log.e("barcode", resultString);
            intent.putExtras(bundle);
            intent.setClass(this, SearchWarehouseAreaActivity.class);
            startActivity(intent);
            finish();
        } else if (viewId == R.id.one_img) {
            // Picking a new photo is allowed only when there is no image, or when the single image
            // is the default placeholder; real product pictures cannot be replaced from here.
            if (images == null || images.size() == 0 || checkDefaultImg()) {
                ImgUtil.choicePhoto(this);
            }
        }
    }

    private boolean checkDefaultImg() {
        // True only for exactly one image that matches defaltImg once line breaks are stripped;
        // two images, even if one is the default, give false.
        if (images != null && images.size() == 1 && images.get(0) != null && defaltImg.equals(getStrReplace(images.get(0)))) {
            return true;
        }
        return false;
    }

    /**
     * 初始化获得数据
     */
    public void initData() {
        // Queries the product by the trimmed barcode, then fills the views from the response on
        // success.
        RequestParams params = new RequestParams();
        params.put("barcode", resultString.trim());
        BaseHttpClient.getSupply(this, "/product/getDisplay", params, new BaseAsyncHttpResponseHandler(this) {

            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    // A stateCode of "00" means the product was found; any other code, or JSON
                    // that cannot be parsed, leaves the screen with a not-found toast.
                    if ("00".equals(jsonObject.getString("stateCode"))) {
                        GoodsBean goodsBean = JsonUtil.getRootObj(jsonObject.toString(), new TypeToken<GoodsBean>() {
                        });
                        String name = goodsBean.getName();
                        String type = goodsBean.getTypeName();
                        String jfCode = goodsBean.getJfCode();
                        String description = goodsBean.getDescription();
                        goodsId = goodsBean.getGoodsId();
                        good_name_tv.setText(name + "");
                        Log.e("good_name_tv",name );
                        setTitle(name);
                        good_type_tv.setText(type);
                        good_jfcode_tv.setText(jfCode);
                        tv_description.setText(description);
                        // The three image fields are cleaned of line breaks before use, because a
                        // URL containing a line break would not match the placeholder or load
                        // correctly.
                        String img1 = getStrReplace(goodsBean.getImg());
                        String img2 = getStrReplace(goodsBean.getImg1());
                        String img3 = getStrReplace(goodsBean.getImg2());
                        images = new ArrayList<>();
                        if (img1 != null && !"".equals(img1)) {
                            images.add(img1);
                        }
                        if (img2 != null && !"".equals(img2)) {
                            images.add(img2);
                        }
                        if (img3 != null && !"".equals(img3)) {
                            images.add(img3);
                        }
                        // Zero or one collected image takes the single full-width view with the
                        // first field's value, for example only img set gives one entry and
                        // changeImgShow(img1). Two or three images go to the scrolling gallery.
                        if (images.size() == 0 || (images.size() == 1 && images.get(0) != null)) {
                            changeImgShow(img1);
                        } else {
                            setScrollImgs(images);
                        }
                    } else {
                        // The not-found path takes the same steps as the parse-error path below:
                        // start the warehouse screen, finish this one, and show a toast.
                        Intent intent = new Intent();
                        intent.setClass(ShowGoodActivity.this, WarehouseMainFragment.class);
                        startActivity(intent);
                        finish();
                        ToastUtil.getInstance(ShowGoodActivity.this).showToast("没有找到相关产品");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    Intent intent = new Intent();
                    intent.setClass(ShowGoodActivity.this, WarehouseMainFragment.class);
                    startActivity(intent);
                    finish();
                    ToastUtil.getInstance(ShowGoodActivity.this).showToast("没有找到相关产品");
                }

            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                super.onFailure(throwable, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Hides the gallery container and shows one_img as a square as wide as the screen; the cast
     * requires one_img's parent to be a FrameLayout.
     */
    private void changeImgShow(String img1) {
        item_imgs.setVisibility(View.GONE);
        one_img.setVisibility(View.VISIBLE);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int pw = dm.widthPixels;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) one_img.getLayoutParams();
        // Width and height both use widthPixels, so a 1080 px wide screen gives a 1080×1080 image.
        lp.width = pw;
        lp.height = pw;
        one_img.setLayoutParams(lp);
        ImageLoaders.display(this, one_img, img1);

    }

    /**
     * Creates the scrolling view once, sized square to the screen width, and attaches it to
     * item_imgs; later calls only swap its data and restart scrolling.
     */
    void setScrollImgs(List<String> images) {
        if (adView2 == null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int pw = dm.widthPixels;
            int ph = pw;
            adView2 = new IndexAdView2(this, pw, ph);

            one_img.setVisibility(View.GONE);
            item_imgs.setVisibility(View.VISIBLE);
            item_imgs.addView(adView2.getRootView());
        }
        adView2.setDatas(images);
        adView2.startScroll();
    }

    /**
     * Removes every CR and LF character, so "a\r\nb" becomes "ab"; null is passed through
     * unchanged.
     */
    private String getStrReplace(String imgUrl) {
        if (imgUrl == null) {
            return null;
        }
        return imgUrl.replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "");
    }

    /**
     * 权限的回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String  [] permissions, int  [] grantResults) {
        // Request code 3 opens the camera and code 4 opens the album, each only if the first
        // permission was granted; a denial shows a toast and goes no further.
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImgUtil.openCamera(this);
                } else {
                    ToastUtil.getInstance(this).showToast("只有同意相机权限,才能使用扫码功能");
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImgUtil.openAlbum(this);
                } else {
                    ToastUtil.getInstance(this).showToast("选择图库需要同意权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 图片回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so backing out of the camera, album or crop
        // leaves the current image untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: //拍照
                    // The camera writes to ImgUtil.imageUri, so that shared URI, not the intent
                    // data, is the crop source; the aspect ratio is fixed at 1:1.
                    ImgUtil.startUCrop(this, ImgUtil.imageUri, 1f, 1f);
                    break;
                case 2: //从图库选取
                    if (data != null) {
                        try {
                            Uri uri = data.getData();
                            // An album pick returns its image URI in the intent data, and it is
                            // cropped at the same 1:1 ratio.
                            ImgUtil.startUCrop(this, uri, 1f, 1f);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.getInstance(this).showToast("图片选择失败");
                        }
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    final Uri resultUri = UCrop.getOutput(data);
                    // If reading the cropped file throws, bytes stays an empty array, and that
                    // array is still uploaded.
                    byte[] bytes = new byte[0];
                    try {
                        bytes = ImgUtil.getImgByteFromUri(this, resultUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    upzImg(bytes);
                    break;
                default:
            }
        }
    }

    /**
     * Uploads the cropped bytes and turns each result into a handler message: what -1 for failure,
     * or what 1 with the full public URL built from the object key.
     */
    void upzImg(final byte[] by) {
        try {
            ImageUploadUtil.doUploadCropImg(by, new SaveCallback() {
                @Override
                public void onProgress(String objectKey, int currentSize, int totalSize) {

                }

                @Override
                public void onFailure(String objectKey, OSSException exception) {
                    Message msg = new Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }

                @Override
                public void onSuccess(String objectKey) {
                    // The uploaded file's public URL is the storage host prefix plus the returned
                    // object key.
                    final String aliyUrl = "http://files.example/" + objectKey;
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = aliyUrl;
                    handler.sendMessage(msg);

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setUpLoadImage(String aliyUrl) {
        ImageLoaders.display(this, one_img, aliyUrl);

    }

    /**
     * Created on the main thread with no looper argument, so it runs the upload callbacks on the
     * main thread, where the toasts and view changes must happen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int w = msg.what;
            if (w == -1) {
                ToastUtil.getInstance(ShowGoodActivity.this).showToast("图片上传失败");
            } else if (w == 1) {
                String aliyUrl = msg.obj.toString();
                if (images == null) {
                    images = new ArrayList<>();
                }
                // An empty list receives the new URL and a one-item list has it replaced; the next
                // check also matches after an add, which just rewrites the same entry. Lists of
                // two or more are left unchanged, though the server update still goes out.
                if (images.size() == 0) {
                    images.add(aliyUrl);
                }
                if (images.size() == 1) {
                    images.set(0, aliyUrl);
                }
                // The server update always follows a successful storage upload, whatever happened
                // to the local list.
                postEditImgToService(aliyUrl);
            }
        }
    };

    /**
     * Saves the new image URL against goodsId on the server; one_img shows the uploaded picture
     * only on stateCode "00".
     */
    private void postEditImgToService(final String aliyImgUrl) {
        RequestParams params = new RequestParams();
        params.put("id", goodsId);
        params.put("img", aliyImgUrl);

        BaseHttpClient.getSupply(this, "/product/updateGoodsImg", params, new BaseAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);

                try {
                    JSONObject object1 = new JSONObject(object);
                    if ("00".equals(object1.getString("stateCode"))) {

                        // The visible image is updated only after the server confirms, so a failed
                        // save leaves the old picture on screen.
                        setUpLoadImage(aliyImgUrl);
                    } else {
                        ToastUtil.getInstance(ShowGoodActivity.this).showToast("图片上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance(ShowGoodActivity.this).showToast("图片上传失败");
                }

            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                super.onFailure(throwable, content);
                // A network failure shows the same upload-failed toast as a rejected or unreadable
                // response.
                ToastUtil.getInstance(ShowGoodActivity.this).showToast("图片上传失败");
            }
        });
    }


}
