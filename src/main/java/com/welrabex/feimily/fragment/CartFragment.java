/*
 * Shows the member's shopping cart, loaded 100 items per page into the shared mCartListData model
 * that CartAdapter renders and that the price, checkout, delete and favourite actions read. Every
 * full reload goes through getData(1): pull-to-refresh, onResume, and the UPDATE_CARTINFO,
 * LOGIN_SUCCESS and ADD_TOCART events. Load-more requests page + 1 and appends. Check-all is sent
 * to the server before the adapter changes. The title's edit toggle swaps the price bar for the
 * delete/favourite bar. Checkout fetches a minimum amount from a remote JSON file and blocks
 * orders that contain activity items below it.
 */
package com.welrabex.feimily.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.cart.CheckOutActivity;
import com.welrabex.feimily.adapter.cart.CartAdapter;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.bean.cart.AmountBean;
import com.welrabex.feimily.bean.cart.CartList;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CartFragment extends BaseFragment implements View.OnClickListener {

    private CartAdapter adapter;
    private LinearLayout llBottom;
    private CheckBox cbAllCheck,cbDeleteCheck;//删除选择框
    /**
     * Request parameters, rebuilt on every call by getData and checkAll; collect builds its own
     * local map instead.
     */
    private ArrayMap<String, String> arrayMap;

    private TextView tvNoData,btn_nodata;//没有数据
    private ImageView ivBaseBack;
    private ImageView ivNoData;
    /**
     * Single cart model shared with the adapter: page-1 results are loaded into this same object
     * through its setData, and its sum and totalNum feed updatePrice.
     */
    public final CartList.CartListData mCartListData = new CartList.CartListData();
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvHorizontal;
    private TextView tvTotalPri,tvAllPri;//总价格和 去结算价格
    private TextView tvTotalXPro;//总共几件产品
    /**
     * Edit mode flag, toggled by the title's right-hand text; starts false.
     */
    private boolean isEdit;
    private RelativeLayout rlTitleLayout,rlDelete;//头部的标题栏布局 、底部删除那一个布局
    private LinearLayout viewNoDataLayout;//没有数据时的布局

    private TextView tvDelete,tvAddfavorite;
    private PtrFrameLayout ptrFrameLayout;
    private RecyclerView recyclerview;

    /**
     * Last page successfully loaded; it advances only when a later page returns items.
     */
    private int page=1;
    private DialogLoading loading;

    @Override
    protected int getLayout() {
        return R.layout.cart_fragment;
    }

    /**
     * type is read in onViewCreated and in the empty-state button handler, and 0 is assumed when
     * it is absent.
     */
    public static CartFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        CartFragment fragment = new CartFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        cbAllCheck = $(R.id.cb_All_check);
        tvTotalPri = $(R.id.tvTotalPri);//总价格
        tvAllPri = $(R.id.tvAllPri);//下方结算的价格
        ll_right_Calculation =$(R.id.ll_right_Calculation);
        tvTotalXPro = $(R.id.tvTotalXPro);
        llBottom = $(R.id.llBottom);//底部选择 总价
        recyclerview = $(R.id.product_listRecycler);
        tvTitle = $(R.id.tvTitle);
        tvRight = $(R.id.tvRight);
        tvHorizontal = $(R.id.tv_horizontal);

        ivBaseBack=$(R.id.ivBaseBack);
        cbDeleteCheck=$(R.id.cb_delete_check);
        tvDelete=$(R.id.tv_delete);
        tvAddfavorite=$(R.id.tv_addfavorite);
        rlTitleLayout =$(R.id.rlTitleLayout);
        rlDelete= $(R.id.rl_delete);
        ivNoData = $(R.id.ivNoData);
        tvNoData = $(R.id.tvNoData);
        btn_nodata = $(R.id.btn_nodata);
        viewNoDataLayout = $(R.id.viewNoDataLayout);
        ptrFrameLayout =$(R.id.ptrFrameLayout);

        cbAllCheck.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivBaseBack.setOnClickListener(this);
        cbDeleteCheck.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvAddfavorite.setOnClickListener(this);

        ll_right_Calculation.setOnClickListener(this);
        btn_nodata.setOnClickListener(this);


        tvTitle.setText("购物车");
        tvRight.setText("编辑");
        // Kept hidden until a page-1 load returns items.
        tvRight.setVisibility(View.GONE);
        int type = 0;
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        // type 0 hides the back button; any other value shows it.
        ivBaseBack.setVisibility(type==0? View.GONE :View.VISIBLE);
        
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(getActivity());
        adapter =new CartAdapter();
        adapter.attachToFragment(this);

        recyclerview.setItemViewCacheSize(10);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(adapter);

        //下拉刷新
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting here makes a later load-more ask for page 2 again.
                page=1;
                getData(page);
            }
        });


        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the page after the last one loaded; getData advances page only when
                // that page has items.
                getData(page + 1);
            }
        });

        loading = new DialogLoading(getContext());
        // The loading dialog stays up until the request callback dismisses it.
        loading.setCanceledOnTouchOutside(false);
        // On first display onResume follows this and requests page 1 again.
        getData(page);
    }

    /**
     * Posts memberId, pageNum and pageSize 100; index is captured so the callback can tell a full
     * reload (1) from load-more, for example index 2 sends pageNum "2".
     */
    private void getData(final int index) {
        arrayMap = new ArrayMap<>();
        arrayMap.put("memberId", BaseSharedPreferences.getMId(getContext()));
        arrayMap.put("pageNum", index + "");
        arrayMap.put("pageSize", "100");
        HttpManager.getInstance().post("http://api.shop.example/shopping-trolley/cart/getCartItems", arrayMap,
                new HttpManager.ResponseCallback<CartList>() {
            @Override
            public void onSuccess(final CartList cartList) {
                if(index==1){
                    ptrFrameLayout.refreshComplete();
                    // Null data, a null list or zero items all count as an empty cart: the model
                    // is reset to an empty list with sum and totalNum 0, so the prices read ￥0.00
                    // and the checkout, delete and favourite loops find nothing.
                    if(cartList.data==null||cartList.data.cartItems==null||cartList.data.cartItems.size()==0){
                        viewNoDataLayout.setVisibility(View.VISIBLE);
                        tvRight.setVisibility(View.GONE);
                        mCartListData.cartItems = new ArrayList<>();
                        mCartListData.sum = 0;
                        mCartListData.totalNum = 0;
                        adapter.setData(mCartListData);
                        updatePrice();
                    }else{
                        tvRight.setVisibility(View.VISIBLE);
                        viewNoDataLayout.setVisibility(View.GONE);
                        // Page-1 items go into the shared model, then prices are recomputed and
                        // both check-all boxes cleared.
                        mCartListData.setData(cartList.data);
                        adapter.setData(mCartListData);
                        updatePrice();
                        cbAllCheck.setChecked(false);
                        cbDeleteCheck.setChecked(false);
                    }
                } else  {
                    // Later pages are appended and page advanced only when non-empty; the
                    // load-more footer is released in both cases.
                    if (cartList.data != null && cartList.data.cartItems != null && cartList.data.cartItems.size() > 0) {
                        cbAllCheck.setChecked(false);
                        cbDeleteCheck.setChecked(false);
                        page++;
                        adapter.addData(cartList.data.cartItems);
                    }
                    adapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onFail() {
                // A failed page 1 only ends the refresh and leaves the current model and views
                // untouched.
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }
        });
    }
    /**
     * 全选
     */
    private void checkAll(final boolean isCheckAll) {
        // Shows the blocking loader, then asks the server to set every cart item's check flag; the
        // adapter changes only after a "200" reply.
        loading.show();
        arrayMap = new ArrayMap<>();
        arrayMap.put("memberId", BaseSharedPreferences.getMId(getContext()));
        // Operator precedence reads this as isCheckAll ? "1" : ("0" + ""), so the value sent is
        // "1" or "0".
        arrayMap.put("isCheck", isCheckAll ? "1" : "0" + "");
        HttpManager.getInstance().post("http://api.shop.example/shopping-trolley/cart/updateCartItemsCheckStatus", arrayMap,
                new HttpManager.ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult s) {
                loading.dismiss();
                if ("200".equals(s.code)) {
                    adapter.setCheckAll(isCheckAll);
                } else {
                    // A non-200 reply forces the box unchecked whatever was requested, while a
                    // network failure restores the opposite of the requested state.
                    cbAllCheck.setChecked(false);
                    ToastUtil.getInstance().show(s.message);
                }
            }
            @Override
            public void onFail() {
                loading.dismiss();
                cbAllCheck.setChecked(!isCheckAll);

            }
        });
    }
    private LinearLayout ll_right_Calculation;
    /**
     * 根据购物车数据更新价格
     */
    public void updatePrice() {
        // sum is divided by 100 before display: for example sum 12345 shows as ￥123.45 in both
        // price labels, and Locale.CHINA fixes the decimal point.
        String price = String.format(Locale.CHINA, "￥%.2f", mCartListData.sum / 100.0);
        tvTotalPri.setText(price);
        tvAllPri.setText(price);
        // Shows totalNum in parentheses, for example "(3)".
        tvTotalXPro.setText("(" + mCartListData.totalNum + ")");
    }

    /**
     * Keeps the main check-all box and the delete bar's box in the same state.
     */
    public void setCheckState(boolean isChecked) {
        cbAllCheck.setChecked(isChecked);
        cbDeleteCheck.setChecked(isChecked);
    }

    /**
     * Maps each checked item's position in cartItems to its cart id; delete builds it and its
     * callback reads it again to remove rows.
     */
    ArrayMap<Integer,Integer> delete_map;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBaseBack:
                getActivity().finish();
                break;
            case R.id.tv_delete:
                delete();
                break;
            case R.id.tvRight:
                // Edit mode shows the delete/favourite bar and hides the price bar; leaving it
                // does the reverse.
                isEdit = !isEdit;
                tvRight.setText(isEdit ? "完成" : "编辑");
                adapter.setEditMode(isEdit);
                llBottom.setVisibility(isEdit ? View.GONE : View.VISIBLE);
                rlDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                break;
            case R.id.cb_All_check:
                // The click has already flipped the box, so its new state is the value sent; the
                // callback may still revert it.
                checkAll(cbAllCheck.isChecked());
                break;
            case R.id.ll_right_Calculation:
                // Only items with isCheck 1 go to checkout; the list is final so the callback
                // below can read it.
                final List<CartList.CartItemInfo> list =new ArrayList<CartList.CartItemInfo>();
                for (CartList.CartItemInfo cartItemInfo: mCartListData.cartItems){
                    if(cartItemInfo.isCheck==1) {
                        list.add(cartItemInfo);
                    }
                }
                if(list.size()==0){
                    ToastUtil.getInstance().show("请选择要结算的商品!");
                    return;
                }
                // The threshold is fetched again on every checkout press; on failure only a
                // network toast is shown and checkout does not start.
                HttpManager.getInstance().get("http://files.shop.example/amount.json",
                        new HttpManager.ResponseCallback<AmountBean>() {
                            @Override
                            public void onSuccess(AmountBean amountBean) {
                                double allprice=0;//总价格
                                int xinbutton =0;//有没有限购商品
                                for (int i = 0; i < list.size(); i++) {//遍历所有的商品
                                    // Only whether the count is above zero matters, not the count
                                    // itself.
                                    if(list.get(i).activityId>0){//有限购商品
                                        xinbutton++;
                                    }
                                    //计算出总价格
                                    allprice +=list.get(i).price * list.get(i).num;
                                }
                                // Example: checked items priced 30×1 and 40×2 give allprice 110;
                                // if one has activityId above 0 and amount is 200, type 0 says
                                // 90.00 more is needed and any other type shows the server's
                                // message.
                                if (xinbutton > 0) {//有限购商品
                                    if (allprice < amountBean.amount) {//总价格比限购价小
                                        if(amountBean.type==0){
                                            double money = amountBean.amount - allprice;
                                            DecimalFormat df=new DecimalFormat("######0.00");//保留两位小数
                                            ToastUtil.getInstance().show("含限抢商品，您还须购买" + df.format(money) + "元才能下单");
                                        }else{
                                            ToastUtil.getInstance().show(amountBean.message);
                                        }

                                    } else {
                                        // Both branches pass the same list; the cast holds because
                                        // list was created as an ArrayList.
                                        CheckOutActivity.start(getActivity(), (ArrayList<CartList.CartItemInfo>) list);
                                    }
                                } else {
                                    CheckOutActivity.start(getActivity(), (ArrayList<CartList.CartItemInfo>) list);
                                }

                            }
                            @Override
                            public void onFail() {
                                ToastUtil.getInstance().show("网络异常，请稍后重试");
                            }
                        });


                break;
            case R.id.cb_delete_check:
                // The delete bar's box is mirrored onto the main box and the adapter locally, with
                // no server call, unlike cb_All_check.
                cbAllCheck.setChecked(cbDeleteCheck.isChecked());
                adapter.setCheckAll(cbDeleteCheck.isChecked());
                break;
            case R.id.tv_addfavorite:
                collect();
                break;
            case R.id.btn_nodata:
                // type is read again from the arguments, with the same default of 0 as in
                // onViewCreated.
                int type = 0;
                if (getArguments() != null) {
                    type = getArguments().getInt("type", 0);
                }
                if(type==0) {
                    EventBus.getDefault().post(new EventCenter<>(EventBusConst.CASUAL_STROLL));
                }else{
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Collects the checked items' positions and ids, sends the ids as a bracketed comma list, and
     * on success removes those rows from the local model.
     */
    private void delete() {
        // 删除购物车 商品
        int size = mCartListData.cartItems.size();
        delete_map = new ArrayMap<>();
        for (int i = 0; i < size; i++) {
            CartList.CartItemInfo cartItemInfo = mCartListData.cartItems.get(i);
            if (cartItemInfo.isCheck==1) {
                delete_map.put(i, cartItemInfo.id);
            }
        }
        if (delete_map.size()>0) {
            loading.show();
            // Joins the ids with commas only between them: ids 7 and 9 give "7,9" and a URL ending
            // cartIds=[7,9].
            String para = "";
            for (int i = 0; i < delete_map.size(); i++) {
                para += String.valueOf(delete_map.valueAt(i));
                if (i<delete_map.size()-1){
                    para += ",";
                }
            }



            final String url = String.format("%s?cartIds=[%s]", "http://api.shop.example/shopping-trolley/cart/deleteCartItems", para);
            HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult s) {
                    loading.dismiss();
                    if ("200".equals(s.code)) {
                        // This fragment handles UPDATE_CARTINFO in onEventComing by reloading page
                        // 1.
                        EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATE_CARTINFO));
                        // Removes from the highest position down so earlier removals don't shift
                        // positions still to be removed; ArrayMap orders keys by hash, and an
                        // Integer's hash is its value, so the positions come out in ascending
                        // order.
                        for (int i = delete_map.size() - 1; i >= 0; i--) {
                            // The (int) cast selects remove(int index) rather than remove(Object).
                            mCartListData.cartItems.remove((int) delete_map.keyAt(i));
                        }
                        adapter.notifyDataSetChanged();
                        cbAllCheck.setChecked(false);
                    } else {
                        ToastUtil.getInstance().show(s.message);
                    }
                }

                @Override
                public void onFail() {
                    loading.dismiss();
                }
            });
        } else {
            ToastUtil.getInstance().show("请选择要删除的商品");
        }
    }

    /**
     * 收藏
     */
    private void collect() {
        //要收藏的商品ID
        ArrayList<String>  ids =new ArrayList<>();
        // Gathers goodsId, not the cart id, of each checked item.
        for (int i=0; i<mCartListData.cartItems.size();i++){
            CartList.CartItemInfo cartItemInfo =mCartListData.cartItems.get(i);
            if(cartItemInfo.isCheck==1) {
                ids.add(cartItemInfo.goodsId);
            }
        }
        if(ids.size()==0) {
            ToastUtil.getInstance().show("请选择要收藏的商品!");
            return;
        }
        String collect ="";
        // Comma-joins the ids, so "a" and "b" become "a,b".
        for (int i = 0; i < ids.size(); i++) {
            if(i>0) {
                collect += ",";
            }
            collect += ids.get(i);
        }
        loading.show();
        ArrayMap<String,String> arrayMap =new ArrayMap<>();
        arrayMap.put("memberId",BaseSharedPreferences.getMId(getContext()));
        arrayMap.put("goodsIds",collect);
        HttpManager.getInstance().post("http://api.shop.example/memberService/favorite/addFavorite", arrayMap,
                new HttpManager.ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult s) {
                        loading.dismiss();
                        if ("200".equals(s.code)) {
                            ToastUtil.getInstance().show("添加成功!");
                        } else {
                            ToastUtil.getInstance().show(s.message);
                        }
                    }

                    @Override
                    public void onFail() {
                        loading.dismiss();
                    }
                });
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Enables delivery of EventCenter events to onEventComing.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Each of the three events reloads from page 1; LOGIN_SUCCESS hides the empty-state layout
        // first, and getData shows it again if no items come back.
        if(eventCenter.getEventCode()== EventBusConst.UPDATE_CARTINFO){
            page=1;
            getData(1);
        }else  if(eventCenter.getEventCode()== EventBusConst.LOGIN_SUCCESS){
            viewNoDataLayout.setVisibility(View.GONE);
            page=1;
            getData(1);
        }else if (eventCenter.getEventCode()==EventBusConst.ADD_TOCART){
            page=1;
            getData(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in other screens show up when the user returns.
        page=1;
        getData(1);
    }
}
