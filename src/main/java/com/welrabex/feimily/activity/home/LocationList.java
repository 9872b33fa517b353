/*
 * Shows a store list, loaded from one endpoint, inside a pull-to-refresh frame. init binds the
 * views and sets the title, then init() builds the refresh header and the adapter before the first
 * getData call. Each successful response replaces the whole list. Pulling down requests the data
 * again, and both success and failure end the refresh animation.
 */
package com.welrabex.feimily.activity.home;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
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
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.LocationBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.DialogLoading;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class LocationList extends BaseActivity {
    ImageView ivBaseBack;
    RecyclerView recyclerView;
    PtrFrameLayout ptrFrameLayout;
    LinearLayout viewNoDataLayout;
    DialogLoading loading;
    TextView tvTitle;
    LocationAdapter adapter;
    int page;

    @Override
    protected int getLayout() {
        return R.layout.locationlist;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ivBaseBack = (ImageView)$(R.id.ivBaseBack);
        recyclerView =(RecyclerView)$(R.id.recyclerView);
        ptrFrameLayout = (PtrFrameLayout)$(R.id.ptrFrameLayout);
        viewNoDataLayout = (LinearLayout)$(R.id.viewNoDataLayout);
        loading = new DialogLoading(this);
        tvTitle = (TextView)$(R.id.tvTitle);
        tvTitle.setText("门店");
        // init() must run before getData, because the response callback uses adapter and
        // ptrFrameLayout, which are only ready after it.
        init();
        page = 1;
        getData(1);
    }

    private void getData(int page){
        // The request sends an empty parameter map, so the page argument does not change what is
        // asked for; each response replaces the list shown.
        ArrayMap<String, String> map = new ArrayMap<>();
        HttpManager.getInstance().post("http://api.store.example/ship/market/list", map, new HttpManager.ResponseCallback<LocationBean>() {
            @Override
            public void onSuccess(LocationBean locationBean) {
                // refreshComplete is called in both callbacks, so the header retracts after a
                // success or a failure. A failure leaves the previous list on screen.
                ptrFrameLayout.refreshComplete();
                adapter.setData(locationBean.data);
            }

            @Override
            public void onFail() {
                ptrFrameLayout.refreshComplete();

            }
        });
    }

    private void init() {
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(LocationList.this);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // PtrDefaultHandler supplies the check for when a pull may start; only the refresh action
        // is overridden here, and it reloads the full list.
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                getData(1);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocationAdapter();
        recyclerView.setAdapter(adapter);

    }

    private class LocationAdapter extends BaseLoadMoreAdapter<LocationAdapter.ViewHolder> {
        private List<LocationBean.DataBean> mList;


        /**
         * Keeps the given list object, and null shows zero rows.
         */
        public void setData(List<LocationBean.DataBean> list) {
            mList = list;
            notifyDataSetChanged();
        }

        public void addData(List<LocationBean.DataBean> list) {
            int start = mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(start + 1, list.size());
            notifyLoadMoreCompleted();
        }
        @Override
        protected int getItemViewTypeImpl(int position) {
            // Single row type, so every row uses R.layout.item_location.
            return 0;
        }

        @Override
        protected int getItemCountImpl() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location,parent,false));
        }

        @Override
        public void onBindViewHolderImpl(ViewHolder holder, int position) {
            holder.bindData(mList.get(position));
        }

        class ViewHolder extends VH{
            ImageView image;
            TextView name;
            TextView address;
            TextView address_from;

            public ViewHolder(View itemView) {
                super(itemView);
                image = $(R.id.image);
                name = $(R.id.name);
                address = $(R.id.address);
                address_from = $(R.id.address_from);
            }

            @Override
            public void bindData(Object object) {
                super.bindData(object);
                LocationBean.DataBean bean = (LocationBean.DataBean)object;
                // With no image URL, any pending Picasso load for this reused view is cancelled so
                // it cannot finish later over the default drawable set next.
                if (!TextUtils.isEmpty(bean.image)) {
                    Picasso.with(itemView.getContext()).load(bean.image).into(image);
                } else {
                    Picasso.with(itemView.getContext()).cancelRequest(image);
                    image.setImageResource(R.drawable.default_image);
                }
                name.setText(bean.name);
                address.setText(bean.address);
            }
        }
    }
}
