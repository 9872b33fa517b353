/*
 * Shows the member's rebate list from the rebate list endpoint in a two-column grid, with
 * pull-to-refresh, load-more and a keyword search. init wires the views, and then every trigger
 * (refresh, load-more, the search action and the first open) goes through getChildCategory with a
 * page number. The shared fields page and packageName carry the current page and the search
 * keyword into each request. A page 1 response replaces the grid or shows the empty layout. A
 * later page appends its rows, and page advances only when rows actually arrive.
 */
package com.welrabex.feimily.activity.mine;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.Mycode_Right_Rv_Aapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.My_BackCode_Right;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 我的利润
 */
public class My_BackCodeActivity extends BaseActivity {

    private LinearLayout llSearch;
    private ImageView ivBaseBack;
    private TextView tvTitle;

    private EditText etSearchKey;
    /**
     * Search keyword sent as packageName on every request; it stays empty until the user submits a
     * search, and it is kept across refresh and load-more.
     */
    String packageName = "";
    /**
     * Last page shown successfully; refresh and search reset it to 1, and it is incremented only
     * in onSuccess when a later page returns rows.
     */
    int page = 1;
    private DialogLoading loading;
    private Mycode_Right_Rv_Aapter adapter;
    PtrFrameLayout ptrFrameLayout;//刷新视图
    private RecyclerView recyclerView;
    private ImageView ivNoData;
    private TextView tvNoData;
    private LinearLayout viewNoDataLayout;

    @Override
    protected int getLayout() {
        return R.layout.my_backcode_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        llSearch = $(R.id.llSearch);
        recyclerView = $(R.id.recyclerView);
        ivBaseBack = $(R.id.ivBaseBack);
        tvTitle = $(R.id.tvTitle);
        etSearchKey = $(R.id.etSearchKey);
        ivNoData = $(R.id.ivNoData);
        tvNoData = $(R.id.tvNoData);
        viewNoDataLayout = $(R.id.viewNoDataLayout);
        ptrFrameLayout = $(R.id.ptrFrameLayout);

        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText("我的利润");

        // 1. 设置刷新
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrameLayout.disableWhenHorizontalMove(true);  // 解决横向滑动和下拉刷新的冲突
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Refresh restarts from the first page with the current keyword, so the result
                // replaces the grid instead of appending to it.
                page = 1;
                getChildCategory(page);
            }
        });


        // 2. 设置 RecyclerView
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // 3. 设置 Adapter
        adapter = new Mycode_Right_Rv_Aapter();
        recyclerView.setAdapter(adapter);

        // 设置加载更多监听
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last loaded one without changing page; page moves
                // only when the response brings rows, so a failed or empty load asks for the same
                // number next time.
                getChildCategory(page + 1);
            }
        });
        //搜索监听
        etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Concatenating with "" turns the Editable into a String.
                packageName = etSearchKey.getText() + "";
                page = 1;
                getChildCategory(1);
                // Returning false leaves the editor action to its default handling as well.
                return false;
            }
        });

        // The dialog is dismissed in both callbacks of the request, on any page.
        loading = new DialogLoading(this);
        loading.show();

        page = 1;
        getChildCategory(1);
    }

    /**
     * Builds the request for pageNo with a fixed page size of 20; for example, page 3 and keyword
     * "abc" give ...pageNo=3&pageSize=20&packageName=abc, and Uri.encode escapes spaces or
     * non-ASCII characters in the keyword.
     */
    public void getChildCategory(final int pageNo) {
        String url = "https://api.shop.example/member_ship/rebate" +
                "/list?pageNo=" + pageNo + "&pageSize=" + 20 + "&packageName=" + Uri.encode(packageName);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<My_BackCode_Right>() {
            @Override
            public void onFail() {
                loading.dismiss();
                // pageNo decides which indicator to stop: the pull header for page 1, the
                // adapter's load-more state otherwise.
                if (pageNo == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onSuccess(My_BackCode_Right bean) {
                Log.e("packageName", packageName);
                loading.dismiss();
                if (pageNo == 1) {
                    ptrFrameLayout.refreshComplete();

                    // An empty first page hides both the list and the refresh frame and shows the
                    // no-data layout; a later non-empty first page makes them visible again.
                    if (bean.data == null || bean.data.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        viewNoDataLayout.setVisibility(View.VISIBLE);
                        ptrFrameLayout.setVisibility(View.GONE);

                    } else {
                        ptrFrameLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        viewNoDataLayout.setVisibility(View.GONE);
                        adapter.setData(bean.data);
                    }
                } else {
                    // Only for later pages, a code other than "200" ends the load-more without
                    // appending anything.
                    if (!"200".equals(bean.code)) {
                        adapter.notifyLoadMoreCompleted();
                        return;
                    }

                    // An empty later page means the end was reached: a toast is shown, load-more
                    // stops, and page stays unchanged.
                    if (bean.data == null || bean.data.size() == 0) {
                        ToastUtil.getInstance().show("已加载所有数据!");
                        adapter.notifyLoadMoreCompleted();
                    } else {
                        adapter.addData(bean.data);
                        // Advanced only after appending, so the next load-more asks for the
                        // following page.
                        page++;
                    }
                }
            }
        });
    }

}
