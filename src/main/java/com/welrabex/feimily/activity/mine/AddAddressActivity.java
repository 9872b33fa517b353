/*
 * Collects a new shipping address and posts it to the address service. The region is not typed:
 * tapping the region row opens ChooseMyAddr, and when a CHOOSEADDRESSSUCCESS event later arrives,
 * the province, city and county names and ids are read back from BaseSharedPreferences into fields
 * and shown. Saving validates the form and sends those fields together with the typed values. On
 * success it posts a message to the main-thread handler, which closes the screen with RESULT_OK,
 * while an UPADATE_ADDRESS event tells other listeners to reload. Leaving the screen wipes the
 * shared region values.
 */
package com.welrabex.feimily.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrabex.feimily.AppApplication;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.ComBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    EditText etReceiveName, etPhoneNum, etDetailAddress;
    TextView tvAddress, tvTitle;
    /**
     * Region names and ids, filled only in onEventComing from the values the region picker leaves
     * in shared preferences.
     */
    String PName, RName, CName;
    String PId, RId, CId;
    /**
     * Sent as isDefault; init sets it to "0" and nothing here changes it, so every address saved
     * here is posted with isDefault "0".
     */
    String def_addr;

    @Override
    protected int getLayout() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        etReceiveName = $(R.id.etReceiveName);
        etPhoneNum = $(R.id.etPhoneNum);
        tvAddress = $(R.id.tvAddress);
        etDetailAddress = $(R.id.etDetailAddress);
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.rlAddress).setOnClickListener(this);
        $(R.id.tv_save_address).setOnClickListener(this);
        tvTitle = $(R.id.tvTitle);
        tvTitle.setText("新增地址");
        initData();
        def_addr = "0";
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_address:  //保存地址
                // Checks run in the order name, phone, region, detail, and only the first failing
                // one shows its toast; appending "" turns the Editable into a String.
                String receiveName = etReceiveName.getText() + "";
                if (CheckUtil.isNull(receiveName)) {
                    ToastUtil.getInstance().show(getResources().getString(R.string.please_input_receive_name));
                } else {
                    String phoneNum = etPhoneNum.getText() + "";
                    if (CheckUtil.isNull(phoneNum) || !CheckUtil.checkPhone(phoneNum)) {
                        ToastUtil.getInstance().show(getResources().getString(R.string.enter_the_correct_phone_number));
                    } else {
                        String address = tvAddress.getText() + "";
                        if (CheckUtil.isNull(address)) {
                            ToastUtil.getInstance().show(getResources().getString(R.string.please_choose_address));
                        } else {
                            String detailAddress = etDetailAddress.getText() + "";
                            // Emptiness is tested on the trimmed text, but the untrimmed
                            // detailAddress is sent, so "   " is rejected while "  Room 5" is
                            // posted with its leading spaces.
                            if (CheckUtil.isNull(etDetailAddress.getText().toString().trim())) {
                                ToastUtil.getInstance().show(getResources().getString(R.string.please_input_detail_address));
                            } else {
                                addAddress(PId, CId, RId, receiveName, phoneNum, detailAddress);
                            }
                        }
                    }
                }
                break;
            case R.id.rlAddress: //设置选择地址的区划
                // The picker's choice does not come back through onActivityResult; it arrives as
                // an event handled in onEventComing.
                Intent intent = new Intent(this, ChooseMyAddr.class);
                startActivity(intent);
                break;
            case R.id.ivBaseBack:
                finish();
                break;
        }
    }

    public void addAddress(final String PId, final String CId, final String RId, final String receiverName,
                           final String mobile, final String detailAddr) {
        BaseSharedPreferences.getMId(this);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("contact", receiverName);
        map.put("mobile", mobile);
        map.put("provinceId", PId);
        map.put("cityId", CId);
        map.put("countyId", RId);
        map.put("province", PName);
        map.put("city", CName);
        map.put("county", RName);
        map.put("address", detailAddr);
        map.put("isDefault", def_addr);
        // The server's successful flag decides the outcome; on false its message is shown and the
        // form stays open for another try.
        HttpManager.getInstance().post("http://api.shop.example/member_ship/address/addAddresses", map, new HttpManager.ResponseCallback<ComBean>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ComBean comBean) {
                if (comBean.successful) {
                    // Message 7 is handled by mHandler, which was created with the activity on the
                    // main thread and so runs there; the toast, setResult and finish happen after
                    // this callback returns.
                    mHandler.sendEmptyMessage(7);
                    EventBus.getDefault().post(new EventCenter<String>(EventBusConst.UPADATE_ADDRESS));
                } else {
                    ToastUtil.getInstance().show(comBean.message);
                }
            }
        });
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:
                    ToastUtil.getInstance().show("新增地址成功");
                    // -1 is Activity.RESULT_OK, which a caller that started this screen for a
                    // result receives.
                    setResult(-1);
                    finish();
                    break;

            }
        }
    };

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode() == EventBusConst.CHOOSEADDRESSSUCCESS) {
            PName = BaseSharedPreferences.getPName(this);
            PId = BaseSharedPreferences.getPId(this);
            CName = BaseSharedPreferences.getCName(this);
            CId = BaseSharedPreferences.getCId(this);
            RName = BaseSharedPreferences.getRName(this);
            RId = BaseSharedPreferences.getRId(this);
            if (!CheckUtil.isNull(PName)) {
                // When the city and county names match, only two parts are shown: province P, city
                // C and county C gives "P  C", while county D gives "P  C  D".
                if (CName.equals(RName)) {
                    tvAddress.setText(PName + "  " + CName);
                    tvAddress.setTextColor(getResources().getColor(R.color.H333333));
                } else {
                    tvAddress.setText(PName + "  " + CName + "  " + RName);
                    tvAddress.setTextColor(getResources().getColor(R.color.H333333));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //退出界面后清除选择的地址信息
        BaseSharedPreferences.setPName(AppApplication.context, "");
        BaseSharedPreferences.setPId(AppApplication.context, "");
        BaseSharedPreferences.setCName(AppApplication.context, "");
        BaseSharedPreferences.setCId(AppApplication.context, "");
        BaseSharedPreferences.setRName(AppApplication.context, "");
        BaseSharedPreferences.setRId(AppApplication.context, "");
    }
}
