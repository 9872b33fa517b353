/*
 * Shows a two-column, paged product grid for one brand whose name and id arrive in the launching
 * Intent, with composite, sales and price sort tabs. Every fetch goes through getData, which posts
 * the brand id, page number, page size and a sort key, then either replaces the list (page 1:
 * first load, tab tap or pull-to-refresh) or appends to it (load-more). The page counter and
 * getDataType are shared state: tab taps and refresh reset page to 1, load-more asks for page + 1,
 * and page only advances when a non-empty page arrives. setSelect paints the tabs after resetImgs
 * has greyed them all.
 */
package com.welrabex.feimily.activity.home;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.category.SearchResult;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.ImageLoaderImpl;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

/**
 * One onClick serves the back button and the three sort tabs, since the activity registers itself
 * as their listener.
 */
public class BrandActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_comprehensive;
    LinearLayout ll_comprehensive;
    TextView tv_sales;
    LinearLayout ll_sales;
    TextView tv_price;
    ImageView iv_price;
    LinearLayout ll_price;
    TextView tvTitle;
    private String brandName;
    private String brandId;
    private BrandAdapter adapter;
    private ArrayMap<String, String> arrayMap;
    /**
     * Flipped on each composite tap and reset to true when sales or price is tapped.
     */
    boolean ComprehensiveisSelect = true;
    /**
     * Read by setSelect(2) to pick the price arrow: true draws the down arrow, false the up arrow.
     */
    boolean PriceisSelect = true;


    ImageView ivBaseBack;
    RecyclerView recyclerView;
    PtrFrameLayout ptrFrameLayout;
    LinearLayout viewNoDataLayout;
    @Override
    protected int getLayout() {
        return R.layout.brand_activity;
    }
    /**
     * True when the last price request asked for ascending order; it starts false, so the first
     * price tap asks for ascending.
     */
    private boolean sortOrder;
    /**
     * Sent as orderName and kept between requests, so pull-to-refresh and load-more reuse the sort
     * last chosen.
     */
    private String getDataType="sortByComposite_default";
    /**
     * Last page loaded, counted from 1; only a successful load-more with items increments it, so a
     * failed or empty load-more asks for the same page again next time.
     */
    int page = 1;
    int pageSize = 10;
    @Override
    protected void init(Bundle savedInstanceState) {
        tv_comprehensive = (TextView) $(R.id.tv_comprehensive);
        ll_comprehensive = (LinearLayout) $(R.id.ll_comprehensive);
        tv_sales = (TextView) $(R.id.tv_sales);
        ll_sales = (LinearLayout) $(R.id.ll_sales);
        tv_price = (TextView) $(R.id.tv_price);
        iv_price = (ImageView) $(R.id.iv_price);
        ll_price = (LinearLayout) $(R.id.ll_price);
        tvTitle = (TextView) $(R.id.tvTitle);
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        viewNoDataLayout = (LinearLayout) $(R.id.viewNoDataLayout);
        loading = new DialogLoading(this);
        ll_comprehensive.setOnClickListener(this);
        ll_sales.setOnClickListener(this);
        ll_price.setOnClickListener(this);

        ivBaseBack.setOnClickListener(this);
        brandName = getIntent().getStringExtra("BrandName");
        brandId = getIntent().getStringExtra("brandId");

        tvTitle.setText(brandName);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        adapter = new BrandAdapter();
        recyclerView.setAdapter(adapter);
        PtrClassicDefaultHeader mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        // Horizontal drags are not taken as pull-to-refresh gestures.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh restarts at page 1 with the current sort key, so the results replace the
                // list rather than append.
                page = 1;
                getData(page, getDataType);
            }
        });
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is not changed here; the success callback advances it once the next page
                // actually arrives.
                getData(page + 1, getDataType);
            }
        });
        // setSelect(0) runs with ComprehensiveisSelect still true, so the composite tab starts
        // highlighted.
        getData(1,"sortByComposite_default");
        setSelect(0);
    }
    DialogLoading loading ;
    /**
     * Index 1 means the list is replaced and any other index means it is appended; the loading
     * dialog is shown on every call and dismissed in both callbacks.
     */
    private void getData(final int index, String orderName) {
        loading.show();
        // A new map per request, so parameters from an earlier call never carry over.
        arrayMap = new ArrayMap<>();
        arrayMap.put("brandId", brandId);
        arrayMap.put("pageNo",index+"");
        arrayMap.put("pageSize", pageSize+"");
        arrayMap.put("orderName",orderName);
        HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/getGoods", arrayMap, new HttpManager.ResponseCallback<SearchResult>() {
            @Override
            public void onFail() {
                loading.dismiss();
                // On failure only the matching progress state ends: the pull header for page 1,
                // the load-more state otherwise; the list stays as it was.
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }
            @Override
            public void onSuccess(SearchResult searchResult) {
                loading.dismiss();
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                    // An empty first page swaps the grid for the no-data view, and a non-empty one
                    // swaps it back, so a later sort with results recovers from an earlier empty
                    // one.
                    if (searchResult.data.dataList == null || searchResult.data.dataList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        viewNoDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        viewNoDataLayout.setVisibility(View.GONE);
                        adapter.setData(searchResult.data.dataList);
                    }
                } else {
                    // Appended pages are used only when the response code is the string 200; any
                    // other code just ends the load-more state.
                    if ("200".equals(searchResult.code)){
                        if (searchResult.data.dataList == null || searchResult.data.dataList.size() == 0) {
                            ToastUtil.getInstance().show("已加载所有数据!");
                            adapter.notifyLoadMoreCompleted();
                        } else {
                            // addData ends the load-more state itself. Example: after page 2,
                            // load-more requests page 3 and, when 10 items come back, page becomes
                            // 3.
                            adapter.addData(searchResult.data.dataList);
                            page++;
                        }
                    } else {
                        adapter.notifyLoadMoreCompleted();
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.ll_comprehensive:
                if (ComprehensiveisSelect) {
                    setSelect(0);
                    ComprehensiveisSelect = false;

                } else {
                    setSelect(0);
                    ComprehensiveisSelect = true;

                }
                // Each tab tap restarts at page 1 so the new order replaces the current list.
                getDataType = "sortByComposite_default";
                page=1;
                getData(page,getDataType);
                break;
            case R.id.ll_sales:
                // PriceisSelect is reset but sortOrder is not, so the next price tap still flips
                // the last price direction.
                PriceisSelect = true;
                ComprehensiveisSelect = true;
                setSelect(1);
                getDataType = "sortBySales_Desc";
                page=1;
                getData(page,getDataType);
                break;
            case R.id.ll_price:
                ComprehensiveisSelect = true;
                // The arrow follows the order this tap asks for: up for ascending, down for
                // descending.
                PriceisSelect = sortOrder;
                // setSelect reads PriceisSelect before it is flipped. Trace: sortOrder false gives
                // flag false, the up arrow, then sortOrder true and sortByPrice_Asc; the next tap
                // gives flag true, the down arrow, then sortOrder false and sortByPrice_Desc.
                if (PriceisSelect) {
                    setSelect(2);
                    PriceisSelect = false;
                } else {
                    setSelect(2);
                    PriceisSelect = true;
                }
                sortOrder = !sortOrder;
                getDataType = sortOrder ? "sortByPrice_Asc" : "sortByPrice_Desc";
                page=1;
                getData(page,getDataType);
                break;
        }
    }
    /**
     * Highlights tab 0 (composite), 1 (sales) or 2 (price) in the accent colour; any other value
     * leaves every tab grey.
     */
    private void setSelect(int i) {
        resetImgs();
        switch (i){
            case 0:
                if (ComprehensiveisSelect) {
                    tv_comprehensive.setTextColor(getResources().getColor(R.color.FC3E32));
                } else {
                    tv_comprehensive.setTextColor(getResources().getColor(R.color.FC3E32));
                }

                break;
            case 1:
                tv_sales.setTextColor(getResources().getColor(R.color.FC3E32));
                break;
            case 2:
                if (PriceisSelect) {
                    iv_price.setImageResource(R.mipmap.down_select);
                    tv_price.setTextColor(getResources().getColor(R.color.FC3E32));
                } else {
                    iv_price.setImageResource(R.mipmap.up_select);
                    tv_price.setTextColor(getResources().getColor(R.color.FC3E32));
                }
                break;
        }
    }
    private void resetImgs() {
        // Also resets the price arrow to the unselected down icon, so leaving the price tab clears
        // its direction display.
        iv_price.setImageResource(R.mipmap.down_unselect);
        tv_comprehensive.setTextColor(getResources().getColor(R.color.F888888));
        tv_price.setTextColor(getResources().getColor(R.color.F888888));
        tv_sales.setTextColor(getResources().getColor(R.color.F888888));
    }

    /**
     * setData keeps the list it is given and addData appends to that same list, so setData must
     * have run with a non-null list before any addData.
     */
    private class BrandAdapter extends BaseLoadMoreAdapter<BrandAdapter.ViewHolder> {

        private List<SearchResult.DataBean.DataListBean> mList;

        public void setData(List<SearchResult.DataBean.DataListBean> list) {
            mList = list;
            notifyDataSetChanged();
        }

        public void addData(List<SearchResult.DataBean.DataListBean> list) {
            // The inserted range starts at the old size: 10 existing items plus 10 new ones
            // notifies positions 10 to 19.
            int sizeNow = mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(sizeNow, list.size());
            notifyLoadMoreCompleted();
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            // One row type for every product.
            return 0;
        }

        @Override
        protected int getItemCountImpl() {
            // Zero before the first page arrives, so the grid can be laid out with no data.
            return mList == null ? 0 : mList.size();
        }

        @Override
        protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_product, parent, false));
        }

        @Override
        protected void onBindViewHolderImpl(ViewHolder holder, int position) {
            holder.bindData(mList.get(position));
        }

        /**
         * Field initializers run after super(itemView) returns, so these lookups happen once VH is
         * constructed; tv_number is looked up in the constructor body instead.
         */
        class ViewHolder extends VH {

            ImageView iv_image = (ImageView) $(R.id.iv_image);
            ImageView iv_cart = (ImageView) $(R.id.iv_cart);
            TextView tv_name = (TextView) $(R.id.tv_name);
            TextView tv_price = (TextView) $(R.id.tv_price);
            TextView tv_number;
            TextView tv_price_pre = (TextView) $(R.id.tv_price_pre);

            public ViewHolder(View itemView) {
                super(itemView);
                // The cart icon is hidden on every card in this grid.
                iv_cart.setVisibility( View.GONE);
                tv_number = (TextView) itemView.findViewById(R.id.tv_number);
                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id is read from the image tag at click time, so a recycled holder
                        // opens the item it is currently bound to.
                        String goods_id = (String) iv_image.getTag();
                       JumpToUtil.jumpToNew_ProductDetailActivity(itemView.getContext(),""+goods_id);
                    }
                });
                iv_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String id = (String) iv_image.getTag();
                        JumpToUtil.OutPoopwindow(itemView.getContext(), iv_cart,ivBaseBack,id);
                    }
                });
            }

            @Override
            public void bindData(Object _o) {
                SearchResult.DataBean.DataListBean mDatas = (SearchResult.DataBean.DataListBean) _o;
                // The tag carries the goods id to the click listeners set in the constructor.
                iv_image.setTag(mDatas.goods_id);
                tv_name.setText(mDatas.goodsname);
                tv_number.setText("销量："+mDatas.buyNum);
                // Locale.US keeps a dot as the decimal separator whatever the device locale; a
                // market price of 12.5 shows as ￥12.50.
                tv_price_pre.setText("￥"+new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.mktprice));
                // setFlags replaces the paint flags, leaving strike-through and anti-aliasing as
                // the only ones on the market-price text.
                tv_price_pre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                ImageLoaderImpl.getInstance().display(mDatas.original, iv_image);
                // The stored user type is read on every bind, so a change shows up as cards are
                // rebound.
                if (BaseSharedPreferences.getType(itemView.getContext())==4){
                    // Type 4 shows the wholesale price, which arrives as a string and is parsed;
                    // when it is empty the price text is cleared on this bind.
                    if (!"".equals(mDatas.wholesalePrice)) {
                        // A wholesale price of "8" parses to 8.0 and shows as 8.00.
                        tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(mDatas.wholesalePrice)));
                    } else {
                        tv_price.setText("");
                    }
                }else {
                    // Every type other than 4 shows the regular price with two decimals.
                    tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.price));
                }
            }
        }
    }
}
