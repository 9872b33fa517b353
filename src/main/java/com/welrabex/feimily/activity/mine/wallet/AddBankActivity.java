/*
 * Collects a cardholder name, a card number and a bank picked from a popup list, then posts them
 * as a new card for the stored member id. Tapping the bank row builds the popup and starts
 * fetching the bank list into it. Choosing an entry fills banKName and bankCode and closes the
 * popup. The submit button checks the bank, the name, the number and then the card format,
 * stopping with a toast at the first failure, before initData posts. On success two EventBus
 * events are posted and the screen closes.
 */
package com.welrabex.feimily.activity.mine.wallet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.MyListAdapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.ComBean;
import com.welrabex.feimily.bean.mine.BankListNewBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckBankCard;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.widget.CustomPopWindow;

import org.greenrobot.eventbus.EventBus;

public class AddBankActivity extends BaseActivity implements View.OnClickListener  {

    TextView tvTitle;
    EditText bankUserName;
    EditText bankCard;
    ImageView chooseBank;
    TextView listBankName;
    LinearLayout chooseBankList;
    /**
     * Request parameters for the add-card call. initData builds a new map on each submit.
     */
    ArrayMap<String, String> map;
    /**
     * A new popup is built on each tap of the bank row. The selection callback dismisses whichever
     * popup was stored last.
     */
    private CustomPopWindow mListPopWindow;
    RecyclerView recyclerView;
    /**
     * banKName and bankCode stay unset until a bank is chosen from the popup. The submit path
     * checks banKName before anything else.
     */
    String banKName;
    String bankCode;
    @Override
    protected int getLayout() {
        return R.layout.activity_addbank;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle=$(R.id.tvTitle);
        bankUserName=$(R.id.bankUserName);
        bankCard=$(R.id.bankCard);
        chooseBank=$(R.id.chooseBank);
        listBankName=$(R.id.listBankName);
        chooseBankList=$(R.id.chooseBankList);
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.btnBankWithDraw).setOnClickListener(this);
        chooseBankList.setOnClickListener(this);
        tvTitle.setText("添加银行卡");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chooseBankList:
                // Each tap inflates a new popup view and sends a new bank-list request, so the
                // list shows the server's data as of that tap.
                final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
                recyclerView = contentView.findViewById(R.id.bankRecyclerView);



                //设置RecyclerView列表属性
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);//线性布局
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//垂直方向
                recyclerView.setLayoutManager(linearLayoutManager);
                // Runs before the popup is shown, and the adapter is attached only when the
                // response arrives. It writes into the recyclerView field assigned just above,
                // which is this popup's list.
                handleListView();
                mListPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                        .setView(contentView)
                        .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                        .setAnimationStyle(R.style.AnimBottom)
                        .size(LinearLayout.LayoutParams.MATCH_PARENT, getHight(this) * 1 / 2)
                        .create()
                        .showAtLocation(chooseBank, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnBankWithDraw:
                // Checks run in a fixed order: bank, then name, then number, then format. Each
                // break leaves the switch, so only the first failing check shows its toast and
                // nothing is sent.
                if(CheckUtil.isNull(banKName)){
                   ToastUtil.getInstance().show("请选择银行卡");
                  break;
                }
                if (CheckUtil.isNull(bankUserName.getText().toString())) {
                    ToastUtil.getInstance().show("请输入持卡人姓名");
                    break;

                }
                if (CheckUtil.isNull(bankCard.getText().toString())) {
                    ToastUtil.getInstance().show("请输入银行卡号");
                    break;
                }
                // The format check runs only once the number is known to be present.
                if (!CheckBankCard.checkBankCard(bankCard.getText().toString())) {
                    ToastUtil.getInstance().show("请输入正确的卡号");
                    break;
                }

                // Sends the current field values plus the chosen bank. initData's parameters
                // shadow the fields of the same names.
                initData(this.bankUserName.getText().toString(),bankCard.getText().toString(),banKName,bankCode);
                break;
            case  R.id.ivBaseBack:
                finish();
                break;
        }

    }

    private void handleListView(){
        final String url="http://api.shop.example/member_ship/member/card/list/cards";
        // A failed request does nothing, which leaves the popup list empty and shows no message.
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<BankListNewBean>() {
            @Override
            public void onFail() {


            }

            @Override
            public void onSuccess(final BankListNewBean bankListNewBean) {
               // When successful is false, the server's message is shown and no adapter is set.
               if(bankListNewBean.successful) {
                   if (!CheckUtil.isNull(bankListNewBean.data)) {
                       MyListAdapter myListAdapter = new MyListAdapter(AddBankActivity.this, bankListNewBean.data);
                       recyclerView.setAdapter(myListAdapter);
                       myListAdapter.setOnCallBack(new MyListAdapter.OnclickCallBackNew() {
                           // pos indexes bankListNewBean.data. The bank name goes into both the
                           // visible row and banKName, and its code into bankCode.
                           @Override
                           public void OnDelCallBack(View view, int pos) {
                               listBankName.setText(bankListNewBean.data.get(pos).bankName);
                               banKName = bankListNewBean.data.get(pos).bankName;
                               bankCode = bankListNewBean.data.get(pos).bankCode;
                               mListPopWindow.dissmiss();

                           }
                       });
                       myListAdapter.notifyDataSetChanged();
                   }
               }else {
                   ToastUtil.getInstance().show(bankListNewBean.message);
               }
            }


        });

    }

    public static int getHight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int hight = wm.getDefaultDisplay().getHeight();
        return hight;
    }




    private void initData(String userName,String cardId,String banKName,String bankCode) {

       map = new ArrayMap<String, String>();

        // The member id comes from shared preferences rather than from this screen's inputs.
        map.put("memberId", BaseSharedPreferences.getMId(this));
        map.put("name", userName);
        map.put("bankName", banKName);
        map.put("account", cardId);
        map.put("bankCode",bankCode);
        HttpManager.getInstance().post("http://api.shop.example/member_ship/member/card/addCard", map, new HttpManager.ResponseCallback<ComBean>() {

            @Override
            public void onFail() {

            }

            @Override

            public void onSuccess(ComBean bean) {
                if(bean.successful){
                    // Both list events are posted before finish, so their subscribers receive them
                    // while this screen closes.
                    EventBus.getDefault().post(new EventCenter<Object>(EventBusConst.ADDDATA_BANKLIST));//刷新列表
                    EventBus.getDefault().post(new EventCenter<Object>(EventBusConst.UPDATA_BANKLIST));
                    ToastUtil.getInstance().show(bean.message);
                    finish();
                }else {
                    ToastUtil.getInstance().show(bean.message) ;
                }



            }


        });

    }
}
