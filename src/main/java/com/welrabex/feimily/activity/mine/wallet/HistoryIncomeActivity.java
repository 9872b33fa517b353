/*
 * Shows a member's wallet income as a paged list filtered by month, with a month total on top.
 * init fetches page 1 for the current month. Pull-to-refresh and the date popup restart at page 1,
 * while scrolling to the end appends the next page. No field stores the selected month:
 * initRefresh captures it in the refresh and load-more listeners and is called again whenever a
 * month is chosen. getData serves every request and uses isFrist to choose between replacing the
 * list and appending to it.
 */
package com.welrabex.feimily.activity.mine.wallet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.HistoryGetAdapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.WalletIncomeBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.widget.ChooseDate_Popwindow;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 总收入
 */
public class HistoryIncomeActivity extends BaseActivity implements View.OnClickListener {
    TextView tvTitle;
    ImageView ivRight;
    HistoryGetAdapter historyGetAdapter;
    LinearLayout llIncomeLayout;
    TextView allMoney;
    TextView hisDate;
    RecyclerView historyRecyclerView;
    PtrFrameLayout ptrFrameLayout;
    TextView tvNoData;
    LinearLayout viewNoDataLayout;
    WalletIncomeBean walletIncomeBean;
    /**
     * Backing list handed to the adapter on page-1 loads. It is cleared before each page-1 request
     * from pull-to-refresh or a month choice, so new page-1 rows are not added to earlier ones.
     */
    List<WalletIncomeBean.DataBean.DataListBean> mList = new ArrayList<>();
    /**
     * Number of the last page that returned rows. Load-more asks for pagNo + 1, and only a
     * non-empty load-more page advances it. After an empty or failed page, the next scroll
     * requests the same page again.
     */
    int pagNo = 1;
    /**
     * Recreated on each tap of the right icon; itemsOnClick dismisses the window created last.
     */
    private ChooseDate_Popwindow menuWindow;
    String startTime;
    String endTime;
    @Override
    protected int getLayout() {
        return R.layout.activity_income;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = (TextView) $(R.id.tvTitle);
        ivRight=(ImageView)$(R.id.ivRight);
        llIncomeLayout=(LinearLayout)$(R.id.ll_income_layout);
        allMoney = (TextView) $(R.id.history_allMoney);
        hisDate = (TextView) $(R.id.history_date);
        historyRecyclerView = (RecyclerView) $(R.id.history_recyclerView);
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        tvNoData=(TextView)$(R.id.tvNoData);
        viewNoDataLayout  =(LinearLayout)$(R.id.viewNoDataLayout);
        $(R.id.ivBaseBack).setOnClickListener(this);
        ivRight.setOnClickListener(this);
        tvTitle.setText("总收入");
        hisDate.setText("本月");
        ivRight.setImageResource(R.mipmap.income);
        getLinearLayoutManager();
        historyGetAdapter = new HistoryGetAdapter(this, mList);
        historyRecyclerView.setAdapter(historyGetAdapter);
        // The first filter is the current month in yyyy-MM form, the format getData sends as time.
        final String m = getDate(0);
        // initRefresh must run before the first load so the refresh handler and load-more listener
        // exist. Both capture m as the month they query.
        initRefresh(m);
         pagNo=1;
        getData(1,true, m);

    }

