/*
 * Shows a legal text page: init maps the type extra to a JSON document URL, and getData fetches it
 * through HttpManager. The response's content and title then replace the page body and heading
 * when present.
 */
package com.welrabex.feimily.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.login.UpdateRoleContextBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.CheckUtil;

public class RegisterAgreementActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    TextView tvAgreement;
    String url;

    @Override
    protected int getLayout() {
        return R.layout.acticity_agreement;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = (TextView) $(R.id.tvTitle);
        tvAgreement = (TextView) $(R.id.tvAgreement);
        $(R.id.ivBaseBack).setOnClickListener(this);

        // Only "1" (user agreement) and "3" (privacy policy) set url; these are the values
        // RegisterActivity sends.
        String type = getIntent().getStringExtra("type");
        if (type.equals("1")) {//用户注册协议
            url = "http://files.shop.example/user_agreement.json";
        } else if (type.equals("3")) {//隐私政策
            url = "http://files.shop.example/privacy_policy.json";
        }
        getData(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
        }
    }

    private void getData(String url) {
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<UpdateRoleContextBean>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(UpdateRoleContextBean updateRoleContextBean) {
                // Each field is applied separately, so a response with content but no title keeps
                // the layout's title, and a failed request leaves both unchanged.
                if (!CheckUtil.isNull(updateRoleContextBean.content)) {
                    tvAgreement.setText(updateRoleContextBean.content);
                }
                if (!CheckUtil.isNull(updateRoleContextBean.title)) {
                    tvTitle.setText(updateRoleContextBean.title);
                }
            }
        });
    }
}
