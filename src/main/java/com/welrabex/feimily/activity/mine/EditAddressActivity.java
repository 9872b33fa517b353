/*
 * Edits one saved delivery address. The launching intent supplies the record id, contact, phone,
 * province, city and region names and ids, detail text and default flag, and these fill the form.
 * Tapping the address row starts the ChooseMyAddr picker chain; its last step stores a new
 * selection in BaseSharedPreferences and posts CHOOSEADDRESSSUCCESS, which onEventComing turns
 * into new field values. Saving checks the form, posts every field to the edit endpoint, and on
 * success finishes with RESULT_OK and posts UPADATE_ADDRESS. onDestroy blanks the stored
 * selection.
 */
package com.welrabex.feimily.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
    EditText etReceiveName;
    EditText etPhoneNum;
    EditText etDetailAddress;
    TextView tvAddress;
    TextView tvTitle;
    /**
     * Holds "1" or "0" copied from the def_addr extra and is sent unchanged as isDefault; any
     * other extra value leaves it null.
     */
    String def_addr;
    /**
     * These hold the names and ids of the three chosen levels. They start from the intent and are
     * replaced whenever CHOOSEADDRESSSUCCESS arrives, so a save sends the latest choice.
     */
    String province, city, region, provinceId, cityId, regionId;
    /**
     * The id of the record being edited comes from the "editAddrId" extra and is sent under the
     * key "id".
     */
    String addreId;

    @Override
    protected int getLayout() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        etReceiveName = (EditText) $(R.id.etReceiveName);
        etPhoneNum = (EditText) $(R.id.etPhoneNum);
        tvAddress = (TextView) $(R.id.tvAddress);
        etDetailAddress = (EditText) $(R.id.etDetailAddress);
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.rlAddress).setOnClickListener(this);
        $(R.id.tv_save_address).setOnClickListener(this);
        tvTitle = (TextView) $(R.id.tvTitle);
        tvTitle.setText(getString(R.string.edit_address));
        initData();
    }

    private void initData() {
        String defAddr = getIntent().getStringExtra("def_addr");
        addreId = getIntent().getStringExtra("editAddrId");
        etReceiveName.setText(getIntent().getStringExtra("name"));
        etPhoneNum.setText(getIntent().getStringExtra("mobile"));
        // The "city" extra must be present, because equals is called on it. When city and region
        // are equal only two parts are shown: province "P", city "C", region "C" gives "P  C".
        // Otherwise all three parts are joined with two spaces.
        if (getIntent().getStringExtra("city").equals(getIntent().getStringExtra("region"))){
            tvAddress.setText(getIntent().getStringExtra("province")
                    + "  " + getIntent().getStringExtra("city"));
            tvAddress.setTextColor(getResources().getColor(R.color.H333333));
        }
        else {
            tvAddress.setText(getIntent().getStringExtra("province") + "  " + getIntent().getStringExtra("city")
                    + "  " + getIntent().getStringExtra("region"));
            tvAddress.setTextColor(getResources().getColor(R.color.H333333));
        }
        etDetailAddress.setText(getIntent().getStringExtra("addr"));
        // The "def_addr" extra must be present, because equals is called on it.
        if (defAddr.equals("1")) {
            def_addr = "1";
        } else if (defAddr.equals("0")) {
            def_addr = "0";
        }
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        region = getIntent().getStringExtra("region");
        provinceId = getIntent().getStringExtra("provinceId");
        cityId = getIntent().getStringExtra("cityId");
        regionId = getIntent().getStringExtra("regionId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlAddress:
                // The picker returns no activity result; its choice comes back through
                // CHOOSEADDRESSSUCCESS, handled in onEventComing.
                startActivity(new Intent(this, ChooseMyAddr.class));
                break;
            case R.id.tv_save_address:
                /**
                 * 保存地址
                 */
                String receiveName = etReceiveName.getText() + "";
                // The checks run in this order: name, phone, address label, detail text. The first
                // one that fails shows its toast and stops the save.
                if (CheckUtil.isNull(receiveName)) {
                    ToastUtil.getInstance().show(getResources().getString(R.string.please_input_receive_name));
                } else {
                    String phoneNum = etPhoneNum.getText() + "";
                    // The phone must be non-empty and must also pass CheckUtil.checkPhone.
                    if (CheckUtil.isNull(phoneNum) || !CheckUtil.checkPhone(phoneNum)) {
                        ToastUtil.getInstance().show(getResources().getString(R.string.enter_the_correct_phone_number));
                    } else {
                        String address = tvAddress.getText() + "";
                        if (CheckUtil.isNull(address)) {
                            ToastUtil.getInstance().show(getResources().getString(R.string.please_choose_address));
                        } else {
                            // The detail text is sent as address exactly as entered.
                            String detailAddress = etDetailAddress.getText() + "";
                            // The trimmed text is used only for the emptiness check, so detail
                            // text made only of whitespace is rejected.
                            if (CheckUtil.isNull(etDetailAddress.getText().toString().trim())) {
                                ToastUtil.getInstance().show(getResources().getString(R.string.please_input_detail_address));
                            } else {
                                editAddress(provinceId, cityId, regionId, province, city, region, receiveName, phoneNum, detailAddress);
                            }
                        }
                    }
                }

                break;
            case R.id.ivBaseBack:
                finish();
                break;
        }
    }

    public void editAddress(String provinceId, String cityId, String regionId, String province, String city, String region, String receiverName, String mobile, final String detailAddr) {
        BaseSharedPreferences.getMId(this);
        ArrayMap<String, String> map = new ArrayMap<>();
        // The region level is sent under the county keys: countyId carries regionId and county
        // carries the region name.
        map.put("contact", receiverName);
        map.put("id", addreId);
        map.put("mobile", mobile);
        map.put("provinceId", provinceId);
        map.put("cityId", cityId);
        map.put("countyId", regionId);
        map.put("province", province);
        map.put("city", city);
        map.put("county", region);
        map.put("address", detailAddr);
        map.put("isDefault", def_addr);
        /**
         * 编辑
         */
        HttpManager.getInstance().post("https://api.shop.example/member_ship/address/editAddresses", map,
                new HttpManager.ResponseCallback<ComBean>() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(ComBean response) {
                        if (response.successful) {
                            // Success is passed to mHandler instead of finishing here, so the
                            // toast, result and finish run on the thread that created the handler.
                            mHandler.sendEmptyMessage(0);
                            EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPADATE_ADDRESS));
                        } else {
                            ToastUtil.getInstance().show(response.message);
                        }
                    }
                });
    }

    /**
     * The handler is created without an explicit Looper, so it is bound to the thread that builds
     * the activity, normally the main thread. It handles only message 0: it toasts success, sets
     * RESULT_OK for a caller waiting on a result, and finishes.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(EditAddressActivity.this, "修改地址成功", Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true opts this screen into the events delivered to onEventComing, which is how
        // the picker's selection arrives.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Other event codes are ignored here, including the JUMP_ADDR that the picker also posts.
        if (eventCenter.getEventCode() == EventBusConst.CHOOSEADDRESSSUCCESS) {
            province = BaseSharedPreferences.getPName(this);
            provinceId = BaseSharedPreferences.getPId(this);
            city = BaseSharedPreferences.getCName(this);
            cityId = BaseSharedPreferences.getCId(this);
            region = BaseSharedPreferences.getRName(this);
            regionId = BaseSharedPreferences.getRId(this);
            // An empty province means no selection was stored, so the label keeps its old text,
            // though the fields above have already taken the stored values.
            if (!CheckUtil.isNull(province)) {
                if (city.equals(region)){
                    tvAddress.setText(province + "  " + city);
                    tvAddress.setTextColor(getResources().getColor(R.color.H333333));
                }
                else {
                    tvAddress.setText(province + "  " + city + "  " + region);
                    tvAddress.setTextColor(getResources().getColor(R.color.H333333));
                }
            }


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears the shared selection so a later screen reading these keys does not pick up
        // this edit's choice; the application context is used because this activity is being torn
        // down.
        BaseSharedPreferences.setPName(AppApplication.context, "");
        BaseSharedPreferences.setPId(AppApplication.context, "");
        BaseSharedPreferences.setCName(AppApplication.context, "");
        BaseSharedPreferences.setCId(AppApplication.context, "");
        BaseSharedPreferences.setRName(AppApplication.context, "");
        BaseSharedPreferences.setRId(AppApplication.context, "");
    }
}
