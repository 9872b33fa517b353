/*
 * Lists the child regions of the city chosen on the previous screen and commits the full
 * three-level choice. The province and city names and ids arrive as intent extras, and the city id
 * keys the server request; each row shows one returned region. Tapping a row writes all six names
 * and ids to BaseSharedPreferences, posts JUMP_ADDR and CHOOSEADDRESSSUCCESS on the default
 * EventBus, and closes the screen. EditAddressActivity reads those stored values when
 * CHOOSEADDRESSSUCCESS arrives.
 */
package com.welrabex.feimily.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.mine.MyAddrP;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.util.deviceutils.MBaseAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseMyAddrRegion extends BaseActivity implements View.OnClickListener {
    List<MyAddrP.DataBean> mData;
    ListView lvMyAddr;
    TextView tvTitle;
    ImageView ivBaseBack;
    /**
     * The province and city values come from ChooseMyAddrCity and are kept only so they can be
     * stored with the final choice; CId also selects which regions are fetched.
     */
    String PName;
    String PId;
    String CName;
    String CId;

    @Override
    protected int getLayout() {
        return R.layout.activity_choose_my_addr;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        $(R.id.ivBaseBack).setOnClickListener(ChooseMyAddrRegion.this);
        lvMyAddr = (ListView) $(R.id.lv_myadddr);
        tvTitle = (TextView) $(R.id.tvTitle);
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        tvTitle.setText("区");
        PName = getIntent().getStringExtra("PName");
        PId = getIntent().getStringExtra("PId");
        CName = getIntent().getStringExtra("CName");
        CId = getIntent().getStringExtra("CId");
        Log.e("AAA", "init: --- PId --->" + PId);
        Log.e("AAA", "init: --- CId --->" + CId);
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
        }
    }

    private void initData() {
        // This uses the same endpoint as the city step but is keyed by CId, so the rows are the
        // children of the chosen city rather than of the province.
        HttpManager.getInstance().get("https://api.shop.example/member_ship/address/listRegion?pRegionId=" + CId, new HttpManager.ResponseCallback<MyAddrP>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(MyAddrP response) {
                Log.e("AAA", "onResponse: " + response);
                // An unsuccessful reply shows the server's message and sets no adapter; a network
                // failure in onFail shows nothing at all.
                if (response.successful) {
                    mData = response.data;
                    MyRegionAdapter adapter = new MyRegionAdapter(ChooseMyAddrRegion.this, mData, 0);
                    lvMyAddr.setAdapter(adapter);
                } else {
                    ToastUtil.getInstance().show(response.message);
                }
            }
        });
    }

    public class MyRegionAdapter extends MBaseAdapter {

        /**
         * The layoutId argument is not used; every row inflates activity_choose_my_addr_item.
         */
        public MyRegionAdapter(Context context, List<?> datas, int layoutId) {
            super(context, datas, R.layout.activity_choose_my_addr_item);
        }

        @Override
        protected void newView(View convertView) {
            convertView.setTag(new ViewHolder(convertView));
        }

        @Override
        protected void holderView(View convertView, Object itemObject, int position) {
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            final MyAddrP.DataBean dto = (MyAddrP.DataBean) itemObject;
            holder.City.setText(dto.name);
            holder.rlChooseAddrCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The six values are saved before the events are posted, because a receiver
                    // such as EditAddressActivity reads them back from preferences, not from the
                    // event itself.
                    BaseSharedPreferences.setPName(context, PName);
                    BaseSharedPreferences.setPId(context, PId);
                    BaseSharedPreferences.setCName(context, CName);
                    BaseSharedPreferences.setCId(context, CId);
                    BaseSharedPreferences.setRName(context, dto.name);
                    // dto.id + "" stores the id as text, which matches the String the receiver
                    // assigns it to.
                    BaseSharedPreferences.setRId(context, dto.id + "");
                    EventBus.getDefault().post(new EventCenter<>(EventBusConst.JUMP_ADDR));
                    EventBus.getDefault().post(new EventCenter<>(EventBusConst.CHOOSEADDRESSSUCCESS));
                    // Finishing returns to whatever opened the picker chain, since the city screen
                    // already finished itself when it launched this one.
                    finish();
                }
            });
        }

        public class ViewHolder {
            RelativeLayout rlChooseAddrCity;
            TextView City;

            ViewHolder(View view) {
                rlChooseAddrCity = (RelativeLayout) view.findViewById(R.id.rl_choose_addr);
                City = (TextView) view.findViewById(R.id.city_item);
            }
        }
    }
}
