/*
 * Lets the user pay for a travel order by Alipay or WeChat and then tells the server the order is
 * paid. onCreate reads the order id, order number, amount, title and time from the intent, shows
 * them, and registers the WeChat API. The joiner counts shown come from static fields of
 * TravelDetailSignActivity. The pay button sends the chosen pay type through
 * payTravelMaintenanceFee and branches on the pay type in the server's reply. An Alipay result
 * comes back through mHandler; on success a dialog leads to completeOrder, which finishes the page
 * with RESULT_OK.
 */
package com.velvara.property.activities.travel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.activities.maintenance_fee.PayResult;
import com.velvara.property.activities.maintenance_fee.PropertyMgmtFeePaymentPayurlRespEntity;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.OrderInfo;
import com.velvara.property.entities.MaintenanceFeePayForResponseEntity;
import com.velvara.property.entities.request.TravelPayForRequestEntity;
import com.velvara.property.f.travel.TravelApi;
import com.velvara.property.network.GSonRequest;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付费用页面
 * 
 */
public class TravelPayForActivity extends XTActionBarActivity implements
		View.OnClickListener {
	/**
	 * Returned by setTag, so the base activity identifies this screen by its simple class name.
	 */
	private static final String TAG = TravelPayForActivity.class
			.getSimpleName();
	private TextView titleView; // 标题
	private TextView timeView; // 出发时间
	private TextView joinerNumView; // 出游人数
	private LinearLayout mAlipayLayout; // 支付宝支付
	private LinearLayout mWechatLayout; // 微信支付
	private ImageView mAlipayChenked; // 支付宝
	private ImageView mWechatChenked; // 微信
	private Button payButton; // 支付按钮
	private TextView mAllMoney; // 支付金额

	/**
	 * 所有数据
	 */
	private String rid;
	private String title; // 活动标题
	private String time; // 活动时间
	private String ordernum; // 订单号
	private String allmoney; // 支付金额
	private String orderid; // 订单ID
	private TravelApi payService = new TravelApi(); // 支付wrapper
	/**
	 * "1" means Alipay and "0" means WeChat; onClick sets it. It starts at "1" to match the Alipay
	 * check mark that initView draws.
	 */
	private String payType = "1";

	@Override
	public String setTag() {
		return TAG;
	}

	/**
	 *  显示支付成功对话框
	 */
	private void showPaySuccessDialog() {
		// Resets the shared joiner counts once payment succeeds, so a later sign-up does not start
		// from this order's numbers.
		TravelDetailSignActivity.ADULTS = "0";
		TravelDetailSignActivity.CHILDREN = "0";
		// The dialog cannot be cancelled, so its confirm button is the only way out, and that
		// button is what calls completeOrder.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("支付成功")
				.setCancelable(false)
				.setMessage("订单号：".concat(ordernum).concat("\n").concat("支付金额：".concat(allmoney)))
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						completeOrder();
					}
				}).create();
		dialog.show();
	}

	/**
	 *  通知后台支付成功
	 */
	private void completeOrder() {
		// Sends only the order id and number, with no pay type, to prepareTravelPayment. On
		// success the page finishes with RESULT_OK. On error it shows the message and stays open,
		// because finish is not called.
		TravelPayForRequestEntity payForRequestEntity = new TravelPayForRequestEntity();
		payForRequestEntity.setOrderid(orderid);
		payForRequestEntity.setOrderno(ordernum);
		performRequest(payService.prepareTravelPayment(this,
				payForRequestEntity, new GSonRequest.Callback<Object>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showErrorMsg(error);
					}

					@Override
					public void onResponse(Object response) {
						setResult(RESULT_OK);
						finish();
					}
				}));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setXTContentView(R.layout.activity_travel_pay_for); // 设置视图
		// time and allmoney must be present: initView and the success dialog pass them to
		// String.concat, which throws NullPointerException on a null argument.
		orderid = getIntent().getStringExtra("orderid"); // 所有数据
		ordernum = getIntent().getStringExtra("ordernum");
		allmoney = getIntent().getStringExtra("allmoney");
		title = getIntent().getStringExtra("travelTitle");
		time = getIntent().getStringExtra("travelTime");
		initActionBar(); // 初始化
		initView();
		// The API is created here because onClick needs it later to check WeChat support and
		// payfor needs it to send the pay request.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp(appid);
	}

	// 初始化
	private void initActionBar() {
		getXTActionBar().setTitleText("旅游支付");
		getXTActionBar().setLeftImage(R.drawable.ic_back);
		getXTActionBar().setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with RESULT_OK and returns false. Menu and Home also return false without
		// reaching the superclass. All other keys go to the superclass.
		boolean processed = false;
		// 返回键关闭页面，菜单键和Home键不交给父类处理
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		} else if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_HOME) {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	// 初始化视图
	private void initView() {
		titleView = (TextView) findViewById(R.id.travel_title);
		timeView = (TextView) findViewById(R.id.cluster_time);
		joinerNumView = (TextView) findViewById(R.id.joiner_num);
		mAllMoney = (TextView) findViewById(R.id.pay_money);

		mAlipayLayout = (LinearLayout) findViewById(R.id.alipay_layout);
		mWechatLayout = (LinearLayout) findViewById(R.id.wechat_layout);
		mAlipayChenked = (ImageView) findViewById(R.id.pay_for_alipay_img);
		mWechatChenked = (ImageView) findViewById(R.id.pay_for_wechat_img);
		payButton = (Button) findViewById(R.id.pay_for_btn);

		/**
		 * 显示数据
		 */
		titleView.setText(title);
		timeView.setText("出发时间：".concat(time));
		// The adult and child counts are read from static fields at display time, not from the
		// intent. With "2" and "1" the line reads 出游人数：2成人 1儿童.
		joinerNumView.setText("出游人数：".concat(TravelDetailSignActivity.ADULTS).concat("成人 ")
				.concat(TravelDetailSignActivity.CHILDREN).concat("儿童"));
		mAllMoney.setText("支付金额：".concat(allmoney).concat("元"));

		/**
		 * 监听事件
		 */
		mAlipayLayout.setOnClickListener(this);
		mWechatLayout.setOnClickListener(this);
		// Only the Alipay box is marked at start, which matches the default payType of "1".
		mAlipayChenked.setBackgroundResource(R.drawable.ic_checkbox_selected);
		payButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each choice marks its own box and clears the other, so exactly one method shows as
		// selected, and payType follows it.
		switch (v.getId()) {
		case R.id.alipay_layout:
			mAlipayChenked.setBackgroundResource(R.drawable.ic_checkbox_selected);
			payType = "1";
		    mWechatChenked.setBackgroundResource(R.drawable.ic_checkbox_normal);
			break;
		case R.id.wechat_layout:
			mWechatChenked.setBackgroundResource(R.drawable.ic_checkbox_selected);
		    payType = "0";
			mAlipayChenked.setBackgroundResource(R.drawable.ic_checkbox_normal);
			break;
		case R.id.pay_for_btn:
			if("1".equals(payType)){
				payfor("alipay");//支付宝
			}else if("0".equals(payType)){
				// WeChat pay needs the app to be both installed and new enough for the API. If
				// either check fails, a dialog is shown and no request is sent.
				boolean isPaySupported = msgApi.isWXAppInstalled() &&
						msgApi.isWXAppSupportAPI();
				if (!isPaySupported) {
					showAlertDialog("错误", "请先安装微信App后，再尝试支付！");
					return;
				}	
				payfor("wechat");//微信
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Tags the Message that carries the Alipay result, so mHandler can tell it apart from other
	 * messages.
	 */
	private static final int SDK_PAY_FLAG = 1;
	public static final String appid = "YOUR_WECHAT_APP_ID";
	private IWXAPI msgApi;

	/**
	 * Sends "alipay" or "wechat" with the order. The reply's own pay type decides the next step,
	 * and a null reply or any other pay type does nothing beyond closing the progress dialog.
	 */
	private void payfor(String paytype) {
		showProgressDialog("请稍后...");

		TravelPayForRequestEntity payForRequestEntity = new TravelPayForRequestEntity();
		payForRequestEntity.setOrderid(orderid);
		payForRequestEntity.setOrderno(ordernum);
		payForRequestEntity.setPaytype(paytype);
		performRequest(payService.payTravelMaintenanceFee(this,
				payForRequestEntity, new GSonRequest.Callback<MaintenanceFeePayForResponseEntity>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						removeProgressDialog();
						showErrorMsg(error);
					}

					@Override
					public void onResponse(MaintenanceFeePayForResponseEntity response) {
						removeProgressDialog();

						if (null != response) {
							if ("alipay".equals(response
									.getPaytype())) {
								// PayTask.pay blocks until Alipay returns, so it runs on a new
								// thread. The raw result string is then posted to mHandler, which
								// runs on the thread that created the activity.
								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
										PayTask alipay = new PayTask(
												TravelPayForActivity.this);
										String result = alipay.pay(
												response.getPayparam(), true);
										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										mHandler.sendMessage(msg);
									}
								};
								Thread payThread = new Thread(payRunnable);
								payThread.start();
							} else if ("wechat".equals(response
									.getPaytype())) {
								// For WeChat, payparam is a JSON string, parsed here into the
								// fields that PayReq needs.
								Gson gson = new Gson();
								PropertyMgmtFeePaymentPayurlRespEntity wechatPaySubEntity = gson
										.fromJson(response.getPayparam(),
												PropertyMgmtFeePaymentPayurlRespEntity.class);

								PayReq req = new PayReq();
								req.appId = appid;
								req.partnerId = wechatPaySubEntity.getPartnerid();
								req.prepayId = wechatPaySubEntity.getPrepayid();
								// WeChat's app pay request expects this fixed package value, while
								// every other field comes from the server.
								req.packageValue = "Sign=WXPay";
								req.nonceStr = wechatPaySubEntity.getNoncestr();
								req.timeStamp = wechatPaySubEntity.getTimestamp();
								req.sign = wechatPaySubEntity.getSign();

								msgApi.sendReq(req); // 微信支付

								// Saves the order in OrderInfo's static setters after sending the
								// request. This screen receives no WeChat result itself.
								OrderInfo.setOrderId(orderid);
								OrderInfo.setOrderNo(ordernum);
							}

						}
					}

				}));
	}

	/**
	 * 支付
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw Alipay string, and only its result status is checked
				// below.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResultStatus();
				Log.i("支付宝返回的code::::", resultInfo);
				// 9000	订单支付成功
				// 8000	正在处理中
				// 4000	订单支付失败
				// 6001	用户中途取消
				// 6002	网络连接出错

				if (TextUtils.equals(resultInfo, "9000")
						|| TextUtils.equals(resultInfo, "8000")) {
					showPaySuccessDialog();
				} else if (TextUtils.equals(resultInfo, "4000")) {
					showToast(getString(R.string.prompt_pay_for_worry),
							Toast.LENGTH_LONG);
				} else if (TextUtils.equals(resultInfo, "6001")) {
					showToast(getString(R.string.prompt_pay_for_failure),
							Toast.LENGTH_LONG);
				} else if (TextUtils.equals(resultInfo, "6002")) {
					showToast(getString(R.string.prompt_pay_for_cannot),
							Toast.LENGTH_LONG);
				} else {
					// 其他值视为未知异常
					showToast("支付宝未知异常,请稍后再试!", Toast.LENGTH_LONG);
				}
				break;
			}
			default:
				break;
			}
			// Returning false lets the Handler fall through to its own handleMessage after this
			// callback.
			return false;
		}
	});

}
