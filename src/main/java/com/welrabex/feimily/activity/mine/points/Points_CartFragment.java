/*
 * Shows the member's points shopping cart and the points total for it. The user can select items,
 * delete them, add them to favorites, or send them to checkout. onViewCreated binds the views,
 * sets up the adapter, pull-to-refresh and load-more, then loads page 1. getData fills the shared
 * mCartListData, which the adapter, updatePrice and the click handlers all read. The title-bar
 * toggle switches between a checkout bar and a delete/favorite bar. A successful delete removes
 * rows locally and posts ADD_TOCART, and this fragment reacts to that event, like UPDATE_CARTINFO,
 * by reloading page 1.
 */
package com.welrabex.feimily.activity.mine.points;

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
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.bean.cart.CartList;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.util.EventBusConst;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车
 */
public class Points_CartFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBaseBack;
    private CheckBox cbAllCheck;
    private TextView tvTotalPri;
    private TextView tvAllPri;
    private LinearLayout ll_right_Calculation;
    private TextView tvTotalXPro;
    private LinearLayout llBottom;
    private RecyclerView recyclerview;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvHorizontal;
    private CheckBox cbDeleteCheck;
    private TextView tvDelete;
    private TextView tvAddfavorite;
    private RelativeLayout rlTitleLayout;
    private RelativeLayout rlDelete;
    private ImageView ivNoData;
    private TextView tvNoData;
    private Points_CartAdapter adapter;
    private TextView btn_nodata;
    private PtrFrameLayout ptrFrameLayout;
    private LinearLayout viewNoDataLayout;
    /**
     * True while edit mode is on, which shows the delete bar instead of the checkout bar.
     */
    private boolean isEdit;
    /**
     * Request parameters, replaced with a fresh map on each getData or checkAll call.
     */
    private ArrayMap<String, String> arrayMap;
    /**
     * The last cart page loaded. Refresh and events reset it to 1, and it is incremented only when
     * a later page returns items.
     */
    private int page = 1;
    /**
     * Shown during the check-all, delete and favorite requests, and dismissed in both the success
     * and failure callbacks.
     */
    private DialogLoading loading;


    /**
     * @return 创建本 Fragment
     */
    public static Points_CartFragment newInstance(int type) {
        Bundle args = new Bundle();
        // The type argument is stored under the key "type", and onViewCreated reads that same key.
        args.putInt("type", type);
        Points_CartFragment fragment = new Points_CartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.cart_fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null)
            getArguments().getInt("type", 0);
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        cbAllCheck = (CheckBox) $(R.id.cb_All_check);
        tvTotalPri = (TextView) $(R.id.tvTotalPri);
        tvAllPri = (TextView) $(R.id.tvAllPri);
        ll_right_Calculation = (LinearLayout) $(R.id.ll_right_Calculation);
        tvTotalXPro = (TextView) $(R.id.tvTotalXPro);
        llBottom = (LinearLayout) $(R.id.llBottom);
        recyclerview = (RecyclerView) $(R.id.product_listRecycler);
        tvTitle = (TextView) $(R.id.tvTitle);
        tvRight = (TextView) $(R.id.tvRight);
        tvHorizontal = (TextView) $(R.id.tv_horizontal);
        cbDeleteCheck = (CheckBox) $(R.id.cb_delete_check);
        tvDelete = (TextView) $(R.id.tv_delete);
        tvAddfavorite = (TextView) $(R.id.tv_addfavorite);
        rlTitleLayout = (RelativeLayout) $(R.id.rlTitleLayout);
        rlDelete = (RelativeLayout) $(R.id.rl_delete);
        ivNoData = (ImageView) $(R.id.ivNoData);
        tvNoData = (TextView) $(R.id.tvNoData);
        btn_nodata = (TextView) $(R.id.btn_nodata);
        viewNoDataLayout = (LinearLayout) $(R.id.viewNoDataLayout);
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);


        cbAllCheck.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivBaseBack.setOnClickListener(this);
        cbDeleteCheck.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvAddfavorite.setOnClickListener(this);
        ll_right_Calculation.setOnClickListener(this);
        btn_nodata.setOnClickListener(this);

        btn_nodata.setVisibility(View.GONE);

        tvTitle.setText("购物车");
        tvRight.setText("编辑");
        // The edit toggle stays hidden until a load returns at least one item.
        tvRight.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        //初始化adapter
        adapter = new Points_CartAdapter();
        adapter.attachToFragment(this);
        //初始化RecyclerView
        recyclerview.setItemViewCacheSize(10);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(adapter);

        // 下拉刷新
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets page to 1 in the same expression that requests it.
                getData(page = 1);
            }
        });


        // 加载更多

        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page. page itself only advances when that page comes back
                // non-empty.
                getData(page + 1);
            }
        });
        loading = new DialogLoading(getActivity());

        // The dialog cannot be dismissed by touching outside it, so it stays until a request
        // callback dismisses it.
        loading.setCanceledOnTouchOutside(false);
        getData(1);
    }

    // 获取购物车列表
    private void getData(final int index) {
        // Sends the cart query for page index with a page size of 30 and the points flag. Index 1
        // means a full reload that replaces mCartListData and ends pull-to-refresh. Any other
        // index appends items and ends load-more.
        arrayMap = new ArrayMap<>();
        arrayMap.put("memberId", BaseSharedPreferences.getMId(getActivity()));
        arrayMap.put("pageNum", "" + index);
        arrayMap.put("pageSize", "" +30);
        arrayMap.put("isPoint",  "" +1);

        HttpManager.getInstance().post("http://api.shopfront.example/shopping-trolley/cart/getCartItems", arrayMap,
                new HttpManager.ResponseCallback<CartList>() {
                    @Override
                    public void onFail() {
                        if (index == 1) {
                            ptrFrameLayout.refreshComplete();
                        } else {
                            adapter.notifyLoadMoreCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(CartList cartList) {
                        if (index == 1) {
                            ptrFrameLayout.refreshComplete();
                            // A missing data object, a missing item list or an empty list all show
                            // the empty view. They also reset mCartListData to an empty item list,
                            // so the checkout, delete and favorite loops find nothing to act on.
                            if (cartList.data == null || cartList.data.cartItems == null || cartList.data.cartItems.size() == 0) {
                                viewNoDataLayout.setVisibility(View.VISIBLE);
                                tvRight.setVisibility(View.GONE);
                                mCartListData.setData(new CartList.CartListData());
                                mCartListData.cartItems = new ArrayList<>();
                                adapter.setData(mCartListData);
                                updatePrice();
                            } else {
                                tvRight.setVisibility(View.VISIBLE);
                                viewNoDataLayout.setVisibility(View.GONE);
                                mCartListData.setData(cartList.data);
                                adapter.setData(mCartListData);
                                updatePrice();
                                // Both select-all boxes are cleared after a full reload and after
                                // each appended page.
                                cbAllCheck.setChecked(false);
                                cbDeleteCheck.setChecked(false);
                            }
                        } else {
                            // For later pages, only a non-empty result advances page. For example,
                            // after page 1, load-more asks for page 2; if 5 items return, page
                            // becomes 2 and the items are appended.
                            if (cartList.data != null && cartList.data.cartItems != null && cartList.data.cartItems.size() > 0) {
                                cbAllCheck.setChecked(false);
                                cbDeleteCheck.setChecked(false);
                                page++;
                                adapter.addData(cartList.data.cartItems);
                            }
                            adapter.notifyLoadMoreCompleted();
                        }
                    }
                });
    }

    /**
     * 全选/全不选 /设置每个checkbox 是否勾选
     *
     */
    private void checkAll(final boolean isCheckAll) {
        // Asks the server to set the check flag on all of the member's cart items while the
        // loading dialog shows. Only a "200" code makes the adapter mirror the new state;
        // otherwise the select-all box is unchecked and the server message is shown.
        loading.show();
        arrayMap = new ArrayMap<>();
        arrayMap.put("memberId", BaseSharedPreferences.getMId(getActivity()));
        arrayMap.put("isCheck", isCheckAll ? "1" : "0" + "");
        HttpManager.getInstance().post("http://api.shopfront.example/shopping-trolley/cart/updateCartItemsCheckStatus", arrayMap,
                new HttpManager.ResponseCallback<BaseResult>() {
                    @Override
                    public void onFail() {
                        loading.dismiss();
                        cbAllCheck.setChecked(false);
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        loading.dismiss();
                        if ("200".equals(baseResult.code)) {
                            adapter.setCheckAll(isCheckAll);
                        } else {
                            cbAllCheck.setChecked(false);
                            ToastUtil.getInstance().show(baseResult.message);
                        }
                    }
                });
    }

    public void updatePrice() {
        // The sum is divided by 100 and shown with two decimals, so a sum of 1250 shows as 12.50.
        // Locale.CHINA fixes '.' as the decimal separator. The same text fills both total labels,
        // and totalNum appears in brackets.
        String price = String.format(Locale.CHINA, "积分：%.2f", mCartListData.sum / 100.0);
        tvTotalPri.setText(price);
        tvAllPri.setText(price);
        tvTotalXPro.setText("(" + mCartListData.totalNum + ")");
    }

    /**
     * Sets both select-all boxes. setChecked does not fire their click listeners, so no adapter
     * update follows from this call.
     */
    public void setCheckState(boolean check) {
        cbAllCheck.setChecked(check);
        cbDeleteCheck.setChecked(check);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                getActivity().finish();
                break;
            case R.id.cb_All_check://全选/全不选
                // The box has already toggled when onClick runs, so isChecked gives the new state.
                adapter.setCheckAll(cbAllCheck.isChecked());
                break;
            case R.id.cb_delete_check://全选/全不选
                // The delete-bar box also sets the checkout-bar box so both stay in step.
                cbAllCheck.setChecked(cbDeleteCheck.isChecked());
                adapter.setCheckAll(cbDeleteCheck.isChecked());
                break;
            case R.id.tvRight: //编辑/完成
                // Each tap flips the mode, the button label, the adapter's edit mode and which
                // bottom bar is visible.
                isEdit = !isEdit;
                tvRight.setText(isEdit ? "完成" : "编辑");
                adapter.setEditMode(isEdit);
                llBottom.setVisibility(isEdit ? View.GONE : View.VISIBLE);
                rlDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                break;
            case R.id.tv_delete: //删除
                delete();
                break;
            case R.id.tv_addfavorite://收藏
                collect();
                break;
            case R.id.ll_right_Calculation://点击结算
                // Collects the items with isCheck equal to 1, in list order. If none are checked,
                // a toast is shown instead of opening checkout.
                List<CartList.CartItemInfo> list = new ArrayList<CartList.CartItemInfo>();
                for (CartList.CartItemInfo cartItemInfo : mCartListData.cartItems) {
                    if (cartItemInfo.isCheck == 1) {
                        list.add(cartItemInfo);
                    }
                }
                if (list.size() == 0) {
                    ToastUtil.getInstance().show("请选择要结算的商品!");
                } else {
                    Points_CheckOutActivity.start(getActivity(), (ArrayList<CartList.CartItemInfo>) list);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 删除功能
     */
    ArrayMap<Integer, Integer> delete_map;

    /**
     * Collects the checked rows, sends their ids in one delete request, and on success removes
     * them from mCartListData without reloading.
     */
    private void delete() {
        int size = mCartListData.cartItems.size();
        delete_map = new ArrayMap<>();
        for (int i = 0; i < size; i++) {
            CartList.CartItemInfo cartItemInfo = mCartListData.cartItems.get(i);
            if (cartItemInfo.isCheck == 1) {
                delete_map.put(i, cartItemInfo.id);
            }
        }

        if (delete_map.size() > 0) {
            loading.show();
            String params = "";
            // Joins the ids with commas. Checked ids 5 and 8 give "5,8", which is sent in the
            // query as cartIds=[5,8].
            for (int i = 0; i < delete_map.size(); i++) {
                params += delete_map.valueAt(i);
                if (i < delete_map.size() - 1) {
                    params += ",";
                }
            }
            String url = String.format("%s?cartIds=[%s]", "http://api.shopfront.example/shopping-trolley/cart/deleteCartItems", params);
            HttpManager.getInstance().get(url,
                    new HttpManager.ResponseCallback<BaseResult>() {
                        @Override
                        public void onFail() {
                            loading.dismiss();
                        }

                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            loading.dismiss();
                            if ("200".equals(baseResult.code)) {
                                // Posts ADD_TOCART, which this fragment also handles by reloading
                                // page 1.
                                EventBus.getDefault().post(new EventCenter<>(EventBusConst.ADD_TOCART));
                                // Removes from the highest position down so earlier positions do
                                // not shift. ArrayMap keeps keys ordered by hash, and an Integer's
                                // hash is its value, so keyAt runs in ascending position order.
                                // For example, with rows 1 and 3 checked, row 3 is removed first,
                                // then row 1.
                                for (int i = delete_map.size() - 1; i >= 0; i--) {
                                    // intValue makes this call remove(int) by position rather than
                                    // remove(Object).
                                    mCartListData.cartItems.remove(delete_map.keyAt(i).intValue());
                                }
                                adapter.notifyDataSetChanged();
                                cbAllCheck.setChecked(false);
                            } else {
                                ToastUtil.getInstance().show(baseResult.message);
                            }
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
        // Gathers the goodsId of each checked item, joins them with commas, and posts them with
        // the member id to add them to favorites. A toast reports the outcome.
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < mCartListData.cartItems.size(); i++) {
            CartList.CartItemInfo cartItemInfo = mCartListData.cartItems.get(i);
            if (cartItemInfo.isCheck == 1) {
                ids.add(cartItemInfo.goodsId);
            }
        }

        // With nothing checked, no request is sent and the loading dialog is never shown.
        if (ids.size() == 0) {
            ToastUtil.getInstance().show("请选择要收藏的商品!");
        } else {
            String goodsIds = "";
            for (int i = 0; i < ids.size(); i++) {
                if (i > 0) {
                    goodsIds += ",";
                }
                goodsIds += ids.get(i);
            }

            loading.show();
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("memberId", BaseSharedPreferences.getMId(getActivity()));
            map.put("goodsIds", goodsIds);
            HttpManager.getInstance().post("http://api.shopfront.example/memberService/favorite/addFavorite", map,
                    new HttpManager.ResponseCallback<BaseResult>() {
                        @Override
                        public void onFail() {
                            loading.dismiss();
                        }

                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            loading.dismiss();
                            if ("200".equals(baseResult.code)) {
                                ToastUtil.getInstance().show("添加成功!");
                            } else {
                                ToastUtil.getInstance().show(baseResult.message);
                            }
                        }
                    });
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true registers the fragment on the event bus so onEventComing receives events.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Both events restart paging and reload the cart from page 1.
        if (eventCenter.getEventCode() == EventBusConst.UPDATE_CARTINFO) {
            page = 1;
            getData(1);
        } else if (eventCenter.getEventCode() == EventBusConst.ADD_TOCART) {
            page = 1;
            getData(1);
        }
    }

    /**
     * Shared cart state, filled by getData and read by the adapter, updatePrice, checkout, delete
     * and favorite. Because it is final, new content arrives through setData rather than by
     * reassigning the field.
     */
    public final CartList.CartListData mCartListData = new CartList.CartListData();


}
