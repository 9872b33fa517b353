/*
 * Shows a topic page: a header cell with the topic's banner and text, followed by a two-column
 * grid of goods fetched page by page from a POST endpoint keyed by the "id" extra. init wires the
 * views, the grid, pull-to-refresh and load-more, and both triggers call getData. Its callback
 * replaces the adapter's data for page 1 and appends for any later page. The page field advances
 * only when a load-more actually returns goods. TopicAdapter keeps position 0 for the subject
 * header and maps position n to goods index n-1, and TopicResult mirrors the response JSON.
 */
package com.welrabex.feimily.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

public class TopicActivity extends BaseActivity {

    private PtrFrameLayout ptrFrameLayout;
    private RecyclerView recyclerView;
    private TopicAdapter adapter;
    private ImageView iv_BaseBack;
    private TextView tv_title;
    private LinearLayout viewNoDataLayout;
    /**
     * Last page number loaded; reset to 1 on refresh and incremented only after a non-empty
     * load-more page has been appended.
     */
    private int page = 1;
    /**
     * Kept as a String because the request map holds only String values.
     */
    private String pageSize = "10";
    /**
     * Read from the "id" Intent extra before the first getData and sent as "id" in every request.
     */
    private String id;

    @Override
    protected int getLayout() {
        return R.layout.activity_topic;
    }

