/*
 * Shows the flash-sale screen: a horizontal strip of session start times above a horizontal pager
 * with one page per session, each page a vertical goods list with a countdown. getTitleList
 * fetches the sessions into title, builds the strip and pager, and then getData loads the first
 * goods page of the selected session. getData results return to the pager as notifyItemChanged
 * payloads: 0 for a first page, 1 for no more data or failure, and a List for more goods. Paging,
 * title clicks and inner-list scrolling share select, adapterPosition and toplist, and toplist
 * decides when pull-to-refresh may start.
 */
package com.welrabex.feimily.activity.home.flash_sale;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.bean.flashsale.LimitBuyGoodsResult;
import com.welrabex.feimily.bean.flashsale.LimitBuyResult;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.DateTools;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.ImageLoaderImpl;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.widget.BetterRecyclerView;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements OnClickListener only to handle the back button.
 */
public class FlashSale_Activity extends BaseActivity implements View.OnClickListener {

    ImageView ivBaseBack;
    TextView tvTitle;
    PtrFrameLayout ptrFrameLayout;
    RecyclerView rv_title;
    BetterRecyclerView recyclerView_pager;
    DialogLoading loading;

    FlashSaleAdapter adapter;
    TitleAdapter titleAdapter;
    /**
     * Sessions from the last successful list fetch, shared by every adapter here; each entry also
     * caches its loaded goods and page counter.
     */
    public List<LimitBuyResult.LimitBuyInfo> title;
    /**
     * Index of the page currently shown, written by snapping, title clicks and inner-list
     * scrolling, and read by the refresh gate.
     */
    private int adapterPosition;
    boolean Top = true;

    /**
     * One flag per session, true while that page's goods list counts as scrolled to its top;
     * filled only on the first successful title load.
     */
    ArrayList<Boolean> toplist = new ArrayList<>();

