/*
 * Shows a two-column, paged grid of goods that match a typed keyword, loaded from the goods
 * endpoint. Submitting from the edit box stores the keyword in GoodsName, resets pageNo to 1 and
 * requests page 1. Pull-to-refresh repeats page 1 with the stored keyword, and the adapter's
 * load-more callback requests the current pageNo. Every response lands in getData, where page 1
 * replaces the adapter list and later pages append to it. The shared fields GoodsName and pageNo
 * carry the search state between these three triggers.
 */
package com.welrabex.feimily.activity.mine.points;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.category.SearchResult;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.ImageLoaderImpl;
import com.welrabex.feimily.util.KeyBoardUtil;
import com.welrabex.feimily.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

public class point_Search extends BaseActivity {

    RecyclerView recycler;
    EditText etSearchKey;
    LinearLayout layout_search;
    TextView tv_Cancel;
    SearchAdapter adapter;
    PtrFrameLayout Freshlayout;
    DialogLoading loading;
    /**
     * Keyword of the last submitted search. Refresh and load-more reuse it rather than reading the
     * edit box, so text that was typed but not submitted does not affect them.
     */
    String GoodsName = "";
    /**
     * Next page to request. It is set to 1 before each fresh search and incremented only after a
     * page returns at least one item, so an empty or failed page is asked for again on the next
     * load-more. For example, when page 1 returns items pageNo becomes 2, and the next load-more
     * asks for page 2.
     */
    int pageNo = 1;


