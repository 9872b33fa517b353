/*
 * Popup that asks why an order is being cancelled and sends the cancel request. Each of the five
 * reason rows calls CancleOrder with a fixed reason text, which GETs the cancel endpoint with
 * orderId, the stored member id and that reason. On code "200" it posts CANCEL_ORDER_SUCCESS on
 * the default EventBus, which AllOrderFragment handles by reloading its list. Every outcome shows
 * a toast and dismisses the popup.
 */
package com.welrabex.feimily.activity.mine.myorder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.Get_Hightor_Width;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import org.greenrobot.eventbus.EventBus;

public class CancelOrder_Pop extends PopupWindow implements View.OnClickListener {
    private final Context context;
    private final String orderId;
    private View cancleView;
    String  params;

    public CancelOrder_Pop(Context context, String orderId) {
        super(context);
        this.context = context;
        this.orderId = orderId;
        //父布局
        cancleView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_my_order_cancel, null);

        TextView reson_one = (TextView) cancleView.findViewById(R.id.reson_one);
        TextView reson_two = (TextView) cancleView.findViewById(R.id.reson_two);
        TextView reson_three = (TextView) cancleView.findViewById(R.id.reson_three);
        TextView reson_four = (TextView) cancleView.findViewById(R.id.reson_four);
        TextView reson_five = (TextView) cancleView.findViewById(R.id.reson_five);

        reson_one.setOnClickListener(this);
        reson_two.setOnClickListener(this);
        reson_three.setOnClickListener(this);
        reson_four.setOnClickListener(this);
        reson_five.setOnClickListener(this);

        initPopWindow();

    }


    private void initPopWindow() {
        setContentView(cancleView);
        // Width is the value from Get_Hightor_Width.getWidth divided by 1.1 and truncated, so 1080
        // becomes 981; height follows the content.
        setWidth((int) (Get_Hightor_Width.getWidth(context) / 1.1));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable lets the popup receive key events such as Back while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);

        ColorDrawable dw = new ColorDrawable(
                context.getResources().getColor(R.color.transparent));
        setBackgroundDrawable(dw);

        // Releasing a touch below the content's height dismisses the popup. Returning true
        // consumes every touch that reaches this view, including ones that do not dismiss it.
        cancleView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = cancleView.getHeight();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reson_one:
                CancleOrder("商品质量有问题");
                break;
            case R.id.reson_two:
                CancleOrder("不喜欢/不想要");
                break;
            case R.id.reson_three:
                CancleOrder("收到商品与描述不符");
                break;
            case R.id.reson_four:
                CancleOrder("发票问题");
                break;
            case R.id.reson_five:
                CancleOrder("其他");
                break;
        }
    }

    /**
     * 取消订单
     */
    private void CancleOrder(String result) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("orderId", orderId);
        arrayMap.put("memberId", BaseSharedPreferences.getMId(context));
        arrayMap.put("cancelReason", result);
        HttpManager.getInstance().get("http://api.shop.example/order_api/order/cancel?orderId="+orderId+"&memberId="+BaseSharedPreferences.getMId(context)+"&cancelReason="+result, new HttpManager.ResponseCallback<BaseResult>() {
            @Override
            public void onFail() {
                // A network failure and a non-200 code end with the same failure toast and
                // dismissal; no event is posted, so the order list is left unchanged.
                Toast.makeText(context, "取消订单失败！", Toast.LENGTH_SHORT).show();
                CancelOrder_Pop.this.dismiss();

            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                String result=baseResult.code;
                // Only the exact code "200" counts as cancelled. The event is posted before the
                // toast, so the order list starts reloading right away.
                if (result.equals("200")){
                    EventBus.getDefault().post(new EventCenter(EventBusConst.CANCEL_ORDER_SUCCESS));

                    Toast.makeText(context, "取消订单成功!", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, "取消订单失败！", Toast.LENGTH_SHORT).show();

                }
                // Dismissal follows either toast, so one tap on a reason closes the popup whatever
                // the outcome.
                CancelOrder_Pop.this.dismiss();
            }
        });
    }

}
