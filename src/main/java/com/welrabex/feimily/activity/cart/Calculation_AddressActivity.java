/*
 * Shows the member's saved delivery addresses, fetching only the first page of at most 20, and
 * lets the user pick one. The pick is saved to SharedPreferences and posted on EventBus as an
 * AddressBean, then the screen closes. getData appends to the shared list and each successful
 * fetch builds a new adapter over it, so every reload path clears the list first. An EventBus
 * event reloads the list or closes the screen.
 */
package com.welrabex.feimily.activity.cart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.mine.AddAddressActivity;
import com.welrabex.feimily.adapter.cart.Address_Adpater;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.cart.AddressBean;
import com.welrabex.feimily.bean.mine.ReceiveAddressDto;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Calculation_AddressActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivBaseBack;
    TextView tvTitle;
    TextView tvRight;
    TextView tvHorizontal;
    RecyclerView productListRecycler;
    RelativeLayout rlTitleLayout;
    ImageView ivNoData;
    TextView tvNoData;
    LinearLayout viewNoDataLayout;
    private Address_Adpater addressAdapter;
    /**
     * Backing list for the adapter. It is appended to on each successful fetch and cleared before
     * each reload.
     */
    List<ReceiveAddressDto.DataBean> list = new ArrayList<>();
    @Override
    protected int getLayout() {
        return R.layout.calculation_addressactivity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ivNoData = $(R.id.ivNoData);
        tvNoData = $(R.id.tvNoData);
        viewNoDataLayout = $(R.id.viewNoDataLayout);
        ivBaseBack = $(R.id.ivBaseBack);
        tvTitle = $(R.id.tvTitle);
        tvRight = $(R.id.tvRight);
        tvHorizontal = $(R.id.tv_horizontal);
        productListRecycler = $(R.id.product_listRecycler);
        tvTitle.setText(R.string.my_address);
        ivBaseBack.setOnClickListener(this);
        $(R.id.tv_new_address).setOnClickListener(this);
        getData();
    }

    /**
     * The member id comes from BaseSharedPreferences. The callbacks update views directly, which
     * assumes HttpManager calls them on the UI thread.
     */
    private void getData() {
        HttpManager.getInstance().get("https://api.store.example/member_ship/address/addressList?member_id=" + BaseSharedPreferences.getMId(Calculation_AddressActivity.this) + "&pageNo=1&pageSize=20",
                new HttpManager.ResponseCallback<ReceiveAddressDto>() {
                    @Override
                    public void onFail() {
                        // Turns the empty-state view into a retry button: a tap hides it, clears
                        // the list and fetches again.
                        tvNoData.setText("加载失败，点击重试");
                        viewNoDataLayout.setVisibility(View.VISIBLE);
                        viewNoDataLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewNoDataLayout.setVisibility(View.GONE);
                                list.clear();
                                getData();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(ReceiveAddressDto receiveAddressDto) {
                        // contains matches a substring, so a code of "200" passes, and so would
                        // any code that includes those digits. A null data or a code without them
                        // shows the empty-address message instead.
                        if (receiveAddressDto.code.contains("200") && receiveAddressDto.data != null) {
                            viewNoDataLayout.setVisibility(View.GONE);
                            list.addAll(receiveAddressDto.data);
                            initRecycler(list);
                        } else {
                            tvNoData.setText("您还没有地址，赶紧去添加吧！");
                            viewNoDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Builds a new LinearLayoutManager and adapter on every call, replacing the old ones rather
     * than notifying them.
     */
    private void initRecycler(final List<ReceiveAddressDto.DataBean> list) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        productListRecycler.setLayoutManager(linearLayoutManager);
        addressAdapter = new Address_Adpater(this, list);
        productListRecycler.setAdapter(addressAdapter);
        addressAdapter.setOnItemClickLitener(new Address_Adpater.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                ReceiveAddressDto.DataBean dataBean = list.get(position);
                // Stores the chosen id under "address_Id" in its own private preferences file;
                // commit writes synchronously before the event is posted.
                SharedPreferences address_id = getSharedPreferences("address_Id", MODE_PRIVATE);
                address_id.edit().putString("address_Id", dataBean.id).commit();
                AddressBean addressBean = new AddressBean();
                addressBean.mobile = dataBean.mobile;
                // The display address joins province, city, county and street with no separators.
                addressBean.address = dataBean.province + dataBean.city + dataBean.county + dataBean.address;
                addressBean.addressId = dataBean.id;
                addressBean.name = dataBean.contact;
                // The pick reaches other screens only through this JUMP_ADDR event; the activity
                // sets no result.
                EventBus.getDefault().post(new EventCenter<>(EventBusConst.JUMP_ADDR, addressBean));
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.tv_new_address:
                // Starts the add screen without waiting for a result; this list reloads only when
                // an UPADATE_ADDRESS event arrives.
                Intent intent1 = new Intent(this, AddAddressActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode() == EventBusConst.UPADATE_ADDRESS) {
            list.clear();
            getData();
        }else if (eventCenter.getEventCode() == EventBusConst.UPDATE_ORDERINFO){
            finish();
        }
    }
}
