/*
 * Collects free-text feedback and posts it to the server along with the stored member id. The
 * submit handler blocks input that CheckUtil.isNull flags and shows a toast instead; otherwise
 * commitData sends the form. A response whose string form contains "200" opens a dialog that
 * closes the screen on either button. Any other response, or a failed request, shows a retry toast
 * and leaves the typed text in place.
 */
package com.welrabex.feimily.activity.mine;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.ToastUtil;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    TextView title;
    EditText etContent;

    @Override
    protected int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        title = (TextView) $(R.id.tvTitle);
        etContent = (EditText) $(R.id.etContent);
        $(R.id.ivBaseBack).setOnClickListener(this);;
        $(R.id.submit).setOnClickListener(this);;
        title.setText(getResources().getString(R.string.feedback));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.submit:
                // Concatenating with "" turns the Editable into a String, so the empty check sees
                // the typed text itself.
                String s = etContent.getText()+"";
                if (CheckUtil.isNull(s)){
                    ToastUtil.getInstance().show("反馈内容不能为空!");
                }else {
                    commitData();
                }
                break;
        }
    }


    /**
     * The form has three fields: memberId from shared preferences, feedInfo read from the edit box
     * again at send time, and a fixed source of "0".
     */
    private void commitData() {
        String member_id = BaseSharedPreferences.getMId(this);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("memberId", member_id);
        map.put("feedInfo", etContent.getText().toString());
        map.put("source", "0");
        HttpManager.getInstance().post("http://api.shop.example/memberService/feedback/addFeedback", map, new HttpManager.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Success is judged by searching the response's toString for "200", so any payload
                // whose text includes that substring counts as accepted.
                if (o.toString().contains("200")){
                    // Both dialog buttons reach the same listener, which finishes the activity
                    // without checking position, so either choice leaves the screen.
                    AlertView mAlertViewExtNull = new AlertView("提示", "您的意见已提交，谢谢！", null, new String[]{"确定", "取消"},
                            null, FeedBackActivity.this, AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            finish();
                        }
                    });
                    mAlertViewExtNull.show();
                } else {
                    ToastUtil.getInstance().show("提交失败，请稍后重试");
                }
            }

            @Override
            public void onFail() {
                ToastUtil.getInstance().show("提交失败，请稍后重试");
            }
        });
    }
}
