/*
 * Shows a bottom popup that loads a goods item's spec list over HTTP, lets the user set a quantity
 * for each spec row, and posts the non-zero quantities as a JSON cart request. The constructor
 * inflates and wires the views first and then starts the spec request. That request's success
 * callback builds the RecyclerView adapter and fills the header. Rows write their quantities into
 * the adapter's list mDatas, which the OK button later reads. Taps on a row's field record that
 * row in index, and the keyboard-state listener uses it to clamp and redisplay that row's value.
 */
package com.welrabex.feimily.activity.mine.points;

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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Points_PopWindow extends PopupWindow {

    private RecyclerView recyclerview;
    private View mMenuView;
    private TextView tvOk, tvName, tv_price_left, tv_price_right;
    public CircleImageView_Utils ivCircle;
    private Cart_PopWindow_Adapter adapter;
    private SpecListbean specListbean;
    private CartList.CartItemInfo cartItemInfo;
    /**
     * The goods id, sent as the goodsId query parameter of the spec request.
     */
    private final String id;
    private final boolean isCart;
    private final Context context;
    public KeyboardLayout ll_content;
    public DialogLoading loading;

    public Points_PopWindow(final Context context, View.OnClickListener itemsOnClick, final String id, boolean isCart) {
        super(context);
        this.context = context;
        this.id = id;
        this.isCart = isCart;
        // Created before any request starts, so both spec callbacks can dismiss it.
        loading = new DialogLoading(context);
        // initPopWindow must run before getSpecList, because the success callback looks up the
        // RecyclerView in mMenuView and writes to tvName, tv_price_left and ivCircle, which exist
        // only after inflation.
        initPopWindow();
        getSpecList();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        loading.show();
    }

    /**
     * Adapter position of the row whose quantity field was last tapped. It starts at 0, the first
     * row, and the keyboard listener reads it to find the field to clamp.
     */
    int index = 0;
    /**
     * Created on the thread that constructs the popup; the quantity watcher posts its sync work to
     * it.
     */
    final Handler handler = new Handler();

    /**
     * Collects each row with number > 0 into a PostParameter and posts it as JSON. For example,
     * rows with numbers 2, 0 and 1 give two Goods entries, and the middle row is skipped. adapter
     * stays null until the spec list has loaded, so a tap before that only shows a toast.
     */
    private void Add_Tocart() {
        if (adapter == null) {
            Toast.makeText(context, "请先添加购物车数量!", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new ArrayMap<>();
        PostParameter parameter = new PostParameter();
        parameter.snBeans = new ArrayList<>();
        for (SpecListbean.DataBean.ProductlistBean data : adapter.mDatas) {
            if (data.number > 0) {
                PostParameter.Goods goods = new PostParameter.Goods();
                goods.num = data.number;
                goods.sn = data.sn;
                parameter.snBeans.add(goods);
            }
        }
        // If every row is at zero there is nothing to send, so no request is made and the popup
        // stays open.
        if (parameter.snBeans.size() == 0) {
            Toast.makeText(context, "请先添加购物车数量!", Toast.LENGTH_SHORT).show();
        } else {
            loading.show();
            Gson gson = new Gson();
            // Gson uses the field names as keys, so the body has the shape
            // {"snBeans":[{"sn":...,"num":...}]}.
            String json = gson.toJson(parameter);
            String addCartItems = "https://api.shop.example/shopping-trolley/cart/addCartItems";
            HttpManager.getInstance().postJson(addCartItems, json, new HttpManager.ResponseCallback<CartSucess>() {
                @Override
                public void onFail() {
                    // On failure the popup stays open, so the user can tap OK again.
                    loading.dismiss();
                    Toast.makeText(context, "添加商品失败!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(CartSucess data) {
                    loading.dismiss();
                    // Only code "200" counts as success. In that case an ADD_TOCART event is
                    // posted on the default EventBus.
                    if ("200".equals(data.code)) {
                        Toast.makeText(context, "添加商品成功!", Toast.LENGTH_SHORT).show();
                        // 发广播更新购物车
                        EventBus.getDefault().post(new EventCenter<>(EventBusConst.ADD_TOCART));
                    } else
                        Toast.makeText(context, "添加商品失败!", Toast.LENGTH_SHORT).show();
                    // Any parsed response closes the popup, whether the code was "200" or not.
                    dismiss();
                }
            });
        }
    }

    /**
     * Requests the spec list for id. On success it stores the response, then builds the list and
     * then the header, so the rows still appear if the header step throws. Any exception there,
     * such as get(0) on an empty productlist in initData, is caught and printed.
     */
    private void getSpecList() {
        String url = "https://api.shop.example/merchandise/goods/spec" + "?goodsId=" + id;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<SpecListbean>() {
            @Override
            public void onFail() {
                loading.dismiss();
                Toast.makeText(context, "获取规格失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SpecListbean data) {
                try {
                    loading.dismiss();
                    specListbean = data;
                    initRecyler(data.data.productlist);
                    initData(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The adapter holds the same list object it is given, so quantities written by the rows are
     * the ones Add_Tocart reads later.
     */
    private void initRecyler(List<SpecListbean.DataBean.ProductlistBean> list) {
        recyclerview = (RecyclerView) mMenuView.findViewById(R.id.pop_recyclerView);
        adapter = new Cart_PopWindow_Adapter(context, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        // The soft keyboard is hidden on every scroll, so a field being edited loses its keyboard
        // as soon as the list moves.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hideInput(context, recyclerView);
            }
        });
    }

    /**
     * The header shows the first product's sn and the goods' minPrice. "#0.00" with US symbols
     * always uses a dot and two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private void initData(SpecListbean Listbean) {
        tvName.setText("编号：" + Listbean.data.productlist.get(0).sn);
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        tv_price_left.setText("积分：" + df.format(Listbean.data.minPrice));
        // Picasso loads goods_image into the circular image view.
        Picasso.with(context).load(Listbean.data.goods_image).into(ivCircle);
    }

    /**
     * Inflates ali_popwindow, finds the header views, wires the OK button and sets the window's
     * size, focus, animation and background. Any exception is caught and printed, which leaves
     * fields assigned after the failing step null.
     */
    private void initPopWindow() {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.ali_popwindow, null);
            tvOk = (TextView) mMenuView.findViewById(R.id.tv_ok);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Add_Tocart runs only when DateTools.isFastDoubleClick() returns false.
                    if (!DateTools.isFastDoubleClick())
                        Add_Tocart();
                }
            });
            tvOk.setText("加入购物车");
            tvName = (TextView) mMenuView.findViewById(R.id.tv_name);
            tv_price_left = (TextView) mMenuView.findViewById(R.id.tv_price_left);
            tv_price_right = (TextView) mMenuView.findViewById(R.id.tv_price_right);
            ivCircle = (CircleImageView_Utils) mMenuView.findViewById(R.id.iv_circle);
            ll_content = (KeyboardLayout) mMenuView.findViewById(R.id.ll_content);
            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // A transparent background is set, so only the inflated layout itself is visible.
            ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
            // 为弹出窗体设置背景
            this.setBackgroundDrawable(dw);
            // 为弹出窗体的背景添加触摸事件
            mMenuView.setOnTouchListener(new View.OnTouchListener() {
                // On ACTION_UP, a touch whose y lies below the content view's height closes the
                // popup. Returning true consumes every touch that reaches the content view.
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

    /**
     * Binds each spec row's price, spec name, stock and quantity, and keeps each row's number
     * field in step with its quantity field. Buttons, typing and keyboard changes all write into
     * mDatas.
     */
    public class Cart_PopWindow_Adapter extends RecyclerView.Adapter<Cart_PopWindow_Adapter.ViewHolder> {
        // 声明变量
        List<SpecListbean.DataBean.ProductlistBean> mDatas;
        private final LayoutInflater mLayoutInflater;
        private Context mContext;

        public Cart_PopWindow_Adapter(Context context, List<SpecListbean.DataBean.ProductlistBean> datas) {
            // 获得上下文，初始化数据
            mContext = context;
            mDatas = datas;
            mLayoutInflater = LayoutInflater.from(mContext);

        }

        @Override
        public int getItemCount() {
            // The ternary yields the list size in both cases, so an empty list gives 0 rows.
            return mDatas.size() > 0 ? mDatas.size() : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // 获得子布局，这里是提前写好的布局文件
            View view = mLayoutInflater.inflate(R.layout.ali_popitem, viewGroup, false);
            // 创建ViewHolder，这里用了一个自身的内部类ViewHolder
            final ViewHolder holder = new ViewHolder(view);
            // Views and listeners are attached once per created holder. The listeners read the row
            // through getAdapterPosition when an event happens, not from a bound position, so they
            // stay correct when a holder is reused.
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_repertory = (TextView) view.findViewById(R.id.tv_repertory);
            holder.ivSubtract = (ImageView) view.findViewById(R.id.iv_subtract);
            holder.ivAdd = (ImageView) view.findViewById(R.id.iv_add);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.editNumber = (EditText) view.findViewById(R.id.edit_number);
            holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus button. If the text is empty nothing happens. Otherwise the value rises
                    // by one while it is below enableStore. For example, with enableStore 3, a
                    // value of 2 becomes 3, while 3 stays 3 and shows the out-of-stock toast.
                    int number;
                    if (!"".equals(holder.editNumber.getText().toString())) {
                        holder.editNumber.setSelection(holder.editNumber.getText().toString().length());
                        number = Integer.parseInt(holder.editNumber.getText().toString());
                        if (number < mDatas.get(holder.getAdapterPosition()).enableStore) {
                            number++;
                        } else {
                            ToastUtil.getInstance().show("库存不足!");
                        }
                        // The text and the row's number are rewritten even when the value did not
                        // change.
                        holder.editNumber.setText(number + "");
                        mDatas.get(holder.getAdapterPosition()).number = number;
                    }

                }
            });
            // Minus button. It lowers the value by one but never below 0, so "1" becomes "0" and
            // "0" is left alone.
            holder.ivSubtract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int number;
                    if (!"".equals(holder.editNumber.getText().toString())) {
                        holder.editNumber.setSelection(holder.editNumber.getText().toString().length());
                        number = Integer.parseInt(holder.editNumber.getText().toString());
                        if (number > 0) {
                            number--;
                            holder.editNumber.setText(number + "");
                            mDatas.get(holder.getAdapterPosition()).number = number;
                        }
                    }
                }
            });
            // Detects a tap on the field by comparing the last down point with the last up point.
            holder.editNumber.setOnTouchListener(new View.OnTouchListener() {
                float dx = 0, mx = 0;
                float dy = 0, my = 0;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dx = motionEvent.getX();//即按下的点x坐标
                            dy = motionEvent.getY();//即按下的点y坐标
                            break;
                        case MotionEvent.ACTION_UP:
                            mx = motionEvent.getX();
                            my = motionEvent.getY();
                            break;
                    }
                    // The check runs on every event against the stored points, and treats a
                    // distance under 10 px on both axes as a tap.
                    if (Math.abs(dx - mx) < 10 && Math.abs(dy - my) < 10) {
                        Log.e("test", mDatas.get(index).number + "");

                        // A field showing "0" is cleared so that typing replaces the value instead
                        // of appending to it. When focus moves to another row and the previous
                        // row's field was left empty, that field is set back to "0".
                        if ("0".equals(holder.editNumber.getText().toString())) {
                            holder.editNumber.setText("");
                            if (index != holder.getAdapterPosition()) {

                                ViewHolder viewHolder = (ViewHolder) recyclerview.findViewHolderForAdapterPosition(index);
                                if (viewHolder != null && "".equals(viewHolder.editNumber.getText().toString())) {
                                    viewHolder.editNumber.setText("0");
                                }
                            }
                            index = holder.getAdapterPosition();
                        } else {
                            if (index != holder.getAdapterPosition()) {
                                ViewHolder viewHolder = (ViewHolder) recyclerview.findViewHolderForAdapterPosition(index);
                                if (viewHolder != null && "".equals(viewHolder.editNumber.getText().toString())) {
                                    viewHolder.editNumber.setText("0");
                                }
                            }
                        }
                        // This row becomes the active one, and its cursor is shown.
                        index = holder.getAdapterPosition();
                        holder.editNumber.setCursorVisible(true);
                    }
                    // Returning false lets the EditText still handle the touch, for example to
                    // take focus.
                    return false;
                }
            });


            holder.editNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(final Editable editable) {
                    // Posting defers the sync until the current text change has finished. It then
                    // copies the text into the row's number, and empty text counts as 0.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100);
                                if (!holder.editNumber.getText().toString().equals("")) {
                                    // A position of -1, meaning the holder has no adapter
                                    // position, is skipped for non-empty text.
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

            // The listener is registered again for each created holder. It uses only index,
            // recyclerview and mDatas, never holder, so every registration behaves the same.
            ll_content.setOnkeyboarddStateListener(new KeyboardLayout.onKeyboardsChangeListener() {
                @Override
                public void onKeyBoardStateChange(int state) {
                    switch (state) {
                        // In state -2 the active row's field is finalised. Its value is clamped to
                        // enableStore, and an empty field shows "0". For example, with enableStore
                        // 5, typing "08" stores 8 and then shows "5". The watcher then resets
                        // number to 5.
                        case -2:
                            ViewHolder viewHolder = (ViewHolder) recyclerview.findViewHolderForAdapterPosition(index);
                            if (viewHolder != null) {
                                if (!"".equals(viewHolder.editNumber.getText().toString())) {
                                    mDatas.get(index).number = Integer.parseInt(viewHolder.editNumber.getText().toString());
                                    String number = viewHolder.editNumber.getText().toString();
                                    if (Integer.parseInt(number) > mDatas.get(viewHolder.getAdapterPosition()).enableStore) {
                                        viewHolder.editNumber.setText(mDatas.get(viewHolder.getAdapterPosition()).enableStore + "");
                                    } else {
                                        // Re-parsing removes leading zeros, so "07" is shown as
                                        // "7".
                                        viewHolder.editNumber.setText(Integer.parseInt(number) + "");
                                    }
                                } else {
                                    viewHolder.editNumber.setText("0");
                                }
                                // The cursor is hidden until the field is tapped again.
                                viewHolder.editNumber.setCursorVisible(false);
                            }
                            break;
                    }
                }
            });

            return holder;
        }

        /**
         * Two-decimal US formatting, as in the header: a product_price of 9.5 shows as "9.50".
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int positions) {
            //将数据和控件绑定
            // 价格 精确到小数点后两位
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            holder.tv_price.setText("积分:" + df.format(mDatas.get(positions).product_price));
            holder.tvName.setText(mDatas.get(positions).product_spec);
            holder.tv_repertory.setText("库存：" + mDatas.get(positions).enableStore);
            // This setText also fires the row's watcher, which writes the same value back into
            // number.
            holder.editNumber.setText(mDatas.get(positions).number + "");
        }

        /**
         * The fields are filled in onCreateViewHolder, not in this constructor.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tv_repertory;
            ImageView ivSubtract;
            ImageView ivAdd;
            TextView tv_price;
            public EditText editNumber;

            public ViewHolder(View arg0) {
                super(arg0);
            }
        }

    }

    public Map<Integer, String> getMap() {

        return null;
    }

    /**
     * The JSON body for the cart request. It holds one Goods entry per row with a non-zero
     * quantity.
     */
    private static class PostParameter {
        List<Goods> snBeans;

        static class Goods {
            String sn;
            int num;


        }
    }

    /**
     * Hides the soft keyboard for the window that contains v.
     */
    private void hideInput(Context context, View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
