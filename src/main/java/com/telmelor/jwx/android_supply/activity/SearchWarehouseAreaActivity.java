/*
 * Lists warehouse areas for one goods item, lets the user pick an area by tapping a row or by a
 * scanner broadcast, asks for a quantity, and submits the move to the server. onCreate reads the
 * launch extras into fields and sets the mode: toType "ShowGoodActivity" is barcode mode, and
 * anything else is order mode with fSum, rSum, shipmentId and item_id. onRefresh and onLoadMore
 * page through LoadData, or through showSomeRepos when str_search holds a keyword, sharing curpage
 * and merchantRecodeList. Picking an area fills area_name and area_id and then calls alert_edit,
 * which sets snum and calls inWarehouse. The server reply goes through isInWarehouse and the
 * follow-up dialogs, which may end in updateInWarehouseState.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.App;
import com.telmelor.jwx.android_supply.R;
import com.telmelor.jwx.android_supply.adapter.WarehouseAreaAdapter;
import com.telmelor.jwx.android_supply.domin.WarehouseAreaBean;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;
import com.telmelor.jwx.android_supply.net.BaseAsyncHttpResponseHandler;
import com.telmelor.jwx.android_supply.net.BaseHttpClient;
import com.telmelor.jwx.android_supply.utils.DialogUtil;
import com.telmelor.jwx.android_supply.utils.JsonUtil;
import com.telmelor.jwx.android_supply.utils.PreferencesUtil;
import com.telmelor.jwx.android_supply.utils.ToastUtil;
import com.telmelor.jwx.android_supply.widget.ScrollerListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles its own list row clicks and pull-to-refresh and load-more callbacks, and it
 * also overrides onClick, since it is passed as the click listener for the back and search views.
 */
public class SearchWarehouseAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		ScrollerListView.IXListViewListener {
	private String TAG = "SearchWarehouseAreaActivity";
	private ImageView iv_back;
	private TextView tv_search;
	private EditText et_search;
	private TextView to_mine;
	private ScrollerListView selectArea_lv;
	/**
	 * Both loaders clear and append to this same list and then call notifyDataSetChanged on the
	 * adapter that was built from it.
	 */
	private List<WarehouseAreaBean> merchantRecodeList; // 库区列表
	private LinearLayout line_head, line_footer;
	private LinearLayout empty_view, ll_merchant_empty_not;
	private WarehouseAreaAdapter adapter; // 适配器
	/**
	 * Page number of the last requested page. onRefresh resets it to 1 and onLoadMore increments
	 * it before the request. Failure handlers step it back by one when it is above 1, so a failed
	 * page 3 leaves it at 2 and the next load-more asks for page 3 again.
	 */
	private int curpage;
	private String goodsId = "";// 商品id
	private String area_name; // 库区名称
	private String area_id;// 库区id
	/**
	 * mDialog holds the currently shown choice or storage-result dialog, which later click
	 * handlers dismiss through this field.
	 */
	private Dialog mDialog; // 提示框
	private Dialog dialog; // 提示框
	private Dialog dialog1; // 提示框

	/**
	 * In order mode fSum and rSum come from the extras, and fSum - rSum is the largest quantity
	 * accepted: fSum 20 and rSum 5 allow at most 15.
	 */
	private int fSum = 0; // 商品应入数量
	private int rSum = 0; // 商品已入数量
	/**
	 * Quantity parsed from the input dialog, sent as "number" and added to rSum after a successful
	 * stock-in.
	 */
	private int snum; // 用户输入的数量
	private String shipmentId = ""; // 出货单id
	private String orderType; // 订单的类型
	/**
	 * "ShowGoodActivity" selects barcode mode in onCreate, alert_edit and inWarehouse. Any other
	 * value, including the default "", selects order mode.
	 */
	private String toType; // 判断是来自什么页面
	private static final int TYPE_Area = 1;
	/**
	 * True after a non-empty search click, so that a later empty search reloads the list once with
	 * an empty keyword and then clears the flag.
	 */
	private Boolean searching = false;
	private String secondId = "";// 二级ID
	private String item_id = "";// 条目id
	private String barcode = "";// 条码

	/**
	 * Guard against double submission. It is set at the start of inWarehouse and cleared in every
	 * success and failure callback of the three requests.
	 */
	boolean isInWarehouse = false;// 是否正在请求入库

	/**
	 * Flags marked by setLoadingOk. The submit and state-update handlers mark index 1, so any
	 * index used must be between 0 and 5.
	 */
	boolean[] loading_bools = new boolean[6];// 加载状态

