/*
 * After-sales request screen for one order. It reads orderId and orderStatus from the intent,
 * fills two spinners, and posts the chosen type code, reason and free-text comment to the refund
 * endpoint. The type options depend on orderStatus. backID follows the selected type through the
 * parallel listId, and question follows the selected reason text. On a "200" reply it opens the
 * success page, posts CANCEL_ORDER_SUCCESS on EventBus and finishes; otherwise the server message
 * is shown in a toast.
 */
package com.welrabex.feimily.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//申请售后，退货页面
public class Returns_Activity extends BaseActivity implements View.OnClickListener {
    TextView tvTitle;
    TextView tvType;
    Spinner typeCase; //退款退货
    TextView tuikuan;
    TextView tuikuanCause; //退款原因
    Spinner spCase;
    TextView tuikuanPrice;  //退款金额
    TextView tuikuanNumber;  //退款数量
    EditText etQuestion;  //具体问题和说明
    TextView tvCommit;

    /**
     * Reason text sent as "question"; it starts as the first reason, so a submit without touching
     * the spinner still sends a value.
     */
    private String question;
    private String Order_id;
    private String orderStatus;
    private List<String> list;
    /**
     * Type codes looked up by the type spinner's selected index.
     */
    private List<Integer> listId;
    /**
     * Type code sent as "type"; it is set from the first entry at setup and updated on each
     * selection.
     */
    private int backID;

    @Override
    protected int getLayout() {

        return R.layout.returns_acitvity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        $(R.id.ivBaseBack).setOnClickListener(this);
        tvTitle = $(R.id.tvTitle);
        tuikuan = $(R.id.tuikuan);
        tuikuanCause = $(R.id.tuikuan_cause);
        spCase = $(R.id.sp_case);
        tuikuanPrice = $(R.id.tuikuan_price);
        etQuestion = $(R.id.et_question);
        $(R.id.tv_commit).setOnClickListener(this);
        tuikuanNumber = $(R.id.tuikuan_number);
        tvType = $(R.id.tv_type);
        typeCase = $(R.id.type_case);  //下拉框

        // Both extras are read only when orderId is present; otherwise both fields stay null.
        if (getIntent() != null && getIntent().getStringExtra("orderId") != null) {
            Order_id = getIntent().getStringExtra("orderId");
            orderStatus = getIntent().getStringExtra("orderStatus");
        }
        tvTitle.setText("申请售后");

        initSpanner();
    }

    private void initSpanner() {  ////退换货下拉框
        list = new ArrayList<>();
        listId = new ArrayList<>();
        // The offered type depends on orderStatus: "2", or any of "3", "4" and "5", show 退货 paired
        // with code 1101.
        if ("2".equals(orderStatus)) {
            list.add("退货");
            listId.add(1101);
        } else if ("4".equals(orderStatus) || "3".equals(orderStatus) || "5".equals(orderStatus)) {
            list.add("退货");
            listId.add(1101);
            listId.add(1101);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
        typeCase.setAdapter(adapter);
        // Taken from index 0 right away, so commitData has a code even before any selection
        // callback runs.
        backID = listId.get(0);
        typeCase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner index i is used directly as the index into listId.
                backID = listId.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        final ArrayList<String> listReson = new ArrayList<>();
        listReson.add("不喜欢/不想要");
        listReson.add("商品质量有问题");
        listReson.add("收到商品与描述不符");
        listReson.add("发票问题");
        listReson.add("其他");
        question=listReson.get(0);
        ArrayAdapter<String> spAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, listReson);
        spCase.setAdapter(spAdapter);

        spCase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the reason's text, not its index.
                question = listReson.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.tv_commit:
                commitData();
                break;
        }
    }
        private void commitData () {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("orderId", Order_id);
            // Appending "" turns the int code into the string the map needs; for example, 1101
            // becomes "1101".
            map.put("type", backID + "");
            map.put("question", question);
            // Free-text explanation; an empty field sends "".
            map.put("comment", etQuestion.getText() + "");
            HttpManager.getInstance().post("https://api.shop.example" + "/order_api/refund/receiveRefund", map, new HttpManager.ResponseCallback<BaseResult>() {
                @Override
                public void onFail() {

                }

                @Override
                public void onSuccess(BaseResult data) {
                    // Only "200" counts as accepted; any other code shows data.message and the
                    // screen stays open.
                    if (data.code.equals("200")) {
                        Intent intent = new Intent(Returns_Activity.this, CommitSucess_Activity.class);
                        startActivity(intent);
                        EventBus.getDefault().post(new EventCenter<Object>(EventBusConst.CANCEL_ORDER_SUCCESS));
                        finish();
                    } else {
                        ToastUtil.getInstance().show(data.message);
                    }
                }
            });
        }
    }
