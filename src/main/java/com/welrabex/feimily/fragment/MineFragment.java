/*
 * Member home screen: onViewCreated finds the views, routes every listed clickable id to onClick,
 * then starts three independent GET requests whose main-thread callbacks fill the header, the four
 * order-state counters and the upgrade entry. The upgrade reply is kept in roleBean, which the
 * upgrade click later reads to choose between paying and showing the server message. Each
 * subscribed EventBus code triggers one of the same three requests again. Logout clears the stored
 * member id before broadcasting and opening login.
 */
package com.welrabex.feimily.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.mine.AboutUsActivity;
import com.welrabex.feimily.activity.mine.AfterSales_Activity;
import com.welrabex.feimily.activity.mine.EditMyActivity;
import com.welrabex.feimily.activity.mine.HelpAndFeedbackActivity;
import com.welrabex.feimily.activity.mine.MyAddressActivity;
import com.welrabex.feimily.activity.mine.MyCodeActivity;
import com.welrabex.feimily.activity.mine.MyCollectionActivity;
import com.welrabex.feimily.activity.mine.MyEvaluateActivity;
import com.welrabex.feimily.activity.mine.My_BackCodeActivity;
import com.welrabex.feimily.activity.mine.my_team.nextDQJL_Activity;
import com.welrabex.feimily.activity.mine.myorder.MyOrderActivity;
import com.welrabex.feimily.activity.mine.points.My_PointsActivity;
import com.welrabex.feimily.activity.mine.wallet.MyWalletActivity;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.bean.mine.EditMyPersonBean;
import com.welrabex.feimily.bean.mine.OrderCountBean;
import com.welrabex.feimily.bean.mine.UpdateRoleBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.pay.PayMethodDialog;
import com.welrabex.feimily.pay.Pay_Activity;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.CircleImageView_Utils;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的: the member's head, name and role, order counts by state, and the entries to the Mine
 * screens. Reloads the member on UPHEADIMAGE, the counts on UPDATE_ORDERNUMBER and the upgrade
 * offer on UPDATEROLEPAYSUCCESS.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView_Utils ivHead;
    private TextView tvName, tvRole, tvUnPaid, tvUnShipped, tvUnReceived, tvUnEvaluated, tvUpgrade;
    /**
     * Last upgrade reply, kept even when its data is null; it stays null until getUpgrade
     * succeeds, so an upgrade click before then does nothing.
     */
    private UpdateRoleBean roleBean;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // $ searches mView, so it is set to this view before any lookup; BaseFragment.onCreateView
        // already stored the same inflated view.
        mView = view;
        ivHead = $(R.id.iv_mine_head);
        tvName = $(R.id.tv_mine_name);
        tvRole = $(R.id.tv_mine_role);
        tvUnPaid = $(R.id.tv_mine_unpaid);
        tvUnShipped = $(R.id.tv_mine_unshipped);
        tvUnReceived = $(R.id.tv_mine_unreceived);
        tvUnEvaluated = $(R.id.tv_mine_unevaluated);
        tvUpgrade = $(R.id.tv_mine_upgrade);
        // Every id here must exist in fragment_mine, since $(id) is dereferenced at once; all of
        // them are handled by the switch in onClick.
        int[] ids = {R.id.iv_mine_head, R.id.tv_mine_name, R.id.tv_mine_all_order, R.id.tv_mine_unpaid,
                R.id.tv_mine_unshipped, R.id.tv_mine_unreceived, R.id.tv_mine_unevaluated, R.id.tv_mine_address,
                R.id.tv_mine_collection, R.id.tv_mine_evaluate, R.id.tv_mine_after_sales, R.id.tv_mine_code,
                R.id.tv_mine_back_code, R.id.tv_mine_team, R.id.tv_mine_points, R.id.tv_mine_wallet,
                R.id.tv_mine_upgrade, R.id.tv_mine_help, R.id.tv_mine_about, R.id.tv_mine_logout};
        for (int id : ids) {
            $(id).setOnClickListener(this);
        }
        // The three requests do not depend on each other and may complete in any order; each
        // callback touches only its own views.
        getUserInfo();
        getOrderCount();
        getUpgrade();
    }

    private void getUserInfo() {
        // The stored name shows at once so the header is not empty while the request runs; a reply
        // with a name or mobile replaces it.
        tvName.setText(BaseSharedPreferences.getUName(getActivity()));
        HttpManager.getInstance().get("http://fmlapi.mall.example/member_ship/account/findUserInfo?member_id="
                + BaseSharedPreferences.getMId(getActivity()), new HttpManager.ResponseCallback<EditMyPersonBean>() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(EditMyPersonBean bean) {
                // The reply can come after the fragment has left its activity; getActivity() is
                // needed below for Picasso, so the update stops there.
                if (bean.data == null || getActivity() == null) {
                    return;
                }
                // Name wins over mobile; when both are empty the stored name stays.
                if (!CheckUtil.isNull(bean.data.name)) {
                    tvName.setText(bean.data.name);
                } else if (!CheckUtil.isNull(bean.data.mobile)) {
                    tvName.setText(bean.data.mobile);
                }
                tvRole.setText(bean.data.typeRoleName == null ? "" : bean.data.typeRoleName);
                if (!CheckUtil.isNull(bean.data.portraitUrl)) {
                    // portraitUrl is a relative path joined to EditMyActivity.IMAGE_URL; without
                    // one the current head image stays.
                    Picasso.with(getActivity()).load(EditMyActivity.IMAGE_URL + bean.data.portraitUrl)
                            .placeholder(R.drawable.default_head).into(ivHead);
                }
            }
        });
    }

    private void getOrderCount() {
        HttpManager.getInstance().get("http://api.shop.example/order_api/order/statisticalOrder?memberId="
                + BaseSharedPreferences.getMId(getActivity()), new HttpManager.ResponseCallback<OrderCountBean>() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(OrderCountBean bean) {
                // Without data the counters keep their previous text.
                if (bean.data == null) {
                    return;
                }
                tvUnPaid.setText(count("待付款", bean.data.unPaidCount));
                tvUnShipped.setText(count("待发货", bean.data.unShippedCount));
                tvUnReceived.setText(count("待收货", bean.data.unReveivedCount));
                tvUnEvaluated.setText(count("待评价", bean.data.unEvaluatedCount));
            }
        });
    }

    /**
     * The label alone for zero or less, otherwise the label, a space and the count capped at 99+:
     * 0 gives just the label, 7 gives the label plus " 7", 150 gives the label plus " 99+".
     */
    private String count(String label, int number) {
        return number > 0 ? label + " " + (number > 99 ? "99+" : number) : label;
    }

    private void getUpgrade() {
        HttpManager.getInstance().get("http://api.shop.example/memberService/account/getMemberUpgrade?memberId="
                + BaseSharedPreferences.getMId(getActivity()), new HttpManager.ResponseCallback<UpdateRoleBean>() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(UpdateRoleBean bean) {
                // Kept before the check so a later click can still show roleBean.message when no
                // upgrade is offered.
                roleBean = bean;
                // The entry is visible only while the server offers an upgrade, labelled with the
                // new role name; any other reply hides it.
                if (bean.data != null && bean.data.upgrade) {
                    tvUpgrade.setText("升级为" + bean.data.newRoleName);
                    tvUpgrade.setVisibility(View.VISIBLE);
                } else {
                    tvUpgrade.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so a member id changed elsewhere is picked up.
        String memberId = BaseSharedPreferences.getMId(getActivity());
        switch (v.getId()) {
            case R.id.iv_mine_head:
            case R.id.tv_mine_name:
                startActivity(new Intent(getActivity(), EditMyActivity.class));
                break;
            // The order list gets a tab code as a string: 0 for all orders, then 1 to 4 in the
            // same order as the four state counters.
            case R.id.tv_mine_all_order:
                openOrders("0");
                break;
            case R.id.tv_mine_unpaid:
                openOrders("1");
                break;
            case R.id.tv_mine_unshipped:
                openOrders("2");
                break;
            case R.id.tv_mine_unreceived:
                openOrders("3");
                break;
            case R.id.tv_mine_unevaluated:
                openOrders("4");
                break;
            case R.id.tv_mine_address:
                startActivity(new Intent(getActivity(), MyAddressActivity.class));
                break;
            case R.id.tv_mine_collection:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.tv_mine_evaluate:
                startActivity(new Intent(getActivity(), MyEvaluateActivity.class));
                break;
            case R.id.tv_mine_after_sales:
                startActivity(new Intent(getActivity(), AfterSales_Activity.class));
                break;
            case R.id.tv_mine_code:
                startActivity(new Intent(getActivity(), MyCodeActivity.class));
                break;
            case R.id.tv_mine_back_code:
                startActivity(new Intent(getActivity(), My_BackCodeActivity.class));
                break;
            case R.id.tv_mine_team:
                startActivity(new Intent(getActivity(), nextDQJL_Activity.class).putExtra("memberId", memberId));
                break;
            case R.id.tv_mine_points:
                startActivity(new Intent(getActivity(), My_PointsActivity.class));
                break;
            case R.id.tv_mine_wallet:
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.tv_mine_upgrade:
                // Payment starts only when an upgrade is offered and needs payment; any other
                // reply is shown as its message, and without a reply the click does nothing.
                if (roleBean != null && roleBean.data != null && roleBean.data.upgrade && roleBean.data.needPay) {
                    // The upgrade is paid for with the member id in place of an order id.
                    Intent in = new Intent(getActivity(), Pay_Activity.class);
                    in.putExtra(PayMethodDialog.orderID, memberId);
                    // payMoney is passed as text, under the PayMethodDialog.Price key.
                    in.putExtra(PayMethodDialog.Price, roleBean.data.payMoney + "");
                    // Marks this payment as a role upgrade; when UPDATEROLEPAYSUCCESS arrives,
                    // onEventComing reloads the offer.
                    in.putExtra("type", "updateRole");
                    startActivity(in);
                } else if (roleBean != null) {
                    ToastUtil.getInstance().show(roleBean.message);
                }
                break;
            case R.id.tv_mine_help:
                startActivity(new Intent(getActivity(), HelpAndFeedbackActivity.class));
                break;
            case R.id.tv_mine_about:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.tv_mine_logout:
                // The member id is cleared before LOGIN_OUT is posted, so a subscriber that reads
                // the id on this event finds it empty.
                BaseSharedPreferences.setMId(getActivity(), "");
                EventBus.getDefault().post(new EventCenter<>(EventBusConst.LOGIN_OUT));
                JumpToUtil.jumpToLoginActivity(getActivity());
                break;
        }
    }

    private void openOrders(String type) {
        startActivity(new Intent(getActivity(), MyOrderActivity.class).putExtra(MyOrderActivity.ORDER_TYPE, type));
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Makes BaseFragment register this fragment on EventBus in onCreate.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // Events can arrive before the view is made or after it is gone; they are dropped then,
        // since each reload writes to views.
        if (getView() == null) {
            return;
        }
        // Each code starts only its matching request; other codes are ignored.
        if (eventCenter.getEventCode() == EventBusConst.UPHEADIMAGE) {
            getUserInfo();
        } else if (eventCenter.getEventCode() == EventBusConst.UPDATE_ORDERNUMBER) {
            getOrderCount();
        } else if (eventCenter.getEventCode() == EventBusConst.UPDATEROLEPAYSUCCESS) {
            getUpgrade();
        }
    }
}
