/*
 * Runs the order confirmation screen for a points checkout: it totals the cart items passed in
 * through start, loads the default delivery address and the shipping options over HTTP, and shows
 * the goods total, weight, shipping fee and amount due. init sends both requests behind one
 * loading dialog, and the first shipping option is preselected; picking another option in
 * ExpressAdapter rewrites the shared shipping fields and the fee through UpdatePrice. Values pass
 * between steps as TextView text, which CommitOrderInfo parses back into numbers before posting
 * the order as JSON. The address can also be replaced by a JUMP_ADDR event, and a stored address
 * id is cleared on either back action or after a successful order.
 */
package com.welrabex.feimily.activity.mine.points;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.welrabex.feimily.activity.cart.BillInfoActivity;
import com.welrabex.feimily.activity.cart.Calculation_AddressActivity;
import com.welrabex.feimily.activity.cart.PaySendInfo_Activity;
import com.welrabex.feimily.activity.mine.AddAddressActivity;
import com.welrabex.feimily.adapter.cart.Recycler_Image_Adapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.cart.AddressBean;
import com.welrabex.feimily.bean.cart.CartList;
import com.welrabex.feimily.bean.cart.CheckOutAddress;
import com.welrabex.feimily.bean.cart.CheckOutLoginfo;
import com.welrabex.feimily.bean.cart.CommitResult;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Points_CheckOutActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBaseBack;
    private TextView tvTitle, tvRight, tvHorizontal;
    private RelativeLayout rlTitleLayout;
    private TextView left;
    private TextView userName;
    private RelativeLayout rlBill;
    private TextView number, detailAddress;
    private RelativeLayout rlAddress, rlUserInfo;
    private RecyclerView recyclerImage, recyclerKuaidi;
    private TextView tv_weight, tvIamgeRight;
    private RelativeLayout rlPaysend;
    private TextView tvZaixianPay;
    private TextView tvKuaidi;
    private TextView tvFapiao;
    private TextView tvProductPrice;
    private TextView tvYunfei;
    private TextView tvNeedpayLeft, tvNeedpayRight;
    private EditText editRemark;
    private NestedScrollView homeScrollview;
    private TextView commitOrder;
    /**
     * Total item count across all cart lines, summed in initRecycler and shown as the piece count.
     */
    private int num;
    private DialogLoading loading;
    private Intent intent;
    /**
     * Invoice choice returned by the bill screen; it stays null until a result arrives, and
     * CommitOrderInfo only sends invoice fields when it is set.
     */
    private BillInfoActivity.Info info;
    private ExpressAdapter expressAdapter;
    /**
     * typeId, shippingType, defaultWeight and superPrice describe the selected shipping option.
     * getLoginfo fills them from the first option, and a checkbox click in ExpressAdapter
     * overwrites them.
     */
    private int typeId;
    private String shippingType;
    /**
     * Id of the delivery address sent with the order, set from the default address request or from
     * a JUMP_ADDR event.
     */
    private String addressId;
    /**
     * Base weight in kilograms: the server's baseWeight divided by 1000, so 1000 becomes 1.0 and
     * can be compared with the displayed weight.
     */
    private double defaultWeight;
    private double superPrice;

    /**
     * The list is stored under the key "list", which init reads back with getParcelableArrayList.
     */
    public static void start(Context mContext, ArrayList<CartList.CartItemInfo> list) {
        Intent intent = new Intent(mContext, Points_CheckOutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    protected int getLayout() {
        return R.layout.point_activitycheckout;
    }

    /**
     * Binds views, shows the loading dialog and then starts both network requests. Whichever
     * callback arrives first may dismiss the dialog. Pressing back while the dialog is up finishes
     * the screen.
     */
    protected void init(Bundle savedInstanceState) {
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        tvTitle = (TextView) $(R.id.tvTitle);
        tvRight = (TextView) $(R.id.tvRight);
        tvHorizontal = (TextView) $(R.id.tv_horizontal);
        rlTitleLayout = (RelativeLayout) $(R.id.rlTitleLayout);
        left = (TextView) $(R.id.left);
        userName = (TextView) $(R.id.user_name);
        rlBill = (RelativeLayout) $(R.id.rl_bill);
        number = (TextView) $(R.id.number);
        rlAddress = (RelativeLayout) $(R.id.rl_address);
        detailAddress = (TextView) $(R.id.detail_address);
        rlUserInfo = (RelativeLayout) $(R.id.rl_userInfo);
        recyclerImage = (RecyclerView) $(R.id.recycler_image);
        tv_weight = (TextView) $(R.id.tv_weight);
        commitOrder = (TextView) $(R.id.commit_order);
        tvIamgeRight = (TextView) $(R.id.tv_iamge_right);
        rlPaysend = (RelativeLayout) $(R.id.rl_paysend);
        tvZaixianPay = (TextView) $(R.id.tv_zaixian_pay);
        tvKuaidi = (TextView) $(R.id.tv_kuaidi);
        tvFapiao = (TextView) $(R.id.tv_fapiao);
        tvProductPrice = (TextView) $(R.id.tv_Product_price);
        tvYunfei = (TextView) $(R.id.tv_yunfei);
        tvNeedpayLeft = (TextView) $(R.id.tv_needpay_left);
        tvNeedpayRight = (TextView) $(R.id.tv_needpay_right);
        editRemark = (EditText) $(R.id.edit_remark);
        homeScrollview = (NestedScrollView) $(R.id.home_scrollview);
        recyclerKuaidi = (RecyclerView) $(R.id.recycler_kuaidi);
        rlAddress = (RelativeLayout) $(R.id.rl_address);
        //loading加载框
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

        // initRecycler must run before getLoginfo's response is handled, because the fee
        // calculation parses the weight and goods total that initRecycler writes into text views.
        list = getIntent().getExtras().getParcelableArrayList("list");    //获取商品列表
        initRecycler(list);
        getDefaltAddress();
        getLoginfo();
    }

    //初始化数据
    ArrayList<CartList.CartItemInfo> list;
    /**
     * Running sums filled once by initRecycler; they start at zero, so a second call would add to
     * the old totals.
     */
    double allPrice = 0, allWeight = 0;
    /**
     * Ends with a trailing comma, e.g. ids 12 and 15 give "12,15,".
     */
    private String cartIds = "";

    /**
     * Sums price, weight and quantity for every line. When the stored type is 4, the price comes
     * from the wholesalePrice string parsed as a double; otherwise the numeric price field is
     * used. Example: two units at 60.25 give 120.50, shown as "120.50".
     */
    private void initRecycler(ArrayList<CartList.CartItemInfo> list) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        recyclerImage.setLayoutManager(linearLayoutManager);
        Recycler_Image_Adapter image_Adapter = new Recycler_Image_Adapter(this, list);
        recyclerImage.setAdapter(image_Adapter);
        //计算出所有的商品总价和总的重量
        if(BaseSharedPreferences.getType(this) == 4){
            for (int i = 0; i < list.size(); i++) {
                CartList.CartItemInfo cartItemInfo = list.get(i);
                allPrice += Double.parseDouble(cartItemInfo.wholesalePrice) * cartItemInfo.num;
                allWeight += cartItemInfo.num * cartItemInfo.weight;
                num += cartItemInfo.num;                  //获取所有商品的数量
                cartIds  += cartItemInfo.id + ",";
            }
        }else {
            for (int i = 0; i < list.size(); i++) {
                CartList.CartItemInfo cartItemInfo = list.get(i);
                allPrice += cartItemInfo.price * cartItemInfo.num;
                allWeight += cartItemInfo.num * cartItemInfo.weight;
                num += cartItemInfo.num;                  //获取所有商品的数量
                cartIds  += cartItemInfo.id + ",";
            }
        }


        tvIamgeRight.setText("共" + num + "件");
        // Locale.US keeps "." as the decimal separator, so Double.parseDouble can read this text
        // back in UpdatePrice and CommitOrderInfo.
        tvProductPrice.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(allPrice));
        // Weight is divided by 1000 for display and stored as plain double text, e.g. 2 units of
        // 250 give 500 and then "0.5". Later steps parse this text as the order weight in
        // kilograms.
        tv_weight.setText("" + allWeight/1000);
        tvZaixianPay.setText("快递配送");
        tvFapiao.setText("不需要发票");

        LinearLayoutManager vertical = new LinearLayoutManager(this);
        recyclerKuaidi.setLayoutManager(vertical);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                setNullAddress();
                finish();
                break;
            case R.id.commit_order:
                CommitOrderInfo();
                // CommitOrderInfo also shows the dialog; its callbacks dismiss it when the request
                // ends.
                loading.show();
                break;
            case R.id.rl_paysend:
                intent = new Intent(this, PaySendInfo_Activity.class);
                startActivity(intent);
                break;
            case R.id.rl_bill:
                intent = new Intent(this, BillInfoActivity.class);
                // BillInfoActivity.start launches the bill screen; its result comes back through
                // onActivityResult.
                BillInfoActivity.start(this, info, 0);
                break;
            case R.id.tv_iamge_right:
                intent = new Intent(this, Points_GoodslistActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", list);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_address:
                intent = new Intent(this, Calculation_AddressActivity.class);
                // Request code 3 is passed, but onActivityResult checks only resultCode.
                startActivityForResult(intent, 3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            info = (BillInfoActivity.Info) data.getSerializableExtra("info");
            Log.e("onActivityResult()", "info: " + info);
            if (info.invoiceType == 0) {
                tvFapiao.setText("不需要发票");
            } else if (info.invoiceType == 1) {
                tvFapiao.setText("电子发票");
            } else if (info.invoiceType == 2) {
                tvFapiao.setText("纸质发票");
            }
        }
    }

    /**
     * Commits at once when the order weight is above the base weight. Otherwise it shows a dialog
     * with the kilograms still covered by the current fee, e.g. base 1.0 and weight 0.4 give
     * "0.60". Both dialog buttons only close it.
     */
    private void OutDialog() {
        final double all_weight = Double.parseDouble(tv_weight.getText().toString());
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
            tv_detail.setText("亲！" + tvYunfei.getText() + "元的快递费小银还可以帮您送" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(v) + "kg的货哦。买得越多越省钱！");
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


    /**
     * Loads the shipping options and takes the first entry as the default. A non-200 code leaves
     * the fields unset and the dialog open, unless the address callback dismissed it.
     */
    private void getLoginfo() {

        HttpManager.getInstance().get("http://api.shop.example/order_api/order/comfirmOrder/?isPoint=1", new HttpManager.ResponseCallback<CheckOutLoginfo>() {
            @Override
            public void onFail() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(CheckOutLoginfo loginfo) {
                if ("200".equals(loginfo.code)) {
                    loading.dismiss();
                    List<CheckOutLoginfo.DataBean> dlyTypeList = loginfo.data;
                    tvKuaidi.setText(dlyTypeList.get(0).name);
                    shippingType = dlyTypeList.get(0).name;
                    typeId = dlyTypeList.get(0).typeId;
                    // baseWeight is divided by 1000.0, not 1000, so integer base weights keep
                    // their fraction.
                    defaultWeight = dlyTypeList.get(0).baseWeight / 1000.0;
                    superPrice = dlyTypeList.get(0).unitPrice;

                    double all_weight = Double.parseDouble(tv_weight.getText().toString());

                    // Fee is basePrice plus unitPrice for each kilogram over the base weight.
                    // Example: weight 3.5, base 1.0, unitPrice 2 and basePrice 10 give 2.5 * 2 +
                    // 10 = "15.00". Binding row 0 of the adapter later calls UpdatePrice, which
                    // rewrites this fee by the minPrice rule.
                    if (all_weight - defaultWeight > 0) {
                        double d = all_weight - defaultWeight;
                        double v = d * superPrice + dlyTypeList.get(0).basePrice;
                        String format = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(v);
                        tvYunfei.setText(format);
                    } else {
                        String format = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(dlyTypeList.get(0).basePrice);
                        tvYunfei.setText(format);
                    }

                    expressAdapter = new ExpressAdapter(Points_CheckOutActivity.this, dlyTypeList);
                    recyclerKuaidi.setAdapter(expressAdapter);
                }

            }
        });

    }

    //拿到地址
    private void getDefaltAddress() {
        // On code 200 a non-null address fills the contact fields and addressId. Any other code
        // asks whether to create an address; both answers finish this screen, and confirming first
        // opens AddAddressActivity.
        HttpManager.getInstance().get("http://api.shop.example/member_ship/address/getDefaultAddr", new HttpManager.ResponseCallback<CheckOutAddress>() {
            @Override
            public void onFail() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(CheckOutAddress defaultAddress) {
                loading.dismiss();
                if ("200".equals(defaultAddress.code)) {
                    loading.dismiss();
                    CheckOutAddress.DataBean address = defaultAddress.data;
                    if (address != null) {
                        userName.setText("" + address.contact);
                        number.setText(address.mobile);
                        addressId = address.id;
                        detailAddress.setText(address.province + " " + address.city + " " + address.county + " " + address.address);
                    }

                } else {
                    new AlertView("新建地址", "暂无默认地址,创建默认地址?", null, new String[]{"确定", "取消"},
                            null, Points_CheckOutActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                Intent intent = new Intent(Points_CheckOutActivity.this, AddAddressActivity.class);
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
        // Order total is fee plus goods total, both parsed back from their text views, e.g. 15.00
        // + 120.50 = "135.50".
        double p = Double.parseDouble(tvYunfei.getText().toString()) + Double.parseDouble(tvProductPrice.getText().toString());
        String price = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(p);
        loading.show();
        // ArrayMap keeps the key-value pairs that are copied one by one into a JSONObject below.
        // putOpt skips null values, so a null entry is left out of the JSON.
        final ArrayMap<String,Object> map = new ArrayMap<>();
        map.put("shippingId",""+typeId); //配送方式id
        map.put("shippingType",""+shippingType);    //配送方式
        map.put("cartIds",cartIds);
        map.put("addressId",""+addressId);    //通过默认获取的地址
        map.put("goodsAmount",""+tvProductPrice.getText());//商品总价
        map.put("shippingAmount",""+tvYunfei.getText());//运费
        map.put("orderAmount",price); //商品总价加运费
        map.put("weight",""+tv_weight.getText());
        if (info != null) {
            map.put("invoiceType",info.invoiceType);    //发票类型
            map.put("invoice",info.toJson());  //开发票
        }
        // A space is appended to the remark text, so the field is never empty.
        map.put("remark",editRemark.getText()+" "); //订单备注

        try {
            JSONObject json = new JSONObject();
            for(Map.Entry<String, Object> entry : map.entrySet()){
                json.putOpt(entry.getKey(), entry.getValue());
            }
            // On code 200 it posts UPDATE_CARTINFO so cart screens can refresh, clears the stored
            // address id and closes; any other code shows the server message. Exceptions from
            // building the JSON are caught and ignored.
            HttpManager.getInstance().postJson("http://api.shop.example/order_api/order", json.toString(), new HttpManager.ResponseCallback<CommitResult>() {
                @Override
                public void onFail() {
                    loading.dismiss();
                }
                @Override
                public void onSuccess(CommitResult commitResult) {
                    loading.dismiss();
                    if(commitResult.code.equals("200")){
                        ToastUtil.getInstance().show( "支付成功！");
                        EventBus.getDefault().post(new EventCenter(EventBusConst.UPDATE_CARTINFO));
                        setNullAddress();
                        finish();
                    }else {
                        Toast.makeText(Points_CheckOutActivity.this, commitResult.message, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {

        }

    }

    /**
     * Lists the shipping options as single-select checkboxes. checkBox holds the one currently
     * checked, so a new choice can uncheck the old one.
     */
    class ExpressAdapter extends RecyclerView.Adapter<ExpressAdapter.ViewHolder> {
        CheckBox checkBox;
        private final LayoutInflater mLayoutInflater;
        private Context mContext;
        private List<CheckOutLoginfo.DataBean> mDatas;

        public ExpressAdapter(Points_CheckOutActivity context, List<CheckOutLoginfo.DataBean> data) {
            this.mContext = context;
            this.mDatas = data;
            mLayoutInflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getItemCount() {
            // Returns the list size; an empty list gives 0 rows.
            return mDatas.size() > 0 ? mDatas.size() : 0;
        }

        @Override
        public ExpressAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.expressadapter, viewGroup, false);
            final ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.item_check);
            viewHolder.tvDtail = (TextView) view.findViewById(R.id.tv_detail);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ExpressAdapter.ViewHolder holder, final int position) {
            final CheckOutLoginfo.DataBean dlyTypeListBean = mDatas.get(position);
            holder.tvDtail.setText("【" + dlyTypeListBean.name + "】" + dlyTypeListBean.msg);

           if (position == 0) {
                holder.checkBox.setChecked(true);
                checkBox = holder.checkBox;
                UpdatePrice(dlyTypeListBean);
            }
            // A click copies the option's fields into the activity's shipping fields and
            // recomputes the fee before the check state is settled.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                        typeId = mDatas.get(position).typeId;
                        shippingType = mDatas.get(position).name;
                        defaultWeight = mDatas.get(position).baseWeight / 1000.0;
                        superPrice = mDatas.get(position).unitPrice;
                        UpdatePrice(mDatas.get(position));
                        // A click toggles a CheckBox. When the box is not the current one, it is
                        // checked and the previous one is unchecked. When it is the current one,
                        // the else branch checks it again, so one option always stays selected.
                        if (checkBox != v) {
                            holder.checkBox.setChecked(true);
                            if (checkBox != null) {
                                checkBox.setChecked(false);
                            }
                            checkBox = (CheckBox) v;
                        }else{
                            checkBox.setChecked(true);
                        }
                }

            });
        }

        /**
         * Fields are assigned in onCreateViewHolder instead of in this constructor.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;
            TextView tvDtail;

            public ViewHolder(View arg0) {
                super(arg0);
            }
        }

    }


    /**
     * Splits the formatted total at the dot into whole and fractional parts, e.g. 135.5 becomes
     * "135.50", then "135." and "50". Formatting with Locale.US guarantees the dot the split
     * needs.
     */
    private double calculation_AllPrice() {
        double p = Double.parseDouble(tvYunfei.getText().toString()) + Double.parseDouble(tvProductPrice.getText().toString());
        String[] split = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(p).split("\\.");
        tvNeedpayLeft.setText(split[0] + ".");
        tvNeedpayRight.setText(split[1]);
        return p;
    }

    /*从数据中间的free_shipping字段,如果为0（表示全场有免配送费，小于最小配送费，计算配送费用）
              * 不为0表示没有全场免配送（大于最小配送费用则运费为0）*/
    //更新运费
    private void UpdatePrice(CheckOutLoginfo.DataBean bean) {
        // In both branches a goods total at or above minPrice makes shipping "0.00". They differ
        // in format: this branch gives two decimals, while the other uses plain double text such
        // as "10.0".
        if ("0".equals(bean.freeShipping)) {
            double i = Double.parseDouble(tvProductPrice.getText().toString());
            if (i >= bean.minPrice) {
                tvYunfei.setText("0.00");
            } else {
                tvYunfei.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(bean.basePrice));
            }
        } else {
            if (Double.parseDouble(tvProductPrice.getText().toString()) >= bean.minPrice) {
                tvYunfei.setText("0.00");
            } else tvYunfei.setText("" + bean.basePrice);
        }
        calculation_AllPrice(); //更新价格
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode() == EventBusConst.JUMP_ADDR) {
            AddressBean data = (AddressBean) eventCenter.getData();
            if (data == null) return;
            //充填订单地址
            userName.setText(data.name);
            number.setText(data.mobile);
            addressId = data.addressId;
            detailAddress.setText(data.address);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back action runs first, and the stored address id is cleared afterwards.
        super.onBackPressed();
        setNullAddress();
    }

    /**
     * Writes null under "address_Id" in the "address_Id" preferences file, which removes that key.
     * commit writes the change before returning.
     */
    private void setNullAddress() {
        SharedPreferences addressId = getSharedPreferences("address_Id", Context.MODE_PRIVATE);
        addressId.edit().putString("address_Id", null).commit();

    }
}
