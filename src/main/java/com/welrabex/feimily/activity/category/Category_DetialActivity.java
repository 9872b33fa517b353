/*
 * Shows the goods of a family of categories as a horizontal pager with one page per category,
 * above which sit a scrollable tab row and a sort bar. Each page is a two-column grid filled ten
 * goods at a time from a POST request. The activity keeps one shared list of category entries, and
 * the outer adapter reads that same list object. Each entry caches its loaded goods in data and
 * its last appended page number in index. Requests start when a page with no cached goods is
 * bound, when the inner grid's load-more hook fires, and when the sort changes. Replies come back
 * as item-change payloads that the outer adapter turns into a first fill, an append or an
 * end-of-list signal.
 */
package com.welrabex.feimily.activity.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.base.BaseLoadMoreAdapter.OnLoadMoreListener;
import com.welrabex.feimily.bean.category.CategoryList;
import com.welrabex.feimily.bean.category.CategoryList.CategoryItemInfo;
import com.welrabex.feimily.bean.category.ClassifyList;
import com.welrabex.feimily.bean.category.ClassifyList.ClassifyInfo;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.http.HttpManager.ResponseCallback;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.ImageLoaderImpl;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

public class Category_DetialActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for the index of the category to open first; the category list itself travels
     * under the literal key list.
     */
    public static String Position = "position";
    public static String ParentID = "parentId";
    TextView tv_comprehensive;
    LinearLayout ll_comprehensive;
    TextView tv_sales;
    LinearLayout ll_sales;
    TextView tv_price;
    ImageView iv_price;
    LinearLayout ll_price;
    TabLayout tabLayout;
    RecyclerView recyclerView_pager;
    TextView tv_Cancel;
    LinearLayout layout_search;

    /**
     * Index into list of the category shown on entry; on the catId path it stays 0 when the lookup
     * finds no match.
     */
    private int mPosition;
    private CategoryDetialAdapter adapter;
    /**
     * Category entries shared with the outer adapter, so clearing data and index here also clears
     * what the pager shows.
     */
    private ArrayList<ClassifyInfo> list;
    /**
     * Flipped on each price tap before the request is built; true means the last price request
     * asked for ascending order, and it starts false so the first tap asks for ascending.
     */
    private boolean sortOrder;
    /**
     * Sent as orderName with every page request, so a change only affects requests made after it.
     */
    private String getDataType = "sortByComposite_default";
    // Bumped whenever the sort changes, so replies to requests made before it are ignored.
    private int sortGeneration;
    DialogLoading loading;

    /**
     * Opens the screen with the categories already known; position must be a valid index into
     * list, since it selects a tab and requests that category's first page at once.
     */
    public static void start(Context context, int position, ArrayList<ClassifyInfo> list) {
        Intent starter = new Intent(context, Category_DetialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(Position, position);
        bundle.putParcelableArrayList("list",list);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    /**
     * Opens the screen from a category id alone; init then fetches the full category list and
     * looks the id up there.
     */
    public static void start(Context context, String catId) {
        Intent starter = new Intent(context, Category_DetialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("catId", catId);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }


    @Override
    protected int getLayout() {
        return R.layout.catetory_detailactivity;
    }

    /**
     * Wires the sort bar and the pager, then takes one of two paths: with a list extra it builds
     * tabs and pages right away, otherwise it waits for getTitle to load the categories.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        tv_comprehensive = $(R.id.tv_comprehensive);
        ll_comprehensive = $(R.id.ll_comprehensive);
        tv_sales = $(R.id.tv_sales);
        ll_sales = $(R.id.ll_sales);
        tv_price = $(R.id.tv_price);
        iv_price = $(R.id.iv_price);
        ll_price = $(R.id.ll_price);
        tabLayout = $(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        recyclerView_pager = $(R.id.recyclerView_pager);
        tv_Cancel = $(R.id.tv_Cancel);
        layout_search = $(R.id.layout_search);

        ll_comprehensive.setOnClickListener(this);
        ll_sales.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        tv_Cancel.setOnClickListener(this);

        loading = new DialogLoading(this);

        if (getIntent() != null) {
            recyclerView_pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView_pager.setNestedScrollingEnabled(false);
            adapter = new CategoryDetialAdapter();
            adapter.setEventListener(new EventListener() {
                @Override
                public void onGetData(int position) {
                    getChildData(position, 1);
                }

                @Override
                public void onLoadMore(int position) {
                    // index is still 0 before any append, because a first-page reply stores data
                    // without touching it. Trace: on the first load more, 0 becomes 1 and page 2
                    // is requested; the append payload then bumps index to 2, so the next call
                    // asks for page 3.
                    ClassifyInfo info = list.get(position);
                    if (info.index == 0)
                        info.index = 1;
                    getChildData(position, info.index + 1);
                }
            });
            recyclerView_pager.setAdapter(adapter);

            // Moves at most one page per fling and keeps the selected tab in sync
            LinearSnapHelper linearSnapHelper = new LinearSnapHelper() {
                @Override
                public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                    // Null when no child is laid out yet, in which case no snap target is given.
                    View centerView = findSnapView(layoutManager);
                    if (centerView == null)
                        return RecyclerView.NO_POSITION;
                    int position = layoutManager.getPosition(centerView);
                    int targetPosition = -1;
                    // A negative velocity is a fling toward earlier pages, so the target is one
                    // step back; any other velocity moves one step forward.
                    if (layoutManager.canScrollHorizontally()) {
                        if (velocityX < 0) {
                            targetPosition = position - 1;
                        } else {
                            targetPosition = position + 1;
                        }
                    }

                    final int firstItem = 0;
                    final int lastItem = layoutManager.getItemCount() - 1;
                    // Clamped to the item range: flinging forward on the last of 6 pages gives 6,
                    // which clamps to 5; if the layout cannot scroll horizontally, -1 clamps to 0.
                    targetPosition = min(lastItem, max(targetPosition, firstItem));
                    // Selecting the tab here keeps the tab row in step with flings before the snap
                    // scroll has finished.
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
            linearSnapHelper.attachToRecyclerView(recyclerView_pager);

            Bundle bundle = getIntent().getExtras();
            // A null list means the catId entry point was used.
            ArrayList<ClassifyInfo> list = bundle.getParcelableArrayList("list");
            if (list!=null){
                mPosition = bundle.getInt(Position);
                this.list = list;
                showTab();
                adapter.setData(this.list);
                // Jumps without animation, so the first page shown is the requested category.
                recyclerView_pager.scrollToPosition(mPosition);
                // Runs later on the UI thread, after the tabs that showTab just added; it scrolls
                // the tab row to the tab and selects it, so mPosition must be a valid tab index.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.setScrollPosition(mPosition,0,true);
                        tabLayout.getTabAt(mPosition).select();
                    }
                });
                getChildData(mPosition, 1);
            }else {
                // Without a list, the categories are fetched and the opening page is chosen by
                // matching catId.
                getTitle(bundle.getString("catId", ""));
            }

            // Starts with the comprehensive sort highlighted, matching the initial getDataType.
            setSelect(0);
        }
    }

    /**
     * Each sort tap updates the highlight and getDataType, then drops every cached page and
     * reloads the selected category from page 1. Cancel returns before that, and every other
     * click, search included, reaches the reload below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Cancel:
                Category_DetialActivity.this.finish();
                return;
            case R.id.ll_comprehensive:
                if (ComprehensiveisSelect) {
                    setSelect(0);
                    ComprehensiveisSelect = false;
                } else {
                    setSelect(0);
                    ComprehensiveisSelect = true;
                }
                getDataType = "sortByComposite_default";
                break;
            case R.id.ll_sales: {
                // Setting the price flag here does not touch sortOrder, and a price tap overwrites
                // this flag from sortOrder anyway.
                PriceisSelect = true;
                ComprehensiveisSelect = true;
                setSelect(1);
                getDataType = "sortBySales_Desc";
                break;
            }
            case R.id.ll_price: {
                ComprehensiveisSelect = true;
                // The arrow follows the order this tap asks for: up for ascending, down for
                // descending.
                PriceisSelect = sortOrder;
                // Trace from the start: sortOrder is false, so the flag is false and setSelect(2)
                // shows the up arrow; sortOrder then becomes true and ascending is sent. The next
                // tap shows the down arrow and sends descending.
                if (PriceisSelect) {
                    setSelect(2);
                    PriceisSelect = false;
                } else {
                    setSelect(2);
                    PriceisSelect = true;
                }
                sortOrder = !sortOrder;
                getDataType = sortOrder ? "sortByPrice_Asc" : "sortByPrice_Desc";
                break;
            }
            case R.id.layout_search:
                Intent intent = new Intent(this, SearchKeyActivity.class);
                startActivity(intent);
                break;
        }

        // There is nothing to reload before the category list has arrived on the catId path.
        if (list == null)
            return;
        int position = tabLayout.getSelectedTabPosition();
        // Bumped before clearing, so replies still in flight for the old order are dropped in
        // getChildData.
        sortGeneration++;
        // Clearing data makes each page request its first page again when rebound; index returns
        // to 0 so load-more paging starts over.
        for (ClassifyInfo classifyInfo : list) {
            classifyInfo.data = null;
            classifyInfo.index = 0;
        }
        // Rebinding the visible pages with their data cleared also goes through onGetData for
        // them.
        adapter.notifyDataSetChanged();
        // Dismissed when a reply from the current generation arrives or when any request fails.
        loading.show();
        getChildData(position, 1);
    }

    /**
     * Flags that setSelect reads: PriceisSelect true shows the down arrow, false the up arrow.
     */
    boolean ComprehensiveisSelect = true;
    boolean PriceisSelect = true;

    /**
     * Highlights one sort label: 0 for comprehensive, 1 for sales, 2 for price with its arrow.
     * resetImgs greys all three first, so only one stays highlighted; any other value leaves all
     * of them grey.
     */
    private void setSelect(int selected) {
        resetImgs();
        switch (selected) {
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

    /**
     * Back to the grey look, with the unselected down arrow.
     */
    private void resetImgs() {
        iv_price.setImageResource(R.mipmap.down_unselect);
        tv_comprehensive.setTextColor(getResources().getColor(R.color.F888888));
        tv_price.setTextColor(getResources().getColor(R.color.F888888));
        tv_sales.setTextColor(getResources().getColor(R.color.F888888));
    }

    /**
     * position must be a tab index; tabs and pages are built from the same list, so page positions
     * map one to one onto tabs.
     */
    private void onPageSelect(int position) {
        tabLayout.getTabAt(position).select();
    }

    /**
     * Fetches the full category list and opens the first entry whose catId equals the given id;
     * without a match, mPosition keeps its current value, which is 0 when coming from init. An
     * empty or missing list leaves the screen with no tabs or pages, and failures are ignored.
     */
    public void getTitle(final String catId) {
        HttpManager.getInstance().get("http://api.shop.example/merchandise/goods/cat/list/all-cat", new ResponseCallback<ClassifyList>() {
            @Override
            public void onSuccess(ClassifyList classifyList) {
                if (classifyList.data != null && classifyList.data.size() > 0) {
                    // The reply list becomes the shared list, so later requests and sort resets
                    // act on it.
                    list = (ArrayList<ClassifyInfo>) classifyList.data;
                    for (int i=0;i<list.size();i++) {
                        Log.e("catId", "i: "+ i +" catId: " + list.get(i).catId);
                        if (list.get(i).catId.equals(catId)){
                            mPosition = i;
                            break;
                        }
                    }

                    showTab();
                    adapter.setData(list);
                    recyclerView_pager.scrollToPosition(mPosition);
                    // The tab is selected at once; only the scroll of the tab row is posted to run
                    // later.
                    tabLayout.getTabAt(mPosition).select();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            tabLayout.setScrollPosition(mPosition,0,true);
                        }
                    });
                    getChildData(mPosition, 1);
                }
            }

            @Override
            public void onFail() { }
        });
    }

    /**
     * Requests one page of ten goods for the category at position, using the current sort. The
     * generation is captured at call time, and a success reply from before a later sort change is
     * dropped without touching the dialog or the adapter. Replies reach the adapter as payloads: 0
     * for a first page, 1 for an empty later page, or the new goods list to append.
     */
    private void getChildData(final int position, final int index) {
        final int generation = sortGeneration;
        ArrayMap<String, String> post = new ArrayMap<>();
        post.put("catId", list.get(position).catId);
        post.put("pageNo", Integer.toString(index));
        post.put("pageSize", "10");
        post.put("orderName", getDataType);
        HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/getGoods", post, new ResponseCallback<CategoryList>() {
            @Override
            public void onSuccess(CategoryList categoryList) {
                if (generation != sortGeneration)
                    return;
                loading.dismiss();
                // A null data body changes nothing beyond dismissing the dialog.
                if (categoryList.data != null) {
                    if (index == 1) {
                        // Stored on the shared entry, so a page rebound later shows it without a
                        // new request; index is left unchanged here.
                        adapter.mList.get(position).data = categoryList.data.dataList;
                        adapter.notifyItemChanged(position, 0);
                    } else {
                        // An empty later page ends paging for this category: the grid's load-more
                        // state is finished without adding items.
                        if (categoryList.data.dataList == null || categoryList.data.dataList.size() == 0) {
                            ToastUtil.getInstance().show("已加载所有数据！");
                            adapter.notifyItemChanged(position, 1);
                        } else {
                            // The goods list itself is the payload; the outer adapter appends it
                            // to the entry's data and bumps index.
                            adapter.notifyItemChanged(position, categoryList.data.dataList);
                        }
                    }
                }
            }

            @Override
            public void onFail() {
                loading.dismiss();
            }
        });
    }

    /**
     * Adds one tab per category, each with a TextView as its custom view, styled by the listener.
     * The listener is registered before the tabs because TabLayout selects the first tab added to
     * an empty row, so that selection already gets the selected style. Each call adds another
     * listener and another set of tabs.
     */
    private void showTab() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The cast holds because every tab's custom view is the TextView built below.
                TextView button = (TextView) tab.getCustomView();
                button.setTextColor(0xFFFFFFFF);
                button.setBackgroundResource(R.drawable.selector_category_tv_true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView button = (TextView) tab.getCustomView();
                button.setTextColor(0xFF333333);
                button.setBackgroundResource(R.drawable.selector_category_tv);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        for (int i = 0; i < list.size(); i++) {
            TextView tv = new TextView(this);
            // The tag carries the tab's index for the click handler.
            tv.setTag(i);
            // A tap on the tab's view jumps the pager to that page without animation and selects
            // the tab itself.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    recyclerView_pager.scrollToPosition(position);
                    onPageSelect(position);
                }
            });
            tv.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(params);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv.setText(list.get(i).name);
            tv.setTextColor(0xFF333333);
            tv.setBackgroundResource(R.drawable.selector_category_tv);

            TabLayout.Tab tab = tabLayout.newTab().setCustomView(tv);
            tabLayout.addTab(tab);
        }
    }

    /**
     * Callbacks from the pager adapter to the activity: onGetData asks for a category's first page
     * and onLoadMore for its next page.
     */
    interface EventListener{
        void onGetData(int position);
        void onLoadMore(int position);
    }

    /**
     * Pager adapter with one page per category entry, each page holding a nested grid; the payload
     * form of onBindViewHolder applies the replies from getChildData.
     */
    private class CategoryDetialAdapter extends RecyclerView.Adapter<CategoryDetialAdapter.ViewHolder> {
        /**
         * The same list object as the activity's list once setData runs, so edits made on either
         * side are shared.
         */
        List<ClassifyInfo> mList;
        private EventListener mEventListener;

        public CategoryDetialAdapter() {
        }

        public void setData(List<ClassifyInfo> list) {
            mList = list;
            notifyDataSetChanged();
        }

        public void setEventListener(EventListener listener) {
            mEventListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catetory, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * Only the first payload is read. A List appends the next page's goods to the entry's data
         * and advances index, and the integer 1 only finishes the grid's load-more state. 0 fills
         * the grid with the first page, but only when the holder was last bound to the same catId.
         * No payload falls back to a full bind.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
            if (payloads == null || payloads.size() == 0){
                onBindViewHolder(holder, position);
            }else if (payloads.get(0) instanceof List){
                Log.e("加载更多", "position: " + position);
                List<CategoryItemInfo> list = (List<CategoryItemInfo>) payloads.get(0);
                // index now names the last page loaded: 1 becomes 2 once page 2 arrives.
                mList.get(position).index ++;
                List<CategoryItemInfo> data = mList.get(position).data;
                // The inserted range starts at the old size, so 10 goods plus 10 more inserts
                // positions 10 to 19. The grid was given this same data list by an earlier
                // setData, so the new items already appear there.
                int size = data.size();
                data.addAll(list);
                holder.adapter.notifyItemRangeInserted(size, list.size());
                holder.adapter.notifyLoadMoreCompleted();
            }else if ((int)payloads.get(0)==1){
                Log.e("没有更多", "position: " + position);
                holder.adapter.notifyLoadMoreCompleted();
            }else {
                Log.e("获取数据", "position: " + position);
                if (mList.get(position).catId.equals(holder.tag)) {
                    List<CategoryItemInfo> data = mList.get(position).data;
                    // Shows the empty view when the first page has no goods.
                    holder.viewNoDataLayout.setVisibility(data == null || data.size() == 0 ? View.VISIBLE : View.GONE);
                    holder.adapter.setData(data);
                }
            }
        }

        /**
         * Full bind: the grid is cleared first so a recycled holder does not keep the previous
         * category's goods, and tag records the bound catId for the payload check. Cached goods
         * are shown at once; otherwise the listener requests page 1, whose reply arrives as
         * payload 0.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            Log.e("onBindViewHolder()", "position: " + position);
            holder.adapter.setData(null);
            List<CategoryItemInfo> data = mList.get(position).data;
            holder.tag = mList.get(position).catId;
            if (data != null && data.size() != 0) {
                holder.viewNoDataLayout.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
                holder.adapter.setData(data);
            } else if (mEventListener != null) {
                mEventListener.onGetData(position);
            }
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        /**
         * Builds one page's grid; its load-more hook reports the page's current adapter position,
         * so the activity fetches the next page for the right category.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            RecyclerView recyclerView;
            View viewNoDataLayout;
            MyAdapter adapter;
            Object tag;

            public ViewHolder(View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.recyclerView_category);
                viewNoDataLayout = itemView.findViewById(R.id.viewNoDataLayout);
                recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                adapter = new MyAdapter();
                recyclerView.setAdapter(adapter);
                adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if (mEventListener != null) {
                            mEventListener.onLoadMore(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * Grid adapter for one category's goods, built on BaseLoadMoreAdapter by filling in its Impl
     * methods; it holds the list it is given as is.
     */
    private class MyAdapter extends BaseLoadMoreAdapter<MyAdapter.ViewHolder> {
        List<CategoryItemInfo> mList;

        /**
         * Replacing the list also finishes any pending load-more state.
         */
        public void setData(List<CategoryItemInfo> list) {
            mList = list;
            notifyDataSetChanged();
            notifyLoadMoreCompleted();
        }

        public void addData(List<CategoryItemInfo> list) {
            int size = mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(size + 1, list.size());
            notifyLoadMoreCompleted();
        }

        @Override
        protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        protected void onBindViewHolderImpl(ViewHolder holder, int position) {
            holder.bindData(mList.get(position));
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            // Every goods cell uses the same view type.
            return 0;
        }

        @Override
        protected int getItemCountImpl() {
            return mList == null ? 0 : mList.size();
        }

        /**
         * The image's tag carries the bound goods id for the click handlers.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_image;
            ImageView iv_cart;
            TextView tv_name;
            TextView tv_price_pre;
            TextView tv_price;
            TextView tv_number;

            public ViewHolder(final View itemView) {
                super(itemView);
                iv_image = itemView.findViewById(R.id.iv_image);
                iv_cart = itemView.findViewById(R.id.iv_cart);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_price = itemView.findViewById(R.id.tv_price);
                tv_price_pre = itemView.findViewById(R.id.tv_price_pre);
                tv_number = itemView.findViewById(R.id.tv_number);

                // The cart icon is hidden in every cell.
                iv_cart.setVisibility(View.GONE);

                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = (String) iv_image.getTag();
                        JumpToUtil.jumpToNew_ProductDetailActivity(itemView.getContext(),id);
                    }
                });
                iv_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String goodsId = (String) iv_image.getTag();
                        JumpToUtil.OutPoopwindow(itemView.getContext(),iv_cart,tv_Cancel,goodsId);

                    }
                });
            }

            /**
             * Prices are printed with #0.00 under US symbols, so 12.5 shows as 12.50 with a dot
             * for the decimal mark whatever the device locale. The market price is struck through.
             * User type 4 from shared preferences sees the wholesale price, parsed from its
             * string, which must then be numeric because Double.parseDouble throws
             * NumberFormatException otherwise; a null or empty wholesale price leaves the field
             * blank. Other types see price.
             */
            void bindData(Object o) {
                CategoryItemInfo bean = (CategoryItemInfo) o;
                iv_image.setTag(bean.goods_id);
                tv_name.setText(bean.goodsname);
                tv_price_pre.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(bean.mktprice));
                tv_price_pre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中间横线
                ImageLoaderImpl.getInstance().display(bean.original, iv_image);
                if (BaseSharedPreferences.getType(itemView.getContext()) == 4) {
                    if (bean.wholesalePrice != null && !bean.wholesalePrice.isEmpty())
                        tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(bean.wholesalePrice)));
                    else
                        tv_price.setText("");
                } else {
                    tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(bean.price));
                }
                // Shows the sales count after a fixed label.
                tv_number.setText("销量：" + bean.buyNum);
            }
        }
    }
}
