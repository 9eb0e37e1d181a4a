/*
 * Runs the warehouse home screen as an activity. It builds the tabbed stock-in and stock-out pages
 * and a side drawer of menu entries, sends scanner broadcasts to area or goods screens, and prints
 * an order receipt from server data. onCreate builds the views, wires the listeners, starts an
 * update check and then the role request. That request fills identify and allow_init, which
 * onClick and the scan receiver read later. So until the reply arrives, supervisor-only entries
 * answer with a toast. The scan receiver is registered only between onResume and onPause, and
 * logging out wipes the shared SP preferences before returning to login.
 */
package com.telmelor.jwx.android_supply.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.MipcaActivityCapture;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.activity.BaseActivity;
import com.telmelor.jwx.android_supply.activity.LPAPIActivity;
import com.telmelor.jwx.android_supply.activity.LoginActivity;
import com.telmelor.jwx.android_supply.activity.LpApiPrintActivity;
import com.telmelor.jwx.android_supply.activity.MyTrainingActivity;
import com.telmelor.jwx.android_supply.activity.OutGoingActivity;
import com.telmelor.jwx.android_supply.activity.PersonnelManagementActivity;
import com.telmelor.jwx.android_supply.activity.PrintTwoCodeActivity;
import com.telmelor.jwx.android_supply.activity.SearchGoodsActivity;
import com.telmelor.jwx.android_supply.activity.ShowAreaGoodsActivity;
import com.telmelor.jwx.android_supply.activity.ShowGoodActivity;
import com.telmelor.jwx.android_supply.activity.StockTakeActivity;
import com.telmelor.jwx.android_supply.activity.UserInfoActivity;
import com.telmelor.jwx.android_supply.domin.PrintGoodsBean;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.AidlUtil;
import com.telmelor.jwx.android_supply.utils.DialogUtil;
import com.telmelor.jwx.android_supply.utils.ImageLoaders;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;
import com.telmelor.jwx.android_supply.utils.SystemSession;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.telmelor.jwx.android_supply.utils.UpdateManager;
import com.telmelor.jwx.android_supply.widget.IconButtonGroupView;
import com.telmelor.jwx.android_supply.widget.IconButtonView;
import com.telmelor.jwx.android_supply.widget.NoScrollViewPager;
import com.telmelor.jwx.android_supply.widget.RoundedImageView;
import com.telmelor.jwx.android_supply.widget.TabViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WarehouseMainFragment extends BaseActivity implements
		View.OnClickListener {
	private static WarehouseMainFragment instance;
	private String TAG = "WarehouseMainFragment";

	/**
	 * Drawer and header entries; each one routes its taps to onClick, where its view id picks the
	 * screen to open.
	 */
	private View ll_detailinfo, ll_printer_status, tv_quit_login,
			ll_quitLogin, ll_printer_barcode, ll_supervisor,
			personnel_management_ll, ll_area_manage, search_goods_img,
			ll_printer_2code;
	private LinearLayout ll_inventory, ll_other_out_going,
			ll_inventory_out_going;
	public static DrawerLayout mDrawerLayout;
	private Animation ani;
	private RoundedImageView img_userpic;
	private TextView txt_username;
	private TextView txt_rank;
	private View my_training_ll, view_bar_height;
	/**
	 * Role code from the identify request: "1" for supervisor, "2" for branch manager, "3" when
	 * the reply code is not "0". It stays null until the reply arrives, so every
	 * "1".equals(identify) check fails before then.
	 */
	private String identify;
	private View initialization_management_ll, personnel_management_view;
	/**
	 * Server flag read in identify(); "0" hides the initialization entry and forces scans into
	 * plain search mode. It is null before the reply, which does not count as "0".
	 */
	private String allow_init;
	/**
	 * Back-press counter: 1 means the next back press only warns, 2 means the next one exits;
	 * countDownTimer puts it back to 1.
	 */
	private int num = 1;
	private NoScrollViewPager pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, which looks up every view with findViewById.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_warehouse_main);
		SharedPreferences sharedPreferences = getSharedPreferences("SP",
				Context.MODE_PRIVATE);
		state = sharedPreferences.getBoolean("state", false);
		// initView must run before initListener, which calls setOnClickListener on the fields
		// initView assigns.
		initView();
		initListener();
		UpdateManager manager = new UpdateManager(this);
		manager.update();
		manager.setmListener(new UpdateManager.onUpdateListener() {
			@Override
			public void onUpdate() {
				Log.e("版本控制：", "更新完毕");
			}
		});
		// Runs after the views exist because its reply hides or relabels them.
		identify();

	}

	private Boolean state;

	private void initView() {
		/**
		 * 顶部
		 */
		setTransparentStatus();
		// Title and nickname come from PreferencesUtil, so they show whatever was stored at login,
		// or nothing if the key is absent.
		setTitle(PreferencesUtil.getInstance().getStringValue("userName", ""));
		setLeftImg(R.mipmap.main_icon_menu);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.base_drawer);
		ll_detailinfo = (LinearLayout) findViewById(R.id.ll_detailinfo);
		txt_username = (TextView) findViewById(R.id.txt_username);
		txt_rank = (TextView) findViewById(R.id.txt_rank);
		img_userpic = (RoundedImageView) findViewById(R.id.img_userpic);
		ll_printer_status = (LinearLayout) findViewById(R.id.ll_printer_status);
		ll_printer_barcode = (LinearLayout) findViewById(R.id.ll_printer_barcode);
		personnel_management_ll = (LinearLayout) findViewById(R.id.personnel_management_ll);
		ll_area_manage = (LinearLayout) findViewById(R.id.ll_area_manage);
		my_training_ll = (LinearLayout) findViewById(R.id.my_training_ll);
		tv_quit_login = (TextView) findViewById(R.id.tv_quit_login);
		ll_quitLogin = (LinearLayout) findViewById(R.id.ll_quitLogin);
		ll_supervisor = (LinearLayout) findViewById(R.id.ll_supervisor);
		ll_other_out_going = (LinearLayout) findViewById(R.id.ll_other_out_going);
		ll_inventory_out_going = (LinearLayout) findViewById(R.id.ll_inventory_out_going);
		personnel_management_view = findViewById(R.id.personnel_management_view);
		txt_username.setText(PreferencesUtil.getInstance().getStringValue(
				"nickname", ""));

		search_goods_img = (ImageView) findViewById(R.id.search_goods_img);
		ll_printer_2code = (LinearLayout) findViewById(R.id.ll_printer_2code);
		initialization_management_ll = (LinearLayout) findViewById(R.id.initialization_management_ll);
		view_bar_height = findViewById(R.id.view_bar_height);

		// 重置bar_top的高度
		ViewGroup.LayoutParams params = view_bar_height.getLayoutParams();
		params.height = SystemSession.getStatusBarHeight(this);
		view_bar_height.setLayoutParams(params);
		// Tabs are described by three parallel lists: one fragment and one label per tab, and two
		// drawables per tab (normal, then selected). Any tab added later must keep these counts in
		// step.
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		fragments.add(new InWarehouseFragment());
		fragments.add(new OutWarehouseFragment());
		List<String> strings = new ArrayList<String>();
		strings.add("入库");
		strings.add("出库");
		List<Drawable> drawables = new ArrayList<Drawable>();
		drawables.add(getResources().getDrawable(R.mipmap.main_icon_ruku));
		drawables
				.add(getResources().getDrawable(R.mipmap.main_icon_ruku_pre));
		drawables.add(getResources().getDrawable(R.mipmap.main_icon_cuku));
		drawables.add(getResources().getDrawable(R.mipmap.main_icon_cuku_pre));

		// Only users whose stored userLevel is "1" get the third merchant stock-out tab, with its
		// label and its pair of icons added together.
		if ("1".equals(getSharedPreferences("SP", Context.MODE_PRIVATE)
				.getString("userLevel", ""))) {
			fragments.add(new OutMerchantWarehouseFragment());
			strings.add("商家出库");
			drawables.add(getResources().getDrawable(R.mipmap.main_icon_sjcuku));
			drawables.add(getResources().getDrawable(
					R.mipmap.main_icon_sjcuku_pre));
		}

		// Builds the rounded purple background for the rank label, whose text identify() fills in
		// later.
		GradientDrawable grad = new GradientDrawable();
		grad.setCornerRadius(30);
		grad.setColor(0xff864ca3);
		txt_rank.setBackgroundDrawable(grad);
		ImageLoaders.display(this, img_userpic, App.user.getImage(),
				R.mipmap.default_photo);

		pager = (NoScrollViewPager) findViewById(R.id.wmt_viewpager);
		IconButtonGroupView mIconButtonGroupView = (IconButtonGroupView) findViewById(R.id.wmt_icotablayout);
		mIconButtonGroupView.initTopIconButtons(drawables, strings,
				getResources().getColor(R.color.font_color_88), getResources()
						.getColor(R.color.blue), 10, 10,
				IconButtonView.ICON_TOP);
		mIconButtonGroupView.setPadding(0, 15, 0, 10);
		mIconButtonGroupView.setBackgroundColor(0xfffafbfe);
		// TabViewPager ties the pager to the icon buttons and the fragment list; page 0 (stock-in)
		// is selected first.
		TabViewPager mTabViewPager = new TabViewPager(this, pager,
				mIconButtonGroupView, fragments);
		mTabViewPager.setPagerCurrentItem(0);
		mIconButtonGroupView.setClickAniOpen(true);
	}

	public static WarehouseMainFragment getThis() {
		return instance;
	}

	/**
	 * Handles codes pushed by the scanner broadcast. Codes with both "id" and "number" are treated
	 * as a storage area, and all other codes as goods.
	 */
	private class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			String code = intent.getStringExtra("data");
			// A missing or empty "data" extra is ignored, so a broadcast without a code opens
			// nothing.
			if (code == null || code.isEmpty()) {
				return;
			}

			Intent intentNew = new Intent();
			// Both substring checks must pass to take the area path; a code holding "id" but not
			// "number" falls through to the goods path.
			if (code.contains("id")) {
				if (code.contains("number")) {
					try {
						JSONObject codeJson = new JSONObject(code);
						// The value is not kept, but getString throws JSONException when "number"
						// is missing. So a text that contains both words but does not parse with
						// both keys is only logged, and nothing opens. For example
						// {"id":"12","number":"A3"} opens the area screen with area_id "12".
						codeJson.getString("number");
						String area_id = codeJson.getString("id");
						intentNew.putExtra("area_id", area_id);
						intentNew.setClass(WarehouseMainFragment.this,
								ShowAreaGoodsActivity.class);
						startActivity(intentNew);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Returns even after a parse failure, so an area-like code never reaches the
					// goods path.
					return;
				}
			}
			// With the drawer closed, or when allow_init is "0", the code opens goods in search
			// mode. With the drawer open and initialization allowed, it opens in initialization
			// mode. The toType values match those that onClick passes to the camera scanner for
			// the same two entries.
			if (!isOpenInit || "0".equals(allow_init)) {

				Log.e("barcode", code);
				intentNew.putExtra("resultString", "" + code);
				intentNew.putExtra("toType", "search_goods_img");
				intentNew.setClass(WarehouseMainFragment.this,
						ShowGoodActivity.class);
				startActivity(intentNew);
			} else {
				intentNew.putExtra("resultString", "" + code);
				intentNew.putExtra("toType", "initialization_management_ll");
				intentNew.setClass(WarehouseMainFragment.this,
						ShowGoodActivity.class);
				startActivity(intentNew);
			}

		}
	}

	/**
	 * Broadcast action the receiver listens for; the scanned text travels in the "data" extra.
	 */
	final String ACTION_DATA_CODE_RECEIVED = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";
	final String DATA = "data";
	private MainReceiver mainReceiver = new MainReceiver();

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DATA_CODE_RECEIVED);
		// Registered on every resume and unregistered on every pause, so the pair stays balanced.
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		registerReceiver(mainReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mainReceiver);
	}

	/**
	 * 初始化监听
	 */

	public void initListener() {
		ll_detailinfo.setOnClickListener(this);
		ll_printer_status.setOnClickListener(this);
		ll_printer_barcode.setOnClickListener(this);
		tv_quit_login.setOnClickListener(this);
		ll_quitLogin.setOnClickListener(this);
		ll_printer_status.setOnClickListener(this);
		ll_supervisor.setOnClickListener(this);
		personnel_management_ll.setOnClickListener(this);
		my_training_ll.setOnClickListener(this);
		ll_area_manage.setOnClickListener(this);
		search_goods_img.setOnClickListener(this);
		initialization_management_ll.setOnClickListener(this);
		ll_other_out_going.setOnClickListener(this);
		ll_inventory_out_going.setOnClickListener(this);
		ll_printer_2code.setOnClickListener(this);
		setLeft("", this);
		setRight("", this);
		// Only the open and closed callbacks matter: they flip isOpenInit, which the scan receiver
		// reads to choose search or initialization mode. The other two callbacks only log.
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
				Log.i("drawer", "drawer的状态：" + newState);
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				Log.i("drawer", slideOffset + "");
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				isOpenInit = true;
				Log.i("drawer", "抽屉被完全打开了！");
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				isOpenInit = false;
				Log.i("drawer", "抽屉被完全关闭了！");
			}
		});

	}

	/**
	 * 3秒内未再次按返回键则重置计数
	 */
	CountDownTimer countDownTimer = new CountDownTimer(3000, 3000) {
		@Override
		public void onTick(long millisUnitFinished) {
		}

		@Override
		public void onFinish() {
			num = 1;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Example: the first back press sets num to 2, starts the timer and shows the "press
			// again to exit" toast. A second press within 3 seconds calls App.exit. After 3
			// seconds num is 1 again and the cycle restarts.
			if (num == 1) {
				num++;
				countDownTimer.start();
				String msg = "再按一次退出应用";
				ToastUtil.getInstance(this).showToast(msg);
			} else {
				App.exit();
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Every tapped view plays the alpha animation before its action runs, including taps that
		// end in a refusal toast.
		ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		v.startAnimation(ani);
		Intent myintent;
		switch (v.getId()) {
		case R.id.title_right_left_rv:
			myintent = new Intent(this, SearchGoodsActivity.class);
			startActivity(myintent);
			break;
		case R.id.title_left:
			mDrawerLayout.openDrawer(Gravity.START);
			break;
		case R.id.ll_detailinfo:
			myintent = new Intent(this, UserInfoActivity.class);
			startActivity(myintent);
			break;
		case R.id.ll_printer_status:
			myintent = new Intent(this, LPAPIActivity.class);
			startActivity(myintent);
			break;
		case R.id.ll_printer_barcode:
			myintent = new Intent(this, LpApiPrintActivity.class);
			startActivity(myintent);
			break;
		case R.id.tv_quit_login:
			popwindialog();
			break;
		case R.id.ll_supervisor:
			// 监管
			if ("1".equals(identify)) {
				myintent = new Intent(this, SupperVisonFragment.class);
				startActivity(myintent);
			} else {
				ToastUtil.getInstance(WarehouseMainFragment.this)
						.showToast("您不是仓库主管");
			}
			break;
		case R.id.personnel_management_ll:
			// 人员管理
			if ("1".equals(identify)) {
				myintent = new Intent(this, PersonnelManagementActivity.class);
				startActivity(myintent);
			} else {
				ToastUtil.getInstance(WarehouseMainFragment.this)
						.showToast("您不是仓库主管");
			}
			break;
		case R.id.my_training_ll:
			// 我的培训
			myintent = new Intent(this, MyTrainingActivity.class);
			startActivity(myintent);
			break;
		case R.id.ll_area_manage:
			myintent = new Intent(this, StockTakeActivity.class);
			startActivity(myintent);
			break;
		case R.id.search_goods_img:
			// Both scan entries open the same camera scanner; only the toType extra tells it
			// whether to search goods or to run initialization.
			myintent = new Intent(this, MipcaActivityCapture.class);
			myintent.putExtra("toType", "search_goods_img");
			startActivity(myintent);
			break;
		case R.id.initialization_management_ll:
			myintent = new Intent(this, MipcaActivityCapture.class);
			myintent.putExtra("toType", "initialization_management_ll");
			startActivity(myintent);
			break;
		case R.id.ll_other_out_going:
			if ("1".equals(identify)) {
				myintent = new Intent(this, OutGoingActivity.class);
				// Both stock-out entries share OutGoingActivity; the type extra (1 here, 2 below)
				// selects the mode, and both require identify "1".
				myintent.putExtra("type", 1);
				startActivity(myintent);
			} else {
				ToastUtil.getInstance(WarehouseMainFragment.this)
						.showToast("您不是仓库主管");
			}
			break;
		case R.id.ll_inventory_out_going:
			if ("1".equals(identify)) {
				myintent = new Intent(this, OutGoingActivity.class);
				myintent.putExtra("type", 2);
				startActivity(myintent);
			} else {
				ToastUtil.getInstance(WarehouseMainFragment.this)
						.showToast("您不是仓库主管");
			}
			break;
		case R.id.ll_printer_2code:
			myintent = new Intent(this, PrintTwoCodeActivity.class);
			startActivity(myintent);
			break;

		default:
			break;

		}
	}

	/**
	 * Asks the server for an order's print data and prints a receipt through AidlUtil. It is
	 * static and needs only a Context, so other screens can call it without this activity. Nothing
	 * prints unless the reply code is "1" and the goods list is not "[]".
	 */
	@SuppressWarnings({ "deprecation", "static-access" })
	public static void LoadData(Context mContext, String orderId, String orderType) {
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		params.put("orderType", orderType);
		String url = "/outWarehouse/printNewOrder";
		BaseHttpClient.getSupply(mContext, url, params,
				new BaseAsyncHttpResponseHandler(mContext) {
					@Override
					public void onSuccess(String object) {
						Log.e("11", "" + object);
						try {
							String stateCode = JsonUtil.getCode(object);
							if ("1".equals(stateCode)) {
								// The reply is unwrapped in steps, response then body then
								// goodsList. body is also parsed into a JSONObject for the header,
								// customer and warehouse fields. Any missing key throws
								// JSONException, which stops the printing at that point with only
								// a log.
								String response = JsonUtil.getRootValueByAction(
										object, "response").toString();
								String body = JsonUtil.getRootValueByAction(response,
										"body").toString();
								JSONObject json = new JSONObject(body);
								String goodlist = JsonUtil.getRootValueByAction(
										body, "goodsList").toString();
								if (!goodlist.equals("[]")) {
									List<PrintGoodsBean> orderDetailsPassedList;
									Gson gson = new Gson();
									// Gson turns the goodsList JSON array into PrintGoodsBean
									// objects. The loop below prints one block per item, in list
									// order.
									orderDetailsPassedList = gson.fromJson(
											goodlist,
											new TypeToken<List<PrintGoodsBean>>() {
											}.getType());
									if (orderDetailsPassedList != null) {
										/******************* 打印数据 ***************************/
										AidlUtil.getInstance().printText(
												"#" + json.getString("warehouseName"),
												1, 1, 45, true, false);
										AidlUtil.getInstance().printText(
												"*********************", 1, 1,
												25, false, false);

										AidlUtil.getInstance().printText(
												"订单编号  "
														+ json.getString("orderId"),
												1, 0, 28, true, false);
										AidlUtil.getInstance().printText(
												"下单时间  "
														+ TimeUtils
																.formatPhotoDateHHmmss(json
																		.getLong("createTime")),
												1, 0, 25, true, false);
										if (json.getString("desc") == null
												|| "null".equals(json
														.getString("desc"))) {
											AidlUtil.getInstance().printText(
													"订单备注：  " + "暂无备注", 1, 0,
													30, true, false);
										} else {
											AidlUtil.getInstance().printText(
													"订单备注：  "
															+ json.getString("desc"),
													1, 0, 30, true, false);
										}

										AidlUtil.getInstance().printText(
												"-----------------------------",
												1, 1, 25, false, false); // 下划线
										AidlUtil.getInstance().printText(
												"*****************************",
												1, 1, 25, false, false);
										// Money is added up in BigDecimal with no rounding and
										// rounded HALF_UP to 2 places only when printed. A blank
										// or "null" delivery fee is treated as zero so the
										// BigDecimal constructor gets a number.
										BigDecimal allTotalCost = BigDecimal.ZERO;
										String delive = json
												.getString("deliveryFee");
										if ("".equals(delive)
												|| "null".equals(delive)
												|| delive == null) {
											delive = "0";
										}
										BigDecimal deliveryFee = new BigDecimal(
												delive);
										for (int i = 0; i < orderDetailsPassedList
												.size(); i++) {
											AidlUtil.getInstance()
													.printText(
															"商品名称： "
																	+ orderDetailsPassedList
																			.get(i)
																			.getName(),
															1, 0, 30, false,
															false);
											if (!(orderDetailsPassedList.get(i)
													.getWarehouseChildName() == null)
													&& !("".equals(orderDetailsPassedList
															.get(i)
															.getWarehouseChildName()))) {
												AidlUtil.getInstance()
														.printText(
																"拿货库区： "
																		+ orderDetailsPassedList
																				.get(i)
																				.getWarehouseChildName(),
																1, 0, 30, false,
																false);
											}
											AidlUtil.getInstance()
													.printText(
															"云帆编码： "
																	+ orderDetailsPassedList
																			.get(i)
																			.getJfcode(),
															1, 0, 30, false,
															false);
											AidlUtil.getInstance()
													.printText(
															"商品单价： "
																	+ orderDetailsPassedList
																			.get(i)
																			.getPrice(),
															1, 0, 30, false,
															false);
											AidlUtil.getInstance()
													.printText(
															"出货数量： X"
																	+ orderDetailsPassedList
																			.get(i)
																			.getSum(),
															1, 0, 30, false,
															false);
											AidlUtil.getInstance()
													.printText(
															"总金额：    ￥"
																	+ BigDecimal.valueOf(orderDetailsPassedList
																			.get(i)
																			.getTotalCost()).setScale(2, RoundingMode.HALF_UP),
															1, 0, 30, false,
															false);
											// Each item's unrounded total is added, not the
											// rounded figure printed above it, so the product
											// total is rounded once over the whole sum.
											allTotalCost = allTotalCost.add(BigDecimal.valueOf(orderDetailsPassedList
													.get(i).getTotalCost()));
											AidlUtil.getInstance()
													.printText(
															"-----------------------------",
															1, 1, 25, false,
															false);
										}
										AidlUtil.getInstance().printText(
												"*****************************",
												1, 1, 25, false, false);
										AidlUtil.getInstance().printText(
												"商品总金额:   ￥" + allTotalCost.setScale(2, RoundingMode.HALF_UP), 1,
												0, 30, true, false);
										AidlUtil.getInstance().printText(
												"配送费：      ￥" + deliveryFee.setScale(2, RoundingMode.HALF_UP),
												1, 0, 30, true, false);
										// The order total adds the unrounded fee to the unrounded
										// product total before rounding. Example: products 10 and
										// fee "0.005" print the fee as 0.01 and the total 10.005
										// as 10.01.
										allTotalCost = allTotalCost.add(deliveryFee);
										AidlUtil.getInstance().printText(
												"订单总金额：￥" + allTotalCost.setScale(2, RoundingMode.HALF_UP), 1,
												0, 35, true, false);
										AidlUtil.getInstance().printText(
												"*****************************",
												3, 1, 25, false, false);
										AidlUtil.getInstance().printText(
												"姓名:  "
														+ json.getString("userName"),
												1, 0, 25, true, false);
										AidlUtil.getInstance().printText(
												"地址:  "
														+ json.getString("userAddress"),
												1, 0, 25, true, false);
										AidlUtil.getInstance().printText(
												"电话:  "
														+ json.getString("userMobile"),
												1, 0, 25, true, false);
										AidlUtil.getInstance().printText(
												"*****************************",
												2, 1, 25, false, false);
										AidlUtil.getInstance().printText(
												"客服热线: 400-000-0000", 1, 0,
												25, true, false);
										AidlUtil.getInstance().printText(
												"仓库电话: "
														+ json.getString("warehouseMobile"),
												1, 0, 25, true, false);
										AidlUtil.getInstance().printText(
												"*****************************",
												3, 1, 25, false, false);

									}
								} else {
									Log.e("aa", "orderDetailsPassedList == null ");
								}
							} else {
								Log.e("aa", "code != 1 ");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							Log.e("aa", e1.getMessage() + " ");
						}
					}

					@Override
					public void onFailure(Throwable throwable, String content) {
						// Failure and finish call super first, so the base handler's behavior
						// runs, then they only log.
						super.onFailure(throwable, content);
						Log.e("saa", content + " ");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Log.e("saa", "fin");
					}
				});
	}

	/**
	 * 确认是否退出登录--dialog
	 */
	private void popwindialog() {
		// The dialog reuses the two-button confirm layout with its second text line hidden. Yes
		// dismisses it and logs out; No cancels it and leaves the session as it is.
		LayoutInflater inflater = LayoutInflater.from(this);
		final View textEntryView = inflater.inflate(
				R.layout.confirm_dialog_twoselect, null);
		TextView txt_dialog_title = (TextView) textEntryView
				.findViewById(R.id.txt_confirm_tip);
		TextView txt_dialog_content = (TextView) textEntryView
				.findViewById(R.id.txt_confirm_tip2);
		txt_dialog_content.setVisibility(View.GONE);
		txt_dialog_title.setText("您确定要退出吗？");
		final Dialog dialog = DialogUtil.createDialog(this, textEntryView);
		textEntryView.findViewById(R.id.txt_yes).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						logOut();
					}
				});
		textEntryView.findViewById(R.id.txt_no).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
		dialog.show();
	}

	/**
	 * 仓管员判断程序
	 */
	public void identify() {
		RequestParams param = new RequestParams();
		int userId = PreferencesUtil.getInstance().getIntValue("userId", 0);
		param.put("userId", userId + "");
		BaseHttpClient.getSupply(this, "/purchase1/identify?", param,
				new BaseAsyncHttpResponseHandler(this) {

					@Override
					public void onFinish() {
						Log.e(TAG, "过了提示进入了登录的方法onFinish");
					}

					@Override
					public void onSuccess(String result) {
						Log.e(TAG, "过了提示进入了登录的方法onSuccess");
						super.onSuccess(result);
						try {
							// Reset before parsing, so a JSONException later in this block leaves
							// identify empty and skips the saving steps below.
							identify = "";
							Log.e("obj", result + "");
							String stateCode = JsonUtil.getCode(result);
							if ("0".equals(stateCode)) {
								String response = JsonUtil.getRootValueByAction(
										result, "response").toString();

								identify = JsonUtil.getRootValueByAction(response,
										"identify_Result").toString();
								allow_init = JsonUtil.getRootValueByAction(response,
										"allow_init").toString();

								// Hides the initialization entry when the server forbids it; the
								// scan receiver also checks allow_init, so scans cannot reach
								// initialization mode that way either.
								if ("0".equals(allow_init)) {
									initialization_management_ll
											.setVisibility(View.GONE);
								}
								if (identify.equals("1")) {
									txt_rank.setText("仓库主管员");
									App.setIdentify(identify);
									App.user.setPostionname("仓库主管员");
								} else {
									if (identify.equals("2")) {
										txt_rank.setText("分仓管理员");
										App.setIdentify(identify);
										App.user.setPostionname("分仓管理员");
									}
									ll_supervisor.setVisibility(View.GONE);
									personnel_management_view
											.setVisibility(View.GONE);
									personnel_management_ll
											.setVisibility(View.GONE);
									ll_inventory_out_going
											.setVisibility(View.GONE);
									ll_other_out_going
											.setVisibility(View.VISIBLE);
								}

							} else {
								// A reply code other than "0" stores role "3", which fails every
								// "1" check in onClick.
								identify = "3";
							}
							SharedPreferences sp = getSharedPreferences("SP",
									MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("identify", identify);
							App.setIdentify(identify);
							Log.e(TAG, "identify" + identify);
							editor.commit();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					// On a failed request identify stays null, so supervisor entries refuse access
					// and nothing is saved.
					@Override
					public void onFailure(Throwable throwable, String content) {
						Log.e(TAG, "过了提示进入了登录的方法onFailure");
						Log.e("obj", "登录有误:onFailure" + content);
						ToastUtil.getInstance(WarehouseMainFragment.this)
								.showToast("服务器异常");
					}
				});
	}

	/**
	 * 退出登录进入登录界面
	 */
	private void logOut() {
		// Clears the whole SP preferences file, not only the login keys. That includes userLevel,
		// state and identify, which onCreate and initView read on the next start.
		SharedPreferences userSettings = getSharedPreferences("SP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userSettings.edit();
		editor.clear();
		editor.commit();
		App.logout();
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		// Finishes this screen after starting login so that Back from the login screen does not
		// come back here.
		finish();
	}

	/**
	 * True while the drawer is fully open, as set by the drawer listener. The scan receiver reads
	 * it to choose between search and initialization mode.
	 */
	private boolean isOpenInit = false;

}
