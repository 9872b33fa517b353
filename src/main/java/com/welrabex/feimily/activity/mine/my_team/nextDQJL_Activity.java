/*
 * Shows a paged, sortable team-member list for the member id passed in the intent extra
 * "memberId", with two header tabs that choose the sort field and flip its direction. setSelect
 * restyles the tabs, sets sortBy and sortOrder, and reloads page 1 through getData. getData posts
 * those fields, with pageNo and pageSize, to the getMyTeam endpoint. Pull-to-refresh also reloads
 * page 1, while the adapter's load-more callback asks for page + 1; the page field only advances
 * when such a later page returns rows. getChildData posts the same request for one row's member,
 * or for topId, and replaces the list behind a loading dialog.
 */
package com.welrabex.feimily.activity.mine.my_team;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.Myteam_Adpater;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.MyTeam;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class nextDQJL_Activity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBaseBack;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private ImageView ivNoData;
    private TextView tvNoData;
    private LinearLayout viewNoDataLayout;
    private PtrFrameLayout ptrFrameLayout;
    /**
     * Last page successfully loaded. Load-more requests page + 1 and only a non-empty reply moves
     * it forward, so a failed or empty request asks for the same page next time.
     */
    private int page = 1;
    private int pageSize = 10;
    private Myteam_Adpater adapter;
    private String topId;
    private TextView tvLeft;
    private ImageView ivLeft;
    private RelativeLayout rlLeft;
    private TextView tvRight;
    private ImageView ivRight;
    private RelativeLayout rlRight;
    /**
     * These start as "1" and "desc", but init calls setSelect(0), which overwrites both before the
     * first request goes out.
     */
    private String sortBy = "1";
    private String sortOrder = "desc";
    private String memberId;
    /**
     * Per-tab direction toggles: true means the next tap on that tab sorts ascending. They are
     * independent, so switching tabs keeps the other tab's pending direction.
     */
    boolean leftUp = true;
    boolean rightUp = true;
    private DialogLoading loading;


    @Override
    protected int getLayout() {
        return R.layout.myteam_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // topId is only read by getChildData, as the member id when no row is given.
        topId = BaseSharedPreferences.getMId(nextDQJL_Activity.this);
        $(R.id.ivBaseBack).setOnClickListener(this);
        tvTitle = $(R.id.tvTitle);

        tvLeft = $(R.id.tv_left);
        ivLeft = $(R.id.iv_left);
        rlLeft = $(R.id.rl_left);

        tvRight = $(R.id.tv_right);
        ivRight = $(R.id.iv_right);
        rlRight = $(R.id.rl_right);

        recyclerView = $(R.id.recyclerView);
        ivNoData = $(R.id.ivNoData);
        tvNoData = $(R.id.tvNoData);
        viewNoDataLayout = $(R.id.viewNoDataLayout);
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        rlLeft.setOnClickListener(this);
        rlRight.setOnClickListener(this);

        loading = new DialogLoading(this);

        tvTitle.setText("我的团队");
        tvNoData.setText("您还没有团队！");

        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // A pull resets to page 1; getData then ends the refresh animation on both success and
        // failure.
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getData(page);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(nextDQJL_Activity.this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new Myteam_Adpater();
        recyclerView.setAdapter(adapter);
        // Load-more asks for the page after the last loaded one; page itself is incremented in
        // getData's success branch, not here.
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(page + 1);
            }
        });

        Intent intent = getIntent();
        // memberId must be read before setSelect(0) below, because that call immediately runs
        // getData, which puts memberId into the request.
        memberId = intent.getStringExtra("memberId");

        setSelect(0);
    }

    /**
     * index is the page to fetch: 1 means replace the list, and anything higher means append. The
     * callbacks test index rather than the page field, so a refresh and a load-more each finish
     * their own UI state.
     */
    private void getData(final int index) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("memberId", memberId);
        map.put("pageNo", "" + index);
        map.put("pageSize", "" + pageSize);
        map.put("sortBy", sortBy);
        map.put("sortOrder", sortOrder);
        HttpManager.getInstance().post("http://api.shop.example/member_ship/myteam/getMyTeam", map, new HttpManager.ResponseCallback<MyTeam>() {
            @Override
            public void onFail() {
                // Only a page-1 request has a refresh animation to stop; the load-more state is
                // cleared either way so another load-more can fire.
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                }
                adapter.notifyLoadMoreCompleted();
            }

            @Override
            public void onSuccess(MyTeam myTeam) {
                List<MyTeam.DataBean> data = myTeam.data;
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                    // An empty first page shows the no-team layout and stops the load-more state
                    // instead of setting data.
                    if (data == null || data.size() == 0) {
                        viewNoDataLayout.setVisibility(View.VISIBLE);
                        adapter.notifyLoadMoreCompleted();
                    } else {
                        viewNoDataLayout.setVisibility(View.GONE);
                        adapter.setData(data);
                    }
                } else {
                    if (data == null || data.size() == 0) {
                        adapter.notifyLoadMoreCompleted();
                        ToastUtil.getInstance().show("已加载所有数据！");
                    } else {
                        // Example: page is 1, load-more fetches 2 and ten rows arrive, so page
                        // becomes 2 and the next load-more fetches 3.
                        page++;
                        adapter.addData(data);
                    }
                }
            }
        });
    }

    /**
     * Fetches the first ten members under dataBean's member, or under topId when dataBean is null,
     * with the current sort, and replaces the adapter's rows. It leaves page and the refresh
     * header alone, and it dismisses the loading dialog on both outcomes.
     */
    private void getChildData(final MyTeam.DataBean dataBean) {
        loading.show();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("memberId",dataBean == null ? topId : dataBean.memberId);
        map.put("pageNum", "1");
        map.put("pageSize", "10");
        map.put("sortBy", sortBy);
        map.put("sortOrder", sortOrder);
        HttpManager.getInstance().post("http://api.shop.example/member_ship/myteam/getMyTeam", map, new HttpManager.ResponseCallback<MyTeam>() {
            @Override
            public void onFail() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(MyTeam result) {
                loading.dismiss();
                List<MyTeam.DataBean> data = result.data;
                adapter.setData(data);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the already-selected tab again calls setSelect with the same index, which flips
        // that tab's direction.
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.rl_left:
                setSelect(0);
                break;
            case R.id.rl_right:
                setSelect(1);
                break;
        }
    }


    /**
     * Tab 0 sorts by "0" and tab 1 by "1"; any other value only resets the tab visuals. Each call
     * reads the tab's flag to pick asc or desc and then flips it, so taps alternate. The first tap
     * on the left tab gives asc and sets leftUp false, and the second gives desc and sets leftUp
     * true.
     */
    private void setSelect(int tab) {
        resetImgs();
        switch (tab) {
            case 0:
                sortBy = "0";
                if (leftUp) {
                    sortOrder = "asc";

                    tvLeft.setBackgroundColor(getResources().getColor(R.color.FC3E32));
                    tvLeft.setTextColor(getResources().getColor(R.color.white));
                    ivLeft.setImageResource(R.mipmap.white_up);
                    rlLeft.setBackgroundResource(R.drawable.shape_today);
                    // The other tab's text and arrow get the inactive look here, after resetImgs
                    // has cleared both backgrounds.
                    tvRight.setTextColor(getResources().getColor(R.color.H333333));
                    ivRight.setImageResource(R.mipmap.black_down);
                    leftUp = false;


                } else {
                    sortOrder = "desc";

                    tvLeft.setBackgroundColor(getResources().getColor(R.color.FC3E32));
                    tvLeft.setTextColor(getResources().getColor(R.color.white));
                    ivLeft.setImageResource(R.mipmap.white_down);
                    rlLeft.setBackgroundResource(R.drawable.shape_today);
                    tvRight.setTextColor(getResources().getColor(R.color.H333333));
                    ivRight.setImageResource(R.mipmap.black_down);
                    leftUp = true;

                }
                // A new sort starts paging over from page 1.
                page = 1;
                getData(1);
                break;
            case 1:
                sortBy = "1";
                if (rightUp) {
                    sortOrder = "asc";

                    tvRight.setBackgroundColor(getResources().getColor(R.color.FC3E32));
                    tvRight.setTextColor(getResources().getColor(R.color.white));
                    ivRight.setImageResource(R.mipmap.white_up);
                    rlRight.setBackgroundResource(R.drawable.shape_histroy);
                    tvLeft.setTextColor(getResources().getColor(R.color.H333333));
                    ivLeft.setImageResource(R.mipmap.black_down);
                    rightUp = false;

                } else {
                    sortOrder = "desc";

                    tvRight.setBackgroundColor(getResources().getColor(R.color.FC3E32));
                    tvRight.setTextColor(getResources().getColor(R.color.white));
                    ivRight.setImageResource(R.mipmap.white_down);
                    rlRight.setBackgroundResource(R.drawable.shape_histroy);
                    tvLeft.setTextColor(getResources().getColor(R.color.H333333));
                    ivLeft.setImageResource(R.mipmap.black_down);
                    rightUp = true;

                }
                page = 1;
                getData(1);
                break;
        }
    }

    /**
     * Puts both tabs back to their unselected backgrounds and up arrows; setSelect calls this
     * first and then styles only the chosen tab.
     */
    private void resetImgs() {

        tvLeft.setBackgroundColor(getResources().getColor(R.color.white));
        ivLeft.setImageResource(R.mipmap.white_up);
        rlLeft.setBackgroundResource(R.drawable.shape_today_un);

        tvRight.setBackgroundColor(getResources().getColor(R.color.white));
        ivRight.setImageResource(R.mipmap.white_up);
        rlRight.setBackgroundResource(R.drawable.shape_histroy_un);
    }
}