    //下拉刷新布局
    private void initRefresh(final String m) {
        // When initRefresh runs again after a month change, this drops the previous header's UI
        // handler so old headers do not stay registered.
        if (ptrFrameLayout.getHeaderView() instanceof PtrClassicDefaultHeader) {
            ptrFrameLayout.removePtrUIHandler((PtrClassicDefaultHeader) ptrFrameLayout.getHeaderView());
        }
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // Replacing the handler is how a month change reaches later pulls, since the anonymous
        // handler closes over m.
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing both the list and the adapter before page 1 keeps refreshed rows from
                // being appended to the old ones.
                mList.clear();
                historyGetAdapter.setData(null);
                 pagNo=1;
                getData(1,true, m);
            }
        });
        //加载更多
        historyGetAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the page after the last loaded one with isFrist false, so the results
                // are appended instead of replacing the list.
                getData(pagNo+1,false, m);
            }
        });
    }

    //设置布局样式
    private void getLinearLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.ivRight:
                // The popup is anchored at the top right, 20 px from the right edge and one ninth
                // of the display height down. On a 1920 px tall display that is 1920 / 9 = 213 px
                // after integer division.
                menuWindow = new ChooseDate_Popwindow(this, itemsOnClick);
                //显示窗口
                //设置layout在PopupWindow中显示的位置
                menuWindow.showAtLocation((View) findViewById(R.id.ivRight),
                        Gravity.RIGHT | Gravity.TOP, 20, getHight(this) / 9);
                break;
        }
    }

    /**
     * Posts one request for 10 rows for the member id held in preferences, with type 2 and the
     * month as time. isFrist picks refresh-header handling with list replacement, or load-more
     * handling with appending. number only decides whether the month total is updated.
     */
    private void getData(final int number,final boolean isFrist,final String month) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("memberId", BaseSharedPreferences.getMId(this));
        map.put("type", "2");
        map.put("pageNo", number+"");
        map.put("pageSize", "10");
        map.put("time", month);
        HttpManager.getInstance().post("https://api.shop.example/member_ship/member/wallet/income", map, new HttpManager.ResponseCallback<WalletIncomeBean>() {
            @Override
            public void onFail() {
                // The indicator to stop is chosen by isFrist, not by pagNo. A page-1 request
                // completes the pull-to-refresh header.
                if (isFrist){
                    ptrFrameLayout.refreshComplete();
                }else{
                    historyGetAdapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onSuccess(WalletIncomeBean incomeBean) {
                if (incomeBean.successful) {
                    if (!CheckUtil.isNull(incomeBean.data.monthCount)) {
                        // Only page 1 updates the month total, so load-more responses never
                        // overwrite it.
                        if (number==1){
                            allMoney.setText("当月总收入: " + incomeBean.data.monthCount + "元");
                        }
                    }
                    // When CheckUtil reports no list, the method returns early. On page 1 the
                    // empty view replaces the list; on load-more the shown rows stay.
                    if (CheckUtil.isNull(incomeBean.data.dataList)) {
                        if (isFrist){
                       llIncomeLayout.setVisibility(View.GONE);
                       viewNoDataLayout.setVisibility(View.VISIBLE);
                       tvNoData.setText("没有收入哦！");
                            ptrFrameLayout.refreshComplete();
                        }else{
                            historyGetAdapter.notifyLoadMoreCompleted();
                        }
                        return;
                    }
                    //刷新
                    if (isFrist) {
                        // A non-empty first page fills mList, hands it to the adapter and swaps
                        // the empty view for the list layout. An empty page shows the same empty
                        // state as a missing list.
                        if (incomeBean.data.dataList.size() > 0) {
                            mList.addAll(incomeBean.data.dataList);
                            historyGetAdapter.setData(mList);
                            ptrFrameLayout.refreshComplete();
                            viewNoDataLayout.setVisibility(View.GONE);
                            llIncomeLayout.setVisibility(View.VISIBLE);
                        }else{
                       llIncomeLayout.setVisibility(View.GONE);
                       viewNoDataLayout.setVisibility(View.VISIBLE);
                       tvNoData.setText("没有收入哦！");
                       ptrFrameLayout.refreshComplete();
                   }
                    } else { //加载更多
                        // Rows are appended through the adapter rather than mList, and pagNo
                        // advances only here. An empty page shows a toast saying all data is
                        // loaded and leaves pagNo unchanged.
                        if(incomeBean.data.dataList.size()>0){
                            historyGetAdapter.addData(incomeBean.data.dataList);
                             pagNo=pagNo+1;
                            viewNoDataLayout.setVisibility(View.GONE);
                            llIncomeLayout.setVisibility(View.VISIBLE);
                        }else{
                            ToastUtil.getInstance().show("已加载完数据！");
                        }
                        // Runs for both outcomes so the adapter always leaves its loading state.
                        historyGetAdapter.notifyLoadMoreCompleted();
                    }
                }else{
                    // A failed server response shows the server's message and stops whichever
                    // indicator the request started, leaving the list as it was.
                    ToastUtil.getInstance().show(incomeBean.message);
                    if (isFrist){
                        ptrFrameLayout.refreshComplete();
                    }else{
                        historyGetAdapter.notifyLoadMoreCompleted();
                    }
                }
            }
        });
    }

    //点击查询
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                //本月
                case R.id.ll_message:
                    hisDate.setText("本月");
                    mList.clear();
                    final String m = getDate(0);
                     pagNo=1;
                    getData(1,true, m);
                    menuWindow.dismiss();
                    initRefresh(m);
                    break;
                case R.id.ll_home:
                    final String nt=getNewDate(1);
                    hisDate.setText(nt);
                    mList.clear();
                    final String t = getDate(1);
                     pagNo=1;
                    getData(1,true, t);
                    menuWindow.dismiss();
                    initRefresh(t);
                    break;
                case R.id.ll_search:
                    final String nr=getNewDate(2);
                    hisDate.setText(nr);
                    mList.clear();
                    final String r = getDate(2);
                     pagNo=1;
                    getData(1,true, r);
                    menuWindow.dismiss();
                    initRefresh(r);
                    break;
                case R.id.ll_attion:
                    final String nf=getNewDate(3);
                    hisDate.setText(nf);
                    mList.clear();
                    final String f = getDate(3);
                     pagNo=1;
                    getData(1,true, f);
                    menuWindow.dismiss();
                    initRefresh(f);
                    break;
                case R.id.ll_share:
                    final String ne=getNewDate(4);
                    hisDate.setText(ne);
                    mList.clear();
                    final String e = getDate(4);
                     pagNo=1;
                    getData(1,true,e );
                    menuWindow.dismiss();
                    initRefresh(e);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Returns the month that lies month months before now, formatted yyyy-MM for the request.
     * Calendar.add rolls the year over, so going back 2 from a January gives the previous year
     * with month 11.
     */
    private String getDate(int month) {
        final Date dNow = new Date();   //当前时间
        Date dBefore = new Date();
        Calendar calendar = Calendar.getInstance(); //得到日历
        calendar.setTime(dNow);//把当前时间赋给日历
        calendar.add(Calendar.MONTH, -month);  //往前推month个月
        dBefore = calendar.getTime();   //得到前month个月的时间
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");//设置时间格式
        final String defaultStartDate = sdf.format(dBefore);    //格式化前month个月的时间
        final String defaultEndDate = sdf.format(dNow); //格式化当前时间
        return defaultStartDate;
    }
    /**
     * Uses the same month arithmetic as getDate but formats it as year年month月 for the header
     * label. The label and the requested month therefore come from the same offset.
     */
    private String getNewDate(int month) {
        final Date dNow = new Date();   //当前时间
        Date dBefore = new Date();
        Calendar calendar = Calendar.getInstance(); //得到日历
        calendar.setTime(dNow);//把当前时间赋给日历
        calendar.add(Calendar.MONTH, -month);  //往前推month个月
        dBefore = calendar.getTime();   //得到前month个月的时间
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");//设置时间格式
        final String defaultStartDate = sdf.format(dBefore);    //格式化前month个月的时间
        return defaultStartDate;
    }
    /**
     * Reads the default display's height in pixels through WindowManager; here it places the date
     * popup.
     */
    public static int getHight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int hight = wm.getDefaultDisplay().getHeight();
        return hight;
    }
}
