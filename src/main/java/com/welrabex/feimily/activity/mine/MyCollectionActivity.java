/*
 * Shows the member's favourites as a paged list with pull-to-refresh and an edit mode for deleting
 * entries. getAttionData fetches one page. Page 1 replaces the adapter's data, and any other page
 * is appended. The field cur is the last page that arrived with items: refresh resets it to 1, and
 * load-more asks for cur + 1. The edit toggle in the title bar flips isEdit, shows or hides the
 * delete button, and tells the adapter which mode to draw; deletion itself is left to the adapter.
 */
package com.welrabex.feimily.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.Collecition_Adapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.MyCollection;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBaseBack;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvHorizontal;
    private RelativeLayout rlTitleLayout;
    private RecyclerView recyclerView;
    private TextView tvDelete;
    private ImageView ivNoData;
    private TextView tvNoData;
    private LinearLayout viewNoDataLayout;
    private PtrFrameLayout ptrFrameLayout;
    /**
     * Last page number that came back with items. It starts at 1 because init loads page 1.
     */
    private int cur = 1;
    /**
     * Sent as the pageSize query value on every request.
     */
    private int pageSize = 10;
    private Collecition_Adapter adapter;
    private DialogLoading loading;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ivBaseBack = $(R.id.ivBaseBack);
        tvTitle = $(R.id.tvTitle);
        tvRight = $(R.id.tvRight);
        tvHorizontal = $(R.id.tv_horizontal);
        rlTitleLayout = $(R.id.rlTitleLayout);
        recyclerView = $(R.id.recyclerView);
        tvDelete = $(R.id.tv_delete);
        ivNoData = $(R.id.ivNoData);
        tvNoData = $(R.id.tvNoData);
        viewNoDataLayout = $(R.id.viewNoDataLayout);
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        ivBaseBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvTitle.setText("我的收藏");
        tvRight.setText("编辑");
        tvRight.setTextColor(getResources().getColor(R.color.FC3E32));
        tvHorizontal.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new Collecition_Adapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // cur is advanced only once the next page actually arrives
                getAttionData(cur + 1);
            }
        });
        // The classic header must be set as the header view and also registered as a UI handler so
        // it can draw the pull and refresh states.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets cur before requesting, so the next load-more asks for page 2 again.
                getAttionData(cur = 1);

            }
        });
        loading = new DialogLoading(this);
        getAttionData(1);
    }

    /**
     * Callers use index 1 for the first load and for refresh, and larger numbers for load-more;
     * every branch below keys off that.
     */
    private void getAttionData(final int index) {
        HttpManager.getInstance().
                get("http://api.shop.example/memberService/favorite/getFavorites" + "?pageNo=" + index + "&pageSize=" + pageSize, new
                        HttpManager.ResponseCallback<MyCollection>() {
                            @Override
                            public void onFail() {
                                ToastUtil.getInstance().show("加载失败，请重试");
                                // Index 1 ends the pull header; any other index releases the
                                // load-more footer so another scroll can retry.
                                if (index == 1) {
                                    ptrFrameLayout.refreshComplete();
                                } else {
                                    adapter.notifyLoadMoreCompleted();
                                }
                            }

                            @Override
                            public void onSuccess(MyCollection myCollection) {
                                if (index == 1) {
                                    if (myCollection.data == null || myCollection.data.size() == 0) {
                                        // A missing list is swapped for an empty one so setData
                                        // always gets a list and the old rows are cleared.
                                        if (myCollection.data == null) {
                                            myCollection.data = new ArrayList<>();
                                        }
                                        adapter.setData(myCollection.data);
                                        MyCollectionActivity.this.tvNoData.setText("您还没有收藏任何商品哦！");
                                        MyCollectionActivity.this.viewNoDataLayout.setVisibility(View.VISIBLE);
                                        ptrFrameLayout.refreshComplete();
                                    } else {
                                        MyCollectionActivity.this.viewNoDataLayout.setVisibility(View.GONE);
                                        adapter.setData(myCollection.data);
                                        ptrFrameLayout.refreshComplete();
                                    }
                                } else {
                                    // Only a non-empty page advances cur. For example, with cur at
                                    // 2 an empty page 3 leaves cur at 2, so a later scroll
                                    // requests page 3 again.
                                    if (myCollection.data != null && myCollection.data.size() != 0) {
                                        MyCollectionActivity.this.cur++;
                                        adapter.addData(myCollection.data);
                                    } else {
                                        ToastUtil.getInstance().show("没有更多了!");
                                        adapter.notifyLoadMoreCompleted();
                                    }
                                }

                            }
                        });
    }

    /**
     * Starts false, so the first press of the right-hand title text enters edit mode.
     */
    boolean isEdit;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.tv_delete:
                adapter.delete();
                break;
            case R.id.tvRight:
                // The label, the delete button's visibility and the adapter's mode all follow the
                // same flag, so they change together.
                isEdit = !isEdit;
                tvRight.setText(isEdit ? "完成" : "编辑");
                tvDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                adapter.edit(isEdit);
                break;
        }
    }
}
