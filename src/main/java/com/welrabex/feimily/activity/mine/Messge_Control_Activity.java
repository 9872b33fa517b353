/*
 * Message centre screen with a back button and a customer-service entry. Tapping the service entry
 * without a stored member id sends the user to login. Otherwise it opens the customer-service chat
 * through the Unicorn SDK, then posts an UPDATE_MSGNUMBER event on the default EventBus.
 */
package com.welrabex.feimily.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import org.greenrobot.eventbus.EventBus;

public class Messge_Control_Activity extends BaseActivity implements View.OnClickListener {


    TextView tvTitle;

    @Override
    protected int getLayout() {
        return R.layout.messge_control;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = (TextView) $(R.id.tvTitle);
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.ll_servece).setOnClickListener(this);
        tvTitle.setText("消息中心");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.ll_servece://客服中心
                // An empty member id, as judged by CheckUtil.isNull, means no member is stored, so
                // the user is sent to log in before the chat.
                if (CheckUtil.isNull(BaseSharedPreferences.getMId(this))){
                    JumpToUtil.jumpToLoginActivity(this);
                }else {
                    String title = "示例客服";
                    ConsultSource source = new ConsultSource("https://service.example/", "消息中心", "custom information string");
                    Unicorn.openServiceActivity(Messge_Control_Activity.this, title, source);
                    // The event is posted right after the chat screen is started, so each entry
                    // into service announces a message-count update.
                    EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATE_MSGNUMBER));
                }
                break;
        }
    }
}
