/*
 * Shows the travel orders returned by TravelApi in a list and lets an unpaid order be paid through
 * Alipay or cancelled. loadOrders fills a list that the inner adapter shares by reference and
 * draws, and tapping a row opens the detail screen for that order. Paying runs in three stages.
 * First, startPay asks the server for payment parameters and saves the order id and number in
 * activity fields. Next, a background thread runs the Alipay PayTask, and mHandler receives its
 * result on the main thread. For the codes it treats as success, mHandler calls payOrder, which
 * reports the saved id and number to the server. Successful cancels and payment reports both end
 * in a fresh loadOrders.
 */
package com.velvara.property.activities.travel;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.maintenance_fee.PayResult;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.entities.MaintenanceFeePayForResponseEntity;
import com.velvara.property.entities.TravelOrderListResponse;
import com.velvara.property.entities.TravelPayForResponse;
import com.velvara.property.entities.request.TravelCancelJoinRequest;
import com.velvara.property.entities.request.TravelPayForRequestEntity;
import com.velvara.property.f.travel.TravelApi;
import com.velvara.property.network.GSonRequest;
import com.melnotia.xtlibs.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on inherited helpers for the loading, empty and error views, dialogs, toasts and
 * performRequest, which runs the Volley requests that TravelApi builds.
 */
public class TravelOrderListActivity extends XTActionBarActivity {
    private static final String TAG = TravelOrderListActivity.class.getSimpleName();
    /**
     * The adapter holds this same list object, so clearing and refilling it and then calling
     * notifyDataSetChanged is what updates the screen; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<TravelPayForResponse> list = new ArrayList<TravelPayForResponse>();
    private ListView mListView;
    private OrderListAdapter orderAdapter;
    private TravelApi orderService = new TravelApi();
    /**
     * The id and number of the order being paid. startPay sets them before Alipay starts and
     * payOrder reads them after the result arrives, so they only ever hold the most recent payment
     * attempt.
     */
    private String orderid = "";
    private String orderno = "";
    /**
     * Message.what value marking an Alipay result posted from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_travel_comm_list);
        getXTActionBar().setTitleText("订单列表");
        // initView must run before loadOrders, because the response callback calls
        // notifyDataSetChanged on orderAdapter, which initView creates.
        initView();
        loadOrders();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.community_notice_list);
        orderAdapter = new OrderListAdapter(this, list);
        mListView.setAdapter(orderAdapter);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItemAtPosition returns the adapter's getItem value, a TravelPayForResponse;
                // the pay and cancel buttons have their own listeners set in getView.
                TravelPayForResponse response = (TravelPayForResponse) adapterView.getItemAtPosition(i);
                Intent intent = TravelOrderDetailActivity.getCallingIntent(TravelOrderListActivity.this, response.getOrderid());
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the order list behind the loading view. A failed request shows the error view, and a
     * null or empty list shows the empty view; both offer a reload that just calls loadOrders
     * again. This runs at start-up and after each successful cancel or payment report, so it is
     * the one path that refreshes the list.
     */
    private void loadOrders() {
        onShowLoadingView();
        Request request = orderService.getTravelOrderList(this, new GSonRequest.Callback() {

            @Override
            public void onResponse(Object object) {

                onOrderListResponse((TravelOrderListResponse) object);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onShowErrorView(volleyError, new ReloadListener() {
                    @Override
                    public void onReload() {
                        loadOrders();
                    }
                });
            }

            public void onOrderListResponse(TravelOrderListResponse response) {
                // Only a non-empty list ends the loading state here. The clear before addAll
                // replaces the old rows instead of appending to them, so a reload after cancelling
                // does not duplicate orders.
                if (response.getList() != null && response.getList().size() > 0) {
                    onLoadingComplete();
                    if (list != null && list.size() > 0) {
                        list.clear();
                    }
                    list.addAll(response.getList());
                    orderAdapter.notifyDataSetChanged();
                } else {
                    onShowEmptyView(new ReloadListener() {
                        @Override
                        public void onReload() {
                            loadOrders();
                        }
                    });
                }
            }
        });
        performRequest(request);
    }

