/*
 * Shows shipment tracking for one order. init reads the order id from the launching intent, then
 * getdata requests tracking for the stored member id and that order while a loading dialog is
 * shown. A response code of "200" fills in the carrier name and number, maps the numeric state to
 * a status label and, when tracking entries exist, binds them to the RecyclerView through
 * LogInfo_Adapter. Any other code leaves the views as laid out, and a failure only hides the
 * loading dialog.
 */
package com.welrabex.feimily.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.LogInfo_Adapter;
import com.welrabex.feimily.bean.mine.LogInfoBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.DialogLoading;

public class LogInfo_Activity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    TextView tvHorizontal;
    /**
     * The order id is concatenated as is into the orderId query parameter of the tracking request.
     */
    private String id;
    /**
     * Key of the intent extra that init reads to get the order id.
     */
    public static String orderId = "orderid";
    RecyclerView recyclerLoginfo;
    TextView kdName;
    TextView kdCode;
    TextView stats;
    DialogLoading loading;

    @Override
    protected int getLayout() {
        return R.layout.loginfo_activity;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = (TextView) $(R.id.tvTitle);
        tvHorizontal = (TextView) $(R.id.tv_horizontal);
        recyclerLoginfo = (RecyclerView) $(R.id.recycler_loginfo);
        $(R.id.ivBaseBack).setOnClickListener(this);
        kdName = (TextView) $(R.id.kd_name);
        kdCode = (TextView) $(R.id.kd_code);
        stats = (TextView) $(R.id.stats);
        // The loading dialog is created before getdata runs, because getdata shows it at once.
        loading = new DialogLoading(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra(orderId) != "") {
                id = intent.getStringExtra(orderId);
            }
        }
        tvHorizontal.setVisibility(View.VISIBLE);
        tvTitle.setText("物流跟踪");
        getdata();
    }

    private void getdata() {
        // The dialog is shown before the request, so each callback dismisses it first, the success
        // path doing so before touching any response field.
        loading.show();
        HttpManager.getInstance().get("http://api.shop.example/ship/logistics/tracking?memberId=" + BaseSharedPreferences.getMId(this) + "&orderId=" + id,
                new HttpManager.ResponseCallback<LogInfoBean>() {
                    @Override
                    public void onSuccess(LogInfoBean logInfoBean) {
                        loading.dismiss();
                        // Only code "200" updates the views. Each field is checked with
                        // CheckUtil.isNull, so a missing name or number keeps the layout's default
                        // text.
                        if (logInfoBean.code.equals("200")) {
                            if (!CheckUtil.isNull(logInfoBean.data.logiName)){
                                // A colon is appended to the carrier name, so a carrier called
                                // Express shows as "Express:".
                                kdName.setText(logInfoBean.data.logiName+":");
                            }
                            if (!CheckUtil.isNull(logInfoBean.data.logiNum)){
                                kdCode.setText(logInfoBean.data.logiNum);
                            }
                            if (!CheckUtil.isNull(logInfoBean.data.info)){
                                // The state is a string code. "0" through "7" each select a fixed
                                // status label, and any other value leaves stats unchanged.
                                if (!CheckUtil.isNull(logInfoBean.data.info.state)){
                                    String state = logInfoBean.data.info.state;
                                    if (state.equals("0")){
                                        stats.setText("物流跟踪：在途中");
                                    }else if (state.equals("1")){
                                        stats.setText("物流跟踪：已揽收" );
                                    }else if (state.equals("2")){
                                        stats.setText("物流跟踪：疑难");
                                    }else if (state.equals("3")){
                                        stats.setText("物流跟踪：已签收");
                                    }else if (state.equals("4")){
                                        stats.setText("物流跟踪：退签");
                                    }else if (state.equals("5")){
                                        stats.setText("物流跟踪：同城派送中");
                                    }else if (state.equals("6")){
                                        stats.setText("物流跟踪：退回");
                                    }else if (state.equals("7")){
                                        stats.setText("物流跟踪：转单");
                                    }
                                }

                                // An absent or empty entry list leaves the RecyclerView without an
                                // adapter, so no rows are listed.
                                if (logInfoBean.data.info.data==null||logInfoBean.data.info.data.size()<=0){

                                }else {
                                    // Each successful load builds a fresh adapter over the
                                    // response's entry list and pairs it with a vertical
                                    // LinearLayoutManager.
                                    LogInfo_Adapter listAdapter = new LogInfo_Adapter(LogInfo_Activity.this,logInfoBean.data.info.data);
                                    recyclerLoginfo.setAdapter(listAdapter);
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(LogInfo_Activity.this);
                                    recyclerLoginfo.setLayoutManager(layoutManager);
                                    recyclerLoginfo.setAdapter(listAdapter);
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

    @Override
    public void onClick(View v) {
        finish();
    }

}
