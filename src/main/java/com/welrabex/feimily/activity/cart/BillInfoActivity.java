/*
 * Collects invoice details and hands them back to the launching screen as a serialized Info under
 * the "info" extra with RESULT_OK. The three type buttons (none, electronic, paper) share onClick,
 * which records the choice in index and shows the matching panel. The confirm button checks the
 * fields required for that index, copies them into info, and finishes; any failed check shows a
 * toast and keeps the screen open. When an earlier Info is passed in, init refills the widgets
 * from it and replays a click on the matching type button.
 */
package com.welrabex.feimily.activity.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.util.ToastUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BillInfoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Type button currently highlighted; null until the first click, and used to restore the plain
     * style on the button being left.
     */
    private TextView pre;
    private View layout_bill, layout_electronic, layout_paper;
    private EditText et_email, et_personal, et_company, et_companyName, et_number, et_phone, et_bankAccount;
    private CheckBox cb_personal, cb_company;
    private RadioGroup radioGroup;
    /**
     * Checkbox whose change onCheckedChanged last handled; it filters out the nested callback
     * caused by that method's own setChecked call.
     */
    private CompoundButton select;
    /**
     * Record returned to the caller. It starts empty rather than as a copy of the incoming extra,
     * so it holds only what this session sets, plus the "" defaults.
     */
    private Info info = new Info();
    /**
     * Selected invoice type: 0 none, 1 electronic, 2 paper. Written by onClick, read by the
     * confirm handler, and copied into info.invoiceType on success; it starts at 0.
     */
    private int index;

    /**
     * The result comes back to the caller's onActivityResult with requestCode; info may be null,
     * and then init does no prefill.
     */
    public static void start(Activity activity, Info info, int requestCode) {
        Intent intent = new Intent(activity, BillInfoActivity.class);
        intent.putExtra("info", info);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.bill_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Null when the activity is started without the extra; then no type button is highlighted
        // and index stays 0 until the user clicks one.
        final Info inf = (Info) getIntent().getSerializableExtra("info");
        TextView tv_title = $(R.id.tvTitle);
        TextView tvRight = $(R.id.tvRight);
        TextView tv_ok = $(R.id.tv_ok);
        TextView tv_no = $(R.id.tv_no);
        TextView tv_electronic = $(R.id.tv_electronic);
        TextView tv_paper = $(R.id.tv_paper);
        layout_bill = $(R.id.layout_bill);
        layout_electronic = $(R.id.layout_electronic);
        et_email = $(R.id.et_email);
        cb_personal = $(R.id.cb_personal);
        et_personal = $(R.id.et_personal);
        cb_company = $(R.id.cb_company);
        et_company = $(R.id.et_company);
        layout_paper = $(R.id.layout_paper);
        et_companyName = $(R.id.et_companyName);
        et_number = $(R.id.et_number);
        et_phone = $(R.id.et_phone);
        et_bankAccount = $(R.id.et_bankAccount);
        radioGroup = $(R.id.radioGroup);

        tv_title.setText("发票信息");
        tvRight.setText("发票须知");
        tvRight.setTextColor(getResources().getColor(R.color.F888888));
        $(R.id.ivBaseBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cb_personal.setOnCheckedChangeListener(this);
        cb_company.setOnCheckedChangeListener(this);
        // Each category writes the same value to both the electronic and paper content fields, so
        // the choice survives a switch between invoice types; ids not listed leave both unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_shipin:
                        info.electronicContent = "食品";
                        info.paperyContent = "食品";
                        break;
                    case R.id.rb_riyongpin:
                        info.electronicContent = "日用品";
                        info.paperyContent = "日用品";
                        break;
                    case R.id.rb_jiaju:
                        info.electronicContent = "家居用品";
                        info.paperyContent = "家居用品";
                        break;
                    case R.id.rb_shenxian:
                        info.electronicContent = "生鲜";
                        info.paperyContent = "生鲜";
                        break;
                }
            }
        });
        tv_no.setOnClickListener(this);
        tv_electronic.setOnClickListener(this);
        tv_paper.setOnClickListener(this);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case ends either with a toast and a break, leaving the screen open, or with
                // setResult plus finish. With index 0 only invoiceType is written.
                Intent intent = new Intent();
                intent.putExtra("info", info);
                switch (index) {
                    case 0:
                        info.invoiceType = index;
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    case 1:
                        // Electronic needs an email and a title. The personal box is tested before
                        // the company box, and the title type is 1 for personal and 2 for company.
                        if (isEmpty(et_email.getText())) {
                            ToastUtil.getInstance().show("请填写邮箱地址");
                            break;
                        }
                        if (cb_personal.isChecked()) {
                            if (isEmpty(et_personal.getText())) {
                                ToastUtil.getInstance().show("请填写个人信息");
                                break;
                            }
                            info.electronicTitleType = 1;
                            info.electronicTitle = et_personal.getText().toString().trim();
                        } else if (cb_company.isChecked()) {
                            if (isEmpty(et_company.getText())) {
                                ToastUtil.getInstance().show("请填写单位信息");
                                break;
                            }
                            info.electronicTitleType = 2;
                            info.electronicTitle = et_company.getText().toString().trim();
                        } else {
                            ToastUtil.getInstance().show("请选择发票抬头");
                            break;
                        }
                        // Reached only after the email and title checks pass, so a rejected
                        // attempt leaves invoiceType and the email unchanged.
                        info.invoiceType = index;
                        info.electronicEmail = et_email.getText().toString().trim();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    case 2:
                        // Paper fields are checked in screen order, and the first empty one stops
                        // with its own toast. The check does not trim, so a field of spaces passes
                        // and is then stored as an empty string.
                        if (isEmpty(et_companyName.getText())) {
                            ToastUtil.getInstance().show("请填写公司名称");
                            break;
                        }
                        if (isEmpty(et_number.getText())) {
                            ToastUtil.getInstance().show("请填写纳税人识别号");
                            break;
                        }
                        if (isEmpty(et_phone.getText())) {
                            ToastUtil.getInstance().show("请填写电话及地址");
                            break;
                        }
                        if (isEmpty(et_bankAccount.getText())) {
                            ToastUtil.getInstance().show("请填写开户行及账号");
                            break;
                        }
                        info.invoiceType = index;
                        info.paperyCompanyName = et_companyName.getText().toString().trim();
                        info.papaperyIdentifier = et_number.getText().toString().trim();
                        info.paperyAddressTelephone = et_phone.getText().toString().trim();
                        info.paperyBankNameNo = et_bankAccount.getText().toString().trim();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });
        if (inf != null) {
            // Runs after init returns, on the UI thread. The setChecked calls below fire the
            // listeners registered above, so restoring a checkbox also unchecks the other box, and
            // restoring a radio button rewrites both content fields in info.
            tv_no.post(new Runnable() {
                @Override
                public void run() {
                    View v;
                    if (inf.invoiceType == 1) {
                        v = tv_electronic;
                        et_email.setText(inf.electronicEmail);
                        if (inf.electronicTitleType == 1) {
                            cb_personal.setChecked(true);
                            et_personal.setText(inf.electronicTitle);
                        } else if (inf.electronicTitleType == 2) {
                            cb_company.setChecked(true);
                            et_company.setText(inf.electronicTitle);
                        }
                        // Finds the category by comparing each button's label with the stored
                        // content. Labels must therefore match the strings written by the radio
                        // listener, and the loop assumes every child of the group is a
                        // RadioButton.
                        for (int i = 0; i < radioGroup.getChildCount(); i++) {
                            RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                            if (rb.getText().toString().equals(inf.electronicContent)) {
                                rb.setChecked(true);
                                break;
                            }
                        }
                    } else if (inf.invoiceType == 2) {
                        v = tv_paper;
                        et_companyName.setText(inf.paperyCompanyName);
                        et_number.setText(inf.papaperyIdentifier);
                        et_phone.setText(inf.paperyAddressTelephone);
                        et_bankAccount.setText(inf.paperyBankNameNo);
                        for (int i = 0; i < radioGroup.getChildCount(); i++) {
                            RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                            if (rb.getText().toString().equals(inf.paperyContent)) {
                                rb.setChecked(true);
                                break;
                            }
                        }
                    } else v = tv_no;
                    // The replayed click goes through onClick, which sets index and the panel
                    // visibility just as a user tap would.
                    v.performClick();
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the two title boxes opposite. Example: select is company and the user checks
        // personal; cb_company.setChecked(false) fires this method for company, which equals
        // select and is ignored; then select becomes personal. Unchecking the box that equals
        // select does nothing, which leaves both boxes unchecked.
        if (select != buttonView) {
            if (buttonView == cb_personal) {
                cb_company.setChecked(!isChecked);
            } else {
                cb_personal.setChecked(!isChecked);
            }
            select = buttonView;
        }
    }

    @Override
    public void onClick(View v) {
        // A second tap on the highlighted button is ignored. pre is null only before the first
        // selection, so there is no previous style to restore then.
        if (pre != v) {
            if (pre != null) {
                pre.setBackgroundResource(R.drawable.textview_bg);
                pre.setTextColor(getResources().getColor(R.color.F888888));
            }
            switch (v.getId()) {
                case R.id.tv_no:
                    index = 0;
                    layout_bill.setVisibility(View.GONE);
                    break;
                case R.id.tv_electronic:
                    index = 1;
                    layout_bill.setVisibility(View.VISIBLE);
                    layout_electronic.setVisibility(View.VISIBLE);
                    layout_paper.setVisibility(View.GONE);
                    break;
                case R.id.tv_paper:
                    index = 2;
                    layout_bill.setVisibility(View.VISIBLE);
                    layout_paper.setVisibility(View.VISIBLE);
                    layout_electronic.setVisibility(View.GONE);
                    break;
            }
            v.setBackgroundResource(R.drawable.textview_bg_select);
            ((TextView) v).setTextColor(getResources().getColor(R.color.FC3E32));
            pre = (TextView) v;
        }
    }

    /**
     * Treats only null or zero length as empty; whitespace counts as content.
     */
    private boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Serializable so it can travel as an intent extra. electronicTitleType is 1 or 2 once set and
     * 0 otherwise; the string fields start as "" so toJson writes every key.
     */
    public static class Info implements Serializable {
        public int invoiceType;
        public String electronicEmail = "";
        public String electronicTitle = "";
        public int electronicTitleType;
        public String electronicContent = "";
        public String paperyCompanyName = "";
        public String papaperyIdentifier = "";
        public String paperyAddressTelephone = "";
        public String paperyBankNameNo = "";
        public String paperyContent = "";


        /**
         * putOpt skips null values, so a key is missing only if its field was set to null. A
         * JSONException is printed, and the object built up to that point is returned.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.putOpt("invoiceType", invoiceType);
                json.putOpt("electronicEmail", electronicEmail);
                json.putOpt("electronicTitle", electronicTitle);
                json.putOpt("electronicTitleType", electronicTitleType);
                json.putOpt("electronicContent", electronicContent);
                json.putOpt("paperyCompanyName", paperyCompanyName);
                json.putOpt("papaperyIdentifier", papaperyIdentifier);
                json.putOpt("paperyAddressTelephone", paperyAddressTelephone);
                json.putOpt("paperyBankNameNo", paperyBankNameNo);
                json.putOpt("paperyContent", paperyContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