    @Override
    protected int getLayout() {
        return R.layout.point_search;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        etSearchKey=(EditText)$(R.id.etSearchKey);
        layout_search=(LinearLayout)$(R.id.layout_search);
        tv_Cancel=(TextView)$(R.id.tv_Cancel);
        recycler=(RecyclerView)$(R.id.recycler);
        Freshlayout=(PtrFrameLayout)$(R.id.Freshlayout);
        loading=new DialogLoading(this);
        initRecycler();
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        Freshlayout.disableWhenHorizontalMove(true);
        Freshlayout.setHeaderView(header);
        Freshlayout.addPtrUIHandler(header);
        // Both getData callbacks call refreshComplete on a page-1 request, so the pull header
        // collapses whether the reload fails or succeeds.
        Freshlayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNo = 1;
                getData(1, GoodsName);
            }
        });
        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.closeKeyboard(point_Search.this,etSearchKey);
                finish();
            }
        });
        etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // When a key event is present, the listener fires for both key down and key up.
                // Only key down goes on, so one press starts one search, and returning true also
                // consumes the up event. A null event (the keyboard action button) goes straight
                // through.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // Both getData callbacks dismiss this dialog, on failure as well as success.
                loading.show();
                KeyBoardUtil.closeKeyboard(point_Search.this,etSearchKey);
                GoodsName = etSearchKey.getText().toString();
                pageNo = 1;
                getData(1, etSearchKey.getText().toString());
                return true;
            }
        });

    }
    private void initRecycler() {

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recycler.setLayoutManager(layoutManager);
        adapter = new SearchAdapter();
        recycler.setAdapter(adapter);
        // Load-more passes the current pageNo. getData then calls notifyLoadMoreCompleted whether
        // the request fails, appends items or finds none.
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(pageNo, GoodsName);
            }
        });
    }


    /**
     * Every row uses one view type and the product item layout. setData keeps the caller's list
     * object itself as mList, so addData's addAll grows that same list.
     */
    private class SearchAdapter extends BaseLoadMoreAdapter<VH> {


        private List<SearchResult.DataBean.DataListBean> mList;
        public void setData(List<SearchResult.DataBean.DataListBean> data) {
            mList = data;
            notifyDataSetChanged();
        }
        /**
         * Expects setData to have run first, because mList starts null. The inserted range begins
         * at the old size: with 10 rows shown and 10 arriving, it notifies the range (10, 10).
         */
        public void addData(List<SearchResult.DataBean.DataListBean> list) {
            int count = mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(count, list.size());
        }
        @Override
        protected int getItemViewTypeImpl(int position) {
            return 0;
        }

        @Override
        protected int getItemCountImpl() {
            // A null list counts as zero rows, so the grid is empty before the first search
            // returns.
            return mList == null ? 0 : mList.size();
        }

        @Override
        protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;

        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            holder.bindData(mList.get(position));

        }

    }


    /**
     * index is both the page sent to the server and the switch between replacing and appending.
     * Every request asks for 10 items with the same sort key and point flag. Name is sent as
     * given, including when it is empty.
     */
    private void getData(final int index, String Name) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("goodsName", Name);
        map.put("pageNo", "" + index);
        map.put("pageSize", "10");
        map.put("orderName", "sortByComposite_default");
        map.put("isPoint", "1");
        HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/getGoods", map, new HttpManager.ResponseCallback<SearchResult>() {
            @Override
            public void onFail() {
                loading.dismiss();
                Freshlayout.refreshComplete();
                adapter.notifyLoadMoreCompleted();
                ToastUtil.getInstance().show("加载失败");
            }

            @Override
            public void onSuccess(SearchResult bean) {
                loading.dismiss();
                if (index == 1) {
                    if (bean.data.dataList != null && bean.data.dataList.size() > 0) {
                        Freshlayout.setVisibility(View.VISIBLE);
                        adapter.setData(bean.data.dataList);
                        adapter.notifyLoadMoreCompleted();
                        Freshlayout.refreshComplete();
                        pageNo++;

                    } else {
                        Freshlayout.refreshComplete();
                        Freshlayout.setVisibility(View.GONE);
                    }

                } else {

                    if (bean.data.dataList != null && bean.data.dataList.size() > 0) {
                        adapter.addData(bean.data.dataList);
                        adapter.notifyLoadMoreCompleted();
                        pageNo++;
                    } else {
                        adapter.notifyLoadMoreCompleted();
                        ToastUtil.getInstance().show("已加载所有数据");
                    }
                }
            }
        });
    }

    /**
     * The constructor hides the previous-price view, the cart icon and the tv_biaoji view.
     * bindData never changes visibility, so they stay hidden after rebinding.
     */
    static class ViewHolder extends VH {

        ImageView iv_image;
        ImageView iv_cart;
        TextView tv_name;
        TextView tv_price;
        TextView tv_price_pre;
        TextView tv_number;
        TextView biaoji;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = $(R.id.iv_image);
            iv_cart = $(R.id.iv_cart);
            tv_name = $(R.id.tv_name);
            tv_price = $(R.id.tv_price);
            tv_price_pre = $(R.id.tv_price_pre);
            tv_price_pre.setVisibility(View.GONE);
            tv_number = $(R.id.tv_number);
            iv_cart.setVisibility(View.GONE);
            biaoji = (TextView) itemView.findViewById(R.id.tv_biaoji);
            biaoji.setVisibility(View.GONE);
            // The goods id is read from the image tag, which bindData rewrites on every bind. A
            // recycled holder therefore opens the item it currently shows.
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = (String) iv_image.getTag();
                    Intent intent = new Intent(itemView.getContext(), Pointsproduct_Activity.class);
                    intent.putExtra("id", id);
                    itemView.getContext().startActivity(intent);

                }
            });

        }

        @Override
        public void bindData(Object object) {
            SearchResult.DataBean.DataListBean mDatas = (SearchResult.DataBean.DataListBean) object;
            iv_image.setTag(mDatas.goods_id);
            tv_name.setText(mDatas.goodsname);

            // The stored type picks what fills tv_price_pre. When it equals 4, wholesalePrice is
            // used, a string parsed to a double and skipped when empty. Any other type uses
            // mktprice, formatted directly.
            int type = BaseSharedPreferences.getType(itemView.getContext());

            if (type == 4) {
                if (!"".equals(mDatas.wholesalePrice)) {
                    // "#0.00" with US symbols always gives two decimals and a dot separator,
                    // whatever the device locale. For example, "12.5" becomes "12.50" and 0.3
                    // becomes "0.30".
                    tv_price_pre.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(mDatas.wholesalePrice)));
                }

            } else {
                tv_price_pre.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format((mDatas.mktprice)));
            }
            tv_number.setText("销量：" + mDatas.buyNum);
            // setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing.
            tv_price_pre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            ImageLoaderImpl.getInstance().display(mDatas.original, iv_image);
            tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.price));
        }
    }


}