    @Override
    protected void init(Bundle arguments) {
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        recyclerView = $(R.id.recyclerView);
        iv_BaseBack = $(R.id.ivBaseBack);
        tv_title = $(R.id.tvTitle);
        viewNoDataLayout = $(R.id.viewNoDataLayout);
        iv_BaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Two spans; the adapter's SpanSizeLookup makes the header and footer take both, so goods
        // sit two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        ((DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new TopicAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for page+1 without touching page; the callback bumps page only when goods
                // come back, so an empty or failed load asks for the same page next time.
                getData(page + 1);
            }
        });

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The assignment resets page to 1 and passes 1, so the response takes the replace
                // path and ends the refresh spinner.
                getData(page = 1);
            }
        });

        id = getIntent().getStringExtra("id");
        page = 1;
        // The first load also goes through the page-1 path, which decides whether the empty-data
        // layout is shown.
        getData(1);
    }

    /**
     * Passes the topic id as the "id" extra that init reads.
     */
    public static void start(Context context, String id) {
        Intent intent=new Intent(context,TopicActivity.class).putExtra("id",id);
        context.startActivity(intent);
    }

    /**
     * index 1 means first page or refresh, and any other value means load-more. For example, with
     * page at 3 a load-more sends pageNum=4; if goods come back they are appended and page becomes
     * 4.
     */
    private void getData(final int index) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("id", id);
        map.put("pageNum", index + "");
        map.put("pageSize", pageSize);
        HttpManager.getInstance().post("http://api.shop.example/subject/subject/getSubject", map, new HttpManager.ResponseCallback<TopicResult>() {
            @Override
            public void onSuccess(TopicResult response) {
                // Page-one responses are judged by their content alone: the title is set if a
                // subject exists, and the empty layout shows unless goods is non-empty.
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                    if (response.data != null && response.data.subject != null) {
                        tv_title.setText(response.data.subject.title);
                    }
                    if (response.data != null && response.data.goods != null && response.data.goods.size() > 0) {
                        viewNoDataLayout.setVisibility(View.GONE);
                        // setData stores data.goods as the adapter's list, the same list later
                        // grown by addData.
                        adapter.setData(response.data);
                    } else {
                        viewNoDataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For load-more only code "200" counts; an empty goods list means the end,
                    // shown with a toast saying all data is loaded.
                    if ("200".equals(response.code)) {
                        if (response.data.goods == null || response.data.goods.size() == 0) {
                            ToastUtil.getInstance().show("已加载所有数据!");
                            adapter.notifyLoadMoreCompleted();
                        } else {
                            adapter.addData(response.data.goods);
                            page++;
                        }
                    } else {
                        adapter.notifyLoadMoreCompleted();
                    }
                }
            }

            @Override
            public void onFail() {
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }
        });
    }

    /**
     * Positions: 0 is the subject header, 1..n are goods, and any position for which the base
     * class's isFooter is true spans the row.
     */
    private class TopicAdapter extends BaseLoadMoreAdapter<TopicAdapter.ViewHolder> {

        /**
         * View-type ids returned by getItemViewTypeImpl and switched on in onCreateViewHolderImpl.
         */
        private final int type_title = 6;
        private final int type_item = 8;
        private TopicResult.TopicData data;
        /**
         * Same object as data.goods after setData, so addData also grows data.goods.
         */
        private List<TopicResult.TopicInfo> mList;

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Header and footer take the full span count of 2 and goods take 1. For example, with
            // 3 goods, positions 1 and 2 share a row and position 3 sits alone.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0 || isFooter(position)) {
                        return layoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            if (position == 0) {
                return type_title;
            } else {
                return type_item;
            }
        }

        @Override
        protected int getItemCountImpl() {
            // Always counts the header, so 10 goods give 11 and no data gives 1.
            return mList == null ? 1 : mList.size() + 1;
        }

        @Override
        protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            switch (viewType) {
                case type_title:
                    View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);
                    holder = new TitleViewHolder(layout);
                    break;
                case type_item:
                    View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product, parent, false);
                    holder = new ItemViewHolder(itemLayout);
                    break;
            }
            return holder;
        }

        @Override
        protected void onBindViewHolderImpl(ViewHolder holder, int position) {
            // Nothing is bound until setData has run. Position 1 maps to goods index 0.
            if (data != null) {
                if (position == 0) {
                    holder.bindData(data.subject);
                } else {
                    holder.bindData(mList.get(position - 1));
                }
            }
        }

        /**
         * bindData takes Object so one holder type serves both rows; each subclass casts to its
         * own bean type.
         */
        abstract class ViewHolder extends RecyclerView.ViewHolder {

            public abstract void bindData(Object bean);

            public ViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Usable in subclass field initializers, because those run after super(itemView) has
             * set itemView.
             */
            protected final <T extends View> T $(@IdRes int id) {
                return itemView.findViewById(id);
            }
        }


        public void setData(TopicResult.TopicData data) {
            this.data = data;
            this.mList = data.goods;
            notifyDataSetChanged();
            // Resets the base adapter's load-more state after the list is replaced.
            notifyLoadMoreCompleted();
        }

        public void addData(List<TopicResult.TopicInfo> mList) {
            // Computed before addAll; the old size plus one for the header gives the first new
            // position. For example, with 10 goods at positions 1–10, appending 5 calls
            // notifyItemRangeInserted(11, 5).
            int newItemPos = this.mList.size() + 1;
            this.mList.addAll(mList);
            notifyLoadMoreCompleted();
            notifyItemRangeInserted(newItemPos, mList.size());
        }

        class TitleViewHolder extends ViewHolder {
            private ImageView iv_image = $(R.id.iv_image);
            private TextView tv_content = $(R.id.tv_content);

            public TitleViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object bean) {
                TopicResult.TopicTitle topicTitle = (TopicResult.TopicTitle) bean;
                if (topicTitle == null) {
                    return;
                }
                // Two leading spaces indent the content text.
                tv_content.setText("  " + topicTitle.content);
                if (!TextUtils.isEmpty(topicTitle.banner)) {
                    Picasso.with(itemView.getContext())
                            .load(topicTitle.banner)
                            .placeholder(R.drawable.default_image)
                            .centerCrop()
                            .fit()
                            .into(iv_image);
                }
            }
        }

        class ItemViewHolder extends ViewHolder {
            ImageView iv_image = $(R.id.iv_image);
            ImageView iv_cart = $(R.id.iv_cart);
            TextView tv_name = $(R.id.tv_name);
            TextView tv_price = $(R.id.tv_price);
            TextView tv_price_pre = $(R.id.tv_price_pre);
            TextView tv_number;

            public ItemViewHolder(final View itemView) {
                super(itemView);
                // The cart icon is hidden, so its click listener below cannot fire while it stays
                // hidden.
                iv_cart.setVisibility(View.GONE);
                tv_number = (TextView) itemView.findViewById(R.id.tv_number);
                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the tag set in bindData, so a click opens the goods currently
                        // bound to this recycled holder.
                        String goodsId = (String) iv_image.getTag();
                        JumpToUtil.jumpToNew_ProductDetailActivity(itemView.getContext(),goodsId);
                    }
                });
                iv_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String goodsId = (String) iv_image.getTag();
                        JumpToUtil.OutPoopwindow(itemView.getContext(), iv_cart, iv_BaseBack, goodsId);
                    }
                });
            }

            @Override
            public void bindData(Object bean) {
                TopicResult.TopicInfo topicInfo = (TopicResult.TopicInfo) bean;
                tv_name.setText(topicInfo.name);
                // Type 4 from preferences shows the parsed wholesalePrice, otherwise price.
                // "#0.00" with US symbols formats 12.5 as "12.50" and 0.3 as "0.30", always with a
                // dot separator.
                if (BaseSharedPreferences.getType(itemView.getContext())==4){
                    if (!TextUtils.isEmpty(topicInfo.wholesalePrice)){
                        tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(topicInfo.wholesalePrice)));
                    } else {
                        // Cleared because holders are recycled and would otherwise keep the
                        // previous item's price.
                        tv_price.setText("");
                    }

                }else {
                    tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(topicInfo.price));
                }

                tv_number.setText("销量：" + topicInfo.buyNum);
                tv_price_pre.setText("￥" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(topicInfo.mktprice));
                // setFlags replaces all paint flags with strike-through plus anti-aliasing, so a
                // mktprice of 99 shows "￥99.00" struck out.
                tv_price_pre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                iv_image.setTag(topicInfo.goodsId);
                Picasso.with(itemView.getContext())
                        .load(topicInfo.original)
                        .centerCrop()
                        .fit()
                        .into(iv_image);
            }
        }
    }


    /**
     * code is compared with "200" only for load-more responses.
     */
    static class TopicResult {
        public String code;
        public TopicData data;

        static class TopicData {
            public TopicTitle subject;
            public List<TopicInfo> goods;
        }

        static class TopicTitle {
            public String id;
            public String title;
            public String content;
            public String banner;
            public String isDisplay;
        }

        static class TopicInfo {
            public String cost;
            public String goodsId;
            public String name;
            public double price;
            public double mktprice;
            public String original;
            public String small;
            public String weight;
            public String buyNum;
            public String wholesalePrice;
            public String grade;
        }


    }
}
