/*
 * Shows goods for a set of categories as horizontally paged lists, with a tab strip above them,
 * and loads each category's goods one page at a time. The category list and the start index arrive
 * through start(). The same ArrayList backs both the tabs and CategoryDetialAdapter, so page
 * counters and cached goods written on one side are read on the other. Each page is a
 * pull-to-refresh frame around a two-column MyAdapter grid; refresh and load-more requests reach
 * getChildData through EventListener. The network callback answers with notifyItemChanged
 * payloads, which the outer adapter's payload bind applies to the matching page.
 */
package com.welrabex.feimily.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.category.SearchKeyActivity;
import com.welrabex.feimily.activity.mine.Messge_Control_Activity;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.category.CategoryList;
import com.welrabex.feimily.bean.category.ClassifyList;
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

public class ClassifyDetialActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private CategoryDetialAdapter adapter;
    /**
     * Categories from the intent. The adapter holds this same list object, so each ClassifyInfo's
     * data and index fields are state shared between the activity, the adapter and getChildData.
     */
    private ArrayList<ClassifyList.ClassifyInfo> list;
    private ImageView iv_back;
    private TabLayout tableLayout;

    /**
     * Both extras are read back in init under the same keys. ClassifyInfo must be Parcelable for
     * putParcelableArrayListExtra, and a missing position defaults to 0.
     */
    public static void start(Context context, ArrayList<ClassifyList.ClassifyInfo> list, int position) {
        Intent intent = new Intent(context, ClassifyDetialActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_classify_detial;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        iv_back = $(R.id.iv_back);
        tableLayout = $(R.id.tableLayout);
        recyclerView = $(R.id.recyclerView);

        iv_back.setVisibility(View.VISIBLE);
        $(R.id.tv_city).setVisibility(View.GONE);

        iv_back.setOnClickListener(this);
        $(R.id.layout_search).setOnClickListener(this);
        $(R.id.iv_im).setOnClickListener(this);

        list = getIntent().getParcelableArrayListExtra("list");
        // The start position is used three times: for the tab scroll, for the pager scroll and for
        // the first page-1 request at the end of init.
        final int position = getIntent().getIntExtra("position", 0);

        // One tab is made per category, in list order, so tab i and page i always describe the
        // same ClassifyInfo. The loop index is stored as the view's tag for the click handler.
        for (int i = 0; i < list.size(); i++) {
            ClassifyList.ClassifyInfo info = list.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.item_home_type_info, tableLayout, false);
            view.setTag(i);
            TabLayout.Tab tab = tableLayout.newTab().setCustomView(view);
            tableLayout.addTab(tab);
            ((TextView) view.findViewById(R.id.tv_name)).setText(info.name);
            ImageLoaderImpl.getInstance().displayCircle(info.image, (ImageView) view.findViewById(R.id.iv_image));
            // A tap jumps the pager straight to the tagged page without a smooth scroll, then
            // selects the matching tab.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int select = (int) v.getTag();
                    recyclerView.scrollToPosition(select);
                    onPageSelect(select);
                }
            });
        }

        // Posted to the tab strip's queue so it runs after the new tabs and the list have been
        // attached and laid out, rather than during init.
        tableLayout.post(new Runnable() {
            @Override
            public void run() {
                tableLayout.setScrollPosition(position, 0, true);
                recyclerView.scrollToPosition(position);
            }
        });

        // Snap one page per fling and keep the selected tab in sync
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View centerView = findSnapView(layoutManager);
                if (centerView == null) {
                    return RecyclerView.NO_POSITION;
                }

                // The target is the page next to the one nearest the snap point. A negative
                // horizontal velocity goes back one page; any other velocity, including zero, goes
                // forward one. If the layout cannot scroll horizontally, the target stays -1.
                int position = layoutManager.getPosition(centerView);
                int targetPosition = -1;
                if (layoutManager.canScrollHorizontally()) {

                    if (velocityX < 0) {
                        targetPosition = position - 1;
                    } else {
                        targetPosition = position + 1;
                    }
                }
                // The target is clamped to 0 through itemCount-1. For example, flinging back from
                // page 0 gives -1, which becomes 0; flinging forward from the last of 5 pages
                // gives 5, which becomes 4. The clamp also keeps onPageSelect inside the tab
                // range.
                targetPosition = min(layoutManager.getItemCount() - 1, max(targetPosition, 0));

                onPageSelect(targetPosition);
                return targetPosition;
            }

            int max(int a, int b) {
                return a < b ? b : a;
            }
            int min(int a, int b) {
                return a > b ? b : a;
            }
        };
        linearSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new CategoryDetialAdapter();
        recyclerView.setAdapter(adapter);
        // Hands over the same list object, not a copy, which is what lets getChildData write
        // through adapter.mList.
        adapter.setData(list);
        adapter.setEventListener(new EventListener() {
            @Override
            public void onGetData(int position) {
                getChildData(position, 1);
            }

            // Page counter example: after page 1 succeeds, getChildData sets index to 0. The first
            // load-more turns 0 into 1 and asks for page 2. Each appended page then increments
            // index in the payload bind, so the next request is page 3. An empty page leaves the
            // counter unchanged.
            @Override
            public void onLoadMore(int position) {
                ClassifyList.ClassifyInfo info = list.get(position);
                if (info.index == 0) {
                    info.index = 1;
                }
                getChildData(position, info.index + 1);
            }
        });
        // Requests page 1 of the starting category directly. This does not wait for the pager to
        // bind that page.
        getChildData(position, 1);
    }

    @Override
    public void onClick(View v) {
        // Routes the three header controls: the search screen, the message screen, or closing this
        // screen.
        switch (v.getId()) {
            case R.id.layout_search:
                startActivity(new Intent(this,SearchKeyActivity.class));
                break;
            case R.id.iv_im:
                startActivity(new Intent(this, Messge_Control_Activity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * getTabAt returns null outside the tab range, so callers pass either a tab tag or a clamped
     * snap position.
     */
    private void onPageSelect(int index) {
        tableLayout.getTabAt(index).select();
    }

    private class CategoryDetialAdapter extends RecyclerView.Adapter<CategoryDetialAdapter.ViewHolder> {

        /**
         * The same list object as the activity's list, since setData does not copy.
         */
        List<ClassifyList.ClassifyInfo> mList;
        private EventListener mEventListener;

        public void setData(List<ClassifyList.ClassifyInfo> list) {
            mList = list;
            notifyDataSetChanged();
        }

        public void setEventListener(EventListener eventListener) {
            mEventListener = eventListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catetory, parent, false);
            return new ViewHolder(inflate);
        }

        // Payload: a List appends the next page, 1 means no more data, any other value shows freshly loaded data
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // Only the first payload is examined; any further payloads merged for the same item
            // are ignored.
            if (payloads != null && payloads.size() != 0) {
                if (payloads.get(0) instanceof List) {
                    Log.e("加载更多", "position: " + position);
                    List<CategoryList.CategoryItemInfo> data = (List<CategoryList.CategoryItemInfo>) payloads.get(0);
                    // Advances this category's page counter and appends to the cached list. The
                    // grid has a blank header at position 0, so with 10 cached items the new page
                    // goes in at positions 11 to 20.
                    mList.get(position).index++;
                    List<CategoryList.CategoryItemInfo> list = mList.get(position).data;
                    int start = list.size();
                    list.addAll(data);
                    holder.adapter.notifyItemRangeInserted(start + 1, data.size());
                    holder.adapter.notifyLoadMoreCompleted();
                } else if ((Integer) payloads.get(0) == 1) {
                    Log.e("没有更多", "position: " + position);
                    holder.adapter.notifyLoadMoreCompleted();
                } else {
                    Log.e("获取数据", "position: " + position);
                    // The holder's tag is the catId from its last full bind. If the holder now
                    // shows another category, nothing here is updated, but the fetched list stays
                    // cached on that position's ClassifyInfo for its next full bind.
                    if (mList.get(position).catId.equals(holder.tag)) {
                        holder.ptrFrameLayout.refreshComplete();
                        List<CategoryList.CategoryItemInfo> list = mList.get(position).data;
                        holder.viewNoDataLayout.setVisibility((list == null || list.size() == 0) ? View.VISIBLE : View.GONE);
                        holder.adapter.setData(list);
                    }
                }
            } else {
                onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Full bind. It first empties the grid, so a reused holder never shows another
            // category's goods while this one loads. It then records the catId that the payload
            // branch checks. With no cached goods it asks for page 1; otherwise it shows the cache
            // without a request.
            Log.e("onBindViewHolder()", "position: " + position);
            holder.adapter.setData(null);
            List<CategoryList.CategoryItemInfo> list = mList.get(position).data;
            holder.tag = mList.get(position).catId;
            if (list == null || list.size() == 0) {
                if (mEventListener != null) {
                    mEventListener.onGetData(position);
                }
            }else {
                holder.viewNoDataLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                holder.adapter.setData(list);
            }
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        /**
         * The root view of R.layout.item_catetory is itself the PtrFrameLayout. It holds the goods
         * grid and the no-data view.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            Object tag;
            MyAdapter adapter;
            PtrFrameLayout ptrFrameLayout;
            RecyclerView recyclerView;
            View viewNoDataLayout;

            public ViewHolder(View itemView) {
                super(itemView);

                ptrFrameLayout = ((PtrFrameLayout) itemView);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView_category);
                viewNoDataLayout = itemView.findViewById(R.id.viewNoDataLayout);

                // Two columns; MyAdapter's isFullSpan reports true only for position 0, the blank
                // header.
                GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 2);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                adapter = new MyAdapter();
                recyclerView.setAdapter(adapter);
                // The listener looks up the page with getAdapterPosition when the event fires,
                // because this holder is reused for other categories.
                adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if (mEventListener != null) {
                            mEventListener.onLoadMore(getAdapterPosition());
                        }
                    }
                });

                final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(itemView.getContext());
                ptrFrameLayout.disableWhenHorizontalMove(true);
                ptrFrameLayout.setHeaderView(header);
                ptrFrameLayout.addPtrUIHandler(header);
                // A pull may start only while the grid's position-0 header is attached. A refresh
                // reloads page 1 and ends when payload 0 reaches the payload bind.
                ptrFrameLayout.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                        return adapter.isTop;
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                        if (mEventListener != null) {
                            mEventListener.onGetData(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * Page-to-activity callbacks keyed by pager position: onGetData loads page 1 of that category,
     * and onLoadMore loads its next page.
     */
    interface EventListener {
        void onGetData(int position);
        void onLoadMore(int position);
    }

    /**
     * Index 1 replaces the cached list and sends payload 0. Other indices send a non-empty page as
     * a List payload to append, or send payload 1 with a toast when the page is empty. Nothing is
     * notified when data is null. A failed request sends payload 0 for index 1, otherwise payload 1.
     */
    private void getChildData(int position, int index) {
        // The request body carries the category id, a page number starting at 1, a fixed page size
        // of 10 and a fixed sort key.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("catId", list.get(position).catId);
        map.put("pageNo", Integer.toString(index));
        map.put("pageSize", "10");
        map.put("orderName", "sortByComposite_default");
        HttpManager.getInstance().post("http://api.store.example/merchandise/goods/getGoods", map, new HttpManager.ResponseCallback<CategoryList>() {
            @Override
            public void onSuccess(CategoryList categoryList) {
                if (categoryList.data != null) {
                    if (index == 1) {
                        adapter.mList.get(position).data = categoryList.data.dataList;
                        // Resetting index to 0 is what makes the next load-more request page 2.
                        adapter.mList.get(position).index = 0;
                        adapter.notifyItemChanged(position, 0);
                    } else if (categoryList.data.dataList != null && categoryList.data.dataList.size() != 0) {
                        adapter.notifyItemChanged(position, categoryList.data.dataList);
                    } else {
                        ToastUtil.getInstance().show("已加载所有数据！");
                        adapter.notifyItemChanged(position, 1);
                    }
                }
            }

            @Override
            public void onFail() {
                adapter.notifyItemChanged(position, index == 1 ? 0 : 1);
            }
        });
    }

    /**
     * Goods grid for one category. Position 0 is an empty header and position p shows mList item
     * p-1, so 10 goods give 11 positions and position 5 shows item 4. A null list gives 0
     * positions and no header.
     */
    private class MyAdapter extends BaseLoadMoreAdapter<VH> {

        /**
         * True while the position-0 header view is attached, which the refresh check reads as
         * scrolled to the top. It stays false until the header first attaches.
         */
        boolean isTop;
        List<CategoryList.CategoryItemInfo> mList;

        /**
         * Keeps the given list object and ends with notifyLoadMoreCompleted, the same call made
         * after each appended page; null clears the grid.
         */
        public void setData(List<CategoryList.CategoryItemInfo> list) {
            mList = list;
            notifyDataSetChanged();
            notifyLoadMoreCompleted();
        }

        public void addData(List<CategoryList.CategoryItemInfo> list) {
            int start = mList.size() + 1;
            mList.addAll(list);
            notifyItemRangeInserted(start + 1, list.size());
            notifyLoadMoreCompleted();
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder.getAdapterPosition() == 0) {
                isTop = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder.getAdapterPosition() == 0) {
                isTop = false;
            }
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            VH vh;
            if (viewType == 0) {
                View header = new View(parent.getContext());
                vh = new VH(header);
            } else {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product, parent, false);
                vh = new ViewHolder(inflate);
            }
            return vh;
        }

        @Override
        protected boolean isFullSpan(int position) {
            return position == 0;
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            if (position > 0) {
                holder.bindData(mList.get(position - 1));
            }
        }

        /**
         * Each position's view type equals its index. Only type 0 builds the blank header; every
         * other type inflates a product cell.
         */
        @Override
        protected int getItemViewTypeImpl(int position) {
            return position;
        }

        @Override
        protected int getItemCountImpl() {
            return mList == null ? 0 : mList.size() + 1;
        }

        class ViewHolder extends VH {
            ImageView iv_image;
            ImageView iv_cart;
            TextView tv_name;
            TextView tv_price;
            TextView tv_price_pre;
            TextView tv_number;

            public ViewHolder(final View itemView) {
                super(itemView);
                iv_image = $(R.id.iv_image);
                iv_cart = $(R.id.iv_cart);
                tv_name = $(R.id.tv_name);
                tv_price = $(R.id.tv_price);
                tv_price_pre = $(R.id.tv_price_pre);
                tv_number = $(R.id.tv_number);
                iv_cart.setVisibility(View.GONE);

                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the goods_id that bindData placed on the image tag and opens that
                        // product's detail screen.
                        String id = (String) iv_image.getTag();
                        JumpToUtil.jumpToNew_ProductDetailActivity(itemView.getContext(),id);
                    }
                });
                iv_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id =(String) iv_image.getTag();
                        JumpToUtil.OutPoopwindow(itemView.getContext(),iv_cart,iv_back,id);
                    }
                });
            }

            @Override
            public void bindData(Object object) {
                CategoryList.CategoryItemInfo data = (CategoryList.CategoryItemInfo)object;
                // The goods id is stored on the image view for both click handlers.
                iv_image.setTag(data.goods_id);
                tv_name.setText(data.goodsname);
                tv_number.setText("销量："+data.buyNum);
                // Prices use the #0.00 pattern with US symbols, which gives a dot separator and
                // exactly two decimals in any locale; 12.5 prints as 12.50 and 0.456 as 0.46. The
                // market price is struck through.
                tv_price_pre.setText("￥"+new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(data.mktprice));
                tv_price_pre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                        | Paint.ANTI_ALIAS_FLAG);
                ImageLoaderImpl.getInstance().display(data.original, iv_image);
                // When the stored type is 4, the price field shows wholesalePrice, a string parsed
                // as a double, and an empty string leaves the price blank. Any other type shows
                // the numeric price field.
                if(BaseSharedPreferences.getType(itemView.getContext()) == 4){
                    if(!"".equals(data.wholesalePrice)){
                        tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(data.wholesalePrice)));
                    } else {
                        tv_price.setText("");
                    }

                }else {
                    tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(data.price));
                }
            }
        }
    }
}