    /**
     * Second server call of the payment flow, made only from mHandler after Alipay reports status
     * 9000 or 8000. It sends the orderid and orderno saved by startPay and reloads the list when
     * the server answers; an error only shows a message.
     */
    private void payOrder() {
        TravelPayForRequestEntity requestEntity = new TravelPayForRequestEntity();
        requestEntity.setOrderid(orderid);
        requestEntity.setOrderno(orderno);
        Request request = orderService.prepareTravelPayment(this, requestEntity, new GSonRequest.Callback<Object>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showErrorMsg(volleyError);
            }

            @Override
            public void onResponse(Object object) {
                loadOrders();
            }
        });
        performRequest(request);
    }

    /**
     * Receives the Alipay result string produced on the payment thread. It is created as a field
     * initializer while the activity is built on the main thread, so its callback runs there and
     * can touch views and show toasts.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay, and only its result
                    // status drives the branches below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    Log.i("支付宝返回的code::::", resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        payOrder();
                        showToast(getString(R.string.prompt_pay_for_success), Toast.LENGTH_LONG);
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        payOrder();
                        showToast(getString(R.string.prompt_pay_for_success), Toast.LENGTH_LONG);
                    } else if (TextUtils.equals(resultInfo, "4000")) {
                        showToast(getString(R.string.prompt_pay_for_worry), Toast.LENGTH_LONG);
                    } else if (TextUtils.equals(resultInfo, "6001")) {
                        showToast(getString(R.string.prompt_pay_for_failure), Toast.LENGTH_LONG);
                    } else if (TextUtils.equals(resultInfo, "6002")) {
                        showToast(getString(R.string.prompt_pay_for_cannot), Toast.LENGTH_LONG);
                    } else {
                        // 其他错误
                        showToast("支付宝未知异常,请稍后再试!", Toast.LENGTH_LONG);
                    }
                    break;
                }
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // plain Handler.
            return false;
        }
    });

    /**
     * Adapter over the activity's list. It is an inner class because it uses the activity's
     * orderService, orderid and orderno and the inherited dialog and request helpers.
     */
    private class OrderListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;
        /**
         * This empty list is replaced in the constructor, which keeps the caller's list itself.
         */
        private List<TravelPayForResponse> list = new ArrayList<TravelPayForResponse>();

        public OrderListAdapter(Context context, List<TravelPayForResponse> list) {
            this.context = context;
            this.list = list;
            mInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Throws for positions outside the list; the ListView only asks for positions 0 to
            // getCount()-1.
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder2 holder;
            // Rows are recycled. A view is inflated, and its children are cached in a ViewHolder2
            // stored as its tag, only when no old view is passed in. Otherwise the cached holder
            // is reused and each field below is overwritten for the new position.
            if (view == null) {
                holder = new ViewHolder2();
                view = mInflater.inflate(R.layout.order_item, null);
                holder.titleView = (TextView) view.findViewById(R.id.travel_title);
                holder.statusView = (TextView) view.findViewById(R.id.type_text);
                holder.orderNumView = (TextView) view.findViewById(R.id.order_num);
                holder.priceView = (TextView) view.findViewById(R.id.all_money_text);
                holder.peopleNumView = (TextView) view.findViewById(R.id.people_num);
                holder.orderDateView = (TextView) view.findViewById(R.id.order_date);
                holder.actionBar = (LinearLayout) view.findViewById(R.id.action_bar);
                holder.payButton = (TextView) view.findViewById(R.id.pay_for_btn);
                holder.cancelButton = (TextView) view.findViewById(R.id.cancel_btn);
                holder.payTypeView = (TextView) view.findViewById(R.id.pay_type);
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }
            TravelPayForResponse entity = list.get(i);
            holder.titleView.setText(entity.getLinename());
            // The price is shown as the server's string with the yuan sign in front; no number
            // formatting is applied.
            holder.priceView.setText("￥".concat(entity.getPrice()));
            String orderCode = "订单编号：".concat(entity.getOrderno());
            ColorStateList colorStateList = ColorStateList.valueOf(0xff5f5f5f);
            // "订单编号：" is five characters, so the first span (0 to 4) covers the four-character
            // label and the second (5 to end) covers the order number. The colon at index 4 gets
            // neither span. For order number "A123", orderCode has length 9 and the second span
            // covers indices 5 to 9. TextAppearanceSpan takes its size in pixels, so 14 and 12
            // pass through sp2px first.
            SpannableStringBuilder ssb = new SpannableStringBuilder(orderCode);
            ssb.setSpan(new TextAppearanceSpan(null, 0, DensityUtils.sp2px(context, 14.0F), colorStateList, null), 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new TextAppearanceSpan(null, 0, DensityUtils.sp2px(context, 12.0F), colorStateList, null), 5, orderCode.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.orderNumView.setText(ssb);
            // Each count is added only when non-empty, with no separator between them. Adult "2"
            // and child "1" give "预订人数：2成人1儿童", and two empty counts leave just the label.
            String adult = "", child = "";
            if (!TextUtils.isEmpty(entity.getAdultnum())) {
                adult = entity.getAdultnum().concat("成人");
            }
            if (!TextUtils.isEmpty(entity.getChildnum())) {
                child = entity.getChildnum().concat("儿童");
            }
            holder.peopleNumView.setText("预订人数：".concat(adult).concat(child));
            holder.orderDateView.setText("下单时间：".concat(entity.getOrdertime()));
            holder.payTypeView.setText("支付方式：支付宝");
            // Status "0" is the only listed status that shows the action bar holding the pay and
            // cancel buttons; each other listed status hides it.
            if ("0".equals(entity.getOrderstatus())) {//待付款
                holder.statusView.setText("待付款");
                holder.statusView.setTextColor(getResources().getColor(R.color.theme_color));
                holder.priceView.setTextColor(getResources().getColor(R.color.theme_color));
                holder.actionBar.setVisibility(View.VISIBLE);
            } else if ("1".equals(entity.getOrderstatus())) {//已付款
                holder.statusView.setText("已付款");
                holder.statusView.setTextColor(getResources().getColor(R.color.green));
                holder.priceView.setTextColor(getResources().getColor(R.color.green));
                holder.actionBar.setVisibility(View.GONE);
            } else if ("2".equals(entity.getOrderstatus())) {//已取消
                holder.statusView.setText("已取消");
                holder.statusView.setTextColor(getResources().getColor(R.color.gray_959595));
                holder.priceView.setTextColor(getResources().getColor(R.color.gray_959595));
                holder.actionBar.setVisibility(View.GONE);
            } else if ("3".equals(entity.getOrderstatus())) {//退款中
                holder.statusView.setText("退款中");
                holder.statusView.setTextColor(getResources().getColor(R.color.theme_color));
                holder.priceView.setTextColor(getResources().getColor(R.color.theme_color));
                holder.actionBar.setVisibility(View.GONE);
            } else if ("4".equals(entity.getOrderstatus())) {//已退款
                holder.statusView.setText("已退款");
                holder.statusView.setTextColor(getResources().getColor(R.color.gray_959595));
                holder.priceView.setTextColor(getResources().getColor(R.color.gray_959595));
                holder.actionBar.setVisibility(View.GONE);
            } else if ("5".equals(entity.getOrderstatus())) {//退款处理失败
                holder.statusView.setText("退款处理失败");
                holder.statusView.setTextColor(getResources().getColor(R.color.green));
                holder.priceView.setTextColor(getResources().getColor(R.color.green));
                holder.actionBar.setVisibility(View.GONE);
            } else if ("6".equals(entity.getOrderstatus())) {//付款中
                holder.statusView.setText("付款中");
                holder.statusView.setTextColor(getResources().getColor(R.color.theme_color));
                holder.priceView.setTextColor(getResources().getColor(R.color.theme_color));
                holder.actionBar.setVisibility(View.GONE);
            }

            // The position is stored in the button's tag and read back when the dialog is
            // confirmed. Because the tag is rewritten on each bind, a recycled row's button acts
            // on the order it currently shows.
            holder.payButton.setTag(i);
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One listener only dismisses the dialog; the other starts payment with
                    // "alipay" as the pay type and then dismisses.
                    showPromptDialog("支付订单", "本次支付将使用支付宝支付", "确认", "取消", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            startPay("alipay", (int) holder.payButton.getTag());
                            sweetAlertDialog.dismiss();
                        }
                    });
                }
            });


            // Same tag scheme as the pay button: the confirming listener reads the current
            // position from the tag and passes it to cancelOrder.
            holder.cancelButton.setTag(i);
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPromptDialog("取消订单", "是否取消此订单", "确认", "取消", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            cancelOrder((int) holder.cancelButton.getTag());
                            sweetAlertDialog.dismiss();
                        }
                    });

                }
            });
            return view;
        }

        /**
         * Caches a row's child views, so findViewById runs once per inflated row and not on every
         * bind.
         */
        public class ViewHolder2 {
            private TextView titleView;
            private TextView statusView;
            private TextView orderNumView;
            private TextView priceView;
            private TextView peopleNumView;
            private TextView orderDateView;
            private LinearLayout actionBar;
            private TextView payButton;
            private TextView cancelButton;
            private TextView payTypeView;
        }

        /**
         * Sends the order's id and number with the current user's uid and keeps a progress dialog
         * up until the reply. Success shows a toast and reloads the list; failure removes the
         * dialog and shows the error.
         */
        private void cancelOrder(int i) {
            TravelCancelJoinRequest entity = new TravelCancelJoinRequest();
            entity.setOrderid(list.get(i).getOrderid());
            entity.setOrderno(list.get(i).getOrderno());
            entity.setUserid(RedSunApplication.getInstance().getCurrentUser().getUid());
            showProgressDialog("正在取消订单，请稍等。。。");
            Request cancelCall = orderService.cancelTravelJoin(TravelOrderListActivity.this, entity, new GSonRequest.Callback<Object>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    removeProgressDialog();
                    showErrorMsg(error);
                }

                @Override
                public void onResponse(Object object) {
                    removeProgressDialog();
                    showToast("取消成功", Toast.LENGTH_LONG);
                    loadOrders();
                }
            });
            performRequest(cancelCall);
        }

        /**
         * First stage of payment. It saves the order's id and number into the activity fields that
         * payOrder reads later, then asks the server for payment parameters of the given type. The
         * paytype in the server's reply picks the branch, and for "alipay" the reply's payparam
         * goes to PayTask.
         */
        private void startPay(String type, int i) {
            TravelPayForRequestEntity entity = new TravelPayForRequestEntity();
            orderid = list.get(i).getOrderid();
            orderno = list.get(i).getOrderno();
            entity.setOrderid(orderid);
            entity.setOrderno(orderno);
            entity.setPaytype(type);
            showProgressDialog("请稍后...");
            Request request = orderService.payTravelFee(TravelOrderListActivity.this, entity, new GSonRequest.Callback<MaintenanceFeePayForResponseEntity>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    removeProgressDialog();
                    showErrorMsg(error);
                }

                @Override
                public void onResponse(final MaintenanceFeePayForResponseEntity response) {
                    removeProgressDialog();
                    if (response != null) {
                        if ("alipay".equals(response.getPaytype())) {
                            // PayTask.pay blocks until the Alipay flow ends, so it runs on a new
                            // thread. Its result string goes back to the main thread through
                            // mHandler as an SDK_PAY_FLAG message.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(TravelOrderListActivity.this);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(response.getPayparam(), true);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else if ("wechat".equals(response.getPaytype())) {

                        }
                    }
                }
            });
            performRequest(request);
        }

    }
}
