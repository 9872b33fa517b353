/*
 * Shows a horizontally paged list of brands, where each page is a pull-to-refresh, two-column grid
 * of that brand's products, loaded page by page from a server. The launching Intent supplies the
 * brand list and the starting index. Each brand becomes a tab, and tab clicks, flings and the
 * initial scroll keep the selected tab and the visible page in step. getGoods posts a request for
 * one product page and hands the result back through notifyItemChanged payloads on the outer
 * adapter. The payload bind then replaces the inner GoodsAdapter's data, appends to it, or ends
 * its loading state. Each BrandInfo carries its loaded goods and page counter, which getGoods, the
 * payload bind and the load-more listener all share.
 */
package com.welrabex.feimily.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.welrabex.feimily.bean.home.HomeBrandResult;
import com.welrabex.feimily.bean.home.HomeProductResult;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.ImageLoaderImpl;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

public class BrandDetailActivity extends BaseActivity {
    TextView tvTitle;
    ImageView ivBaseBack;
    private TabLayout tableLayout;
    private RecyclerView recyclerView;
    private BrandDetailAdapter adapter;

    /**
     * The same list object is passed to the outer adapter with setData, so adapter.mList and this
     * field refer to one list, and writes through either are seen by both.
     */
    private List<HomeBrandResult.BrandInfo> list;

