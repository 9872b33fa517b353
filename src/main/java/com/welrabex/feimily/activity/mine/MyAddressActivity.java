/*
 * Lists the member's delivery addresses page by page and lets the user add, edit, delete or set a
 * default address. The data list is shared with NewMyAddressAdapter. A full reload clears it,
 * resets pageNo to 1 and calls getAddressList(1, true), while load-more calls
 * getAddressList(pageNo + 1, false). Add and edit screens are started with request code 99, and a
 * RESULT_OK return triggers the same full reload. Successful delete and set-default requests also
 * reload. Pull-to-refresh comes from PtrFrameLayout, and an empty first page swaps the list for a
 * no-data view.
 */
package com.welrabex.feimily.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.NewMyAddressAdapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.ComBean;
import com.welrabex.feimily.bean.mine.ReceiveAddressDto;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.interfac.OnclickCallBack;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends BaseActivity implements View.OnClickListener {


    RecyclerView recyclerView;
    NewMyAddressAdapter adapter;
    PtrFrameLayout ptrFrameLayout;
    TextView tvTitle;
    /**
     * This list is passed to the adapter when it is built. Row callbacks look up entries here by
     * position, so it must match the rows the adapter shows.
     */
    List<ReceiveAddressDto.DataBean> data = new ArrayList<>();
    TextView tvNoData;
    LinearLayout viewNoDataLayout;
    /**
     * Set to true whenever the first page comes back with no addresses.
     */
    boolean isDef;
    /**
     * Read once in init from shared preferences and reused in every request made by this screen.
     */
    String member_id;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_address;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = (TextView) $(R.id.tvTitle);
        recyclerView = (RecyclerView) $(R.id.my_address_listview);
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        tvNoData = (TextView) $(R.id.tvNoData);
        viewNoDataLayout = (LinearLayout) $(R.id.viewNoDataLayout);
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.tv_new_address).setOnClickListener(this);

        member_id = BaseSharedPreferences.getMId(this);
        tvTitle.setText(getString(R.string.address_manage));
        // The layout manager is attached before the adapter. The adapter must exist before
        // initRefresh and OnclickLister, because both register listeners on it.
        getLinearLayoutManager();
        adapter = new NewMyAddressAdapter(this, data);
        recyclerView.setAdapter(adapter);
        initRefresh();
        OnclickLister();
        pageNo = 1;
        getAddressList(1, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            // Request code 99 is also used by the edit screen, so onActivityResult reloads after
            // either one.
            case R.id.tv_new_address:  // 添加地址
                Intent in = new Intent(this, AddAddressActivity.class);
                startActivityForResult(in, 99);
                break;
        }
    }

    /**
     * Connects the adapter's row callbacks to actions; each callback reads its row from data by
     * position.
     */
    private void OnclickLister() {
        adapter.setOnCallBack(new OnclickCallBack() {
            @Override
            public void OnDelCallBack(View view, final int position) {
                AlertView alertView = new AlertView("删除地址", "您确定要删除地址吗?", null, new String[]{"确定", "取消"}, null, MyAddressActivity.this,
                        AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int i) {
                        if (i == 0) {
                            deleteAddress(data.get(position).id);
                        }
                    }
                });
                alertView.show();
            }

            @Override
            public void onDelLongCallBack(View view, final int position) {
                AlertView alertView = new AlertView("删除地址", "您确定要删除地址吗?", null, new String[]{"确定", "取消"}, null, MyAddressActivity.this,
                        AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int i) {
                        if (i == 0) {
                            deleteAddress(data.get(position).id);
                        }
                    }
                });
                alertView.show();
            }

            @Override
            public void OnDefCallBack(View view, final int position) {
                // Sets the default at once, with no confirmation dialog.
                setOneAddress(data.get(position).id);
            }

            @Override
            public void OnclickEditCallBack(View view, final int position) {
                // Passes every field the edit screen needs as extras. County values go under the
                // "region" keys, and isDefault is converted with String.valueOf.
                Intent in = new Intent(MyAddressActivity.this, EditAddressActivity.class);
                in.putExtra("editAddrId", data.get(position).id);
                in.putExtra("name", data.get(position).contact);
                in.putExtra("mobile", data.get(position).mobile);
                in.putExtra("province", data.get(position).province);
                in.putExtra("city", data.get(position).city);
                in.putExtra("region", data.get(position).county);
                in.putExtra("provinceId", data.get(position).provinceId);
                in.putExtra("cityId", data.get(position).cityId);
                in.putExtra("regionId", data.get(position).countyId);
                in.putExtra("addr", data.get(position).address);
                in.putExtra("def_addr", String.valueOf(data.get(position).isDefault));
                startActivityForResult(in, 99);
            }
        });
    }

    /**
     * Pulling down clears data and reloads page 1, and load-more asks for the page after pageNo.
     * pageNo only advances in getAddressList when a non-empty page arrives, so a failed or empty
     * load-more retries the same next page.
     */
    private void initRefresh() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                data.clear();
                pageNo = 1;
                getAddressList(1, true);
            }
        });
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            public void onLoadMore() {
                getAddressList(pageNo + 1, false);
            }
        });
    }

    private void getLinearLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Sets an address as default and, on success, reloads from page 1. The server message is shown
     * as a toast either way, and a network failure does nothing.
     */
    private void setOneAddress(final String addrId) {
        HttpManager.getInstance().get("http://api.shop.example/member_ship/address/defaultSet?member_id=" + member_id + "&addrId=" + addrId,
                new HttpManager.ResponseCallback<ComBean>() {
                    @Override

                    public void onSuccess(ComBean comBean) {
                        if (comBean.successful) {
                            data.clear();
                            pageNo = 1;
                            getAddressList(1, true);
                            ToastUtil.getInstance().show(comBean.message);
                        } else
                            ToastUtil.getInstance().show(comBean.message);
                    }

                    @Override

                    public void onFail() {
                    }
                });
    }

    /**
     * Number of the last page loaded. Full reloads reset it to 1, and each non-empty load-more
     * adds 1.
     */
    int pageNo = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataList) {
        super.onActivityResult(requestCode, resultCode, dataList);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99:
                    data.clear();
                    pageNo = 1;
                    getAddressList(1, true);
                    break;
            }
        }
    }

    /**
     * Pages hold 10 rows. After a reload pageNo is 1, so the first load-more requests pageNo=2,
     * and if rows come back pageNo becomes 2. isFirst separates page-1 loads, which end the
     * pull-to-refresh and toggle the empty view, from load-more, which ends the adapter's loading
     * state. Every branch, failure included, ends one of the two so the indicator always stops.
     */
    public void getAddressList(final int pagNo, final boolean isFirst) {
        HttpManager.getInstance().get("http://api.shop.example/member_ship/address/addressList?member_id=" + member_id +
                        "&pageNo=" + String.valueOf(pagNo) + "&pageSize=10",
                new HttpManager.ResponseCallback<ReceiveAddressDto>() {
                    @Override
                    public void onSuccess(ReceiveAddressDto mReceivedAddressDto) {
                        if (mReceivedAddressDto.successful) {
                            // When CheckUtil.isNull flags the data, a first page shows the empty
                            // view, while a later page just ends loading.
                            if (CheckUtil.isNull(mReceivedAddressDto.data)) {
                                if (isFirst) {
                                    ptrFrameLayout.setVisibility(View.GONE);
                                    viewNoDataLayout.setVisibility(View.VISIBLE);
                                    tvNoData.setText("没有地址哦！");
                                    isDef = true;
                                    ptrFrameLayout.refreshComplete();
                                } else {
                                    adapter.notifyLoadMoreCompleted();
                                }
                            } else {
                                if (isFirst) {
                                    if (mReceivedAddressDto.data.size() > 0) {
                                        // Rows are appended, not replaced, so each page-1 load is
                                        // preceded by data.clear(), except in init, where data
                                        // starts empty.
                                        data.addAll(mReceivedAddressDto.data);
                                        adapter.setData(data);
                                        ptrFrameLayout.refreshComplete();
                                        ptrFrameLayout.setVisibility(View.VISIBLE);
                                        viewNoDataLayout.setVisibility(View.GONE);
                                    } else {
                                        ptrFrameLayout.refreshComplete();
                                        ptrFrameLayout.setVisibility(View.GONE);
                                        viewNoDataLayout.setVisibility(View.VISIBLE);
                                        tvNoData.setText("没有地址哦！");
                                        isDef = true;
                                    }
                                } else {
                                    // A later page's rows go through adapter.addData. An empty
                                    // page leaves pageNo unchanged and shows a toast saying there
                                    // is no more data.
                                    if (mReceivedAddressDto.data.size() > 0) {
                                        adapter.addData(mReceivedAddressDto.data);
                                        pageNo++;
                                    } else
                                        ToastUtil.getInstance().show("已没有更多数据！");
                                    adapter.notifyLoadMoreCompleted();
                                }
                            }
                        } else if (isFirst) {
                            ptrFrameLayout.refreshComplete();
                        } else {
                            adapter.notifyLoadMoreCompleted();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (isFirst) {
                            ptrFrameLayout.refreshComplete();
                        } else {
                            adapter.notifyLoadMoreCompleted();
                        }
                    }
                });
    }

    /**
     * Follows the same flow as setOneAddress: success reloads from page 1, the server message is
     * shown as a toast either way, and a network failure is silent.
     */
    public void deleteAddress(String addrId) {
        HttpManager.getInstance().get("http://api.shop.example/member_ship/address/deleteAddress?member_id=" + member_id + "&addrId=" + addrId,
                new HttpManager.ResponseCallback<ComBean>() {
                    @Override
                    public void onSuccess(ComBean comBean) {
                        if (comBean.successful) {
                            data.clear();
                            pageNo = 1;
                            getAddressList(1, true);
                            ToastUtil.getInstance().show(comBean.message);
                        } else
                            ToastUtil.getInstance().show(comBean.message);
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }
}
