/*
 * Shows the member's total points and a paged history of point entries, with pull-to-refresh and
 * load-more. The pageNo field is shared. A refresh and the refresh event reset it to 1, the
 * load-more listener increments it before requesting, and the failure callback decrements it again
 * for later pages. getdata treats index 1 as a full reload that sets the total and replaces the
 * adapter list, and any other index as an append. Views and the adapter are set up in
 * onViewCreated before the first request because the callbacks use both.
 */
package com.welrabex.feimily.activity.mine.points;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.MyPoint;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.util.EventBusConst;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class MyCode_Fragment extends BaseFragment {
    RecyclerView product_listRecycler;
    PtrFrameLayout ptrFrameLayout;
    int pageNo = 1;
    private Adapter adapter;
    TextView tv_points;
    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static MyCode_Fragment newInstance() {
        
        Bundle args = new Bundle();
        
        MyCode_Fragment fragment = new MyCode_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_points = (TextView) $(R.id.tv_points);
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        PtrClassicDefaultHeader headerView = new PtrClassicDefaultHeader(getActivity());
        ptrFrameLayout.setHeaderView(headerView);
        ptrFrameLayout.addPtrUIHandler(headerView);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNo =1;
                getdata(pageNo);
            }
        });
        product_listRecycler = (RecyclerView) $(R.id.product_listRecycler);
        // A grid with one span lays the rows out as a single column.
        product_listRecycler.setLayoutManager(new GridLayoutManager(getActivity(),1));
        adapter = new Adapter();
        product_listRecycler.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances before the request; onFail rolls it back so the same page is asked for
                // again next time.
                pageNo++;
                getdata(pageNo);
            }
        });

        getdata(pageNo);

    }

    /**
     * Posts the page number and a fixed page size of 10 as parameters. The captured index, not the
     * field, decides which branch the callback takes.
     */
    private void getdata(final int index){
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("pageNo",""+index);
        params.put("pageSize","10");
        HttpManager.getInstance()
                .post("http://mall-api.example/member_ship/account/getMyPoint",params,new HttpManager.ResponseCallback<MyPoint>() {
                    @Override
                    public void onFail() {
                        if (index==1){
                            ptrFrameLayout.refreshComplete();
                        }else {
                            // Undoes the load-more increment so pageNo again names the last page
                            // loaded.
                            pageNo--;
                            adapter.notifyLoadMoreCompleted();
                        }

                    }

                    @Override
                    public void onSuccess(MyPoint entity) {
                       if (index==1){
                            ptrFrameLayout.refreshComplete();
                            // With no data, the previous total and list stay on screen.
                            if (entity.data!=null){
                                tv_points.setText(""+entity.data.pointAll);
                                // The adapter keeps the reply's list itself, so later pages are
                                // appended into that same list.
                                adapter.setData(entity.data.memberPointList);
                            }
                        }else {
                            // An empty or missing page shows the all-loaded toast instead of
                            // appending.
                            if(entity.data!=null && entity.data.memberPointList.size()>0){
                                adapter.addData(entity.data.memberPointList);
                            }else {
                            ToastUtil.getInstance().show("已加载所有数据！");
                            }
                            // Clears the load-more state whether or not rows were added.
                            adapter.notifyLoadMoreCompleted();
                        }
                    }
                });
    }

    @Override
    protected int getLayout() {
        return R.layout.mycode_fragment;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode() == EventBusConst.UPDATE_CARTINFO) {//下单后刷新积分
            pageNo = 1;
            getdata(1);
        }
    }

    public class Adapter extends BaseLoadMoreAdapter<Adapter.ViewHolder>{


        private List<MyPoint.DataBean.MemberPointListBean> mList;
        /**
         * Swaps in the new list reference and redraws every row.
         */
        public void setData(List<MyPoint.DataBean.MemberPointListBean> list){
            mList = list;
            notifyDataSetChanged();
        }
        public void addData(List<MyPoint.DataBean.MemberPointListBean> list){
            // mList starts null, so setData must have run first. The insert is announced at the
            // old size: 10 rows plus 10 new gives notifyItemRangeInserted(10, 10).
            int count = mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(count,list.size());
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            return 0;
        }

        @Override
        public int getItemCountImpl() {
            // Reports zero until the first reply arrives, so nothing is bound while mList is null.
            return mList == null ? 0 : mList.size();
        }

        @Override
        protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mycode_fragment_item,parent,false));
        }

        @Override
        protected void onBindViewHolderImpl(ViewHolder holder, int position) {
            holder.bindData(mList.get(position));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_time,tv_number;
            public ViewHolder(View itemView) {
                super(itemView);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            }
            public void bindData(Object object){
                // The cast is unchecked, so callers must pass a MemberPointListBean.
                MyPoint.DataBean.MemberPointListBean data = (MyPoint.DataBean.MemberPointListBean) object;
                // Status 0 entries get a plus sign and the FC3E32 colour; every other status shows
                // the point value as given in the C7BBB30 colour.
                if (data.status ==0){
                    tv_number.setTextColor(getResources().getColor(R.color.FC3E32));
                    tv_number.setText("+"+data.point);
                }else {
                    tv_number.setTextColor(getResources().getColor(R.color.C7BBB30));
                    tv_number.setText(""+data.point);
                }
                tv_time.setText(data.time);

            }
        }
    }
}