    /**
     * The extras "list" and "position" are read back in init; index picks the first tab, the first
     * page shown and the first brand fetched.
     */
    public static void start(Context context, ArrayList<HomeBrandResult.BrandInfo> list, int index) {
        Intent starter = new Intent(context, BrandDetailActivity.class);
        starter.putParcelableArrayListExtra("list", list);
        starter.putExtra("position", index);
        context.startActivity(starter);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_brand_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle=(TextView) $(R.id.tvTitle);
        tvTitle.setText("品牌推荐");
        tableLayout = (TabLayout) $(R.id.tableLayout);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = getIntent().getParcelableArrayListExtra("list");
        final int position = getIntent().getIntExtra("position", 1);

        // Tabs are added in list order, so tab index and page position always name the same brand.
        for (int i = 0; i < list.size(); i++) {
            HomeBrandResult.BrandInfo brandInfo = list.get(i);
            TabLayout.Tab tab = tableLayout.newTab().setText(brandInfo.brandName);
            tableLayout.addTab(tab);
        }
        // The TabLayout's first child is the strip holding one view per tab. Each view is tagged
        // with its index so the shared click handler knows which page to scroll to and which tab
        // to select.
        LinearLayout tabStrip = (LinearLayout) tableLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setTag(i);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    recyclerView.scrollToPosition(tag);
                    onPageSelect(tag);
                }
            });
        }
        // Deferred with post until the views have been laid out, so the tab strip and pager have
        // sizes to scroll to.
        tableLayout.post(new Runnable() {
            @Override
            public void run() {
                tableLayout.setScrollPosition(position, 0, true);
                recyclerView.scrollToPosition(position);
            }
        });

        // Moves at most one page per fling and keeps the selected tab in sync
        LinearSnapHelper snapHelper = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // Moves exactly one page in the fling direction from the centred page. For
                // example, with page 3 centred, velocityX -500 targets 2, while 0 or any positive
                // velocity targets 4. The result is clamped to the item range, so on the last of 5
                // pages a forward fling stays at 4. A layout manager that cannot scroll
                // horizontally gives -1, which clamps to 0. The tab is selected here, before the
                // snap scroll finishes.
                View centerView = findSnapView(layoutManager);
                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                int targetPosition = -1;
                if (layoutManager.canScrollHorizontally()) {
                    if (velocityX < 0) {
                        targetPosition = position - 1;
                    } else {
                        targetPosition = position + 1;
                    }
                }

                final int firstItem = 0;
                final int lastItem = layoutManager.getItemCount() - 1;
                targetPosition = min(lastItem, max(targetPosition, firstItem));
                onPageSelect(targetPosition);
                return targetPosition;
            }

            // Local helpers used only for the clamp above.
            int min(int a, int b) {
                return a > b ? b : a;
            }

            int max(int a, int b) {
                return a < b ? b : a;
            }
        };
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new BrandDetailAdapter();
        adapter.setData(list);
        recyclerView.setAdapter(adapter);

        // Loads page 1 of the starting brand. Its result arrives as payload 0 and fills that page
        // once bound.
        getGoods(position, 1);
    }

    /**
     * Assumes position is a valid tab index; getTabAt returns null outside the range and the
     * select call would then throw.
     */
    private void onPageSelect(int position) {
        tableLayout.getTabAt(position).select();
    }

    /**
     * Supplies one page per brand. Each page's holder owns its own product grid and GoodsAdapter.
     */
    private class BrandDetailAdapter extends RecyclerView.Adapter<BrandDetailAdapter.ViewHolder> {
        List<HomeBrandResult.BrandInfo> mList;

        public void setData(List<HomeBrandResult.BrandInfo> list) {
            mList = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catetory, parent, false);
            return new ViewHolder(view);
        }

        // Payload: a list is the next page, 1 means no more data, 0 means the first page was loaded
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // With no payload, a full bind runs. Otherwise only the first payload is read, and it
            // is either a product list or an Integer code sent by getGoods.
            if (payloads == null || payloads.size() == 0)
                onBindViewHolder(holder, position);
            else {
                // Appends the next page to the brand's goods and advances index to the page just
                // loaded. For example, after page 1, index is 0; onLoadMore raises it to 1 and
                // asks for page 2; on arrival index becomes 2, so the next request is page 3.
                if (payloads.get(0) instanceof List) {
                    Log.e("加载更多", "position: " + position);
                    List<HomeProductResult.ProductInfo> list = (List<HomeProductResult.ProductInfo>) payloads.get(0);
                    mList.get(position).index++;

                    List<HomeProductResult.ProductInfo> data = mList.get(position).goods;
                    int prePosition = data.size();
                    data.addAll(list);
                    holder.adapter.notifyItemRangeInserted(prePosition + 1, list.size());
                    holder.adapter.notifyLoadMoreCompleted();
                } else if ((int) payloads.get(0) == 1) {
                    Log.e("没有更多", "position: " + position);
                    holder.adapter.notifyLoadMoreCompleted();
                } else {
                    Log.e("获取数据", "position: " + position);
                    // A recycled holder may now show another brand. Its tag is compared with the
                    // brand at this position so a first-page result for a different brand is
                    // dropped.
                    if (!mList.get(position).brandId.equals(holder.tag)) return;

                    // Ends the pull-to-refresh animation, if one is running, before the refreshed
                    // goods are shown.
                    holder.ptrFrameLayout.refreshComplete();
                    List<HomeProductResult.ProductInfo> list = mList.get(position).goods;
                    holder.viewNoDataLayout.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
                    holder.adapter.setData(list);
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.e("onBindViewHolder()", "position: " + position);
            // Clears the grid first, so a recycled holder does not show the previous brand's
            // products while this brand's goods load.
            holder.adapter.setData(null);
            List<HomeProductResult.ProductInfo> list = mList.get(position).goods;
            // Records which brand this holder shows; the payload bind checks it before applying a
            // first-page result.
            holder.tag = mList.get(position).brandId;
            // No cached goods means a fetch of page 1. Otherwise the goods already stored on the
            // BrandInfo are reused without a request.
            if (list == null || list.size() == 0)
                getGoods(position, 1);
            else {
                holder.viewNoDataLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                holder.adapter.setData(list);
            }
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        /**
         * The inflated item root is itself the PtrFrameLayout, and it is cast directly.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            RecyclerView recyclerView;
            GoodsAdapter adapter;

            View viewNoDataLayout;
            PtrFrameLayout ptrFrameLayout;
            Object tag;

            public ViewHolder(View itemView) {
                super(itemView);
                ptrFrameLayout = (PtrFrameLayout) itemView;
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView_category);
                viewNoDataLayout = itemView.findViewById(R.id.viewNoDataLayout);
                recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                adapter = new GoodsAdapter();
                recyclerView.setAdapter(adapter);
                adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // The position is read when loading is triggered, not when the holder is
                        // created, because the holder is reused across brands.
                        int position = getAdapterPosition();
                        HomeBrandResult.BrandInfo brandInfo = list.get(position);
                        // Index 0 means only page 1 has been loaded (getGoods resets it after a
                        // first page), so it is treated as 1 and page 2 is requested.
                        if (brandInfo.index == 0)
                            brandInfo.index = 1;
                        getGoods(position, brandInfo.index + 1);
                    }
                });

                PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(itemView.getContext());
                // Horizontal drags are left to the outer pager instead of starting a
                // pull-to-refresh.
                ptrFrameLayout.disableWhenHorizontalMove(true);
                ptrFrameLayout.setHeaderView(header);
                ptrFrameLayout.addPtrUIHandler(header);
                ptrFrameLayout.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                        // A pull is allowed only while the grid's position 0 is attached, which
                        // GoodsAdapter tracks in isTop.
                        return adapter.isTop;
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                        // Refresh refetches page 1. That replaces the brand's goods and resets its
                        // page counter to 0.
                        getGoods(getAdapterPosition(), 1);
                    }
                });
            }
        }
    }

    /**
     * Position 0 is an empty, full-span spacer View; products start at position 1 and map to mList
     * index position - 1. For example, 10 products give 11 items, and position 3 shows
     * mList.get(2).
     */
    private class GoodsAdapter extends BaseLoadMoreAdapter<VH> {
        List<HomeProductResult.ProductInfo> mList;
        /**
         * True while the spacer at position 0 is attached to the window, meaning the grid is at
         * its top.
         */
        boolean isTop;

        /**
         * A null list gives zero items, the spacer included. The load-more state is reset on every
         * replace.
         */
        public void setData(List<HomeProductResult.ProductInfo> list) {
            mList = list;
            notifyDataSetChanged();
            notifyLoadMoreCompleted();
        }

        /**
         * Requires mList to be non-null, since it is appended to in place.
         */
        public void addData(List<HomeProductResult.ProductInfo> list) {
            int startSize = mList.size() + 1;
            mList.addAll(list);
            notifyItemRangeInserted(startSize + 1, list.size());
            notifyLoadMoreCompleted();
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == 0) isTop = true;
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == 0) isTop = false;
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            VH holder;
            // getItemViewTypeImpl returns the position, so type 0 occurs only for the spacer, and
            // every product position has its own view type.
            if (viewType == 0) {
                View view = new View(parent.getContext());
                holder = new VH(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product, parent, false);
                holder = new ViewHolder(view);
            }
            return holder;
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            // The spacer at position 0 has nothing to bind.
            if (position > 0)
                holder.bindData(mList.get(position - 1));
        }

        @Override
        protected boolean isFullSpan(int position) {
            return position == 0;
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            return position;
        }

        @Override
        protected int getItemCountImpl() {
            return mList == null ? 0 : mList.size() + 1;
        }

        class ViewHolder extends VH implements View.OnClickListener {
            ImageView iv_image;
            ImageView iv_cart;
            TextView tv_name;
            TextView tv_price;
            TextView tv_price_pre;
            TextView tv_number;

            /**
             * The cart icon is hidden on this page, although its click listener is still set.
             */
            ViewHolder(View itemView) {
                super(itemView);
                iv_image = (ImageView) $(R.id.iv_image);
                iv_cart = (ImageView) $(R.id.iv_cart);
                iv_cart.setVisibility(View.GONE);

                tv_name = (TextView) $(R.id.tv_name);
                tv_price = (TextView) $(R.id.tv_price);
                tv_price_pre = (TextView) $(R.id.tv_price_pre);
                tv_number = (TextView) $(R.id.tv_number);

                iv_image.setOnClickListener(this);
                iv_cart.setOnClickListener(this);
            }

            @Override
            public void bindData(Object object) {
                HomeProductResult.ProductInfo info = (HomeProductResult.ProductInfo) object;

                tv_name.setText(info.goodsname);
                tv_number.setText("销量：" + info.buyNum);
                // Type 4 shows the wholesale price, parsed from a string. When that string is null
                // or empty the price text is cleared. "#0.00" keeps one integer digit and
                // two decimals: 0.5 shows as "0.50".
                if(BaseSharedPreferences.getType(itemView.getContext()) == 4) {
                    if (info.wholesalePrice != null && !info.wholesalePrice.isEmpty()) {
                        tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(info.wholesalePrice)));
                    } else {
                        tv_price.setText("");
                    }
                }else {
                    tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(info.price));
                }
                // The market price is shown unformatted, prefixed with the yuan sign.
                tv_price_pre.setText("￥"+info.mktprice);
                ImageLoaderImpl.getInstance().display(info.original, iv_image);

                // The goods id is stored on the item view; the click handlers read it back as a
                // String.
                itemView.setTag(info.goods_id);
            }

            @Override
            public void onClick(View v) {
                // A tap on the image opens product detail for the tagged id.
                switch (v.getId()) {
                    case R.id.iv_image:
                        String id = (String) itemView.getTag();
                        JumpToUtil.jumpToNew_ProductDetailActivity(v.getContext(), id);
                        break;
                    case R.id.iv_cart:
                        // A click on the cart icon installs a new listener on it. That listener
                        // opens a popup for the tagged id, anchored with the cart icon and the
                        // back button.
                        iv_cart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String id = (String) itemView.getTag();
                                JumpToUtil.OutPoopwindow(ViewHolder.this.itemView.getContext(),iv_cart,ivBaseBack,id);
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * index is a 1-based page number with 10 items per page. Results reach the page as a payload:
     * 0 for a new first page, 1 for an empty later page, or the new items themselves. A null body
     * or a failure sends 0 for a first page and 1 otherwise, so the loading state ends.
     */
    private void getGoods(final int position, final int index) {
        // Requests one page of 10 goods for the brand at position, using a fixed sort order.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("brandId", list.get(position).brandId);
        map.put("pageNo", Integer.toString(index));
        map.put("pageSize", "10");
        map.put("orderName", "sortByComposite_default");
        HttpManager.getInstance().post("http://api.example/merchandise/goods/getGoods", map, new HttpManager.ResponseCallback<HomeProductResult>() {
            @Override
            public void onSuccess(HomeProductResult data) {
                // A null data body falls through to the fallback payload below, so a pending
                // refresh or load-more still ends.
                if (data.data != null) {
                    // A first page is stored directly on the BrandInfo, so a later full bind can
                    // show it even if the payload never reaches a holder. Index 0 marks that only
                    // page 1 is loaded.
                    if (index == 1) {
                        adapter.mList.get(position).goods = data.data.dataList;
                        adapter.mList.get(position).index = 0;
                        adapter.notifyItemChanged(position, 0);
                    } else if (data.data.dataList == null || data.data.dataList.size() == 0) {
                        ToastUtil.getInstance().show("已加载所有数据！");
                        adapter.notifyItemChanged(position, 1);
                    } else {
                        // A non-empty later page is passed as the payload itself; the bind appends
                        // it to goods and advances index.
                        adapter.notifyItemChanged(position, data.data.dataList);
                    }
                } else {
                    adapter.notifyItemChanged(position, index == 1 ? 0 : 1);
                }
            }

            @Override
            public void onFail() {
                adapter.notifyItemChanged(position, index == 1 ? 0 : 1);
            }
        });
    }
}
