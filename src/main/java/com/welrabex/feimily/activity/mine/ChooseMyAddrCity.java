/*
 * Shows the second step of an address picker: it takes a parent region's name and id from the
 * launching intent, asks the server for that parent's child regions, and lists them. Tapping a row
 * starts ChooseMyAddrRegion with the parent's name and id plus the tapped row's name and id. It
 * then closes this screen, so backing out of the next step skips it. A failed request leaves the
 * list empty.
 */
package com.welrabex.feimily.activity.mine;

import android.content.Context;
import android.content.Intent;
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
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.MBaseAdapter;

import java.util.List;

public class ChooseMyAddrCity extends BaseActivity implements View.OnClickListener {
    List<MyAddrP.DataBean> mData;
    ListView lvMyAddr;
    TextView tvTitle;
    ImageView ivBaseBack;
    /**
     * The parent region's name and id come from the "PName" and "PId" extras and are passed on
     * unchanged to the next step.
     */
    String PName;
    String PId;

    @Override
    protected int getLayout() {
        return R.layout.activity_choose_my_addr;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        $(R.id.ivBaseBack).setOnClickListener(ChooseMyAddrCity.this);
        lvMyAddr = (ListView) $(R.id.lv_myadddr);
        tvTitle = (TextView) $(R.id.tvTitle);
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        tvTitle.setText("市");
        PName = getIntent().getStringExtra("PName");
        PId = getIntent().getStringExtra("PId");
        Log.e("AAA", "init: --- PId --->" + PId);
        initData();
    }

    private void initData() {
        // The request is keyed by PId, so the list holds the children of the region passed in.
        HttpManager.getInstance().get("https://api.shop.example/member_ship/address/listRegion?pRegionId=" + PId, new HttpManager.ResponseCallback<MyAddrP>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(MyAddrP response) {
                // On an unsuccessful reply the server's message is toasted and no adapter is set,
                // so the list stays blank.
                if (response.successful) {
                    mData = response.data;
                    MyCityAdapter adapter = new MyCityAdapter(ChooseMyAddrCity.this, mData, 0);
                    lvMyAddr.setAdapter(adapter);
                } else {
                    ToastUtil.getInstance().show(response.message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
        }
    }

    public class MyCityAdapter extends MBaseAdapter {

        /**
         * Every row inflates activity_choose_my_addr_item whatever layoutId is passed; the caller
         * passes 0.
         */
        public MyCityAdapter(Context context, List<?> datas, int layoutId) {
            super(context, datas, R.layout.activity_choose_my_addr_item);
        }

        @Override
        protected void newView(View convertView) {
            // The holder is stored on the row's tag so holderView can read the child views back
            // without looking them up again.
            convertView.setTag(new ViewHolder(convertView));
        }

        @Override
        protected void holderView(View convertView, Object itemObject, int position) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // dto is final because the click listener below captures it to send the tapped row's
            // data.
            final MyAddrP.DataBean dto = (MyAddrP.DataBean) itemObject;
            holder.City.setText(dto.name);
            holder.rlChooseAddrCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, ChooseMyAddrRegion.class);
                    in.putExtra("PName", PName);
                    in.putExtra("PId", PId);
                    in.putExtra("CName", dto.name);
                    // The id is turned into a String because ChooseMyAddrRegion reads it with
                    // getStringExtra, which returns null for an extra stored as a number.
                    in.putExtra("CId", "" + dto.id);
                    context.startActivity(in);
                    // Finishing here removes this list from the back stack once a city is picked.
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
