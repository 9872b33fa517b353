/*
 * Bottom popup that lets the user pick a quantity for each spec of one goods item and add them all
 * to the cart in one request. The constructor inflates the layout and starts the spec request for
 * the given id at once. On success the inner adapter is built over the returned product list, and
 * the header shows the first entry's sn, the price range and the goods image. Row buttons, the
 * quantity text watcher and the keyboard listener all write the number field of the beans in that
 * list, which is the state they share. Tapping OK collects every bean with number above zero,
 * posts them as JSON, shows the server message and then dismisses the popup.
 */
package com.welrabex.feimily.activity.home.productdetail;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Ali_PopWindow extends PopupWindow{


    /**
     * Stays null until the spec request succeeds; Add_Tocart returns early while it is null, so
     * tapping OK before loading does nothing.
     */
    private Cart_PopWindow_Adapter adapter;
    private CartList.CartItemInfo cartItemInfo;

    private final Context context;
    private final String id;
    private View mMenuView;
    private TextView tvOk;
    private TextView tvName;
    private TextView tv_price_left;
    private TextView tv_price_right;
    public CircleImageView_Utils ivCircle;
    private final boolean isCart;
    private RecyclerView recyclerview;
    /**
     * Holds the last successful spec response; it is assigned before the list and header are
     * filled.
     */
    private SpecListbean specListbean;
    /**
     * Each created row holder registers a keyboard-state listener on this layout.
     */
    public KeyboardLayout ll_content;

    /**
     * 从购物车调用时传入  id
     *                 isCart=true
     *                 itemsOnClick
     *
     * 从商品详情调用时传入   id
     *                   isCart=false
     *                   itemsOnclick
     */
    public Ali_PopWindow(Context context,View.OnClickListener itemsOnClick , String id, boolean isCart){
        super(context);
        this.context = context;
        this.id = id;
        this.isCart = isCart;
        // Must exist before getSpecList runs on the next lines, because both callbacks of that
        // request call loading.dismiss().
        loading = new DialogLoading(context);
        initPopWindow();
        getSpecList();
    }

    /**
     * Shared by the spec request and the add-to-cart request; each of them dismisses it in both of
     * its callbacks.
     */
    public DialogLoading loading;
    /**
     * 显示popWindow
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The spec request starts in the constructor. The dialog shown here is closed when that
        // request ends.
        super.showAtLocation(parent, gravity, x, y);
        loading.show();
    }

    /**
     * 初始化
     */
    private void initPopWindow() {
        // An exception while inflating or wiring views is only printed, and the remaining setup
        // steps of this method are skipped.
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.ali_popwindow, null);
            tvOk = (TextView) mMenuView.findViewById(R.id.tv_ok);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Add_Tocart runs only when DateTools.isFastDoubleClick returns false.
                    if(!DateTools.isFastDoubleClick())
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
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            mMenuView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // y is in mMenuView's own coordinates, so releasing below its bottom edge
                    // dismisses; for example, with height 600 a release at y 650 closes the popup.
                    // Returning true consumes every touch that reaches the content view.
                    int height = mMenuView.getHeight();
                    int y = (int) event.getY();
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_UP) {
                        if (y > height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }catch(Exception e) {
            e.printStackTrace();
        }

    }

    public Map<Integer, String> getMap() {
        return null;
    }

    /**
     * 规格列表
     */
    private void getSpecList() {
        // The goodsId parameter is the id from the constructor; because the request starts in the
        // constructor, the response may arrive before or after showAtLocation.
        HttpManager.getInstance().get("http://api.mall.example/merchandise/goods/spec?goodsId=" + id, new HttpManager.ResponseCallback<SpecListbean>() {
            @Override
            public void onFail() {
                loading.dismiss();
                ToastUtil.getInstance().show("加载失败，请重试!");
            }
            @Override
            public void onSuccess(SpecListbean specListbeans) {
                // Any exception while handling the response is only printed. Since initRecyler
                // runs before initData, the list can already be showing when the header fails, for
                // example when get(0) finds an empty product list.
                try {
                    loading.dismiss();
                    specListbean = specListbeans;
                    initRecyler(specListbeans.data.productlist);
                    initData(specListbeans);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    //设置recyler
    private void initRecyler(List<SpecListbean.DataBean.ProductlistBean> specList) {
        // The row touch and keyboard listeners find holders through recyclerview, so it must be
        // assigned here before rows are created.
        recyclerview = (RecyclerView) mMenuView.findViewById(R.id.pop_recyclerView);
        adapter = new Cart_PopWindow_Adapter(context,specList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        //滑动的时候软键盘隐藏
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hideInput(context,recyclerView);
            }
        });
    }

    //赋值
    private void initData(SpecListbean Listbean) {
        // The header takes the sn of the first spec only.
        tvName.setText("编号：" + Listbean.data.productlist.get(0).sn);
        // Equal prices set only the left text, for example min 10 and max 10 gives "￥10"; min 10
        // and max 25 gives "￥10" on the left and "—￥25" on the right.
        if(Listbean.data.maxPrice == Listbean.data.minPrice) {
            tv_price_left.setText("￥" + Listbean.data.minPrice);
        }else{
            tv_price_left.setText("￥" + Listbean.data.minPrice);
            tv_price_right.setText("—￥" + Listbean.data.maxPrice);
        }
        Picasso.with(context).load(Listbean.data.goods_image).into(ivCircle);
    }

    /**
     * Adapter position of the row whose quantity field was last tapped. It starts at 0, and the
     * keyboard listener reads it to pick the row to validate.
     */
    int index = 0;
    /**
     * Gson turns this into a body of the form {"snBeans":[{"num":2,"sn":"..."}]}, using the field
     * names as JSON keys.
     */
    private static class PostParameter{
        /**
         * num : 1
         * sn : 44
         */

        List<Goods> snBeans;


        static class Goods {
            int num;//商品数量
            String sn;//商品编码

        }
    }

    /**
     * One row per spec. mDatas is the response's product list itself, so the number each row
     * writes is what Add_Tocart later reads.
     */
    public class Cart_PopWindow_Adapter extends RecyclerView.Adapter<Cart_PopWindow_Adapter.ViewHolder> {

        private Context mContext;
        List<SpecListbean.DataBean.ProductlistBean> mDatas;
        private final LayoutInflater mLayoutInflater;


        public Cart_PopWindow_Adapter(Context context, List<SpecListbean.DataBean.ProductlistBean> data) {
            this.mContext = context;
            mDatas = data;
            mLayoutInflater = LayoutInflater.from(mContext);
        }


        @Override
        public int getItemCount() {
            return mDatas.size() > 0 ? mDatas.size(): 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View view = mLayoutInflater.inflate(R.layout.ali_popitem,
                    viewGroup, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_repertory = (TextView) view.findViewById(R.id.tv_repertory);//库存
            holder.ivSubtract = (ImageView) view.findViewById(R.id.iv_subtract);  //减号按钮
            holder.ivAdd = (ImageView) view.findViewById(R.id.iv_add);//加号按钮
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);//价格
            holder.editNumber = (EditText) view.findViewById(R.id.edit_number);//购买数量
            // Empty text is ignored. Otherwise the value rises by one only while it is below
            // enableStore; for example, with enableStore 5 and text "5" the toast shows and 5 is
            // written back unchanged. The result is then stored in the bean.
            holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if(!("".equals(holder.editNumber.getText().toString()))) {
                            holder.editNumber.setSelection(holder.editNumber.getText().toString().length());
                            int num = Integer.parseInt(holder.editNumber.getText().toString());
                            if(num < mDatas.get(holder.getAdapterPosition()).enableStore) {
                                num += 1;
                            }else{
                                ToastUtil.getInstance().show("库存不足!");
                            }
                            holder.editNumber.setText(num + "");
                            mDatas.get(holder.getAdapterPosition()).number = num;
                        }
                }
            });

            // The count never goes below 0; at 0 nothing is rewritten.
            holder.ivSubtract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!("".equals(holder.editNumber.getText().toString()))) {
                        holder.editNumber.setSelection(holder.editNumber.getText().toString().length());
                        int num = Integer.parseInt(holder.editNumber.getText().toString());
                        if (num > 0) {
                            num -= 1;
                            holder.editNumber.setText(num + "");
                            mDatas.get(holder.getAdapterPosition()).number = num;
                        }
                    }
                }
            });

            // Records the down and up positions, and treats the touch as a tap when both differ by
            // less than 10 pixels. The check runs on every event against the last stored
            // positions. Returning false lets the EditText still handle focus and the cursor
            // itself.
            holder.editNumber.setOnTouchListener(new View.OnTouchListener() {
                float dx = 0 ,dy = 0;
                float mx = 0, my = 0;
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    switch (e.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            dx = e.getX();
                            dy = e.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            mx = e.getX();
                            my = e.getY();
                            break;
                    }
                    if(Math.abs(dx - mx) < 10 && Math.abs(dy -my) < 10)
                    {
                        Log.e("test", mDatas.get(index).number+"");
                        // A field showing "0" is cleared so the user can type a fresh number. The
                        // previously tapped row, if it is still on screen and was left empty, gets
                        // "0" back.
                        if("0".equals(holder.editNumber.getText().toString())) {
                            holder.editNumber.setText("");
                            if(index != holder.getAdapterPosition())
                            {
                                ViewHolder view = (ViewHolder) recyclerview.findViewHolderForAdapterPosition(index);
                                if(view != null) {
                                    if ("".equals(view.editNumber.getText().toString())) {
                                        view.editNumber.setText("0");
                                    }
                                }
                            }
                            index = holder.getAdapterPosition();
                        }else {
                            if (index != holder.getAdapterPosition()) {
                                ViewHolder view = (ViewHolder) recyclerview.findViewHolderForAdapterPosition(index);
                                if (view != null) {
                                    if ("".equals(view.editNumber.getText().toString())) {
                                        view.editNumber.setText("0");
                                    }
                                }
                            }
                        }
                            // The cursor shown here is hidden again by the keyboard listener when
                            // the keyboard closes.
                            index = holder.getAdapterPosition();
                        holder.editNumber.setCursorVisible(true);
                    }
                    return false;
                }

            });
            //TODO  注 这里因为会自动赋值 所以要小心
            holder.editNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // The update is posted and waits 100 ms before it copies the field's current
                    // text into the bean, storing 0 for empty text. setText calls from binding,
                    // the buttons and the keyboard listener all reach this path too.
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

            // Every created holder sets this listener again. Its body uses only index,
            // recyclerview and mDatas, not its own holder, so each registration behaves the same.
            ll_content.setOnkeyboarddStateListener(new KeyboardLayout.onKeyboardsChangeListener() {
                @Override
                public void onKeyBoardStateChange(int state) {
                    switch (state){
                        // 软键盘收起
                        case -2:
                            // Validates the last tapped row if it is still on screen. Text above
                            // enableStore is replaced by enableStore, other text is rewritten as
                            // its parsed integer (for example "007" becomes "7"), and empty text
                            // becomes "0". number is stored before clamping, but the resulting
                            // setText runs the text watcher, which stores the clamped value; for
                            // example, with enableStore 8, typing "12" ends with 8.
                            ViewHolder view = (ViewHolder) recyclerview.findViewHolderForAdapterPosition(index);
                            if(view != null) {
                                if (!"".equals(view.editNumber.getText().toString())) {
                                    mDatas.get(index).number = Integer.parseInt(view.editNumber.getText().toString());
                                    String str = view.editNumber.getText().toString();
                                    if (Integer.parseInt(str) > mDatas.get(view.getAdapterPosition()).enableStore) {
                                        view.editNumber.setText("" + mDatas.get(view.getAdapterPosition()).enableStore);
                                    } else {
                                        view.editNumber.setText("" + Integer.parseInt(str));
                                    }
                                } else {
                                    view.editNumber.setText("0");
                                }

                                    view.editNumber.setCursorVisible(false);
                               }
                    }
                }
            });
            return holder;
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SpecListbean.DataBean.ProductlistBean productlistBean = mDatas.get(position);
            holder.tv_price.setText("￥" + productlistBean.product_price);
            holder.tvName.setText(productlistBean.product_spec);
            holder.tv_repertory.setText("库存：" + productlistBean.enableStore);
            // This setText also fires the row's text watcher, which copies the same value back
            // into the bean.
            holder.editNumber.setText("" + productlistBean.number);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tv_repertory;
            public EditText editNumber;
            ImageView  ivSubtract;
            ImageView  ivAdd;
            TextView tv_price;//价格
            public ViewHolder(View itemView) {
                super(itemView);

            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the popup; the text watcher posts its
     * delayed updates here.
     */
    final Handler handler = new Handler();

    /**
     * 隐藏软键盘
     * @param recyclerView
     */
    private void hideInput(Context context,View recyclerView) {
        // Hides the soft keyboard for the window that the given view is attached to.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(recyclerView.getWindowToken(),0);
    }

    private void Add_Tocart() {
        if (adapter == null) {
            return;
        }
        ArrayMap<String,String> amp = new ArrayMap();
        PostParameter postParameter = new PostParameter();
        postParameter.snBeans = new ArrayList<>();
        // Only beans with a positive number are sent; for example, numbers 0, 2, 0, 1 produce two
        // goods entries.
        for(SpecListbean.DataBean.ProductlistBean snbean : adapter.mDatas){
            if(snbean.number > 0) {
                PostParameter.Goods goods = new PostParameter.Goods();
                goods.num = snbean.number;
                goods.sn = snbean.sn;
                postParameter.snBeans.add(goods);
            }
        }
        // With nothing selected, no request is sent and the popup stays open.
        if(postParameter.snBeans .size() == 0){
            Log.e("test","请先添加购物车数量");
            Toast.makeText(context,"请先添加购物车数量!",Toast.LENGTH_SHORT).show();
        }else{
            loading.show();
            String json = new Gson().toJson(postParameter);
            HttpManager.getInstance().postJson("http://api.mall.example/shopping-trolley/cart/addCartItems", json, new HttpManager.ResponseCallback<CartSucess>() {
                @Override
                public void onFail() {
                    loading.dismiss();
                    ToastUtil.getInstance().show("加入购物车失败，请重试!");
                }

                @Override
                public void onSuccess(CartSucess cartSucess) {
                    // On any parsed response both branches show the server message. Only code
                    // "200" posts the ADD_TOCART event, and the popup is dismissed either way.
                    loading.dismiss();
                    if("200".equals(cartSucess.code)) {
                        Toast.makeText(context, cartSucess.message, Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new EventCenter(EventBusConst.ADD_TOCART));
                    }else{
                        Toast.makeText(context, cartSucess.message, Toast.LENGTH_SHORT).show();
                    }
                    dismiss();
                }
            });
        }
    }
}
