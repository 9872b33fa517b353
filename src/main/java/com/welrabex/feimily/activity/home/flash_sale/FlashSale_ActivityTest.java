/*
 * Shows flash-sale time slots as a horizontal tab strip above a swipeable pager holding one
 * fragment per slot, and keeps the highlighted tab and the visible page in step. `init` wires the
 * views and the page listener, then requests the slot list. On success it builds the tab adapter
 * and the fragments, finds the slot whose id matches the `actId` extra, and opens on it. Swiping a
 * page and tapping a tab both write the shared `select` index and call `TitleAdapter.select`,
 * which tracks the previous highlight in `pre`.
 */
package com.welrabex.feimily.activity.home.flash_sale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.flashsale.LimitBuyResult;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FlashSale_ActivityTest extends BaseActivity implements View.OnClickListener {
    ImageView ivBaseBack;
    TextView tvTitle;
    RecyclerView rv_title;
    ViewPager viewpager;
    TitleAdapter titleAdapter;
    DialogLoading loading;
    /**
     * Index of the current slot, written by startup, swipes and tab taps; it stays 0 when no slot
     * matches the requested `actId`, so the first slot opens.
     */
    private int select = 0;

    /**
     * `actId` picks the slot to open on, matched with `equals` against each returned slot's id.
     */
    public static void start(Context context, String actId) {
        Intent intent = new Intent(context, FlashSale_ActivityTest.class);
        intent.putExtra("actId", actId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.flash_saleactivity_test;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ivBaseBack = $(R.id.ivBaseBack);
        tvTitle = $(R.id.tvTitle);
        rv_title = $(R.id.rv_title);
        viewpager = $(R.id.viewpager);
        tvTitle.setText("限时抢购");
        ivBaseBack.setOnClickListener(this);
        loading = new DialogLoading(this);
        rv_title.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Moving the pager to another page, by swiping or by `setCurrentItem` from a tab tap,
        // lands here, so the tab strip scrolls to and highlights the matching slot.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                select = position;
                rv_title.scrollToPosition(position);
                titleAdapter.select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        getTitleList();
    }

    /**
     * Rebuilt on each successful load, one fragment per slot, in the same order as the tabs.
     */
    ArrayList<Fragment> fragmentList;

    private void getTitleList() {
        loading.show();
        HttpManager.getInstance().get("http://api.shop.example/rushing_shopping/limitbuy/listLimitbuyActive", new HttpManager.ResponseCallback<LimitBuyResult>() {
            @Override
            public void onFail() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(LimitBuyResult limitBuyResult) {
                loading.dismiss();
                // The status code is compared as the string "200"; any other code only shows the
                // server message, and an empty or null list with "200" leaves the screen blank.
                if ("200".equals(limitBuyResult.code)) {
                    if (limitBuyResult.data != null && limitBuyResult.data.size() > 0) {
                        titleAdapter = new TitleAdapter(limitBuyResult.data);
                        rv_title.setAdapter(titleAdapter);
                        String actId = getIntent().getStringExtra("actId");
                        fragmentList = new ArrayList<>();
                        // When several slots share the requested id, the last match wins because
                        // `select` is overwritten on each hit.
                        for (int i = 0; i < limitBuyResult.data.size(); i++) {
                            fragmentList.add(FlashSale_Fragment.newInstance(limitBuyResult.data.get(i).actId, 1));
                            if (limitBuyResult.data.get(i).actId.equals(actId)) {
                                select = i;
                            }
                        }
                        // The runnable runs only after this callback returns, so `setAdapter`
                        // below has already given the pager its pages when
                        // `setCurrentItem(select)` is called.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                rv_title.scrollToPosition(select);
                                titleAdapter.select(select);
                                viewpager.setCurrentItem(select);
                            }
                        });
                        viewpager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragmentList));
                    }
                } else {
                    ToastUtil.getInstance().show(limitBuyResult.message);
                }
            }
        });
    }

    private class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.ViewHolder> {
        List<LimitBuyResult.LimitBuyInfo> mList;

        public TitleAdapter(List<LimitBuyResult.LimitBuyInfo> list) {
            mList = list;
        }

        public void setData(List<LimitBuyResult.LimitBuyInfo> list) {
            mList = list;
            notifyDataSetChanged();
        }

        /**
         * Redraws only the two affected rows, using payload 0 for the new highlight and 1 for the
         * old one. For example, with `pre` 0, `select(2)` recolours row 2 as selected and row 0 as
         * plain, then sets `pre` to 2.
         */
        public void select(int position) {
            notifyItemChanged(position, 0);
            notifyItemChanged(pre, 1);
            pre = position;
        }

        /**
         * Position of the highlighted row; it starts at 0, matching the default of `select`.
         */
        private int pre;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.flash_sale_time, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // With no payload the row is fully bound and its colour comes from `pre`; with a
            // payload only the colour changes, which avoids rebinding the text.
            if (payloads == null || payloads.size() == 0) {
                onBindViewHolder(holder, position);
                holder.select(position == pre);
            } else {
                // payload 0 marks the selected item, 1 the previously selected one
                holder.select((int) payloads.get(0) == 0);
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
            TextView tv_time = $(R.id.tv_time);
            TextView tv_style = $(R.id.tv_style);

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap drives the same state as a swipe: it updates `select` and the
                        // highlight, then moves the pager.
                        int position = getAdapterPosition();
                        select = position;
                        titleAdapter.select(position);
                        viewpager.setCurrentItem(position);
                    }
                });
            }

            /**
             * One colour marks the selected row and the other an unselected row, applied to both
             * text views.
             */
            public void select(boolean isSelect) {
                tv_style.setTextColor(isSelect ? 0xFFFC3E32 : 0xFF666666);
                tv_time.setTextColor(isSelect ? 0xFFFC3E32 : 0xFF666666);
            }

            @Override
            public void bindData(Object data) {
                LimitBuyResult.LimitBuyInfo item = (LimitBuyResult.LimitBuyInfo) data;
                Calendar calendar = Calendar.getInstance();
                // `startTime` is in seconds, so it is scaled to milliseconds; hour and minute come
                // from the device's default time zone.
                calendar.setTimeInMillis(item.startTime * 1000);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // Single digits are zero-padded, so hour 9 and minute 5 show as "09:05".
                tv_time.setText((hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute));
                // status relative to server time: upcoming, ended or running
                if (item.startTime - item.systemTime > 0) {
                    tv_style.setText("即将开始");
                } else {
                    if (item.endTime - item.systemTime < 0) {
                        tv_style.setText("已结束");
                    } else {
                        tv_style.setText("抢购中");
                    }
                }
            }
        }
    }

    /**
     * Serves the prebuilt fragments from the list by position; the page count is the list size.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mList;

        public MainPagerAdapter(FragmentManager fm, List<Fragment> mList) {
            super(fm);
            this.mList = mList;
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {

            return mList.size();
        }
    }

}
