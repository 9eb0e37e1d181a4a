/*
 * Collects a new warehouse manager's phone, name and avatar and posts them to the supply server. A
 * submit click is checked by addPresonnelCheck and then goes to submitTo, which needs a remote
 * avatar URL in zImageUrl_web. If there is none, upzImg uploads the picked image, and its success
 * message on mHandler calls submitTo again, which this time sends the request. A picked gallery
 * file that exists goes to the system crop screen, and the cropped bitmap is uploaded at once,
 * with mHandler's case 4 storing the resulting URL. The server reply appears in a tip dialog,
 * which finishes the screen when dismissed after a success callback.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.DialogUtil;
import com.telmelor.jwx.android_supply.utils.ImageFactory;
import com.telmelor.jwx.android_supply.utils.ImageUploadUtil;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.MD5;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;
import com.telmelor.jwx.android_supply.utils.StringUtil;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.telmelor.jwx.android_supply.utils.Util;
import com.telmelor.jwx.android_supply.widget.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class AddPresonnelActivity extends BaseActivity {

	private RoundedImageView uploadImage_img;  //添加头像
	private LinearLayout ll_uploadImage_img;
	private EditText user_name,user_phone;
	private Button add_presonnel_ok;
	private Dialog upload_dialog;
	Dialog tipDialog;
	/**
	 * zImageUrl is the local path of the gallery pick and is what the submit check requires.
	 * zImageUrl_web is the uploaded URL; while it is null or empty, submitTo uploads instead of
	 * posting.
	 */
	private String zImageUrl_web,zImageUrl; //头像
	private String TAG="AddPresonnelActivity";
	private String userName,userPhone;
	private final static String IMAGE_UNSPECIFIED = "image/*";
	private final static int CROP_REQUEST_CODE  = 4; //剪切
	/**
	 * Upload callbacks reach the screen through this handler. Any value other than 2 or 4 only
	 * logs.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			Log.e(TAG, "msg:" + msg.what);
			switch (msg.what) {
				case 2:
					Log.e(TAG, "MSG:上传成功了");
					// upzImg's success has already set zImageUrl_web, so this call passes the
					// upload gate and sends the form.
					submitTo();
					break;
				case 4:
					// msg.obj is appended as the object key after the bucket prefix. Dismissing
					// here closes whatever dialog upload_dialog currently holds.
					zImageUrl_web = "http://oss-bucket.example/" + msg.obj;
					if (upload_dialog != null) {
						upload_dialog.dismiss();
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_personnel);
		initView();
	}

	private void initView() {
		setTranslucentStatus();
		setBack();
		setLeftImg(R.mipmap.nav_return);
		setTitle("新增仓管");
		user_name=(EditText) findViewById(R.id.user_name);
		user_phone=(EditText) findViewById(R.id.user_phone);
		add_presonnel_ok=(Button) findViewById(R.id.add_presonnel_ok);
		uploadImage_img=(RoundedImageView) findViewById(R.id.uploadImage_img);
		ll_uploadImage_img=(LinearLayout) findViewById(R.id.ll_uploadImage_img);
		add_presonnel_ok.setOnClickListener(this);
		ll_uploadImage_img.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id){
			case R.id.add_presonnel_ok:
				addPresonnelCheck();
				break;
			case R.id.ll_uploadImage_img:
				Util.showSelectPhoto(this);
				break;
		}
	}

	/**
	 * Checks run in this order: phone empty, phone format, name empty, avatar picked. Only the
	 * first failing check shows a toast, and the form is submitted only when all of them pass.
	 */
	private void addPresonnelCheck() {
		userName=user_name.getText().toString().trim();
		userPhone=user_phone.getText().toString().trim();
		if(userPhone==null || userPhone.length()<1){
			user_phone.setText("");
			ToastUtil.getInstance(this).showToast("请填写电话");
		}else if(!StringUtil.isMobiles(userPhone)){
			ToastUtil.getInstance(this).showToast("手机号码输入有误");
		}else if(userName==null || userName.length()<1){
			user_name.setText("");
			ToastUtil.getInstance(this).showToast("请填写姓名");
		}else if(zImageUrl==null){
			ToastUtil.getInstance(this).showToast("请添加头像");
		}else{
			submitTo();

		}
	}

	private void submitTo() {

		// With no uploaded avatar yet, this uploads and returns. The handler's message 2 calls
		// back here once the upload succeeds.
		if(zImageUrl_web==null||"".equals(zImageUrl_web)){
			upzImg();
			return;
		}
		upload_dialog = DialogUtil.toastDialog(AddPresonnelActivity.this, "正在提交信息...");
		upload_dialog.show();
		SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
		// A stored true flag adds warehouseType "1" to the request; a missing key reads as false.
		Boolean state = sp.getBoolean("state", false);

		RequestParams param=new RequestParams();
		// userId falls back to 0 when no user id is stored.
		param.put("userId",PreferencesUtil.getInstance().getIntValue("userId",0)+"");
		param.put("mobile",userPhone);
		param.put("nickname",userName);
		param.put("photourl",zImageUrl_web);
		param.put("password", MD5.GetMD5Code("DEFAULT_PASSWORD_PLACEHOLDER" + "<PASSWORD_SALT>"));
		if(state){
			param.put("warehouseType","1");
		}
		BaseHttpClient.postSupply(this, "/purchase2/addSubManager", param, new BaseAsyncHttpResponseHandler(this) {
			@Override
			public void onFailure(Throwable error, String content) {
				upload_dialog.dismiss();
				super.onFailure(error, content);
				showTip((content == null || content.length()<=0)? "服务器异常":content,"确定",false);
			}

			@Override
			public void onSuccess(String content) {
				upload_dialog.dismiss();
				try {
					String responseValue = JsonUtil.getRootValueByAction(content, "response").toString();
					String body = JsonUtil.getRootValueByAction(responseValue, "body").toString();
					Log.e(TAG, content);
					// The body's first character is a status flag and the rest is the message. For
					// "1ok" the tip shows "ok" with button "确定"; any other leading character shows
					// the rest with "知道了". Both close the screen on dismiss.
					if(body.charAt(0)!='1'){
						showTip(body.substring(1),"知道了",true);
					}
					else{
						showTip(body.substring(1),"确定",true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * tipDialog is a field so that the listener can dismiss the dialog it belongs to. close
	 * decides whether finish() follows.
	 */
	void showTip(String msg,String btn,final boolean close){
		tipDialog = DialogUtil.createTiDialog(AddPresonnelActivity.this, "温馨提示", msg, null, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
				if(close){
					finish();
				}
			}
		},btn);
		tipDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			// Request code 110 returns a "select_result" list of paths, and only the first path is
			// used.
			case 110://手机相册
				if(data!=null){
					List<String> path = data.getStringArrayListExtra("select_result");
					if (path != null && path.size() >= 1) {
						try {
							zImageUrl = path.get(0);
							Log.e(TAG, "zImageUrl"+zImageUrl);
							File file=new File(zImageUrl);
							// An existing file goes through crop, whose result starts the upload.
							// Otherwise the path is only displayed, with zImageUrl still set, so
							// upzImg uploads it at submit.
							if(file.exists()){
								Uri uri= Uri.fromFile(new File(zImageUrl));
								Log.e(TAG, "uri"+uri);
								startCrop(uri);
							}else{
								ImageLoader.getInstance().displayImage("file://" + zImageUrl, uploadImage_img);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case CROP_REQUEST_CODE://调用剪切功能返回
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// Because startCrop sets return-data, the cropped bitmap comes back inline
						// under "data".
						Bitmap photo = (Bitmap) bundle.getParcelable("data");
						try {
							// The upload result comes back as a handler message; case 4 stores the
							// URL.
							ImageUploadUtil.doUpload(photo, mHandler);
							uploadImage_img.setImageBitmap(photo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
		}
	}

	/**
	 * Asks the system crop activity for a square 300x300 cut, returned as intent data rather than
	 * as a file.
	 */
	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);

	}

	void upzImg(){
		upload_dialog = DialogUtil.toastDialog(AddPresonnelActivity.this, "正在上传照片...");
		// The dialog layout's progress_content text is replaced so the avatar upload message is
		// shown.
		TextView text = (TextView) upload_dialog.findViewById(R.id.progress_content);
		text.setText("正在上传头像...");
		upload_dialog.show();

		// The bitmap built by ImageFactory.ratio from the local path, with sizes 500 and 360, is
		// what gets uploaded.
		Bitmap photo = ImageFactory.ratio(zImageUrl, 500, 360);
		try {
			ImageUploadUtil.doUploadRegisters(photo, new SaveCallback() {

				@Override
				public void onProgress(String arg0, int arg1, int arg2) {
				}

				@Override
				public void onFailure(String s, OSSException e) {
					// mHandler has no case for message -1, so after a failure nothing is submitted
					// and the user has to press submit again.
					upload_dialog.cancel();
					Message msg = new Message();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
				@Override
				public void onSuccess(String s) {
					// zImageUrl_web must be set before message 2 is sent, so that submitTo posts
					// instead of uploading again.
					zImageUrl_web = "http://oss-bucket.example/" + s;
					upload_dialog.dismiss();
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
