/*
 * First step of the region picker: fetches the region list with a GET request and shows each
 * entry's name in a ListView under the province title. Tapping a row starts ChooseMyAddrCity with
 * that entry's name and id as the PName and PId extras and finishes this screen, so going back
 * from the next screen does not return here. A reply whose successful flag is false shows its
 * message and sets no adapter.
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

/**
 * 选择我的地区
 */
public class ChooseMyAddr extends BaseActivity implements View.OnClickListener {
    ImageView ivBaseBack;
    ListView lvMyAddr;
    TextView tvTitle;
    List<MyAddrP.DataBean> mData;

    @Override
    protected int getLayout() {
        return R.layout.activity_choose_my_addr;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        $(R.id.ivBaseBack).setOnClickListener(this);
        lvMyAddr = $(R.id.lv_myadddr);
        tvTitle = $(R.id.tvTitle);
        ivBaseBack = $(R.id.ivBaseBack);
        tvTitle.setText("省");
        initData();
    }

    private void initData() {
        HttpManager.getInstance().get("http://api.shop.example/member_ship/address/listRegion", new HttpManager.ResponseCallback<MyAddrP>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(MyAddrP myAddrP) {
                if (myAddrP.successful) {
                    // Kept in a field and given to the adapter, whose rows are bound from
                    // MyAddrP.DataBean items.
                    mData = myAddrP.data;
                    MyChooseAdapterP myChooseAdapterP = new MyChooseAdapterP(ChooseMyAddr.this, mData, 0);
                    lvMyAddr.setAdapter(myChooseAdapterP);
                } else {
                    ToastUtil.getInstance().show(myAddrP.message);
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

    public class MyChooseAdapterP extends MBaseAdapter {

        /**
         * The row layout passed up is always activity_choose_my_addr_item; the resourceId argument
         * does not change it.
         */
        public MyChooseAdapterP(Context context, List<?> data, int resourceId) {
            super(context, data, R.layout.activity_choose_my_addr_item);
        }


        @Override
        protected void newView(View convertView) {
            // Stores the holder as the row's tag; holderView reads it back with getTag and casts
            // it, so every row it binds must have passed through here.
            convertView.setTag(new ViewHolder(convertView));
        }

        @Override
        protected void holderView(View convertView, Object itemObject, int position) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            final MyAddrP.DataBean dto = (MyAddrP.DataBean) itemObject;
            viewHolder.cityItem.setText(dto.name);
            Log.e("AAA", "holderView: " + dto.id);
            viewHolder.rlChooseAddr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, ChooseMyAddrCity.class);
                    in.putExtra("PName", dto.name);
                    // The id is sent as a String extra by appending "".
                    in.putExtra("PId", dto.id + "");
                    context.startActivity(in);
                    // This is the outer activity's finish, reached from the inner class, so
                    // picking a province removes this list from the back stack.
                    finish();
                }
            });
        }

        public class ViewHolder {
            RelativeLayout rlChooseAddr;
            TextView cityItem;

            ViewHolder(View view) {
                rlChooseAddr = view.findViewById(R.id.rl_choose_addr);
                cityItem = view.findViewById(R.id.city_item);
            }
        }
    }
}