    /**
     * The actId extra is matched against the fetched sessions to preselect one.
     */
    public static void start(Context context, String actId) {
        Intent intent = new Intent(context, FlashSale_Activity.class);
        intent.putExtra("actId", actId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.flash_saleactivity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        tvTitle = (TextView) $(R.id.tvTitle);
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        rv_title = (RecyclerView) $(R.id.rv_title);
        recyclerView_pager = (BetterRecyclerView) $(R.id.recyclerView_pager);
        ivBaseBack.setOnClickListener(this);
        loading = new DialogLoading(this);
        rv_title.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tvTitle.setText("限时抢购");
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        // Keeps a horizontal swipe of the pager from being taken as a pull-down refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh reloads the session list, which in turn reloads the first goods page
                // of the current session.
                getTitleList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh stays allowed when there is no flag for the current index, for example
                // before any sessions have loaded.
                boolean Top = true;
                if (adapterPosition >= 0 && adapterPosition < toplist.size())
                    Top = toplist.get(adapterPosition);
                return Top;
            }

        });
        recyclerView_pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView_pager.setNestedScrollingEnabled(false);
        // Keeps up to 15 pages' views cached so nearby pages are not rebuilt on every swipe.
        recyclerView_pager.setItemViewCacheSize(15);
        adapter = new FlashSaleAdapter();

        // Moves exactly one page per fling, whatever the speed; only the sign of velocityX sets
        // the direction.
        LinearSnapHelper snapHelper = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View centerView = findSnapView(layoutManager);
                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                // Stays -1 when the layout cannot scroll horizontally, and the clamp below turns
                // it into 0.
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
                // Example with 5 pages: centered on 4, a forward fling gives 5, clamped to 4;
                // centered on 0, a backward fling gives -1, clamped to 0.
                targetPosition = min(lastItem, max(targetPosition, firstItem));
                // Updates the title strip and current index before the snap scroll runs.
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
        snapHelper.attachToRecyclerView(recyclerView_pager);
        getTitleList();
    }

    /**
     * Index of the chosen session; it survives refreshes so the same page is reloaded.
     */
    private int select = 0;

    /**
     * titleAdapter is set before the pager gets its adapter, so it exists once pages can be
     * snapped.
     */
    private void onPageSelect(int position) {
        select = position;
        rv_title.scrollToPosition(position);
        titleAdapter.select(position);
        adapterPosition = position;
    }

    /**
     * Both callbacks dismiss the loading dialog and end the refresh animation, whether it was
     * pull-to-refresh or the first load.
     */
    private void getTitleList() {
        loading.show();
        HttpManager.getInstance().get("http://api.flashmarket.example/rushing_shopping/limitbuy/listLimitbuyActive", new HttpManager.ResponseCallback<LimitBuyResult>() {
            @Override
            public void onFail() {
                loading.dismiss();
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(LimitBuyResult result) {
                loading.dismiss();
                ptrFrameLayout.refreshComplete();
                // A non-200 code shows the server message; an empty data list leaves the screen as
                // it was.
                if ("200".equals(result.code)) {
                    if (result.data != null && result.data.size() > 0) {
                        title = result.data;
                        // First load creates the strip and resolves the preselected session; later
                        // loads only swap in the new list and keep select.
                        if (titleAdapter == null) {
                            titleAdapter = new TitleAdapter(title);
                            rv_title.setAdapter(titleAdapter);
                            String actId = getIntent().getStringExtra("actId");
                            // If several sessions match actId the last one wins; if none match,
                            // select keeps its value, 0 on first load.
                            for (int i = 0; i < result.data.size(); i++) {
                                toplist.add(true);
                                if (result.data.get(i).actId.equals(actId)) {
                                    select = i;
                                }
                            }
                            // Posted so the scrolls and highlight run after the adapters are
                            // attached and laid out.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    rv_title.scrollToPosition(select);
                                    recyclerView_pager.scrollToPosition(select);
                                    titleAdapter.select(select);
                                }
                            });
                        } else {
                            titleAdapter.setData(title);
                            recyclerView_pager.scrollToPosition(select);
                        }
                        // Setting the adapter again rebinds every page, and a page whose goods is
                        // null requests its first page while binding.
                        recyclerView_pager.setAdapter(adapter);
                        getData(select, 1);
                    }
                } else {
                    ToastUtil.getInstance().show(result.message);
                }
            }
        });
    }

    /**
     * index is the 1-based page number with 30 items per page; position must be a valid index into
     * title. The result goes to the pager item at position as a payload.
     */
    private void getData(final int position, final int index) {
        String host = "http://api.flashmarket.example/rushing_shopping/limitbuy/listLimitbuyGoods";
        // Example: position 2 and index 3 request the third session's actId with pageNo=3.
        String url = String.format("%s?actId=%s&pageNo=%d&pageSize=30", host, title.get(position).actId, index);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<LimitBuyGoodsResult>() {
            @Override
            public void onFail() {
                ToastUtil.getInstance().show("加载失败");
                // Payload 1 only ends the load-more indicator on that page.
                adapter.notifyItemChanged(position, 1);
            }

            @Override
            public void onSuccess(LimitBuyGoodsResult result) {
                if (result.data != null) {
                    // A first page replaces goods outright, so an empty list makes the page show
                    // its no-data layout.
                    if (index == 1) {// 第一次加载
                        title.get(position).goods = result.data;
                        adapter.notifyItemChanged(position, 0);
                    } else if (result.data.size() == 0) {
                        ToastUtil.getInstance().show("已加载所有数据！");
                        adapter.notifyItemChanged(position, 1);
                    } else {
                        // The new items travel as the payload; the pager's binder appends them and
                        // increments the session's page counter.
                        adapter.notifyItemChanged(position, result.data);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
        }
    }

    /**
     * Session strip: full binds set time and status text, and payload binds only recolor for
     * highlighting.
     */
    private class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.ViewHolder> {

        List<LimitBuyResult.LimitBuyInfo> mList;
        /**
         * Position last highlighted, starting at 0.
         */
        private int pre;

        public TitleAdapter(List<LimitBuyResult.LimitBuyInfo> list) {
            this.mList = list;
        }

        public void setData(List<LimitBuyResult.LimitBuyInfo> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        /**
         * Payload 0 highlights the new item and 1 unhighlights the old one. If position equals
         * pre, both payloads reach the same item and get(0) is 0, so it stays highlighted.
         */
        public void select(int position) {
            notifyItemChanged(position, 0);
            notifyItemChanged(pre, 1);
            pre = position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.flash_sale_time, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
            if (payloads != null && payloads.size() != 0) {
                // Only the first payload is read; 0 means highlighted.
                holder.select((int) payloads.get(0) == 0);
            } else {
                onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindData(mList.get(position));
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        class ViewHolder extends VH {
            TextView tv_time = (TextView) $(R.id.tv_time);
            TextView tv_style = (TextView) $(R.id.tv_style);

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does the same work as onPageSelect for a tap: records the choice,
                        // highlights it and jumps the pager without animation.
                        int position = getAdapterPosition();
                        select = position;
                        titleAdapter.select(position);
                        recyclerView_pager.scrollToPosition(position);
                        adapterPosition = position;
                    }
                });
            }

            public void select(boolean select) {
                // Red for the selected session, grey otherwise.
                tv_style.setTextColor(select ? 0xFFFC3E32 : 0xFF666666);
                tv_time.setTextColor(!select ? 0xFF666666 : 0xFFFC3E32);
            }

            @Override
            public void bindData(Object o) {
                LimitBuyResult.LimitBuyInfo info = (LimitBuyResult.LimitBuyInfo) o;
                Calendar calendar = Calendar.getInstance();
                // startTime is in seconds, so it is turned into milliseconds and read in the
                // device time zone; for example 9:05 prints as "09:05".
                calendar.setTimeInMillis(info.startTime * 1000);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                tv_time.setText((hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute));
                // Status compares server times to the server-sent systemTime, not the device
                // clock. At exactly startTime or endTime the session counts as in progress.
                if (info.startTime - info.systemTime > 0) {
                    tv_style.setText("即将开始");
                } else if (info.endTime - info.systemTime < 0) {
                    tv_style.setText("已结束");
                } else {
                    tv_style.setText("抢购中");
                }
            }
        }


    }


    /**
     * Pager adapter with one page per session; each page owns its own goods adapter and countdown
     * view.
     */
    public class FlashSaleAdapter extends RecyclerView.Adapter<FlashSaleAdapter.ViewHolder> {

        @Override
        public FlashSaleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flash_sale, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Restarts the countdown from the first goods item when a page comes back on screen, since
         * detaching stopped it.
         */
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            int position = holder.getAdapterPosition();
            Log.e("onAttached", "position: " + position);
            if (position != RecyclerView.NO_POSITION && title.size() > 0) {
                LimitBuyResult.LimitBuyInfo info = title.get(position);
                if (info.goods != null && info.goods.size() > 0) {
                    holder.refreshTime(info.goods.get(0));
                }
            }
        }

        /**
         * Stops the countdown on leave, stores the remaining milliseconds in left and advances the
         * item's server time.
         */
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            int position = holder.getAdapterPosition();
            Log.e("onDetached", "position: " + position);
            if (position != RecyclerView.NO_POSITION && title.size() > 0) {
                LimitBuyResult.LimitBuyInfo info = title.get(position);
                if (info.goods != null && info.goods.size() > 0) {
                    LimitBuyGoodsResult.LimitBuyGoodsInfo goodsInfo = info.goods.get(0);
                    holder.cdv_time_flash.stop();
                    goodsInfo.left = holder.cdv_time_flash.getRemainTime();
                    syncTime(goodsInfo);
                }
            }
        }

        /**
         * Moves systemTime (seconds) forward by the whole seconds since lastTime, and moves
         * lastTime by only those seconds so the leftover part carries over. Example: lastTime
         * 10000, now 12700 gives +2 s and lastTime 12000; at 13100 one more second is counted. The
         * first call only records now.
         */
        private void syncTime(LimitBuyGoodsResult.LimitBuyGoodsInfo info) {
            long now = System.currentTimeMillis();
            if (info.lastTime > 0) {
                long passed = (now - info.lastTime) / 1000L;
                info.systemTime += passed;
                info.lastTime += passed * 1000L;
            } else {
                info.lastTime = now;
            }
        }

        /**
         * Payloads come from getData: a List holds more goods, 1 ends load-more, and any other
         * value means the first page has arrived.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (payloads == null || payloads.size() == 0) {
                onBindViewHolder(holder, position);
                return;
            }
            if (payloads.get(0) instanceof List) {
                Log.e("加载更多", "position: " + position);
                List<LimitBuyGoodsResult.LimitBuyGoodsInfo> data = (List<LimitBuyGoodsResult.LimitBuyGoodsInfo>) payloads.get(0);
                LimitBuyResult.LimitBuyInfo goodsData = title.get(position);
                // Counts appended pages; load-more uses it to pick the next page number.
                goodsData.index++;
                List<LimitBuyGoodsResult.LimitBuyGoodsInfo> list = goodsData.goods;
                int start = list.size();
                list.addAll(data);
                // Goods sit one row below the blank header, so 30 existing items plus 30 new ones
                // insert at rows 31 to 60.
                holder.adapter.notifyItemRangeInserted(start + 1, data.size());
                holder.adapter.notifyLoadMoreCompleted();
            } else if ((int) payloads.get(0) == 1) {
                Log.e("没有更多", "position: " + position);
                holder.adapter.notifyLoadMoreCompleted();
                return;
            } else {
                Log.e("获取数据", "position: " + position);
                // Applies the first page only if this holder's last full bind was for the same
                // session.
                if (title.get(position).actId.equals(holder.tag)) {
                    List<LimitBuyGoodsResult.LimitBuyGoodsInfo> list = title.get(position).goods;
                    holder.viewNoDataLayout.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
                    if (list != null && list.size() > 0) {
                        holder.refreshTime(list.get(0));
                    }
                    holder.adapter.setData(list);
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.e("onBindViewHolder()", "position: " + position);
            // Clears the holder's goods first so a reused holder never shows another session's
            // items while its own load.
            holder.adapter.setData(null);
            List<LimitBuyGoodsResult.LimitBuyGoodsInfo> list = title.get(position).goods;
            // Records the session this holder now shows, for the check on later first-page
            // payloads.
            holder.tag = title.get(position).actId;
            if (list == null) {
                // null goods means never loaded; the page fills in when payload 0 arrives. An
                // empty list means loaded with no goods.
                getData(position, 1);
            } else {
                holder.viewNoDataLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                if (list.size() > 0) holder.refreshTime(list.get(0));
                holder.adapter.setData(list);
            }

        }

        @Override
        public int getItemCount() {
            return title == null ? 0 : title.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            RecyclerView recyclerView;
            TextView tv_flash_title;
            Object tag;
            CountdownView cdv_time_flash;
            View viewNoDataLayout;
            GoodsAdapter adapter;

            public ViewHolder(View itemView) {
                super(itemView);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView_category);
                tv_flash_title = (TextView) itemView.findViewById(R.id.tv_flash_title);
                cdv_time_flash = (CountdownView) itemView.findViewById(R.id.cdv_time_flash);
                viewNoDataLayout = itemView.findViewById(R.id.viewNoDataLayout);
                final LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
                recyclerView.setLayoutManager(manager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                // Keeps toplist and adapterPosition current as the goods list scrolls. Only goods
                // row 1, the first item after the header, being first fully visible counts as top.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        int pos = manager.findFirstCompletelyVisibleItemPosition();
                        adapterPosition = getAdapterPosition();
                        if (adapterPosition >= 0 && adapterPosition < toplist.size()) {
                            if (pos == 1) {
                                toplist.get(adapterPosition);
                                toplist.set(adapterPosition, true);
                            } else {
                                toplist.get(adapterPosition);
                                toplist.set(adapterPosition, false);
                            }
                        }
                    }
                });
                adapter = new GoodsAdapter();
                recyclerView.setAdapter(adapter);
                // First pages do not raise index, so 0 is read as one page loaded. Example: after
                // the first page it asks for page 2; once that arrives index is 2, so the next
                // request is page 3.
                adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        int position = getAdapterPosition();
                        // Skips requests while the holder is not bound to a page.
                        if (position >= 0) {
                            LimitBuyResult.LimitBuyInfo info = title.get(position);
                            if (info.index == 0) info.index = 1;
                            getData(position, info.index + 1);
                        }
                    }
                });
            }

            /**
             * 根据商品的开始、结束时间刷新本场倒计时
             */
            public void refreshTime(LimitBuyGoodsResult.LimitBuyGoodsInfo info) {
                tv_flash_title.setText(" ");
                cdv_time_flash.stop();
                syncTime(info);
                // The ended test uses the device clock, while the countdown branches below use the
                // synced server time.
                if ((System.currentTimeMillis() / 1000L) - info.endTime >= 0) {
                    Log.e("ly666", info.lastTime + "测试" + info.endTime);
                    cdv_time_flash.stop();
                    cdv_time_flash.allShowZero();
                } else {
                    Log.e("ly666", "测试2");
                    long count = 0;
                    if (info.startTime > info.systemTime) {
                        tv_flash_title.setText("距离本场开始");
                        // Example: startTime 1000 and systemTime 940 start a 60000 ms countdown to
                        // the session start.
                        count = (info.startTime - info.systemTime) * 1000;
                    } else if (info.endTime > info.systemTime) {
                        count = (info.endTime - info.systemTime) * 1000;
                        tv_flash_title.setText("距离本场结束");
                    }
                    // count stays 0 when server time is already past both times, and the timer
                    // then shows zeros.
                    if (count > 0) {
                        cdv_time_flash.start(count);
                    } else {
                        cdv_time_flash.stop();
                        cdv_time_flash.allShowZero();
                    }
                }
            }
        }

    }

    /**
     * Goods list whose row 0 is a blank header, so goods item i is shown at row i+1.
     */
    private class GoodsAdapter extends BaseLoadMoreAdapter<VH> {
        /**
         * True while header row 0 is attached to the window, false after it detaches.
         */
        boolean isTop;

        List<LimitBuyGoodsResult.LimitBuyGoodsInfo> mList;

        /**
         * A null list gives zero rows, header included.
         */
        public void setData(List<LimitBuyGoodsResult.LimitBuyGoodsInfo> list) {

            mList = list;
            notifyDataSetChanged();
            notifyLoadMoreCompleted();

        }

        /**
         * Appends in place, so mList must already be set.
         */
        public void addData(List<LimitBuyGoodsResult.LimitBuyGoodsInfo> list) {
            int start = mList.size() + 1;
            mList.addAll(list);
            notifyItemRangeInserted(start + 1, list.size());
            notifyLoadMoreCompleted();
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder.getAdapterPosition() == 0) isTop = true;
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder.getAdapterPosition() == 0) isTop = false;
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            VH vh;
            if (viewType == 0) {
                vh = new VH(new View(parent.getContext()));
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flash_item, parent, false);
                vh = new ViewHolder(view);
            }
            return vh;
        }

        /**
         * Payload is the boolean from remindMe: true, after a cancel, shows the remind label, and
         * false, after adding, shows the cancel label.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (payloads == null || payloads.size() == 0) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            ViewHolder vh = (ViewHolder) holder;
            // Subtracts one for the header row.
            final LimitBuyGoodsResult.LimitBuyGoodsInfo info = mList.get(position - 1);
            boolean remind = (boolean) payloads.get(0);
            if (remind) {
                vh.tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_green);
                vh.tv_nowbuy.setText("提醒我");
                // Stores the label on the item so later full binds and taps follow the new state.
                info.lbStatusName = "提醒我";
            } else {
                vh.tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_hui);
                vh.tv_nowbuy.setText("取消提醒");
                info.lbStatusName = "取消提醒";
            }
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            // The header row has nothing to bind.
            if (position <= 0) return;
            holder.bindData(mList.get(position - 1));
        }

        @Override
        protected boolean isFullSpan(int position) {
            return position == 0;
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            // Every row has its own view type, so holders are never reused across positions, and
            // type 0 always gets the blank header.
            return position;
        }

        @Override
        protected int getItemCountImpl() {
            // One extra row for the header, none at all when there is no list.
            return mList == null ? 0 : mList.size() + 1;
        }

        class ViewHolder extends VH {
            ImageView iv_Product_icon = (ImageView) $(R.id.iv_Product_icon);
            TextView tv_Product_detail = (TextView) $(R.id.tv_Product_detail);
            TextView tv_price_left = (TextView) $(R.id.tv_price_left);
            TextView tv_price_right = (TextView) $(R.id.tv_price_right);
            TextView tv_nowbuy = (TextView) $(R.id.tv_nowbuy);
            TextView tv_number = (TextView) $(R.id.tv_number);
            TextView tv_already = (TextView) $(R.id.tv_already);
            ProgressBar progressbar = (ProgressBar) $(R.id.progressbar);
            View ll_progressbar = $(R.id.ll_progressbar);
            View ll_content = $(R.id.ll_content);

            ViewHolder(View itemView) {
                super(itemView);
                // The action depends on the button's current text. Fast repeat taps are ignored,
                // and a user with no stored member id is sent to login.
                tv_nowbuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = tv_nowbuy.getText().toString();
                        // The item comes from the icon's tag, which bindData sets on each bind.
                        LimitBuyGoodsResult.LimitBuyGoodsInfo info = (LimitBuyGoodsResult.LimitBuyGoodsInfo) iv_Product_icon.getTag();
                        if (!DateTools.isFastDoubleClick()) {
                            if (TextUtils.isEmpty(BaseSharedPreferences.getMId(itemView.getContext()))) {
                                JumpToUtil.jumpToLoginActivity(itemView.getContext());
                            } else {
                                // This label is the status "马上抢" with the arrow bindData appends.
                                if ("马上抢 >".equals(title)) {
                                    Flash_DetailActivity.StartDetail_Activity(itemView.getContext(), info.goodsId, info.actId);
                                } else if ("提醒我".equals(title)) {
                                    String url = "http://api.flashmarket.example/rushing_shopping/limitbuy/addRemindMe?lbId=" + info.lbId + "&memberId=" + BaseSharedPreferences.getMId(itemView.getContext());
                                    // false here means the reminder was added, so a success
                                    // switches the button to the cancel label.
                                    remindMe(url, false, getAdapterPosition());
                                } else if ("取消提醒".equals(title)) {
                                    String url = "http://api.flashmarket.example/rushing_shopping/limitbuy/cancelRemindMe?lbId=" + info.lbId + "&memberId=" + BaseSharedPreferences.getMId(itemView.getContext());
                                    remindMe(url, true, getAdapterPosition());
                                }
                            }
                        }
                    }
                });
                ll_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LimitBuyGoodsResult.LimitBuyGoodsInfo info = (LimitBuyGoodsResult.LimitBuyGoodsInfo) iv_Product_icon.getTag();
                        Flash_DetailActivity.StartDetail_Activity(itemView.getContext(), info.goodsId, info.actId);
                    }
                });
            }

            @Override
            public void bindData(Object o) {
                LimitBuyGoodsResult.LimitBuyGoodsInfo info = (LimitBuyGoodsResult.LimitBuyGoodsInfo) o;
                ImageLoaderImpl.getInstance().display(info.imgUrl, iv_Product_icon);
                tv_Product_detail.setText(info.goodsName);
                // US symbols keep '.' as the decimal mark on any device locale; 12.5 prints as
                // "12.50".
                tv_price_left.setText("￥" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(info.price));
                tv_price_right.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(info.originalPrice));
                // setFlags replaces every paint flag with these two, giving anti-aliased
                // struck-through text.
                tv_price_right.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                progressbar.setMax(info.goodsNum);
                progressbar.setProgress(info.buyNum);
                iv_Product_icon.setTag(info);
                // Zero bought or zero stock shows a bare "%" and skips the division. Otherwise 3
                // of 40 gives 0.075, shown as "7.50%".
                if (info.buyNum == 0 || info.goodsNum == 0) {
                    tv_already.setText("%");
                    tv_number.setText("已抢" + info.buyNum + "件");
                } else {
                    double i = (double) info.buyNum / (double) info.goodsNum;
                    tv_already.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(i * 100) + "%");
                    tv_number.setText("已抢" + info.buyNum + "件");
                }
                // Text is set first, then a status-specific background; other statuses keep their
                // text and the recycled background.
                tv_nowbuy.setText(info.lbStatusName);
                if ("马上抢".equals(info.lbStatusName)) {
                    tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_red);
                    tv_nowbuy.setText(info.lbStatusName + " >");
                } else if ("已结束".equals(info.lbStatusName) || "取消提醒".equals(info.lbStatusName) || "抢完啦".equals(info.lbStatusName)) {
                    tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_hui);
                } else if ("提醒我".equals(info.lbStatusName)) {
                    tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_green);
                }
            }
        }

        /**
         * On success it shows the server message and, only if successful, repaints the row at the
         * position captured at tap time with the isCancle payload. A failure just closes the
         * dialog.
         */
        private void remindMe(String url, final boolean isCancle, final int position) {
            loading.show();
            HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<BaseResult>() {
                @Override
                public void onFail() {
                    loading.dismiss();
                }

                @Override
                public void onSuccess(BaseResult baseResult) {
                    loading.dismiss();
                    ToastUtil.getInstance().show(baseResult.message);
                    if (baseResult.successful) notifyItemChanged(position, isCancle);
                }
            });
        }

    }
}
