/*
 * Shows an order confirmation screen for the cart items passed in through start(), then submits
 * the order and opens the payment screen. initRecycler sums the price, unit count and weight of
 * the items and writes them into TextViews. The default address request and the shipping method
 * request run at the same time, and either callback can dismiss the loading dialog. Later steps
 * read the weight, goods price and shipping fee back by parsing those TextViews, so each value
 * must be written before the step that parses it. The shipping method chosen in ExpressAdapter and
 * the address received through EventBus update the fields that CommitOrderInfo sends.
 */
package com.welrabex.feimily.activity.cart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.mine.AddAddressActivity;
import com.welrabex.feimily.adapter.cart.Recycler_Image_Adapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.cart.AddressBean;
import com.welrabex.feimily.bean.cart.CartList;
import com.welrabex.feimily.bean.cart.CheckOutAddress;
import com.welrabex.feimily.bean.cart.CheckOutLoginfo;
import com.welrabex.feimily.bean.cart.CommitResult;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.pay.PayMethodDialog;
import com.welrabex.feimily.pay.Pay_Activity;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Handles clicks for every view registered in init through the single onClick switch.
 */
public class CheckOutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBaseBack;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvHorizontal;
    private RelativeLayout rlTitleLayout;
    private TextView left;
    private TextView userName;
    private RelativeLayout rlBill;

    private TextView number;
    private RelativeLayout rlAddress;
    private TextView detailAddress;
    private RelativeLayout rlUserInfo;
    private RecyclerView recyclerImage;
    private TextView tv_weight;
    private TextView commitOrder;
    private TextView tvIamgeRight;
    private RelativeLayout rlPaysend;
    private TextView tvZaixianPay;
    private TextView tvKuaidi;
    private TextView tvFapiao;
    private TextView tvProductPrice;
    private TextView tvYunfei;
    private TextView tvNeedpayLeft;
    private TextView tvNeedpayRight;
    private EditText editRemark;
    private NestedScrollView homeScrollview;
    private RecyclerView recyclerKuaidi;
    private Intent intent;
    /**
     * Cart items taken from the launching intent; init reads them and the goods-list click
     * forwards them again.
     */
    private ArrayList<CartList.CartItemInfo> list;
    private ExpressAdapter expressAdapter;
    /**
     * Base weight of the selected shipping method in kg, that is baseWeight divided by 1000.
     */
    private double defaultWeight;
    /**
     * Per-kg unit price of the selected shipping method.
     */
    private double superPrice;
    private String addressId;   //地址Id
    /**
     * Id and name of the selected shipping method, sent with the order; getLoginfo sets them from
     * the first method and checkbox clicks replace them.
     */
    private int typeId;
    private String shippingType;
    private DialogLoading loading;
    /**
     * Totals are added up once in initRecycler, starting from zero.
     */
    double allPrice = 0;
    double allWeight = 0;    //计算重量和价格  遍历添加
    private int num;    //商品件数
    /**
     * Invoice details returned by BillInfoActivity; while null, the order is sent without invoice
     * fields.
     */
    private BillInfoActivity.Info info;
    /**
     * Comma-joined cart ids with a trailing comma, e.g. ids 5 and 9 give "5,9,".
     */
    private String cartIds = "";

    /**
     * Puts the items under the key "list", which init reads back as a parcelable array list.
     */
    public static void start(Context context, ArrayList<CartList.CartItemInfo> list) {
        Intent intent = new Intent(context, CheckOutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_checkout;
    }

    /**
     * Binds the views and shows the loading dialog until a request callback dismisses it; pressing
     * back while the dialog is up finishes the activity.
     */
    protected void init(Bundle savedInstanceState) {
        ivBaseBack = $(R.id.ivBaseBack);
        tvTitle = $(R.id.tvTitle);
        tvRight = $(R.id.tvRight);
        tvHorizontal = $(R.id.tv_horizontal);
        rlTitleLayout = $(R.id.rlTitleLayout);
        left = $(R.id.left);
        userName = $(R.id.user_name);
        rlBill = $(R.id.rl_bill);
        number = $(R.id.number);
        rlAddress = $(R.id.rl_address);
        detailAddress = $(R.id.detail_address);
        rlUserInfo = $(R.id.rl_userInfo);
        recyclerImage = $(R.id.recycler_image);
        tv_weight = $(R.id.tv_weight);
        commitOrder = $(R.id.commit_order);
        tvIamgeRight = $(R.id.tv_iamge_right);
        rlPaysend = $(R.id.rl_paysend);
        tvZaixianPay = $(R.id.tv_zaixian_pay);
        tvKuaidi = $(R.id.tv_kuaidi);
        tvFapiao = $(R.id.tv_fapiao);
        tvProductPrice = $(R.id.tv_Product_price);
        tvYunfei = $(R.id.tv_yunfei);
        tvNeedpayLeft = $(R.id.tv_needpay_left);
        tvNeedpayRight = $(R.id.tv_needpay_right);
        editRemark = $(R.id.edit_remark);
        homeScrollview = $(R.id.home_scrollview);
        recyclerKuaidi = $(R.id.recycler_kuaidi);
        rlAddress = $(R.id.rl_address);

        loading = new DialogLoading(this);
        loading.setOnBackPressedListener(new DialogLoading.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                finish();
            }
        });
        loading.show();
        ivBaseBack.setOnClickListener(this);
        commitOrder.setOnClickListener(this);
        rlPaysend.setOnClickListener(this);
        rlBill.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        tvIamgeRight.setOnClickListener(this);

        tvTitle.setText("确认订单");
        // The launching intent must carry extras holding "list", as start() provides.
        list = this.getIntent().getExtras().getParcelableArrayList("list");
        // Must run before getLoginfo, because that callback parses the weight text this call
        // writes.
        initRecycler(list);
        getDefaltAddress();        //面板地址
        getLoginfo();            //面板信息
    }

    //初始化商品图片列表
    private void initRecycler(ArrayList<CartList.CartItemInfo> list) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerImage.setLayoutManager(linearLayoutManager);
        Recycler_Image_Adapter image_adapter = new Recycler_Image_Adapter(this, list);
        recyclerImage.setAdapter(image_adapter);
        /**
         *   计算总价和总重量
         */
        if (BaseSharedPreferences.getType(this) == 4) {
            for (int i = 0; i < list.size(); i++) {
                CartList.CartItemInfo info = list.get(i);
                allPrice += Double.parseDouble(info.wholesalePrice) * info.num;
                allWeight += info.num * info.weight;
                num += info.num;
                cartIds += (info.id + ",");
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                CartList.CartItemInfo info = list.get(i);
                allPrice += info.price * info.num;
                allWeight += info.num * info.weight;
                num += info.num;
                cartIds += (info.id + ",");

            }
        }
        // Shows the total number of units across all lines, not the number of lines.
        tvIamgeRight.setText("共" + num + "件");
        tvProductPrice.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(allPrice));
        // Writes weight divided by 1000 as plain double text, e.g. 2500 becomes "2.5"; other
        // methods parse this text back.
        tv_weight.setText(allWeight / 1000 + "");

        tvZaixianPay.setText("快递配送");
        tvFapiao.setText("不需要发票");
        // The shipping list gets its layout manager here, but its adapter is only attached once
        // getLoginfo succeeds.
        LinearLayoutManager vertical = new LinearLayoutManager(this);
        recyclerKuaidi.setLayoutManager(vertical);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                // Clears the stored address id before leaving, as onBackPressed also does.
                setNullAddress();
                finish();
                break;
            case R.id.commit_order:
                // Fee and goods total are read from the views, so they must already hold numeric
                // text.
                CommitOrderInfo();
                loading.show();
                break;
            case R.id.rl_paysend:
                intent = new Intent(this, PaySendInfo_Activity.class);
                this.startActivity(intent);
                break;
            case R.id.rl_bill:
                intent = new Intent(this, BillInfoActivity.class);
                // Passes the current invoice info so the bill screen can show earlier choices; the
                // reply arrives in onActivityResult.
                BillInfoActivity.start(this, info, REQUEST_BILL);
                break;
            case R.id.tv_iamge_right:
                intent = new Intent(this, Goods_listActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", list);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_address:
                intent = new Intent(this, Calculation_AddressActivity.class);
                // A chosen address is applied in onEventComing when a JUMP_ADDR event arrives.
                startActivityForResult(intent, 3);
                break;
        }
    }

    private static final int REQUEST_BILL = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result keeps the earlier invoice info and label.
        if (resultCode != RESULT_OK) {
            return;
        }
        info = (BillInfoActivity.Info) data.getSerializableExtra("info");
        Log.e("onActivityResult()", "info: " + info);
        // Maps invoiceType 0, 1 and 2 to their labels; any other value leaves the label as it was.
        if (info.invoiceType == 0) {
            tvFapiao.setText("不需要发票");
        } else if (info.invoiceType == 1) {
            tvFapiao.setText("电子发票");
        } else if (info.invoiceType == 2) {
            tvFapiao.setText("纸质发票");
        }
    }

    /**
     * When the weight is above the base weight, submits the order at once; otherwise shows how
     * many kg the current fee still covers, e.g. base 3 kg and weight 1.2 show "1.80". Both
     * buttons only close the dialog.
     */
    private void OutDialog() {
        double all_weight = Double.parseDouble(tv_weight.getText().toString());
        if (all_weight > defaultWeight) {
            CommitOrderInfo();
        } else {
            final AlertDialog dlg = new AlertDialog.Builder(this).create();
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.weight_dialog);
            TextView tv_detail = (TextView) window.findViewById(R.id.tv_detail);
            TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
            TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
            double v = defaultWeight - all_weight;
            tv_detail.setText("亲！" + tvYunfei.getText() +
                    "元的快递费小银还可以帮您送" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(v) +
                    "kg的货哦。买得越多越省钱！");
            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.cancel();
                }
            });
            tv_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.cancel();
                }
            });
        }

    }

    //获取面板信息：默认的配送方式
    private void getLoginfo() {
        // Loads the shipping methods and takes the first as the default. Above the base weight the
        // fee is basePrice plus the extra kg times unitPrice, e.g. weight 2.5, base 1 kg, unit 4,
        // base price 10 give "16.00". Once the adapter binds row 0, UpdatePrice recomputes the fee
        // by its own rules and fills the total.
        String shippingUrl = "http://api.store.example/order_api/order/comfirmOrder/";
        HttpManager.getInstance().get(shippingUrl, new HttpManager.ResponseCallback<CheckOutLoginfo>() {
            @Override
            public void onFail() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(CheckOutLoginfo loginfo) {
                // A code other than "200" changes nothing on screen.
                if ("200".equals(loginfo.code)) {
                    loading.dismiss();
                    List<CheckOutLoginfo.DataBean> dlyTypeList = loginfo.data;
                    // With no methods, typeId stays 0, shippingType stays null and no adapter is
                    // attached.
                    if (dlyTypeList.isEmpty()) {
                        return;
                    }
                    tvKuaidi.setText(dlyTypeList.get(0).name);
                    shippingType = dlyTypeList.get(0).name;
                    typeId = dlyTypeList.get(0).typeId;
                    /**
                     * 计算默认价格
                     */
                    defaultWeight = dlyTypeList.get(0).baseWeight / 1000.0;
                    superPrice = dlyTypeList.get(0).unitPrice;

                    // Uses the exact weight, unlike UpdatePrice, which rounds it up to whole kg.
                    double all_weight = Double.parseDouble(tv_weight.getText().toString());
                    if (all_weight - defaultWeight > 0) {
                        double v = all_weight - defaultWeight;
                        double price = (v) * superPrice + dlyTypeList.get(0).basePrice;
                        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        String format = df.format(price);
                        tvYunfei.setText(format);
                    } else {
                        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                        String format = df.format(dlyTypeList.get(0).basePrice);
                        tvYunfei.setText(format);
                    }
                    expressAdapter = new ExpressAdapter(CheckOutActivity.this, dlyTypeList);
                    recyclerKuaidi.setAdapter(expressAdapter);
                }
            }

        });
    }

    //获取默认地址
    private void getDefaltAddress() {
        // Loads the default address. With code "200" and data present, it fills the contact fields
        // and addressId. Any other code asks the user to create an address, and either choice
        // finishes this screen.
        String addr_url = "http://api.store.example/member_ship/address/getDefaultAddr";
        HttpManager.getInstance().get(addr_url, new HttpManager.ResponseCallback<CheckOutAddress>() {
            @Override
            public void onFail() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(CheckOutAddress defaultAddress) {
                // Dismissed on every success, so a later dismiss from the other request only
                // repeats it.
                loading.dismiss();
                if ("200".equals(defaultAddress.code)) {
                    loading.dismiss();
                    CheckOutAddress.DataBean address = defaultAddress.data;
                    if (address != null) {
                        userName.setText(address.contact + "");
                        number.setText(address.mobile);
                        addressId = address.id;
                        detailAddress.setText(address.province + " " + address.city + " " + address.county + " " + address.address);
                    }
                } else {
                    new AlertView("新建地址", "暂无默认地址,创建默认地址?", null, new String[]{"确定", "取消"}, null, CheckOutActivity.this,
                            AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                Intent intent = new Intent(CheckOutActivity.this, AddAddressActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                finish();
                            }

                        }
                    }).show();
                }
            }
        });
    }

    //提交订单信息
    private void CommitOrderInfo() {
        // Order total is fee plus goods price parsed from the views, e.g. "16.00" and "37.00" give
        // "53.00".
        double v = Double.parseDouble(tvYunfei.getText().toString()) + Double.parseDouble(tvProductPrice.getText().toString());
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        String price = df.format(v);
        // Stays shown until the order request calls back; an exception while the JSON is built
        // skips the request.
        loading.show();

        String commimurl = "http://api.store.example/order_api/order";
        ArrayMap<String, Object> map = new ArrayMap<>();
        // Every value is sent as a string except invoiceType, which stays an int.
        map.put("shippingId", "" + typeId);    //物流id
        map.put("shippingType", "" + shippingType);   //物流方式
        map.put("cartIds", cartIds);   //购物车Id
        map.put("addressId", "" + addressId);   //地址Id
        map.put("goodsAmount", "" + tvProductPrice.getText());  //商品价格
        map.put("shippingAmount", "" + tvYunfei.getText());   //配送价格
        map.put("orderAmount", price);  //订单价格
        map.put("weight", "" + tv_weight.getText());  //重量
        if (info != null) {
            map.put("invoiceType", info.invoiceType);   //发票类型 0: 不需要发票 1: 电子发票 2: 纸质发票
            // invoice holds whatever info.toJson returns.
            map.put("invoice", info.toJson());   //发票信息
        }
        // A space is always appended, so the remark is never empty text.
        map.put("remark", editRemark.getText() + " ");   //备注
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> stringObjectEntry : map.entrySet()) {
                // JSONObject.putOpt skips entries whose key or value is null.
                json.putOpt(stringObjectEntry.getKey(), stringObjectEntry.getValue());
            }

            HttpManager.getInstance().postJson(commimurl, "" + json.toString(), new HttpManager.ResponseCallback<CommitResult>() {

                @Override
                public void onFail() {
                    loading.dismiss();
                }

                @Override
                public void onSuccess(CommitResult commitResult) {
                    loading.dismiss();
                    // On success, opens payment with the server's order id and amount, then posts
                    // UPDATE_CARTINFO to cart listeners, clears the stored address id and closes;
                    // otherwise shows the server message.
                    if (commitResult.code.equals("200")) {
                        intent = new Intent(CheckOutActivity.this, Pay_Activity.class);
                        intent.putExtra("orderID", "" + commitResult.data.order_id);
                        intent.putExtra(PayMethodDialog.Price, "" + commitResult.data.needpaymoney);
                        intent.putExtra("type", "");
                        startActivity(intent);
                        EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATE_CARTINFO));
                        setNullAddress();
                        finish();
                    } else {
                        Toast.makeText(CheckOutActivity.this, commitResult.message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    //求配送费加商品总价
    private double calculation_AllPrice() {
        // Formats fee plus goods total to two decimals and splits at the dot, e.g. 53.5 becomes
        // "53.50", shown as "53." and "50".
        double Price = Double.parseDouble(tvYunfei.getText().toString()) +
                Double.parseDouble(tvProductPrice.getText().toString());
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        String afterPrice = df.format(Price);
        String[] split = afterPrice.split("\\.");
        tvNeedpayLeft.setText(split[0] + ".");
        tvNeedpayRight.setText(split[1]);
        return Price;
    }

    /**
     * Lists shipping methods with one checked box at a time; selectedPosition starts at 0 so the
     * first method begins selected, and checkBox holds the box now checked.
     */
    class ExpressAdapter extends RecyclerView.Adapter<ExpressAdapter.ViewHolder> {
        CheckBox checkBox;
        private int selectedPosition = 0;
        private final LayoutInflater mLayoutInflater;
        private Context mContext;
        private List<CheckOutLoginfo.DataBean> mDatas;

        public ExpressAdapter(CheckOutActivity context, List<CheckOutLoginfo.DataBean> data) {
            mContext = context;
            mDatas = data;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            // Returns the list size; the list must not be null.
            return mDatas.size() > 0 ? mDatas.size() : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The created holder finds its checkbox and detail text once, so bind only fills them.
            View view = mLayoutInflater.inflate(R.layout.expressadapter, viewGroup, false);
            final ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.item_check);
            viewHolder.tvDtail = (TextView) view.findViewById(R.id.tv_detail);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final CheckOutLoginfo.DataBean dlyTypeListBean = mDatas.get(position);
            holder.tvDtail.setText("【" + dlyTypeListBean.name + "】" + dlyTypeListBean.msg);
            // Binding the selected row also calls UpdatePrice, so the fee is recomputed each time
            // that row is bound.
            if (position == selectedPosition) {    // 初始化价格
                holder.checkBox.setChecked(true);
                checkBox = holder.checkBox;
                UpdatePrice(dlyTypeListBean);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the clicked method into the activity fields that CommitOrderInfo
                    // sends and that the weight dialog uses.
                    selectedPosition = position;
                    typeId = mDatas.get(position).typeId;
                    shippingType = mDatas.get(position).name;
                    defaultWeight = mDatas.get(position).baseWeight / 1000.0;
                    superPrice = mDatas.get(position).unitPrice;
                    UpdatePrice(mDatas.get(position));
                    // Clicking a new box checks it and unchecks the previous one. Clicking the box
                    // already checked sets it checked again, because a CheckBox toggles itself on
                    // click.
                    if (checkBox != v) {
                        holder.checkBox.setChecked(true);
                        if (checkBox != null) {
                            checkBox.setChecked(false);
                        }
                        checkBox = (CheckBox) v;
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;
            TextView tvDtail;

            public ViewHolder(View arg0) {
                super(arg0);
            }
        }
    }

    /**
     * 免费配送时按商品总价判断运费，否则按重量计算运费
     */
    private void UpdatePrice(CheckOutLoginfo.DataBean dataBean) {
        // 0: 有 1 无  // 如果 发改方式是免费配送 ，  并且起免费配送的金额小于商品总价 则免费配送
        if ("0".equals(dataBean.freeShipping)) {    //有
            // With free shipping, the fee is 0 once the goods total reaches minPrice; otherwise it
            // is basePrice written as raw double text, e.g. 8.0 shows as "8.0".
            double totalPrice = Double.parseDouble(tvProductPrice.getText().toString());
            if (totalPrice >= dataBean.minPrice) {
                tvYunfei.setText("0.00");
            } else {
                tvYunfei.setText(dataBean.basePrice + "");
            }
        } else {
            //小数的重量。
            double all_weight = Double.parseDouble(tv_weight.getText().toString());
            //有小数就加1，向上取整
            double aDouble = Double.parseDouble((tv_weight.getText().toString().split("\\."))[0]);
            // Rounds the weight up to whole kg: for "2.5" the integer part is 2, and 2.5 is
            // greater, so it becomes 3.
            if (all_weight > aDouble) {
                aDouble = aDouble + 1;
            }
            // Below the base weight only basePrice is charged; otherwise basePrice plus (rounded
            // weight minus base weight) times unitPrice, e.g. 3 kg, base 1 kg, unit 4, base 10
            // give "18.00".
            if (dataBean.baseWeight / 1000.0 > all_weight) {
                tvYunfei.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(dataBean.basePrice));
            } else {
                double price = dataBean.basePrice + (aDouble - dataBean.baseWeight / 1000.0) * dataBean.unitPrice;
                tvYunfei.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(price));
            }
        }
        // Refreshes the payable total after every fee change.
        calculation_AllPrice();
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true registers this activity for EventBus, so onEventComing receives events.
        return true;
    }

    //获得选择的地址信息
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // A JUMP_ADDR event carries the chosen AddressBean; a null payload is ignored, otherwise
        // the contact fields and the addressId sent with the order are replaced.
        if (eventCenter.getEventCode() == EventBusConst.JUMP_ADDR) {
            AddressBean data = (AddressBean) eventCenter.getData();
            if (data == null) return;
            userName.setText(data.name);
            number.setText(data.mobile);
            addressId = data.addressId;
            detailAddress.setText(data.address);
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the stored address id after the default back handling.
        super.onBackPressed();
        setNullAddress();
    }

    private void setNullAddress() {
        // Writing null with putString removes the "address_Id" key; commit writes it at once.
        SharedPreferences addressSP = getSharedPreferences("address_Id", Context.MODE_PRIVATE);
        addressSP.edit().putString("address_Id", null).commit();
    }
}
