/*
 * Shows the member's withdrawable balance and first bound bank card, checks a requested amount,
 * and submits a withdrawal once a password has been verified. initData posts the member id and
 * fills the card fields (way, bankCode, cardNumber, bankUserName), myBalance and isSetPassword.
 * onClick checks those fields, and commitData sends them. The apply button does not submit
 * anything itself: it opens VerifyPasswordActivity, and the request is sent only when a
 * VERIFYPASSWORD event arrives carrying the password. An UPDATA_BANKLIST event reloads the card
 * data, so initData must have succeeded before apply can pass its card checks.
 */
package com.welrabex.feimily.activity.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.mine.InitBankBean;
import com.welrabex.feimily.bean.mine.WithdrawalBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.StringUtil;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

/**
 * 提现页面
 */

public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Views for the first bound card's name, account text and logo, plus the balance label; all
     * are filled by initData.
     */
    TextView bankName;
    TextView bankRemake;
    TextView balance;
    ImageView bankImage;

    /**
     * Request parameters, replaced by a fresh map in both initData and commitData so the two
     * requests never share entries.
     */
    ArrayMap<String, String> map;

    TextView tvTitle;
    LinearLayout bindBank;

    /**
     * Bank name of the first bound card, sent as "bankName"; it is null when no card is bound,
     * which makes apply show the bind-card toast.
     */
    String way;
    String cardNumber;
    /**
     * Balance string from the server, used as the upper bound in onClick; it is only updated when
     * the init response carries a non-empty balance.
     */
    String myBalance;
    String bankUserName;
    String bankCode;

    /**
     * Copied from the init response; onClick reads it to choose between the verify page and the
     * password setup prompt.
     */
    Boolean isSetPassword;

    EditText withdrawMoney;

    @Override
    protected int getLayout() {
        return R.layout.activity_withdrawal;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = (TextView) $(R.id.tvTitle);
        bindBank = (LinearLayout) $(R.id.bindBank);
        bankName = (TextView) $(R.id.bankName);
        bankRemake = (TextView) $(R.id.bankRemake);
        balance = (TextView) $(R.id.balance);
        bankImage = (ImageView) $(R.id.bankImage);
        withdrawMoney = (EditText) $(R.id.withdrawMoney);
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.btnApplyWithDraw).setOnClickListener(this);

        tvTitle.setText("提现");

        // Opens the bind-card page. The card shown here is reloaded only when an UPDATA_BANKLIST
        // event arrives.
        bindBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(WithdrawalActivity.this, BindBankActivity.class);
                startActivity(in);
            }
        });
        // Loads the balance and card on open, so the apply checks have data to compare against.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.btnApplyWithDraw:

                // way and cardNumber are always set or cleared together from the first card, so
                // either null means no usable card.
                if (CheckUtil.isNull(way)) {
                    ToastUtil.getInstance().show("请先绑定银行卡！");
                    return;
                }

                if (CheckUtil.isNull(cardNumber)) {
                    ToastUtil.getInstance().show("请先绑定银行卡！");
                    return;
                }

               if (CheckUtil.isNull(withdrawMoney.getText().toString())) {
                ToastUtil.getInstance().show("请输入提现金额！");
                return;
            }

                String money = withdrawMoney.getText().toString();
                Log.e("AAA", "onClick: "+money+"----"+myBalance );
                try {
                    // Order matters: zero is rejected first, then amounts above the balance, then
                    // amounts outside 6 to 200000 inclusive. For example, with a balance of
                    // 500000, the input "5.99" fails the range check, while "6" and "200000" pass.
                    if (CheckUtil.isNull(money)||StringUtil.toDouble(money)==0) {
                        ToastUtil.getInstance().show("请输入有效金额!");
                        return;
                    }
                    // This check comes before the range check, so with a balance of 100, the input
                    // "300000" shows the balance message rather than the limit message.
                    if (StringUtil.toDouble(money) > StringUtil.toDouble(myBalance)) {
                        ToastUtil.getInstance().show("提现金额不能大于余额!");
                        return;
                    }
                    if (StringUtil.toDouble(money)>200000||StringUtil.toDouble(money)<6) {
                        ToastUtil.getInstance().show("每天提现金额最低不得少于6元，最高不得多于20万元！");
                        return;
                    }
                } catch (Exception e) {
                    ToastUtil.getInstance().show("请输入有效金额!");
                }
                // Only opens the verify page; the actual submission happens in onEventComing when
                // that page reports the password.
                if(isSetPassword){
                    startActivity(new Intent(this,VerifyPasswordActivity.class));
                }else {

                    // Button index 0 ("确定") opens PhoneMsgActivity to set a password; index 1
                    // ("取消") just closes the dialog.
                    new AlertView("提示", "您还没有设置提现密码,是否去设置?", null, new String[]{"确定", "取消"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int i) {
                            if (i == 0) {
                                startActivity(new Intent(WithdrawalActivity.this, PhoneMsgActivity.class));
                            }
                        }
                    }).show();
                }
                break;
        }
    }

    private void initData() {
        map = new ArrayMap<>();
        map.put("memberId", BaseSharedPreferences.getMId(this));
        HttpManager.getInstance().post("https://api.shop.example/member_ship/member/withdrawal/apply/init", map, new HttpManager.ResponseCallback<InitBankBean>() {
            @Override
            public void onSuccess(InitBankBean initBankBean) {
                if (initBankBean.successful) {
                    // A null data block returns early, so the balance, card fields and
                    // isSetPassword keep whatever values they had before.
                    if (CheckUtil.isNull(initBankBean.data)) return;
                    if (!CheckUtil.isNull(initBankBean.data.balance)) {
                        balance.setText("可用余额 " + initBankBean.data.balance + "元");
                        myBalance = initBankBean.data.balance;
                    }
                    // Only the first entry of bankList is used. When the list is empty, every card
                    // field and view is cleared, so apply falls back to asking for a card to be
                    // bound.
                    if (!CheckUtil.isNull(initBankBean.data.bankList)&&initBankBean.data.bankList.size()>0) {
                        way = initBankBean.data.bankList.get(0).bankName;
                        bankCode = initBankBean.data.bankList.get(0).bankCode;
                        cardNumber = initBankBean.data.bankList.get(0).account;
                        bankUserName = initBankBean.data.bankList.get(0).name;
                        bankName.setText(initBankBean.data.bankList.get(0).bankName);
                        bankRemake.setText(initBankBean.data.bankList.get(0).account);
                        Picasso.with(WithdrawalActivity.this).load(initBankBean.data.bankList.get(0).bankImg).into(bankImage);

                    }else {
                        way = null;
                        bankCode = null;
                        cardNumber = null;
                        bankUserName = null;
                        bankName.setText(null);
                        bankRemake.setText(null);
                        bankImage.setImageBitmap(null);
                    }
                    // Updated whether or not a card is bound.
                    isSetPassword=initBankBean.data.isSetPassword;

                } else {
                    // A failed result shows the server's message and leaves all fields unchanged.
                    ToastUtil.getInstance().show(initBankBean.message);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * The amount is sent as the raw input text, together with the card fields from the most recent
     * initData.
     */
    private void commitData(String money,String pw) {
        Log.e("AAA", "commitData: amount="+money+"bankCode="+bankCode+"bankName="+way+"account="+cardNumber+"name="+bankUserName);
        map = new ArrayMap<>();
        map.put("memberId", BaseSharedPreferences.getMId(this));
        map.put("pwd", pw);
        map.put("amount", money);
        map.put("bankCode", bankCode);
        map.put("bankName", way);
        map.put("account", cardNumber);
        map.put("name", bankUserName);
        HttpManager.getInstance().post("https://api.shop.example/member_ship/member/withdrawal/apply/withdrawals", map, new HttpManager.ResponseCallback<WithdrawalBean>() {
            @Override
            public void onSuccess(WithdrawalBean withdrawalBean) {
                if (withdrawalBean.successful) {
                    // A successful result without data returns without setting a result or
                    // navigating.
                    if (CheckUtil.isNull(withdrawalBean.data)) return;
                    // Marks success for the caller, then opens the detail page with the returned
                    // data under the extra key "withdrawld".
                    setResult(RESULT_OK);
                    Intent in = new Intent(WithdrawalActivity.this, WithdrawDetailActivity.class);
                    in.putExtra("withdrawld", withdrawalBean.data);
                    startActivity(in);
                } else {
                    ToastUtil.getInstance().show(withdrawalBean.message);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode() == EventBusConst.UPDATA_BANKLIST) {
            initData();
        }
        // The event data is cast to the password String. The amount is read from the input again
        // here, not carried over from onClick.
        if (eventCenter.getEventCode() == EventBusConst.VERIFYPASSWORD) {
            String pw= (String) eventCenter.getData();
            commitData(withdrawMoney.getText().toString(),pw);
            Log.e("AAA", "onEventComing:------> " );
        }
    }
}
