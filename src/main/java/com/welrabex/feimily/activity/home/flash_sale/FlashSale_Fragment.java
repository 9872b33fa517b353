/*
 * Shows one flash-sale activity as a paged product list with a countdown header, pull-to-refresh
 * and load-more. getData requests a page of goods for the activity id. A first-page result
 * replaces the adapter's list and restarts the countdown from the first item; any later page is
 * appended. The adapter puts an empty header view at position 0, so item i of the list sits at
 * position i + 1. Tapping a row's action button either opens the detail screen or adds or cancels
 * a reminder, and a successful reminder call repaints that one row through a payload.
 */
package com.welrabex.feimily.activity.home.flash_sale;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.bean.flashsale.LimitBuyGoodsResult;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.DateTools;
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

public class FlashSale_Fragment extends BaseFragment {
    RecyclerView recyclerView;
    PtrFrameLayout ptrFrameLayout;
    GoodsAdapter adapter;
    TextView tv_flash_title;
    String actid;
    /**
     * Page number of the last page appended; load-more asks for index + 1, and a refresh resets it
     * to 1.
     */
    int index;
    CountdownView cdv_time_flash;
    View viewNoDataLayout;
    DialogLoading loading;

    /**
     * Packs the activity id and first page number into the arguments, which onViewCreated reads
     * back before the first request.
     */
    public static FlashSale_Fragment newInstance(String actid, int index) {

        Bundle args = new Bundle();
        args.putString("actid", actid);
        args.putInt("index", index);
        FlashSale_Fragment fragment = new FlashSale_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.flashsale_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_category);
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
        tv_flash_title = (TextView) view.findViewById(R.id.tv_flash_title);
        cdv_time_flash = (CountdownView) view.findViewById(R.id.cdv_time_flash);
        viewNoDataLayout = view.findViewById(R.id.viewNoDataLayout);
        loading = new DialogLoading(getContext());
        //头布局
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        // Stops a horizontal swipe from starting a pull-to-refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                index = 1;
                getData(actid, index);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // Pull-to-refresh may start only while the adapter reports its header row
                // attached, which means the list is scrolled to the top.
                return adapter.isTop;
            }
        });
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        adapter = new GoodsAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // bool becomes true only when the first fully visible row is position 1, the first
                // product just under the header.
                int position = manager.findFirstCompletelyVisibleItemPosition();
                if (position == 1) {
                    bool = true;
                } else {
                    bool = false;
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // index is not bumped here; the success callback does that only when the page
                // brings items, so an empty or failed page is asked for again next time.
                getData(actid, index + 1);
            }
        });
        // The arguments are read after the adapter and listeners exist, so the first getData
        // callback always has an adapter to fill.
        actid = getArguments().getString("actid");
        index = getArguments().getInt("index");
        getData(actid, index);
    }


    boolean bool = false;

    private void getData(String actid, final int page) {
        String host = "http://api.flashshop.example/rushing_shopping/limitbuy/listLimitbuyGoods";
        // Pages are fixed at 10 items; for example actid "7" and page 2 give
        // actId=7&pageNo=2&pageSize=10.
        String url = String.format("%s?actId=%s&pageNo=%d&pageSize=10", host, actid, page);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<LimitBuyGoodsResult>() {
            @Override
            public void onSuccess(LimitBuyGoodsResult result) {
                // Page 1, whether from a refresh or the first load, replaces the list and ends the
                // pull-to-refresh; any other page ends the load-more state instead.
                if (page == 1) {
                    ptrFrameLayout.refreshComplete();
                    if (result.data != null && !result.data.isEmpty()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        viewNoDataLayout.setVisibility(View.GONE);
                        adapter.setData(result.data);
                        // The countdown for the whole activity is taken from the first item's
                        // start, end and server times.
                        refreshTime(result.data.get(0));

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        // An empty first page hides the list and shows the no-data view instead.
                        viewNoDataLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    adapter.notifyLoadMoreCompleted();
                    if (result.data != null && result.data.size() > 0) {
                        // index moves forward only after a non-empty page has been appended,
                        // keeping it in step with what is on screen.
                        index++;
                        adapter.addData(result.data);
                    } else {
                        // An empty later page shows a "all data loaded" toast and adds nothing.
                        ToastUtil.getInstance().show("已加载所有数据！");
                    }

                }
            }

            @Override
            public void onFail() {
                // On failure only the matching progress state is cleared, and the list is left as
                // it was.
                if (page == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }
        });

    }

    /**
     * Sets the title and countdown from one item, with times in seconds. The ended check uses the
     * device clock, while the remaining time uses the server's systemTime.
     */
    public void refreshTime(LimitBuyGoodsResult.LimitBuyGoodsInfo info) {
        long time = 0l;
        tv_flash_title.setText(" ");
        // Any running countdown is stopped first so a refresh never leaves an old timer ticking.
        cdv_time_flash.stop();
        info.lastTime = System.currentTimeMillis() / 1000;
        // Once the device time reaches endTime, the countdown is zeroed and hidden and the title
        // says the session has ended.
        if (System.currentTimeMillis() / 1000 - info.endTime >= 0) {   //大于0 表示结束
            cdv_time_flash.stop();
            cdv_time_flash.allShowZero();
            tv_flash_title.setText("本场活动已结束");
            cdv_time_flash.setVisibility(View.GONE);
        } else {
            // Before the start, the countdown runs to startTime. For example, startTime 1000 and
            // systemTime 400 give (1000 - 400) * 1000 = 600000 ms.
            if (info.startTime > info.systemTime) {  //当前时间小于活动开始时间
                tv_flash_title.setText("距离本场开始");
                time = ((info.startTime - info.systemTime) * 1000);
            } else if (info.endTime > info.systemTime) {
                // Once started, it runs to endTime. If neither case applies, time stays 0 and the
                // counter is shown as all zeros.
                time = ((info.endTime - info.systemTime) * 1000);
                tv_flash_title.setText("距离本场结束");
            }
            if (time > 0) {
                cdv_time_flash.start(time);
            } else {
                cdv_time_flash.stop();
                cdv_time_flash.allShowZero();
            }

        }


    }

    /**
     * Wraps mList with a header row at position 0, so every item lookup subtracts one from the
     * adapter position.
     */
    private class GoodsAdapter extends BaseLoadMoreAdapter<VH> {

        public void setData(List<LimitBuyGoodsResult.LimitBuyGoodsInfo> list) {
            mList = list;
            notifyDataSetChanged();
            // setData keeps the given list itself, and addData later appends into that same list.
            notifyLoadMoreCompleted();
        }

        public void addData(List<LimitBuyGoodsResult.LimitBuyGoodsInfo> list) {
            // The first new item lands at the old size plus one for the header. With 10 items, 5
            // new ones are inserted at positions 11 to 15.
            int lastIndex = mList.size() + 1;
            mList.addAll(list);
            notifyItemRangeInserted(lastIndex, list.size());
            notifyLoadMoreCompleted();


        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // isTop follows whether the header row (position 0) is on screen, which is what
            // checkCanDoRefresh reads.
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

        List<LimitBuyGoodsResult.LimitBuyGoodsInfo> mList;
        boolean isTop;


        /**
         * Only the header row is reported as full-span.
         */
        @Override
        protected boolean isFullSpan(int position) {
            return position == 0;
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            // Each position gets its own view type, so type 0 is the header and every product row
            // has its own type.
            return position;

        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {

            VH vh;
            if (viewType == 0) {

                // The header is a bare empty View with no data bound to it.
                vh = new VH(new View(parent.getContext()));
            } else {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flash_item, parent, false);
                vh = new ViewHolder(view);
            }
            return vh;
        }

        private ViewHolder vh;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

            // With no payload the row is fully rebound through the base class; a payload is the
            // Boolean sent by remindMe.
            if (payloads == null || payloads.size() == 0) {
                super.onBindViewHolder(holder, position, payloads);

            } else {
                vh = (ViewHolder) holder;
                final LimitBuyGoodsResult.LimitBuyGoodsInfo limitBuyGoodsInfo = mList.get(position - 1);
                // true comes from a successful cancel and turns the button back to a green "remind
                // me". false comes from a successful add and turns it grey as "cancel reminder".
                // The item's lbStatusName is updated too, so a later full bind shows the same
                // state.
                if ((Boolean) payloads.get(0)) {
                    vh.tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_green);
                    vh.tv_nowbuy.setText("提醒我");
                    limitBuyGoodsInfo.lbStatusName = "提醒我";

                } else {
                    vh.tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_hui);
                    vh.tv_nowbuy.setText("取消提醒");
                    limitBuyGoodsInfo.lbStatusName = "取消提醒";
                }


            }

        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            // The header at position 0 has nothing to bind; row p shows mList.get(p - 1).
            if (position > 0) {
                holder.bindData(mList.get(position - 1));
            }

        }

        @Override
        protected int getItemCountImpl() {
            // A null list gives no rows at all, not even the header; otherwise there is one extra
            // row for the header.
            return mList == null ? 0 : mList.size() + 1;
        }

        class ViewHolder extends VH {
            ImageView iv_Product_icon;
            TextView tv_Product_detail;
            TextView tv_price_left;
            TextView tv_price_right;

            TextView tv_nowbuy;
            TextView tv_number;
            TextView tv_already;
            ProgressBar progressbar;
            ImageView image;
            View ll_progressbar;
            View ll_content;

            ViewHolder(View itemView) {
                super(itemView);
                iv_Product_icon = $(R.id.iv_Product_icon);
                tv_Product_detail = $(R.id.tv_Product_detail);
                tv_price_left = $(R.id.tv_price_left);
                tv_price_right = $(R.id.tv_price_right);
                tv_nowbuy = $(R.id.tv_nowbuy);
                tv_number = $(R.id.tv_number);
                tv_already = $(R.id.tv_already);
                progressbar = $(R.id.progressbar);
                image = $(R.id.image);
                ll_progressbar = $(R.id.ll_progressbar);
                ll_content = $(R.id.ll_content);

                tv_nowbuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = tv_nowbuy.getText().toString();
                        // The listeners are set once per holder, so they read the row's current
                        // item from the tag that bindData stores on the product icon.
                        LimitBuyGoodsResult.LimitBuyGoodsInfo info = (LimitBuyGoodsResult.LimitBuyGoodsInfo) iv_Product_icon.getTag();
                        // Quick repeated taps are ignored. A user with no stored member id is sent
                        // to login before any action.
                        if (!DateTools.isFastDoubleClick()) {
                            {
                                if (TextUtils.isEmpty(BaseSharedPreferences.getMId(itemView.getContext()))) {
                                    JumpToUtil.jumpToLoginActivity(itemView.getContext());
                                    return;
                                }
                            }
                            // The button's label picks the action: "grab now" opens the detail
                            // screen, "remind me" adds a reminder, and "cancel reminder" removes
                            // it. Any other label does nothing.
                            if ("马上抢".equals(name)) {
                                Flash_DetailActivity.StartDetail_Activity(itemView.getContext(), info.goodsId, info.actId);
                            } else if ("提醒我".equals(name)) {
                                String url = "http://api.flashshop.example/rushing_shopping/limitbuy/addRemindMe?lbId=" + info.lbId + "&memberId=" + BaseSharedPreferences.getMId(itemView.getContext());
                                // false is passed on to the payload, so after success this row
                                // turns into the "cancel reminder" state.
                                remindMe(url, false, getAdapterPosition());
                            } else if ("取消提醒".equals(name)) {
                                String url = "http://api.flashshop.example/rushing_shopping/limitbuy/cancelRemindMe?lbId=" + info.lbId + "&memberId=" + BaseSharedPreferences.getMId(itemView.getContext());
                                remindMe(url, true, getAdapterPosition());
                            }

                        }
                    }
                });
                ll_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row body always opens the detail screen, with no login or
                        // double-tap check.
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
                // Locale.US fixes '.' as the decimal separator and "#0.00" forces two decimals, so
                // 12.5 shows as ￥12.50.
                tv_price_left.setText("￥" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(info.price));
                tv_price_right.setText("￥" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(info.originalPrice));
                // The original price is struck through to mark it as the pre-sale price.
                tv_price_right.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                progressbar.setMax(info.goodsNum);
                progressbar.setProgress(info.buyNum);
                // This tag is what both click listeners read back.
                iv_Product_icon.setTag(info);

                // A zero stock or zero sold count shows 0%, which also avoids dividing by a zero
                // goodsNum.
                if (info.buyNum == 0 || info.goodsNum == 0) {
                    tv_already.setText("0%");
                } else {
                    // The sold share as a percentage: 3 sold of 8 gives 0.375, shown as 37.50%.
                    double i = (double) info.buyNum / info.goodsNum;
                    tv_already.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(i * 100) + "%");
                }

                tv_number.setText("已抢" + info.buyNum + "件");
                tv_nowbuy.setText(info.lbStatusName);

                // The status label sets the look. "Grab now" is red. Ended, cancel-reminder and
                // sold-out are grey with progress shown. "Remind me" is green with progress and
                // counts hidden. The red or green image loads only when its URL is non-empty.
                if ("马上抢".equals(info.lbStatusName)) {
                    tv_already.setVisibility(View.VISIBLE);
                    tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_red);
                    tv_nowbuy.setText(info.lbStatusName);
                    tv_number.setVisibility(View.VISIBLE);
                    if (!info.redImg.isEmpty()) {
                        Picasso.with(itemView.getContext()).load(info.redImg).config(Bitmap.Config.RGB_565)
                                .error(R.drawable.default_image).noFade().fit().into(image);
                    }

                } else if ("已结束".equals(info.lbStatusName) || "取消提醒".equals(info.lbStatusName) || "抢完啦".equals(info.lbStatusName)) {
                    tv_already.setVisibility(View.VISIBLE);
                    tv_number.setVisibility(View.VISIBLE);
                    tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_hui);
                    progressbar.setVisibility(View.VISIBLE);
                    if (!info.redImg.isEmpty()) {
                        Picasso.with(itemView.getContext()).load(info.redImg).config(Bitmap.Config.RGB_565)
                                .error(R.drawable.default_image).noFade().fit().into(image);
                    }


                } else if ("提醒我".equals(info.lbStatusName)) {
                    // A "remind me" row is for a sale not yet started, so the progress bar and
                    // sold counts are hidden.
                    progressbar.setVisibility(View.GONE);
                    tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_green);
                    tv_already.setVisibility(View.GONE);
                    tv_number.setVisibility(View.GONE);
                    if (!info.greenImg.isEmpty()) {
                        Picasso.with(itemView.getContext()).load(info.greenImg).config(Bitmap.Config.RGB_565)
                                .error(R.drawable.default_image).noFade().fit().into(image);
                    }


                }


            }


        }

        private void remindMe(String url, final boolean isCancle, final int position) {
            // The loading dialog is dismissed on both success and failure; the server's message is
            // shown whether or not the call succeeded.
            loading.show();
            HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    loading.dismiss();
                    ToastUtil.getInstance().show(baseResult.message);
                    // Only a successful reply repaints the row, as a partial update carrying
                    // isCancle as its payload.
                    if (baseResult.successful) {
                        notifyItemChanged(position, isCancle);
                    }

                }

                @Override
                public void onFail() {
                    loading.dismiss();
                }
            });

        }
    }
}
