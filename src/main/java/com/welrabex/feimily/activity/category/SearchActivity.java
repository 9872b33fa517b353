/*
 * Shows product search results for a keyword passed in the launching Intent, fetched page by page
 * from a goods endpoint and laid out in a two-column grid. getFirstData loads page one and
 * rebuilds the adapter. Pull-to-refresh and the three sort tabs reset pageNo to 1 and call it,
 * while scrolling to the end calls getData, which appends the next page through the adapter. The
 * fields pageNo, GetDataType and searchKey are shared by every request: the tab handlers set
 * GetDataType, so later refreshes and load-more keep that order. Tapping the search box closes
 * this screen and opens SearchKeyActivity.
 */
package com.welrabex.feimily.activity.category;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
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
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra name that carries the keyword; SearchKeyActivity writes it and init reads it.
     */
    public static final String SEARCH_KEY="search_key";
    LinearLayout llSearch;
    TextView tvComprehensive,tvPrice,tvSales,tv_Cancel;
    ImageView ivComprehensive,ivPrice;
    LinearLayout llComprehensive,llSales,llPrice,llNoData,llRecycler;
    /**
     * Sort order sent as orderName. It starts as the composite default, only the tab clicks change
     * it, and refresh and load-more reuse it.
     */
    String GetDataType ="sortByComposite_default";
    /**
     * One-based number of the last requested page. The page-one paths reset it to 1, load-more
     * increments it before asking, and getData's failure path steps it back.
     */
    int pageNo=1;
    int pageSize =10;
    EditText etSearchKey;
    //商品列表相关
    RecyclerView productListRecycler;
    PtrFrameLayout Freshlayout;
    /**
     * Backing list handed to the adapter in initRecycler. The adapter keeps this same reference,
     * so addData appends into it, and getFirstData clears and refills it before each rebuild.
     */
    List<SearchResult.DataBean.DataListBean> list=new ArrayList<>();
    private ArrayMap<String,String> arrayMap;

    /**
     * Loading dialog that the sort tabs show; the request callbacks dismiss it.
     */
    DialogLoading loading;
    private SearchResult searchResult;
    private String searchKey;
    private SearchResult_Adapter listAdapter;
    @Override
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        llSearch =$(R.id.llSearch);
        tvComprehensive=$(R.id.tv_comprehensive);
        ivComprehensive=$(R.id.iv_comprehensive);
        llComprehensive=$(R.id.ll_comprehensive);
        tvSales=$(R.id.tv_sales);
        llSales=$(R.id.ll_sales);
        tvPrice=$(R.id.tv_price);
        ivPrice=$(R.id.iv_price);
        llPrice=$(R.id.ll_price);
        tv_Cancel=$(R.id.tv_Cancel);
        etSearchKey=$(R.id.etSearchKey);
        productListRecycler=$(R.id.product_listRecycler);
        llNoData=$(R.id.ll_NoData);
        llRecycler=$(R.id.ll_Recycler);
        Freshlayout=$(R.id.Freshlayout);
        loading=new DialogLoading(SearchActivity.this);

        etSearchKey.setOnClickListener(this);
        llPrice.setOnClickListener(this);
        llComprehensive.setOnClickListener(this);
        llSales.setOnClickListener(this);
        tv_Cancel.setOnClickListener(this);
        // Only when the extras carry a keyword does the first load run. The box then shows the
        // keyword with its cursor hidden, the composite tab is highlighted, and page 1 loads in
        // the default order.
        if(getIntent().getExtras().getString(SEARCH_KEY)!=null){
            searchKey=getIntent().getExtras().getString(SEARCH_KEY);
            etSearchKey.setText(searchKey);
            etSearchKey.setCursorVisible(false);
            setSelect(0);
            getFirstData(getIntent().getExtras().getString(SEARCH_KEY),pageNo,GetDataType);
        }

            // Because the header is set both as the view and as a UI handler, it animates with the
            // pull. Disabling on horizontal move keeps sideways swipes from starting a refresh.
            PtrClassicDefaultHeader mPtrClassicDefaultHeader = new PtrClassicDefaultHeader(this);
        Freshlayout.disableWhenHorizontalMove(true);
            Freshlayout.setHeaderView(mPtrClassicDefaultHeader);
            Freshlayout.addPtrUIHandler(mPtrClassicDefaultHeader);
            Freshlayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A refresh always goes back to page 1 with the current keyword and sort, and
                    // getFirstData then replaces the whole list.
                    pageNo=1;
                    getFirstData(searchKey,pageNo,GetDataType);
                }
            });

    }
    /**
     * Posts keyword, page, page size and sort order as string values; the pageNo parameter shadows
     * the field. Either callback dismisses the dialog and ends any refresh animation. A null or
     * empty result hides the grid and shows the no-data view. Otherwise the shared list is
     * replaced and the adapter rebuilt.
     */
    private void getFirstData(String goodsName,int pageNo,String orderName) {
        arrayMap = new ArrayMap<>();
        arrayMap.put("goodsName", goodsName);
        arrayMap.put("pageNo", pageNo+"");
        arrayMap.put("pageSize", pageSize + "");
        arrayMap.put("orderName", orderName);
        HttpManager.getInstance().post("https://api.shop.example/merchandise/goods/getGoods", arrayMap, new HttpManager.ResponseCallback<SearchResult>() {
            @Override
            public void onFail() {
                loading.dismiss();
                Freshlayout.refreshComplete();
            }

            @Override
            public void onSuccess(SearchResult searchResult) {
                loading.dismiss();
                Freshlayout.refreshComplete();
                if(searchResult.data.dataList==null ||searchResult.data.dataList.size()==0){
                    llRecycler.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                }else{
                    llNoData.setVisibility(View.GONE);
                    llRecycler.setVisibility(View.VISIBLE);
                    list.clear();
                    list.addAll(searchResult.data.dataList);
                    initRecycler(list);
                }
            }
        });
    }


    /**
     * Fetches a further page for load-more and appends it through addData, so existing rows stay
     * in place. On failure pageNo steps back so the next scroll asks for the same page again: if
     * page 3 fails, pageNo returns to 2 and the next load-more requests 3. An empty page shows a
     * toast and leaves the list unchanged. Each path tells the adapter that the load-more has
     * finished.
     */
    private void getData(String goodsName,int pageNo,String orderName) {
        arrayMap=new ArrayMap<>();
        arrayMap.put("goodsName",goodsName);
        arrayMap.put("pageNo", pageNo+"");
        arrayMap.put("pageSize", pageSize +"");
        arrayMap.put("orderName",orderName);
        HttpManager.getInstance().post("https://api.shop.example/merchandise/goods/getGoods", arrayMap, new HttpManager.ResponseCallback<SearchResult>() {
            @Override
            public void onFail() {
                SearchActivity.this.pageNo--;
                listAdapter.notifyLoadMoreCompleted();
            }

            @Override
            public void onSuccess(SearchResult searchResult) {
                loading.dismiss();
                if(searchResult.data.dataList!=null && searchResult.data.dataList.size()>0){
                    listAdapter.addData(searchResult.data.dataList);
                    listAdapter.notifyLoadMoreCompleted();
                }else{
                    ToastUtil.getInstance().show("已加载所有数据！");
                    listAdapter.notifyLoadMoreCompleted();
                }
            }
        });
    }
    /**
     * A new adapter is built each time page one loads, so rows from an older keyword or sort order
     * are dropped. The listener increments pageNo before calling getData, so after page 1 the
     * first load-more requests page 2.
     */
    private void initRecycler(final List<SearchResult.DataBean.DataListBean> data){
        listAdapter = null;
        listAdapter=new SearchResult_Adapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        productListRecycler.setLayoutManager(gridLayoutManager);
        productListRecycler.setAdapter(listAdapter);
        listAdapter.setData(data);
        listAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNo++;
                getData(searchKey,pageNo,GetDataType);
            }
        });
    }
    /**
     * Highlights one sort tab: 0 is composite, 1 is sales and 2 is price. resetImgs first greys
     * every tab and sets both arrows to the unselected down icon, so only the chosen tab stands
     * out. For composite and price, the arrow follows that tab's flag as it stands before onClick
     * flips it: true gives the down icon and false gives up. Sales has no arrow.
     */
    private void setSelect(int i) {
        resetImgs();
        switch (i) {
            case 0:
                if (ComprehensiveisSelect) {
                    ivComprehensive.setImageResource(R.mipmap.down_select);
                    tvComprehensive.setTextColor(getResources().getColor(R.color.FC3E32));
                } else {
                    ivComprehensive.setImageResource(R.mipmap.up_select);
                    tvComprehensive.setTextColor(getResources().getColor(R.color.FC3E32));
                }
                break;
            case 1:
                tvSales.setTextColor(getResources().getColor(R.color.FC3E32));
                break;

            case 2:
                if (PriceisSelect) {
                    ivPrice.setImageResource(R.mipmap.down_select);
                    tvPrice.setTextColor(getResources().getColor(R.color.FC3E32));
                } else {
                    ivPrice.setImageResource(R.mipmap.up_select);
                    tvPrice.setTextColor(getResources().getColor(R.color.FC3E32));
                }
                break;
        }
    }

    private void resetImgs() {
        ivComprehensive.setImageResource(R.mipmap.down_unselect);
        ivPrice.setImageResource(R.mipmap.down_unselect);
        tvComprehensive.setTextColor(getResources().getColor(R.color.F888888));
        tvPrice.setTextColor(getResources().getColor(R.color.F888888));
        tvSales.setTextColor(getResources().getColor(R.color.F888888));

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Arrow-direction flags. A click on one tab sets the other tab's flag back to true, so that
     * tab starts again from the down state.
     */
    boolean ComprehensiveisSelect=true;
    boolean PriceisSelect=true;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Cancel:
                finish();
                break;
            case R.id.etSearchKey:
                finish();
                Intent intent = new Intent(SearchActivity.this, SearchKeyActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_comprehensive:
                loading.show();
                PriceisSelect=true;
                // Both branches call setSelect(0) and then flip the flag. The request always uses
                // the composite default; only the arrow icon alternates.
                if (ComprehensiveisSelect) {
                    setSelect(0);
                    ComprehensiveisSelect = false;
                } else {
                    setSelect(0);
                    ComprehensiveisSelect = true;
                }
                GetDataType = "sortByComposite_default";
                pageNo=1;
                getFirstData(searchKey,pageNo,"sortByComposite_default");
                break;
            case R.id.ll_sales:
                loading.show();
                PriceisSelect=true;
                ComprehensiveisSelect=true;
                setSelect(1);
                GetDataType = "sortBySales_Desc";
                pageNo=1;
                getFirstData(searchKey,pageNo,"sortBySales_Desc");
                break;
            case R.id.ll_price:
                loading.show();
                ComprehensiveisSelect=true;
                // With the flag true, on the first click or right after another tab, price sorts
                // descending and clears the flag. The next click sorts ascending and sets it
                // again, so three price clicks give Desc, Asc, Desc.
                if (PriceisSelect) {
                    setSelect(2);
                    PriceisSelect = false;
                    GetDataType = "sortByPrice_Desc";
                    pageNo=1;
                    getFirstData(searchKey,pageNo,"sortByPrice_Desc");
                } else {
                    setSelect(2);
                    PriceisSelect = true;
                    GetDataType = "sortByPrice_Asc";
                    pageNo=1;
                    getFirstData(searchKey,pageNo,"sortByPrice_Asc");
                }
                break;

        }
    }

   /**
    * Grid adapter on the load-more base class with a single view type. setData keeps the given
    * list by reference and redraws everything. addData appends and notifies only the new range, so
    * 10 rows plus 10 more insert positions 10 to 19.
    */
   public class SearchResult_Adapter extends BaseLoadMoreAdapter<SearchResult_Adapter.ViewHolder> {
        private List<SearchResult.DataBean.DataListBean> mList;

        public void setData(List<SearchResult.DataBean.DataListBean> list) {
            mList = list;
            notifyDataSetChanged();
        }

       public void addData(List<SearchResult.DataBean.DataListBean> list) {
           // setData must run before this, since mList is null until then.
           int size = mList.size();
           mList.addAll(list);
           notifyItemRangeInserted(size, list.size());
       }

        @Override
        protected int getItemViewTypeImpl(int position) {
            return 0;
        }

        @Override
        public int getItemCountImpl() {
            // A null list counts as zero rows, so an adapter used before setData shows nothing.
            return mList == null ? 0 : mList.size();
        }

        @Override
        protected SearchResult_Adapter.ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            return new SearchResult_Adapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product, parent, false));
        }

        @Override
        protected void onBindViewHolderImpl(SearchResult_Adapter.ViewHolder holder, int position) {
            holder.bindData(mList.get(position));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_image, iv_cart;
            TextView tv_name, tv_price, tv_price_pre,tv_number;

            /**
             * Looks up the item views once per holder and hides the cart icon. An image tap reads
             * the goods id that bindData stored in the image's tag and opens the product detail
             * screen.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
                iv_cart = (ImageView) itemView.findViewById(R.id.iv_cart);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                tv_price_pre = (TextView) itemView.findViewById(R.id.tv_price_pre);
                tv_number = (TextView) itemView.findViewById(R.id.tv_number);
                iv_cart.setVisibility(View.GONE);
                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = (String) iv_image.getTag();
                        JumpToUtil.jumpToNew_ProductDetailActivity(ViewHolder.this.itemView.getContext(), id);
                    }
                });
                iv_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = (String) iv_image.getTag();
                        JumpToUtil.OutPoopwindow(ViewHolder.this.itemView.getContext(), iv_cart, tv_Cancel, id);
                    }
                });

            }

            /**
             * The goods id goes into the image tag so that the click handler set in the
             * constructor can read it.
             */
            public void bindData(Object o) {
                SearchResult.DataBean.DataListBean mDatas = (SearchResult.DataBean.DataListBean) o;
                iv_image.setTag(mDatas.goods_id);
                tv_name.setText(mDatas.goodsname);

                // Type 4 shows wholesalePrice, which is a string and is parsed first. Other types
                // show mktprice. Both use "#0.00", so 12.5 becomes "12.50". An empty or null
                // wholesalePrice clears the text.
                if (BaseSharedPreferences.getType(itemView.getContext()) == 4) {
                    if(mDatas.wholesalePrice!=null && !"".equals(mDatas.wholesalePrice)){
                        tv_price_pre.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(mDatas.wholesalePrice)));
                    } else {
                        tv_price_pre.setText("");
                    }
                } else {
                    tv_price_pre.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.mktprice));
                }
                tv_number.setText("销量：" + mDatas.buyNum);
                // Strikes through the reference price beside the sale price. setFlags replaces
                // every paint flag, so anti-aliasing is set again in the same call.
                tv_price_pre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
                ImageLoaderImpl.getInstance().display(mDatas.original, iv_image);
                // Sale price with two decimals and a US decimal point, so 8 shows as "8.00".
                tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.price));
            }
        }
    }
}