	/**
	 * Current keyword. It is set by the text watcher on every edit and by the search button, and a
	 * non-empty value routes paging to showSomeRepos.
	 */
	private String str_search;// 搜索关键词

	/**
	 * Broadcast action the scan receiver filters on. The scanned text arrives in the extra named
	 * by DATA.
	 */
	final String ACTION_DATA_CODE_RECEIVED = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";
	final String DATA = "data";
	/**
	 * Created once. It is registered in onResume and unregistered in onPause, so scans are only
	 * handled while this screen is in the foreground.
	 */
	private SearchWarehouseAreaReceiver mainReceiver = new SearchWarehouseAreaReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_area);
		// The extras are assumed present. goods_Id is read in both modes.
		Bundle bundle = getIntent().getExtras();
		goodsId = bundle.getString("goods_Id");
		toType = bundle.getString("toType", "");
		if (toType.equals("ShowGoodActivity")) {
			barcode = bundle.getString("barcode", "");
		} else {
			// Order mode requires fSum and rSum to be integer strings. With the "" default,
			// parseInt would throw NumberFormatException here.
			fSum = Integer.parseInt(bundle.getString("fSum", ""));
			rSum = Integer.parseInt(bundle.getString("rSum", ""));
			shipmentId = bundle.getString("shipmentId", "");
			orderType = bundle.getString("orderType", "");
			// A non-empty item_id makes inWarehouse use the outbound endpoint instead of the
			// stock-in endpoint.
			item_id = bundle.getString("item_id", "");
			secondId = bundle.getString("secondId", "");
		}
		initView();
	}

	private void initView() {
		setTranslucentStatus();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_search = (TextView) findViewById(R.id.tv_search);
		et_search = (EditText) findViewById(R.id.et_search);
		to_mine = (TextView) findViewById(R.id.to_mine);
		to_mine.setVisibility(View.GONE);
		selectArea_lv = (ScrollerListView) findViewById(R.id.selectArea_lv);
		line_head = (LinearLayout) findViewById(R.id.line_head);
		line_footer = (LinearLayout) findViewById(R.id.line_footer);
		empty_view = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);

		// The list must exist before the adapter is built from it.
		merchantRecodeList = new ArrayList<WarehouseAreaBean>();

		adapter = new WarehouseAreaAdapter(this, merchantRecodeList, "SearchWarehouseAreaActivity");// 数据适配器
		selectArea_lv.setAdapter(adapter);
		selectArea_lv.setOnItemClickListener(this);
		// Enables the load-more footer, which calls onLoadMore. onRefresh is driven by the
		// pull-down header.
		selectArea_lv.setPullLoadEnable(true);
		selectArea_lv.setXListViewListener(this);

		iv_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);

		// Loads page 1 at once with no keyword, so this goes through LoadData.
		onRefresh();

		// Every edit, including clearing the box, resets to page 1 and reloads. Typing therefore
		// sends one request per change, and an empty box falls back to LoadData.
		et_search.addTextChangedListener(new TextWatcher() {
			// 输入前
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.e("输入前确认执行该方法", "开始输入");
			}

			// 输入过程中

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.e("输入过程中执行该方法", "文字变化");
			}

			// 输入结束
			@Override
			public void afterTextChanged(Editable s) {
				Log.e("输入结束执行该方法", "输入结束");
				// The text is not trimmed here, unlike the search button, so whitespace alone
				// counts as a keyword and goes to showSomeRepos.
				str_search = s.toString();
				onRefresh();
			}
		});

	}

	/**
	 * 载入库区数据
	 */
	private void LoadData(int curpagev, int rowv) {
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String identify = App.getIdentify();
		Boolean state = sp.getBoolean("state", false);
		//设置提交的参数
		RequestParams params = new RequestParams();
		// The user id comes from PreferencesUtil and defaults to 0 when none is stored.
		params.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
		params.put("page", curpagev + "");
		params.put("row", rowv + "");
		params.put("type", identify);
		params.put("hasGoods", "1");
		params.put("goodsId", goodsId);// 商品id
		params.put("orderType", orderType);// 订单的类型
		if (state) {
			params.put("warehouseType", "1");
		}
		BaseHttpClient.getSupply(this, "/purchase1/showArea", params, new BaseAsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					String code = JsonUtil.getCode(object);
					// Code "0" means the page arrived. The rows are parsed from response.body into
					// WarehouseAreaBean objects.
					if ("0".equals(code)) {
						Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + object);
						String merchantResult = JsonUtil.getRootValueByAction(object, "response").toString();
						List<WarehouseAreaBean> merchantPassedList = JsonUtil.getRootBodyList(merchantResult, new TypeToken<List<WarehouseAreaBean>>() {
						});
						if (merchantPassedList != null) {
							empty_view.setVisibility(View.GONE);
							// Page 1 replaces the list and later pages append to it.
							if (curpagev == 1) {
								merchantRecodeList.clear();
							}
							merchantRecodeList.addAll(merchantPassedList);
							adapter.notifyDataSetChanged();

							// A page with fewer rows than the 10 requested by every caller is
							// taken as the last page, so the load-more footer is hidden. For
							// example, 7 rows on page 2 hide it, while exactly 10 rows keep it.
							if (merchantPassedList.size() < 10) {
								selectArea_lv.hideFoort();// 不显示下拉刷新Foot
								line_head.setVisibility(View.GONE);
								line_footer.setVisibility(View.GONE);
							} else {
								selectArea_lv.showFoort();
								line_head.setVisibility(View.GONE);
								line_footer.setVisibility(View.GONE);
							}
						} else {
							// A null list shows the empty view only when nothing is listed. A null
							// later page keeps the rows already shown.
							if (curpagev == 1 || merchantRecodeList.isEmpty()) {
								empty_view.setVisibility(View.VISIBLE);
							}
							if (curpagev == 1) {
								selectArea_lv.hideFoort();
								merchantRecodeList.clear();
								adapter.notifyDataSetChanged();
								line_head.setVisibility(View.GONE);
								line_footer.setVisibility(View.GONE);
							} else {
								selectArea_lv.hideFoort();
								line_head.setVisibility(View.GONE);
								line_footer.setVisibility(View.GONE);
							}
						}
						selectArea_lv.stopRefresh();
						selectArea_lv.stopLoadMore();
					} else {
						// Any other code steps the page back so the same page is requested next
						// time.
						if (curpagev > 1) {
							curpage = curpagev - 1;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (curpagev > 1) {
						curpage = curpagev - 1;
					}
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				if (curpagev > 1) {
					curpage = curpagev - 1;
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				selectArea_lv.stopRefresh();
				selectArea_lv.stopLoadMore();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;

			case R.id.tv_search:
				// The keyword is trimmed here, so spaces alone count as empty.
				str_search = et_search.getText().toString().trim();
				if (str_search.length() == 0) {
					ToastUtil.getInstance(this).showToast("请输入搜索内容");
					// An empty search only reloads when a keyword search is still shown, and it
					// calls showSomeRepos with the empty keyword rather than LoadData.
					if (searching == true) {
						curpage = 1;
						showSomeRepos(curpage, 10, str_search);
						searching = false;
					}
				} else {
					curpage = 1;
					showSomeRepos(curpage, 10, str_search);
					searching = true;
				}
				// The soft keyboard is hidden after both empty and non-empty searches.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				break;
		}
	}

	/**
	 * 点击弹出dialog，输入数量
	 *
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Name and id are read from the tapped row's views rather than from the list by position,
		// so the values submitted are the ones shown in that row.
		TextView textView = view.findViewById(R.id.warehouse_area_name);
		TextView warehouse_area_id_TextView = view.findViewById(R.id.warehouse_area_id);
		area_name = textView.getText().toString();
		area_id = warehouse_area_id_TextView.getText().toString();
		alert_edit();

	}


	/**
	 * Builds a new quantity dialog on each call. It is reached from a row tap, a scan, or the
	 * retry choice after a rejected quantity. The local dialog shadows the field of the same name.
	 */
	public void alert_edit() {
		// 得到屏幕尺寸
		DisplayMetrics dm = getResources().getDisplayMetrics();

		final Dialog dialog = new Dialog(this, R.style.Dialog);
		View view = View.
				inflate(this, R.layout.dialog_inputnum, null);
		final EditText editTextInput = (EditText) view.findViewById(R.id.editTextInput);
		editTextInput.setInputType(InputType.TYPE_CLASS_PHONE);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView txt_yes = (TextView) view.findViewById(R.id.txt_yes);
		TextView txt_no = (TextView) view.findViewById(R.id.txt_no);
		txt_no.setOnClickListener(this);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is 90% of the screen width, so 1080 px becomes 972 px.
		dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Remaining quantity, shown only in the order-mode prompt. fSum 20 and rSum 5 give 15.
		int maxNum = fSum - rSum;
		if ("ShowGoodActivity".equals(toType)) {
			textView1.setText("你选择了" + area_name + "库区，请输入数量");
			dialog.show();
			// Barcode mode checks only that the input is non-empty and numeric. It has no upper
			// bound.
			txt_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!editTextInput.getText().toString().equals("")) {
						// The dialog closes before parsing, so a non-numeric entry only shows a
						// toast and the user has to pick an area again.
						dialog.dismiss();
						try {
							snum = Integer.parseInt(editTextInput.getText().toString());
							inWarehouse();
						} catch (Exception e) {
							ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast("检查输入的合法的数量");
						}
					} else {
						ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast("请输入数量");
					}
				}
			});
		} else {
			textView1.setText("你选择了" + area_name + "库区，请输入数量," + "最大数量为：" + maxNum);
			dialog.show();
			txt_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!editTextInput.getText().toString().equals("")) {
						dialog.dismiss();
						try {
							snum = Integer.parseInt(editTextInput.getText().toString());
							// Order mode rejects quantities above the remaining amount. With 15
							// remaining, 16 shows the toast and 15 is submitted.
							if (snum > (fSum - rSum)) {
								ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast("检查输入的合法的数量");
							} else {
								inWarehouse();
							}
						} catch (Exception e) {
							ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast("检查输入的合法的数量");
						}
					} else {
						ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast("请输入数量");
					}
				}
			});
		}
		// Cancel only closes the dialog. The selected area stays in the fields until the next
		// pick.
		txt_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 提示本次入库已完成
	 */
	private void storageOk() {
		mDialog = DialogUtil.storageOk(SearchWarehouseAreaActivity.this, snum + "", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishStorage();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				continueStorage();
			}
		});
		mDialog.show();
	}

	/**
	 * 向服务器发送入库商品的数量
	 */
	public boolean inWarehouse() {
		if (isInWarehouse) {
			ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast("正在请求，请勿重新点击！");
			return false;
		} else {
			isInWarehouse = true;
		}
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Boolean state = sp.getBoolean("state", false);

		RequestParams params = new RequestParams();
		// Because trim binds to the empty literal first, this equals snum + "".
		params.put("number", snum + "".trim());//   入库的商品数量
		params.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "".trim()); //  用户id
		if (toType.equals("ShowGoodActivity")) {
			isInWarehouse = true;
			params.put("warehouseChildId", area_id);
			params.put("barcode", barcode);
			BaseHttpClient.getSupply(SearchWarehouseAreaActivity.this, "/purchase1/addGoods", params,
					new BaseAsyncHttpResponseHandler(SearchWarehouseAreaActivity.this) {
						@Override
						public void onSuccess(String object) {
							// The guard is cleared first, so the user can submit again while the
							// result dialogs are shown.
							isInWarehouse = false;

							setLoadingOk(1);
							Log.e(TAG, "onSuccessString" + object);
							try {
								JSONObject jsonObject = new JSONObject(object);
								String msg = jsonObject.getString("msg");
								String code = jsonObject.getString("code");
								// For addGoods, code "1" means success. Any other code shows the
								// server msg with two choices.
								if ("1".equals(code)) {
									Dialog dialog1 = DialogUtil.sysMessageConfirm(SearchWarehouseAreaActivity.this,
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent();
													intent.setClass(SearchWarehouseAreaActivity.this,
															WarehouseMainFragment.class);
													startActivity(intent);
													finish();
												}
											});
									TextView txt_message_dialog_content = (TextView)dialog1.findViewById(
											R.id.txt_message_dialog_content);
									txt_message_dialog_content.setText("入库成功,请返回");
									dialog1.show();
								} else {
									// The first listener leaves for the main warehouse screen. The
									// second keeps this screen and prompts the user to choose
									// another area.
									mDialog = DialogUtil.confirmDialog(SearchWarehouseAreaActivity.this, "入库失败"
											+ msg + "是否重新选择？", "重选库区", "退出",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													mDialog.dismiss();
													Intent intent = new Intent();
													intent.setClass(SearchWarehouseAreaActivity.this,
															WarehouseMainFragment.class);
													startActivity(intent);
													finish();
												}
											}, new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													mDialog.dismiss();

													dialog = DialogUtil.confirm(SearchWarehouseAreaActivity.this,
															"请继续选择库区进行操作",
															"确定");
													dialog.show();
												}
											});
									mDialog.show();
								}
							} catch (JSONException e) {
								ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast(object);
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable throwable, String s) {
							setLoadingOk(1);
							isInWarehouse = false;

							ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast("入库失败，请联系客服");
						}
					});
		} else if (item_id != null && !item_id.equals("")) {
			params.put("warehouseChildId", area_id);
			params.put("itemId", item_id);
			BaseHttpClient.getSupply(SearchWarehouseAreaActivity.this, "/outWarehouse/outOfWarehouse_merchant", params,
					new BaseAsyncHttpResponseHandler(SearchWarehouseAreaActivity.this) {
						@Override
						public void onSuccess(String object) {
							isInWarehouse = false;

							setLoadingOk(1);
							Log.e(TAG, "onSuccessString" + object);
							try {
								// The outbound reply carries code and msg at the top level, and
								// they go straight to isInWarehouse.
								String code = JsonUtil.getRootValueByAction(object, "code").toString();
								String msg = JsonUtil.getRootValueByAction(object, "msg").toString();
								isInWarehouse(code, msg);
							} catch (JSONException e) {
								ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast(object);
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable throwable, String s) {
							setLoadingOk(1);
							isInWarehouse = false;

							ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast("网络异常");
						}
					});
		} else {
			params.put("goodsId", goodsId);  //  入库的商品的Id
			params.put("shipmentId", shipmentId);  //  该出货单的Id
			params.put("orderType", orderType);
			params.put("subWarehouseId", area_id);//入库的商品所在的库区ID
			if (secondId != null && !"".equals(secondId) && !"null".equals(secondId)) {
				params.put("secondId", secondId);
			}
			if (state) {
				params.put("warehouseType", "1");
			}
			BaseHttpClient.getSupply(SearchWarehouseAreaActivity.this, "/purchase1/warehousing", params,
					new BaseAsyncHttpResponseHandler(SearchWarehouseAreaActivity.this) {
						@Override
						public void onSuccess(String object) {

							isInWarehouse = false;

							setLoadingOk(1);
							Log.e(TAG, "onSuccessString" + object);
							try {

								// The stock-in reply carries its message in response.body. Passing
								// the literal "code" matches neither "0" nor "1", so isInWarehouse
								// takes its last branch, which switches on the first character of
								// that message.
								String response = JsonUtil.getRootValueByAction(object, "response").toString();
								String msg = JsonUtil.getRootValueByAction(response, "body").toString();
								Log.e(TAG, "过了提示进入入库方法response：" + response);
								isInWarehouse("code", msg);
							} catch (JSONException e) {
								ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast(object);
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable throwable, String s) {
							setLoadingOk(1);
							isInWarehouse = false;
							Log.e("ss", s + "  ");
							ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast("网络异常");
						}
					});
		}
		return true;
	}

	/**
	 * Turns a server code and message into the next dialog. Codes "0" and "1" carry fixed outbound
	 * messages. Any other code reads the first character of msg as a status digit.
	 */
	public void isInWarehouse(String code, String msg) {
		if (code.equals("0")) {
			// These three outbound rejections offer a new quantity for the same area through
			// alert_edit, or a prompt to choose another area. Any other code-"0" message is shown
			// and leads to the outbound order details for shipmentId.
			if (msg.equals("出库数量太小") || msg.equals("出库数量太大") || msg.equals("订单已出库")) {
				int maxNum = fSum - rSum;
				mDialog = DialogUtil.confirmDialog(SearchWarehouseAreaActivity.this,
						msg + ",最大数量为" + maxNum, "重新选择库区", "修改数量",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();

								alert_edit();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mDialog.dismiss();

								dialog = DialogUtil.confirm(SearchWarehouseAreaActivity.this, "请重新选择库区进行操作",
										"确定");
								dialog.show();
							}
						});
				mDialog.show();
			} else {
				Dialog dialog = DialogUtil.sysMessageConfirm(SearchWarehouseAreaActivity.this,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(SearchWarehouseAreaActivity.this, OutMerchantWarehouseOrderDetailsActivity.class);
								intent.putExtra("shipmentId", shipmentId);
								startActivity(intent);
								finish();
							}
						});
				TextView txt_message_dialog_content = (TextView) dialog.findViewById(R.id.txt_message_dialog_content);
				txt_message_dialog_content.setText(msg);
				dialog.show();
			}
		} else if (code.equals("1")) {
			// Only these two code-"1" messages produce a dialog. Any other message under code "1"
			// shows nothing.
			if (msg.equals("出库成功,订单未处理完")) {
				Dialog dialog = DialogUtil.sysMessageConfirm(SearchWarehouseAreaActivity.this,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(SearchWarehouseAreaActivity.this, OutMerchantWarehouseOrderDetailsActivity.class);
								intent.putExtra("shipmentId", shipmentId);
								startActivity(intent);
								finish();
							}
						});
				TextView txt_message_dialog_content = (TextView) dialog.findViewById(R.id.txt_message_dialog_content);
				txt_message_dialog_content.setText("出库成功,订单未处理完");
				dialog.show();
			} else if (msg.equals("出库成功,订单已处理完")) {
				Dialog dialog1 = DialogUtil.sysMessageConfirm(SearchWarehouseAreaActivity.this,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(SearchWarehouseAreaActivity.this,
										WarehouseMainFragment.class);
								startActivity(intent);
								finish();
							}
						});
				TextView txt_message_dialog_content = (TextView)dialog1.findViewById(
						R.id.txt_message_dialog_content);
				txt_message_dialog_content.setText("出库成功,订单已处理完");
				dialog1.show();
			}
		} else {
			// msg must be non-empty here, since charAt(0) on an empty string throws.
			if (msg.charAt(0) == '4') {//入库成功
				// Counts the stored amount so the next prompt's maximum shrinks. With fSum 20,
				// rSum 5 and snum 10, rSum becomes 15 and the next maximum is 5.
				rSum = (snum + rSum);
				mDialog = DialogUtil.storageOk(SearchWarehouseAreaActivity.this, snum + "", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishStorage();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						continueStorage();
					}
				});
				if (SearchWarehouseAreaActivity.this != null) {
					mDialog.show();
				}
			} else if (msg.charAt(0) == '5') {//该商品已完全入库
				Dialog dialog = DialogUtil.sysMessageConfirm(SearchWarehouseAreaActivity.this,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(SearchWarehouseAreaActivity.this, WarehouseOrderDetailsActivity.class);
								intent.putExtra("shipmentId", shipmentId);
								intent.putExtra("orderType", orderType);
								startActivity(intent);
								finish();
							}
						});
				TextView txt_message_dialog_content = (TextView) dialog.findViewById(R.id.txt_message_dialog_content);
				txt_message_dialog_content.setText("该商品已完全入库");
				dialog.show();
			} else if (msg.charAt(0) == '6') {
				Dialog dialog1 = DialogUtil.sysMessageConfirm(SearchWarehouseAreaActivity.this,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(SearchWarehouseAreaActivity.this,
										WarehouseMainFragment.class);
								startActivity(intent);
								finish();
							}
						});
				TextView txt_message_dialog_content = (TextView)dialog1.findViewById(
						R.id.txt_message_dialog_content);
				txt_message_dialog_content.setText("该货单商品已完全入库");
				dialog1.show();
			} else {
				// Any other status shows msg with the remaining maximum and offers a new quantity
				// or another area.
				int maxNum = fSum - rSum;
				mDialog = DialogUtil.confirmDialog(SearchWarehouseAreaActivity.this,
						msg + ",最大数量为" + maxNum, "重新选择库区", "修改数量",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();

								alert_edit();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mDialog.dismiss();
								dialog = DialogUtil.confirm(SearchWarehouseAreaActivity.this,
										"请重新选择库区进行入库",
										"确定");
								dialog.show();
							}
						});
				mDialog.show();
			}
			// Clearing the box fires the text watcher, which reloads page 1 through LoadData
			// without a keyword.
			et_search.setText("");
		}
	}

	/**
	 * 结束本次入库
	 */
	private void finishStorage() {
		dialog1 = DialogUtil.confirmDialog(SearchWarehouseAreaActivity.this, "确认本操作后\n该商品将无法再继续入库",
				"取消", "确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						dialog1.dismiss();

						updateInWarehouseState();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
		dialog1.show();
	}

	/**
	 * 继续入库
	 */
	private void continueStorage() {
		dialog1 = DialogUtil.confirmDialog(SearchWarehouseAreaActivity.this,
				"确认继续入库？",
				"取消", "确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						dialog1.dismiss();

						Dialog dialog = DialogUtil.confirm(SearchWarehouseAreaActivity.this, "请继续选择库区进行操作", "确定");
						dialog.show();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
		dialog1.show();
	}

	/**
	 * 向服务器发送该商品入库已完成
	 */

	public boolean updateInWarehouseState() {
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Boolean state = sp.getBoolean("state", false);
		RequestParams params = new RequestParams();
		params.put("shipmentId", shipmentId);
		params.put("orderType", orderType);
		params.put("goodsId", goodsId);
		if (secondId != null && !"".equals(secondId) && !"null".equals(secondId)) {
			params.put("secondId", secondId);
		}
		if (state) {
			params.put("warehouseType", "1");
		}

		BaseHttpClient.getSupply(SearchWarehouseAreaActivity.this, "/purchase1/updateShipmentGoodsState", params,
				new BaseAsyncHttpResponseHandler(SearchWarehouseAreaActivity.this) {
					@Override
					public void onSuccess(String object) {
						String msg = "";
						setLoadingOk(1);
						Log.e(TAG, "onSuccessString" + object);
						try {
							String code = JsonUtil.getCode(object);
							Log.e(TAG, "code：" + code);
							if (code.equals("1")) {
								String response = JsonUtil.getRootValueByAction(object, "response").toString();
								msg = JsonUtil.getRootValueByAction(object, "msg").toString();
								String body = JsonUtil.getRootValueByAction(response, "body").toString();
								// Body "1" returns to the order details for shipmentId. Body "2"
								// shows msg and then leads to the main warehouse screen. Any other
								// body only shows msg.
								if (body.equals("1") || body.equals("2")) {
									Log.e(TAG, "改变商品状态成功了");
									if (body.equals("1")) {
										Intent intent = new Intent();
										intent.setClass(SearchWarehouseAreaActivity.this, WarehouseOrderDetailsActivity.class);
										ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast(msg);
										intent.putExtra("shipmentId", shipmentId);
										startActivity(intent);
										finish();
									} else if (body.equals("2")) {
										Dialog dialog = DialogUtil.sysMessageConfirm(SearchWarehouseAreaActivity.this,
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent intent = new Intent();
														intent.setClass(SearchWarehouseAreaActivity.this,
																WarehouseMainFragment.class);
														startActivity(intent);
														finish();
													}
												});
										TextView txt_message_dialog_content = (TextView)dialog.findViewById(
												R.id.txt_message_dialog_content);
										txt_message_dialog_content.setText(msg);
										dialog.show();
									}
								} else {
									ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast(msg);
								}
							} else {
								ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast(msg);
							}
						} catch (JSONException e) {
							ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast(object);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						setLoadingOk(1);
						ToastUtil.getInstance(SearchWarehouseAreaActivity.this).showToast("网络异常");

					}
				});
		return true;
	}

	/**
	 * 搜索
	 *
	 * @param curpagev 当前页
	 * @param rowv     这一页有多少行
	 * @param keyword  搜索的内容
	 */
	private void showSomeRepos(int curpagev, int rowv, String keyword) {
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String identify = App.getIdentify();
		Boolean state = sp.getBoolean("state", false);
		RequestParams params = new RequestParams();
		params.put("userId", PreferencesUtil.getInstance().getIntValue("userId", 0) + "");
		params.put("page", curpagev + "");
		params.put("row", rowv + "");
		params.put("type", identify);
		params.put("keyword", keyword);// 搜索的内容
		params.put("hasGoods", "0");
		params.put("goodsId", goodsId); // 商品的Id
		params.put("orderType", orderType);// 订单的类型
		if (state) {
			params.put("warehouseType", "1");
		}

		BaseHttpClient.getSupply(this, "/purchase1/showSomeRepos", params, new BaseAsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				try {
					String code = JsonUtil.getCode(object);
					if ("0".equals(code)) {
						Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + object);
						String merchantResult = JsonUtil.getRootValueByAction(object, "response").toString();
						List<WarehouseAreaBean> merchantPassedList = JsonUtil.getRootBodyList(merchantResult, new TypeToken<List<WarehouseAreaBean>>() {
						});
						if (merchantPassedList != null) {
							empty_view.setVisibility(View.GONE);
							if (curpagev == 1) {
								merchantRecodeList.clear();
							}
							merchantRecodeList.addAll(merchantPassedList);
							adapter.notifyDataSetChanged();

							// The same 10-row page size decides whether another page may exist.
							if (merchantPassedList.size() < 10) {
								selectArea_lv.hideFoort();// 不显示下拉刷新Foot
								line_head.setVisibility(View.GONE);
								line_footer.setVisibility(View.GONE);
							} else {
								selectArea_lv.showFoort();
								line_head.setVisibility(View.GONE);
								line_footer.setVisibility(View.GONE);
							}
						} else {
							if (curpagev == 1 || merchantRecodeList.isEmpty()) {
								empty_view.setVisibility(View.VISIBLE);
							}
							if (curpagev == 1) {
								selectArea_lv.hideFoort();
								merchantRecodeList.clear();
								adapter.notifyDataSetChanged();
								line_head.setVisibility(View.GONE);
								line_footer.setVisibility(View.GONE);
							} else {
								selectArea_lv.hideFoort();
								line_head.setVisibility(View.GONE);
								line_footer.setVisibility(View.GONE);
							}
						}
						selectArea_lv.stopRefresh();
						selectArea_lv.stopLoadMore();
					} else {
						if (curpagev > 1) {
							curpage = curpagev - 1;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (curpagev > 1) {
						curpage = curpagev - 1;
					}
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				if (curpagev > 1) {
					curpage = curpagev - 1;
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				selectArea_lv.stopRefresh();
				selectArea_lv.stopLoadMore();
			}
		});

	}

	/**
	 * 向服务器发送请求，判断该订单是否已入库完成。
	 */
	private void DataIsOver() {
		RequestParams params = new RequestParams();
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Boolean state = sp.getBoolean("state", false);

		params.put("shipmentId", shipmentId);
		if (state) {
			params.put("warehouseType", "1");
		}

		BaseHttpClient.getSupply(SearchWarehouseAreaActivity.this, "/purchase1/getWarehousingGoodsCount", params,
				new BaseAsyncHttpResponseHandler(SearchWarehouseAreaActivity.this) {
					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						try {
							String code = JsonUtil.getCode(object);
							if ("0".equals(code)) {
								Log.e(TAG, "过了提示进入获取入库商品的方法onSuccess" + object);
								String response = JsonUtil.getRootValueByAction(object, "response").toString();

								String body = JsonUtil.getRootValueByAction(response, "body：").toString().trim();
								Log.e(TAG, "判断该订单下是否全部入库body;" + body);
								if (body.equals("0")) { // 改变状态
									Log.e(TAG, "判断该订单下是否全部入库body;" + body);

									upOrderState();
								} else {  // 回到订单详情
									Intent intent = new Intent();

									intent.setClass(SearchWarehouseAreaActivity.this, WarehouseOrderDetailsActivity.class);
									intent.putExtra("shipmentId", shipmentId);
									startActivity(intent);
									finish();
								}
							}
						} catch (JSONException e) {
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

	/**
	 * 发送给服务器，该货单的所有商品都已入库完成
	 */
	private void upOrderState() {
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Boolean state = sp.getBoolean("state", false);
		RequestParams params = new RequestParams();
		params.put("shipmentId", shipmentId);
		if (state) {
			params.put("warehouseType", "1");
		}

		BaseHttpClient.getSupply(SearchWarehouseAreaActivity.this, "/purchase1/updateShipmentOrderState", params,
				new BaseAsyncHttpResponseHandler(SearchWarehouseAreaActivity.this) {
					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						try {
							String code = JsonUtil.getCode(object);
							if ("0".equals(code)) {
								Log.e(TAG, "改变订单状态onSuccess" + object);
								String response = JsonUtil.getRootValueByAction(object, "response").toString();
								String body = JsonUtil.getRootValueByAction(response, "body").toString();
								if (body.equals("已有该出货单记录") || body.equals("1")) {
									Dialog dialog = DialogUtil.sysMessageConfirm(SearchWarehouseAreaActivity.this,
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent();
													intent.setClass(SearchWarehouseAreaActivity.this,
															WarehouseMainFragment.class);
													startActivity(intent);
													finish();
												}
											});
									TextView txt_message_dialog_content = (TextView)dialog.findViewById(
											R.id.txt_message_dialog_content);
									txt_message_dialog_content.setText("该货单商品已完全入库");
									dialog.show();
								}
							}
						} catch (JSONException e) {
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

	/**
	 * Marks the given slot done, and the index must fall within the six-slot array.
	 */
	void setLoadingOk(int index) {
		loading_bools[index] = true;
		for (int i = 0; i < loading_bools.length; i++) {
			if (!loading_bools[index]) {
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so each pause removes the receiver that the
		// last resume added.
		super.onPause();
		if (mainReceiver != null) {
			unregisterReceiver(mainReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver();
	}


	/* 刷新时触发 */
	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1 and picks the loader by whether a keyword is set.
		curpage = 1;
		if (str_search != null && str_search.length() != 0) {
			showSomeRepos(curpage, 10, str_search);
		} else {
			LoadData(curpage, 10);
		}
	}

	/* 上拉加载更多时触发 */
	@Override
	public void onLoadMore() {
		// The page is incremented before the request, and failure handlers step it back.
		curpage++;
		selectArea_lv.showFoort();
		if (str_search != null && str_search.length() != 0) {
			showSomeRepos(curpage, 10, str_search);
		} else {
			LoadData(curpage, 10);
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DATA_CODE_RECEIVED);
		registerReceiver(mainReceiver, filter);
	}

	/**
	 * Handles scanner broadcasts. The payload must be JSON with "number" as the area name and "id"
	 * as the area id. It then opens the same quantity dialog as a row tap.
	 */
	private class SearchWarehouseAreaReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String code = intent.getStringExtra(DATA);
			// Broadcasts with no data are ignored without a message.
			if (code == null || code.isEmpty()) {
				return;
			}
			Log.e("barcode", code);
			try {
				// Non-JSON text, or JSON missing either key, throws JSONException and shows a
				// toast asking for an area code. The fields set before the failure keep their new
				// values.
				JSONObject codeJson = new JSONObject(code);
				area_name = codeJson.getString("number");
				area_id = codeJson.getString("id");
				alert_edit();
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.getInstance(context).showToast("请扫描库位二维码");
			}
		}
	}
}
