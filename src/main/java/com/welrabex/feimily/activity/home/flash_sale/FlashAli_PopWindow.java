/*
 * Shows a bottom popup where the user picks a quantity for each variant of a flash-sale item and
 * adds them to the cart. The constructor builds the views and at once requests the spec list. That
 * response fills the RecyclerView adapter and the header (code, price range, image). Quantities
 * live in each ProductlistBean's number field: the plus and minus buttons, the text watcher and
 * the keyboard listener write it, and Add_Tocart reads it. Adding takes two requests in sequence:
 * a limited-buy queue request, then, only if that succeeds, a JSON post of sn/num pairs to the
 * cart.
 */
package com.welrabex.feimily.activity.home.flash_sale;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.bean.cart.CartList;
import com.welrabex.feimily.bean.cart.CartSucess;
import com.welrabex.feimily.bean.home.SpecListbean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.CircleImageView_Utils;
import com.welrabex.feimily.util.DateTools;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.KeyboardLayout;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.util.EventBusConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FlashAli_PopWindow extends PopupWindow {

    private TextView tvOk;
    private View mMenuView;
    private TextView tvName;
    private TextView tv_price_left;
    private TextView tv_price_right;
    private final Context context;
    /**
     * Holds the latest spec response; onBindViewHolder reads goods_name from it, so it is assigned
     * before initRecyler attaches the adapter.
     */
    private SpecListbean specListbean;
    private final String id;
    private final int actId;
    /**
     * Sent as the lbId query value of the queue request in Add_Tocart.
     */
    private final int lbId;
    /**
     * Upper bound on the summed quantity of all variants in one add, not on each variant.
     */
    private final int limitNum;
    private RecyclerView recyclerview;
    /**
     * Stays null until the spec response arrives, and Add_Tocart returns early while it is null.
     */
    private Cart_PopWindow_Adapter adapter;
    /**
     * Each popup holds its own image view.
     */
    public CircleImageView_Utils ivCircle;
    private CartList.CartItemInfo cartItemInfo;
    public KeyboardLayout ll_content;
    /**
     * Adapter position of the input field tapped last, shared by the touch listener and the
     * keyboard listener. It starts at 0, so the first tap treats row 0 as the previous row.
     */
    int index = 0;
    /**
     * Created on the constructing thread; the text watcher posts its updates back to this thread
     * through it.
     */
    final Handler handler = new Handler();
    public DialogLoading loading;

    /**
     * loading is created before initPopWindow and getSpecList because the request callbacks
     * dismiss it. initPopWindow must also run first, since the spec response writes into the views
     * it looks up.
     */
    public FlashAli_PopWindow(Context context, View.OnClickListener itemsOnClick,
                              String ids,int actId,int lbid,int limitNum) {
        super(context);
        this.context = context;
        this.id = ids;
        this.actId=actId;
        this.lbId=lbid;
        this.limitNum=limitNum;
        loading=new DialogLoading(context);
        initPopWindow();
        getSpecList();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The loading dialog opened here is dismissed when getSpecList's request ends.
        loading.show();
    }

    /**
     * Collects every row whose number is above zero into Goods entries and sums them. Example:
     * numbers 2, 0, 3 with enableStore 5, 5, 2 give two entries and a total of 5. The third row's
     * 3 exceeds its store of 2, so inStock becomes false and the limit toast is shown even when 5
     * is within limitNum.
     */
    private void Add_Tocart() {
        if (adapter == null || adapter.mDatas == null) {
            return;
        }
        final ArrayMap<String, Object> map = new ArrayMap<>();
        final PostParameter parameter = new PostParameter();
        parameter.snBeans = new ArrayList<>();
        int total = 0;
        boolean inStock = true;
        for (SpecListbean.DataBean.ProductlistBean bean : adapter.mDatas) {
            if (bean.number > 0) {
                PostParameter.Goods goods = new PostParameter.Goods();
                goods.num = bean.number;
                goods.sn = bean.sn;
                parameter.snBeans.add(goods);
                total += bean.number;
                if (bean.number > bean.enableStore) {
                    inStock = false;
                }
            }
        }
        // With nothing chosen, no request is sent and a prompt toast is shown instead.
        if (parameter.snBeans.size()==0){
            Toast.makeText(context, "请先添加购物车数量!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every chosen row is checked against its enableStore, and the total against limitNum.
        if (inStock&&total<=limitNum){
        // The queue request always sends a purchase count of one, whatever the total. On failure
        // the callback does nothing, so the popup stays open and the user can tap again.
        HttpManager.getInstance().get("http://api.store.example/rushing_shopping/limitbuy/insertQueue?purchaseNum=1&lbId="+lbId, new HttpManager.ResponseCallback<BaseResult>() {
            @Override
            public void onFail() {

            }
            @Override
            public void onSuccess(BaseResult baseResult) {
                // The cart post is sent only when the queue reports success; otherwise the
                // server's message is shown.
                if (baseResult.successful){
                    loading.show();
                    // The list is wrapped under the key snBeans, so Gson produces a body shaped
                    // like {"snBeans":[{"num":2,"sn":"..."}]}, using the Goods field names as
                    // keys.
                    map.put("snBeans", parameter.snBeans);
                    String json = new Gson().toJson(map);
                    HttpManager.getInstance().postJson("http://api.store.example/shopping-trolley/cart/addCartItems?buyType=0&activityId="+actId, json, new HttpManager.ResponseCallback<CartSucess>() {
                        @Override
                        public void onFail() {
                            loading.dismiss();

                        }
                        @Override
                        public void onSuccess(CartSucess cartSucess) {
                            loading.dismiss();
                            // The code is compared as the string "200"; any other code still
                            // dismisses the popup, then shows the failure toast.
                            if ("200".equals(cartSucess.code)) {
                                Toast.makeText(FlashAli_PopWindow.this.context, "添加商品成功!", Toast.LENGTH_SHORT).show();
                                // Posts the ADD_TOCART event on the default EventBus so
                                // subscribers elsewhere can react to the new cart items.
                                EventBus.getDefault().post(new EventCenter<>(EventBusConst.ADD_TOCART));
                                dismiss();
                            } else {
                                dismiss();
                                Toast.makeText(FlashAli_PopWindow.this.context, "添加商品失败!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else { 
                    ToastUtil.getInstance().show(baseResult.message);
                }
            }
        });
        }else {
            Toast.makeText(context,"此商品限购"+limitNum+"件！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the variants for goodsId id. On success it stores the response, then builds the
     * list and the header.
     */
    private void getSpecList() {
        HttpManager.getInstance().get("http://api.store.example/merchandise/goods/spec?goodsId=" + id, new HttpManager.ResponseCallback<SpecListbean>() {
            @Override
            public void onFail() {
                loading.dismiss();
            }
            @Override
            public void onSuccess(SpecListbean specListbeans) {
                // loading is dismissed before anything that can throw, so an error in building the
                // list still closes it. For example, an empty productlist makes initData's get(0)
                // throw, and the catch only prints it.
                try {
                    loading.dismiss();
                    specListbean = specListbeans;
                    initRecyler(specListbeans.data.productlist);
                    initData(specListbeans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the adapter on the fetched list and attaches a vertical layout.
     */
    private void initRecyler(List<SpecListbean.DataBean.ProductlistBean> specList) {
        recyclerview = (RecyclerView) mMenuView.findViewById(R.id.pop_recyclerView);
        adapter = new Cart_PopWindow_Adapter(context, specList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        // Any scroll hides the soft keyboard, using the RecyclerView's window token.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hideInput(context, recyclerView);
            }
        });
    }

    /**
     * The header shows the sn of the first variant only.
     */
    private void initData(SpecListbean Listbean) {
        tvName.setText("编号：" + Listbean.data.productlist.get(0).sn);
        // Equal bounds show one price. Otherwise min 10 and max 25 show "￥10" on the left and
        // "—￥25" on the right.
        if (Listbean.data.maxPrice==Listbean.data.minPrice){
            tv_price_left.setText("￥"+Listbean.data.minPrice);
        }else {
            tv_price_left.setText("￥" + Listbean.data.minPrice);
            tv_price_right.setText("—￥" + Listbean.data.maxPrice);
        }
        // Picasso loads the goods image asynchronously into the circular view.
        Picasso.with(context).load(Listbean.data.goods_image).into(ivCircle);
    }

    private void initPopWindow() {
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.ali_popwindow, null);
            tvOk = (TextView) mMenuView.findViewById(R.id.tv_ok);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastDoubleClick filters rapid repeat taps so one press does not start
                    // several add requests.
                    if (!DateTools.isFastDoubleClick()){
                        Add_Tocart();
                    }
                }
            });
            tvOk.setText("加入购物车");
            tvName = (TextView) mMenuView.findViewById(R.id.tv_name);
            tv_price_left = (TextView) mMenuView.findViewById(R.id.tv_price_left);
            tv_price_right = (TextView) mMenuView.findViewById(R.id.tv_price_right);
            ivCircle = (CircleImageView_Utils) mMenuView.findViewById(R.id.iv_circle);
            ll_content = (KeyboardLayout) mMenuView.findViewById(R.id.ll_content);
            // 设置弹窗的View
            this.setContentView(mMenuView);
            // 设置弹窗的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹窗的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹窗可获取焦点
            this.setFocusable(true);
            this.setAnimationStyle(R.style.AnimBottom);
            // 设置弹窗的透明背景
            ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
            this.setBackgroundDrawable(dw);
            // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            mMenuView.setOnTouchListener(new View.OnTouchListener() {
                // Only a release (ACTION_UP) below the content's measured height dismisses the
                // popup. Returning true consumes every touch that reaches the root view.
                public boolean onTouch(View v, MotionEvent event) {
                    int height = mMenuView.getHeight();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y > height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<Integer, String> getMap() {
        return null;
    }

    /**
     * Takes the window token from the given view, so any view in the popup's window works.
     */
    private void hideInput(Context ctx, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Gson turns these field names into the JSON keys of the cart request, so renaming snBeans,
     * num or sn changes the request body.
     */
    private static class PostParameter {
        List<Goods> snBeans;

        static class Goods {
            int num;
            String sn;
        }
    }

    /**
     * Declared as an inner class because it reads the outer popup's specListbean, index,
     * recyclerview, handler and ll_content.
     */
    public class Cart_PopWindow_Adapter extends RecyclerView.Adapter<Cart_PopWindow_Adapter.ViewHolder> {
        private Context mContext;
        List<SpecListbean.DataBean.ProductlistBean> mDatas;
        private final LayoutInflater mLayoutInflater;

        public Cart_PopWindow_Adapter(Context context, List<SpecListbean.DataBean.ProductlistBean> data) {
            mContext = context;
            mDatas = data;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        /**
         * An empty list yields zero rows.
         */
        public int getItemCount() {
            return mDatas.size() > 0 ? mDatas.size() : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.ali_popitem, viewGroup, false);
            final FlashAli_PopWindow.Cart_PopWindow_Adapter.ViewHolder holder = new FlashAli_PopWindow.Cart_PopWindow_Adapter.ViewHolder(view);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_repertory = (TextView) view.findViewById(R.id.tv_repertory);
            holder.ivSubtract = (ImageView) view.findViewById(R.id.iv_subtract);
            holder.ivAdd = (ImageView) view.findViewById(R.id.iv_add);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.editNumber = (EditText) view.findViewById(R.id.edit_number);
            // Raises the count by one only while it is below the row's enableStore. At the cap it
            // shows the stock toast and writes back the same value: with enableStore 3 and a field
            // showing "3", the field stays "3". An empty field is ignored.
            holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"".equals(holder.editNumber.getText().toString())) {
                        // Moves the cursor to the end of the current text before the value
                        // changes.
                        holder.editNumber.setSelection(holder.editNumber.getText().toString().length());
                        int i = Integer.parseInt(holder.editNumber.getText().toString());
                        if (i < mDatas.get(holder.getAdapterPosition()).enableStore) {
                            i++;
                        } else {
                            ToastUtil.getInstance().show("库存不足！");
                        }
                        holder.editNumber.setText(i + "");
                        mDatas.get(holder.getAdapterPosition()).number = i;
                    }
                }
            });
            // Lowers the count by one with a floor of zero; at "0" or on an empty field nothing
            // changes.
            holder.ivSubtract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"".equals(holder.editNumber.getText().toString())) {
                        holder.editNumber.setSelection(holder.editNumber.getText().toString().length());
                        int i = Integer.parseInt(holder.editNumber.getText().toString());
                        if (i > 0) {
                            i--;
                            holder.editNumber.setText(i + "");
                            mDatas.get(holder.getAdapterPosition()).number = i;
                        }
                    }
                }
            });
            // 点击输入框时清空"0"，并把上一个空着的输入框恢复为"0"
            holder.editNumber.setOnTouchListener(new View.OnTouchListener() {
                float dx = 0;
                float dy = 0;
                float mx = 0;
                float my = 0;
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dx = e.getX();
                            dy = e.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            mx = e.getX();
                            my = e.getY();
                            break;
                    }
                    if (Math.abs(dx - mx) < 10 && Math.abs(dy - my) < 10) {
                        Log.e("test", mDatas.get(index).number + "");
                        if ("0".equals(holder.editNumber.getText().toString())){
                            holder.editNumber.setText("");
                            if (index != holder.getAdapterPosition()) {
                                ViewHolder view = (ViewHolder) recyclerview.findViewHolderForAdapterPosition(index);
                                if (view != null) {
                                    if ("".equals(view.editNumber.getText().toString())) {
                                        view.editNumber.setText("0");
                                    }
                                }
                            }
                            index = holder.getAdapterPosition();
                        }else {
                            if (index != holder.getAdapterPosition()){
                                ViewHolder view = (ViewHolder) recyclerview.findViewHolderForAdapterPosition(index);
                                if (view!=null){
                                    if ("".equals(view.editNumber.getText().toString())) {
                                        view.editNumber.setText("0");
                                    }
                                }
                            }
                        }
                        index = holder.getAdapterPosition();
                        holder.editNumber.setCursorVisible(true);
                    }
                    // Returning false lets the EditText handle the touch itself, so it still takes
                    // focus and places the cursor.
                    return false;
                }
            });
            // 输入内容变化后同步到对应商品的数量
            holder.editNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // The update is posted to handler, and run sleeps 100 ms on that thread before
                    // reading the field. It then copies the text into this row's number. An empty
                    // field stores 0.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100);
                                if (!holder.editNumber.getText().toString().equals("")) {
                                    if (holder.getAdapterPosition() >= 0) {
                                        mDatas.get(holder.getAdapterPosition()).number = Integer.parseInt(holder.editNumber.getText().toString());
                                    }
                                } else {
                                    mDatas.get(holder.getAdapterPosition()).number = 0;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            // Each created holder sets this listener again and replaces the previous one. The body
            // uses only index and recyclerview, never the captured holder, so the last one set
            // behaves like the others.
            ll_content.setOnkeyboarddStateListener(new KeyboardLayout.onKeyboardsChangeListener() {
                @Override
                public void onKeyBoardStateChange(int state) {
                    switch (state) {
                        // 键盘收起时校验当前输入框的数量不超过库存
                        case -2:
                            // Works on the row at index, the last tapped field, and only if that
                            // row is currently laid out.
                            ViewHolder view = (ViewHolder) recyclerview.findViewHolderForAdapterPosition(index);
                            if (view != null) {
                                if (!"".equals(view.editNumber.getText().toString())) {
                                    // number takes the typed value first. Then the field is
                                    // clamped: typing "8" with enableStore 5 rewrites it to "5".
                                    // That setText fires the text watcher, which sets number to 5.
                                    // Text such as "007" is rewritten as "7".
                                    mDatas.get(index).number = Integer.parseInt(view.editNumber.getText().toString());
                                    String text = view.editNumber.getText().toString();
                                    if (Integer.parseInt(text) > mDatas.get(view.getAdapterPosition()).enableStore) {
                                        view.editNumber.setText(mDatas.get(view.getAdapterPosition()).enableStore + "");
                                    } else {
                                        view.editNumber.setText(Integer.parseInt(text) + "");
                                    }
                                } else {
                                    // An empty field on keyboard close is restored to "0", and the
                                    // cursor is hidden in both cases.
                                    view.editNumber.setText("0");
                                }
                                view.editNumber.setCursorVisible(false);
                            }
                            break;
                    }
                }
            });
            return holder;
        }
         @Override
        public void onBindViewHolder(ViewHolder holder, int positions) {
            SpecListbean.DataBean.ProductlistBean productlistBean = mDatas.get(positions);
            holder.tv_price.setText("￥" + productlistBean.product_price);
            // Every row shows the same goods name from the spec response; rows differ only by
            // price and stock.
            holder.tvName.setText(specListbean.data.goods_name);
            holder.tv_repertory.setText("库存："+productlistBean.enableStore);
            holder.editNumber.setText(productlistBean.number+"");
        }
        
        /**
         * Its view fields are looked up and assigned in onCreateViewHolder, not in this
         * constructor.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tv_repertory;
            TextView tv_price;
            ImageView ivSubtract;
            public EditText editNumber;
            ImageView ivAdd;

            public ViewHolder(View arg0) {
                super(arg0);
            }
        }

    }
}
