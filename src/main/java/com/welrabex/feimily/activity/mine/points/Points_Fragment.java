/*
 * Shows point-redeemable products by category. It fetches the category list, puts an extra entry
 * with an empty catId first, and builds one tab and one horizontal snapping page per entry. Each
 * page is a pull-to-refresh grid with load-more. The fragment's list is the same object the pager
 * adapter uses, and each entry holds its loaded products and its page counter. Pages ask the
 * fragment through EventListener for page 1 or the next page, and getChildData hands each reply
 * back to that page as a change payload. A tab click scrolls the pager, and a fling selects the
 * matching tab, which keeps the two in step.
 */
package com.welrabex.feimily.activity.mine.points;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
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
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.category.CategoryList;
import com.welrabex.feimily.bean.category.CategoryList.CategoryItemInfo;
import com.welrabex.feimily.bean.category.ClassifyList;
import com.welrabex.feimily.bean.category.ClassifyList.ClassifyInfo;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.ImageLoaderImpl;
import com.welrabex.feimily.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类 详情界面(包含多个分类展示,产品展示)
 * Use the {@link Points_Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Points_Fragment extends BaseFragment implements View.OnClickListener {
    private TabLayout tableLayout;
    private RecyclerView recyclerView;
    private CategoryDetialAdapter adapter;
    private ArrayList<ClassifyInfo> list = new ArrayList<>();
    DialogLoading loading;
    public Points_Fragment() {
    }

    /**
     * Index of the tab and page selected when the view first lays out. The snap helper's local
     * variable of the same name shadows it.
     */
    final int position = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment Points_Fragment.
     */
    public static Points_Fragment newInstance() {
        Bundle args = new Bundle();
        Points_Fragment fragment = new Points_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_classify_detial;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // The dialog is dismissed in getChildData, when a product request returns non-null data
        // or fails, and in getType when the category request fails.
        loading = new DialogLoading(getContext());
        loading.show();

        $(R.id.title).setVisibility(View.GONE);
        tableLayout = (TabLayout) $(R.id.tableLayout);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        $(R.id.tv_city).setVisibility(View.GONE);
        $(R.id.layout_search).setOnClickListener(this);
        $(R.id.iv_im).setOnClickListener(this);

        //对tabLayout初始化位置
        tableLayout.post(new Runnable() {
            @Override
            public void run() {
                tableLayout.setScrollPosition(position, 0, true);
                recyclerView.scrollToPosition(position);
            }
        });

        //RecyclerView滚动停止位置自动切换tabLayout
        LinearSnapHelper snapHelper = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View centerView = findSnapView(layoutManager);
                if (centerView == null) {
                    return RecyclerView.NO_POSITION;
                }
                int position = layoutManager.getPosition(centerView);
                // Stays -1 when the layout cannot scroll horizontally, and the clamp below turns
                // that into page 0.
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
                // Clamps into [0, itemCount - 1]. With 5 pages, a back fling on page 0 gives -1
                // and stays at 0, and a forward fling on page 4 gives 5 and stays at 4.
                targetPosition = min(lastItem, max(targetPosition, firstItem));
                onPageSelect(targetPosition);
                return targetPosition;
            }

            // These local helpers give the same results as Math.min and Math.max.
            private int min(int val1, int val2) {
                return val1 > val2 ? val2 : val1;
            }

            private int max(int val1, int val2) {
                return val1 < val2 ? val2 : val1;
            }
        };
        snapHelper.attachToRecyclerView(recyclerView);

        // Horizontal pager with one full page per category entry; the snap helper attached above
        // makes it stop on a single page.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new CategoryDetialAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter keeps this same list object, so both sides see the entries added later in
        // getType and the products stored through adapter.mList.
        adapter.setData(list);
        // onGetData resets info.index and asks for page 1. onLoadMore asks for the page after
        // info.index, treating 0 as 1, so the first load-more asks for page 2. With index 3 it
        // asks for page 4. The index only grows when an appended page arrives, in the payload bind.
        adapter.setEventListener(new EventListener() {
            @Override
            public void onGetData(int position) {
                list.get(position).index = 0;
                getChildData(position, 1);
            }

            @Override
            public void onLoadMore(int position) {
                ClassifyInfo info = list.get(position);
                if (info.index == 0) {
                    info.index = 1;
                }
                getChildData(position, info.index + 1);
            }
        });
        // Starts the category request; the tabs and pages are built in its callback.
        getType();
    }

    /**
     * 获取分类数据
     */
    public void getType() {
        // On a 200 code with a non-empty list, the tabs and pager entries are built here. Other
        // codes show the server message instead.
        HttpManager.getInstance().get("http://api.store.example/merchandise/goods/cat/list/cat-point", new HttpManager.ResponseCallback<ClassifyList>() {
            @Override
            public void onSuccess(ClassifyList result) {
                if ("200".equals(result.code)) {
                    if (result.data != null && result.data.size() > 0) {
                        //添加全部
                        Parcel p = Parcel.obtain();
                        // The extra entry goes first, with an empty catId and a fixed image, so it
                        // becomes tab 0 and page 0.
                        ClassifyInfo all = new ClassifyInfo(p);
                        all.name = "全部";
                        all.catId = "";
                        all.image = "http://images.store.example/all_cat.jpg";
                        result.data.add(0, all);
                        for (int i = 0; i < result.data.size(); i++) {
                            ClassifyInfo info = result.data.get(i);
                            // Inserting at i keeps list positions, pager positions and the tab
                            // indexes stored as view tags equal, which the tab click handler
                            // relies on.
                            list.add(i, info);
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_type_info, tableLayout, false);
                            view.setTag(i);
                            TabLayout.Tab tab = tableLayout.newTab().setCustomView(view);
                            tableLayout.addTab(tab);
                            ((TextView) view.findViewById(R.id.tv_name)).setText(info.name);
                            ImageLoaderImpl.getInstance().displayCircle(info.image, (ImageView) view.findViewById(R.id.iv_image));
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tag set when the tab was built is the pager position to
                                    // show.
                                    int select = (int) v.getTag();
                                    recyclerView.scrollToPosition(select);
                                    onPageSelect(select);
                                }
                            });
                            // Only page 0's products are requested here; other pages ask for their
                            // first page when they are bound with no data.
                            if (i == 0) {
                                getChildData(0, 1);
                            }
                        }
                        // One full refresh after every entry is in place.
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.getInstance().show(result.message);
                }
            }

            @Override
            public void onFail() {
                loading.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both registered views fall through to break, so clicks on them have no effect.
        switch (v.getId()) {
            case R.id.layout_search:
                break;
            case R.id.iv_im:
                break;
            default:
                break;
        }
    }

    private void onPageSelect(int position) {
        // Selecting the tab keeps the tab bar in step with the page; tab clicks and flings both
        // use this.
        tableLayout.getTabAt(position).select();
    }

    /**
     * Replies are passed to the page as payloads. Page 1 stores the data and sends payload 0,
     * which means replace. A later page with items sends the list itself, which means append. A
     * later page with no items sends 1, which means no more data. Null data changes nothing. A
     * failure sends payload 0 for page 1 and 1 for later pages, which ends the refresh or
     * load-more with the data already stored.
     */
    private void getChildData(int position, int index) {
        // position indexes list (the same object as adapter.mList), and index is the page number
        // to fetch, starting at 1. Each request asks for 10 products of that entry's catId, with
        // isPoint set to 1.
        String url = "http://api.store.example/merchandise/goods/getGoods";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("catId", list.get(position).catId);
        map.put("pageNo", Integer.toString(index));
        map.put("pageSize", "10");
        map.put("orderName", "sortByComposite_default");
        map.put("isPoint", "1");
        HttpManager.getInstance().post(url, map, new HttpManager.ResponseCallback<CategoryList>() {
            @Override
            public void onSuccess(CategoryList categoryList) {
                if (categoryList.data != null) {
                    if (index == 1) {
                        // Page 1 replaces whatever the entry held, even with null, and payload 0
                        // makes the bind show it.
                        adapter.mList.get(position).data = categoryList.data.dataList;
                        adapter.notifyItemChanged(position, 0);
                    } else {
                        // A non-empty later page is not stored here; the payload bind appends it
                        // and advances the entry's page counter.
                        if(categoryList.data.dataList != null && categoryList.data.dataList.size() != 0){
                            adapter.notifyItemChanged(position, categoryList.data.dataList);
                        }else {
                            ToastUtil.getInstance().show("已加载所有数据！");
                            adapter.notifyItemChanged(position, 1);
                        }
                    }
                    loading.dismiss();
                }
            }

            @Override
            public void onFail() {
                loading.dismiss();
                adapter.notifyItemChanged(position, index == 1 ? 0 : 1);
            }
        });
    }

    /**
     * 回调 用于适配器通知fragment 获取数据
     */
    interface EventListener {
        /**
         * 获取第一页数据
         * @param position 当前 第几个 重新获取
         */
        void onGetData(int position);

        /**
         * 加载更多
         * @param position 当前 第几个
         */
        void onLoadMore(int position);
    }

    /**
     * Pager adapter over the fragment's category entries. Each page is a ViewHolder with its own
     * product grid, filled from the entry's stored data or by asking the listener to fetch.
     */
    private class CategoryDetialAdapter extends RecyclerView.Adapter<CategoryDetialAdapter.ViewHolder> {
        List<ClassifyInfo> mList;
        private EventListener mEventListener;

        public void setData(List<ClassifyInfo> list) {
            mList = list;
            notifyDataSetChanged();
        }

        public void setEventListener(EventListener l) {
            mEventListener = l;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catetory, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (payloads == null || payloads.size() == 0) {
                onBindViewHolder(holder, position);
            } else {
                if (payloads.get(0) instanceof List) {
                    List<CategoryItemInfo> list = (List<CategoryItemInfo>) payloads.get(0);
                    // Counts the appended page, so the next onLoadMore asks for the page after it.
                    // After page 2 arrives the index goes from 1 to 2, and the next request is for
                    // page 3.
                    mList.get(position).index++;
                    List<CategoryItemInfo> data = mList.get(position).data;
                    if (data != null) {
                        int curSize = data.size();
                        data.addAll(list);
                        // The grid has a header at position 0, so stored item k sits at k + 1.
                        // With 10 items at positions 1 to 10, a new page of 10 is inserted at 11
                        // to 20.
                        holder.adapter.notifyItemRangeInserted(curSize + 1, list.size());
                        holder.adapter.notifyLoadMoreCompleted();
                    }
                } else if ((int) payloads.get(0) == 1) {
                    Log.e("没有更多", "position: " + position);
                    holder.adapter.notifyLoadMoreCompleted();
                } else {
                    Log.e("获取数据", "position: " + position);
                    // Applies the page-1 result only when this holder was last fully bound to the
                    // same catId. It then ends the pull-to-refresh and replaces the grid's data.
                    if (mList.get(position).catId.equals(holder.tag)) {
                        holder.ptrFrameLayout.refreshComplete();
                        List<CategoryItemInfo> list = mList.get(position).data;
                        // The empty-state view shows when the stored list is null or empty.
                        holder.viewNoDataLayout.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
                        holder.adapter.setData(list);
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.e("onBindViewHolder()", "position: " + position);
            // Clears the grid first, so a recycled page doesn't show another category's products
            // while this one loads.
            holder.adapter.setData(null);
            List<CategoryItemInfo> list = mList.get(position).data;
            // Remembers the bound catId for the check in the page-1 payload bind.
            holder.tag = mList.get(position).catId;
            if (list == null || list.size() == 0) {
                // There are no stored products yet, so page 1 is requested; its result arrives
                // later as payload 0.
                if (mEventListener != null) {
                    mEventListener.onGetData(position);
                }
            } else {
                // The list is non-empty in this branch, so the empty-state view is hidden.
                holder.viewNoDataLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                holder.adapter.setData(list);
            }
        }

        @Override
        public int getItemCount() {
            // No list yet means no pages.
            return mList == null ? 0 : mList.size();
        }

        /**
         * Holds one category page; the pull-to-refresh frame is the item's root view and wraps a
         * two-column product grid.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            PtrFrameLayout ptrFrameLayout;
            RecyclerView recyclerView;
            View viewNoDataLayout;

            /**
             * catId of the entry this holder was last fully bound to.
             */
            Object tag;

            MyAdapter adapter;
            public ViewHolder(View itemView) {
                super(itemView);
                ptrFrameLayout = (PtrFrameLayout) itemView;
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView_category);
                viewNoDataLayout = itemView.findViewById(R.id.viewNoDataLayout);

                // Two columns; the grid's position 0 is a blank header that spans both (see
                // isFullSpan).
                recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                adapter = new MyAdapter();
                recyclerView.setAdapter(adapter);
                adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if (mEventListener != null) {
                            // Load-more asks the fragment for the next page of the entry at this
                            // holder's current position.
                            mEventListener.onLoadMore(getAdapterPosition());
                        }
                    }
                });

                PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(itemView.getContext());
                // Stops horizontal drags from being taken as a pull, so swiping between pages
                // still works.
                ptrFrameLayout.disableWhenHorizontalMove(true);
                ptrFrameLayout.setHeaderView(header);
                ptrFrameLayout.addPtrUIHandler(header);
                ptrFrameLayout.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                        // Pull-to-refresh is allowed only while the grid's header row is attached,
                        // which means the grid is scrolled to the top.
                        return adapter.isTop;
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                        if (mEventListener != null) {
                            // A pull reloads page 1, which also resets the entry's page counter.
                            mEventListener.onGetData(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * Product grid for one page: position 0 is an empty full-span view, and product k sits at
     * position k + 1.
     */
    private class MyAdapter extends BaseLoadMoreAdapter<VH>{
        List<CategoryItemInfo> mList;
        boolean isTop;

        /**
         * Replaces the list and ends any pending load-more.
         */
        public void setData(List<CategoryItemInfo> list){
            mList = list;
            notifyDataSetChanged();
            notifyLoadMoreCompleted();
        }

        public void addData(List<CategoryItemInfo> list){
            int curSize = mList.size() + 1;
            mList.addAll(list);
            notifyItemRangeInserted(curSize + 1, list.size());

            notifyLoadMoreCompleted();
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // isTop follows whether the position 0 header is on screen: it is set on attach and
            // cleared on detach.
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
            // viewType equals position, so type 0 is only the header; every other position
            // inflates a product card.
            if(viewType == 0){
                return new VH(new View(parent.getContext()));
            }else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product, parent, false);
                return new ViewHolder(v);
            }
        }

        @Override
        protected boolean isFullSpan(int position) {
            return position == 0;
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            // Position 0 is the header and binds nothing; the others map to mList[position - 1].
            if(position > 0){
                holder.bindData(mList.get(position - 1));
            }
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            // Each position gets its own view type, so RecyclerView reuses a holder only at the
            // position it was created for.
            return position;
        }

        @Override
        protected int getItemCountImpl() {
            // With no list there is no header either; otherwise there is one extra row for the
            // header.
            return mList == null ? 0 : mList.size() + 1;
        }

        class ViewHolder extends VH {
            /**
             * These initializers run right after super(itemView), before the rest of the
             * constructor body.
             */
            ImageView iv_image = (ImageView) $(R.id.iv_image);
            ImageView iv_cart = (ImageView) $(R.id.iv_cart);
            TextView tv_name = (TextView) $(R.id.tv_name);
            TextView tv_price = (TextView) $(R.id.tv_price);
            TextView tv_price_pre = (TextView) $(R.id.tv_price_pre);
            TextView tv_number;
            TextView biaoji;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_price_pre.setVisibility(View.GONE);
                tv_number = (TextView) $(R.id.tv_number);
                iv_cart.setVisibility(View.GONE);

                biaoji = (TextView)itemView.findViewById(R.id.tv_biaoji);
                biaoji.setVisibility(View.GONE);

                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The goods id placed on the image in bindData is passed to the product
                        // activity as the "id" extra.
                        String id = (String) iv_image.getTag();
                        Intent intent = new Intent(itemView.getContext(),Pointsproduct_Activity.class);
                        intent.putExtra("id",id);
                        itemView.getContext().startActivity(intent);
                    }
                });
                iv_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = (String) iv_image.getTag();
                    }
                });
            }

            @Override
            public void bindData(Object o) {
                CategoryItemInfo bean = (CategoryItemInfo) o;
                iv_image.setTag(bean.goods_id);
                tv_name.setText(bean.goodsname);
                tv_number.setText("销量：" + bean.buyNum);
                ImageLoaderImpl.getInstance().display(bean.original, iv_image);
                // Two decimals with US symbols, so the separator is a dot on any device locale;
                // 12.5 becomes 12.50.
                tv_price.setText("积分:" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(bean.price));
            }
        }
    }

}
