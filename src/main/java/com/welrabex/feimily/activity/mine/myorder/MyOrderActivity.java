/*
 * Shows the user's orders in five tabbed pages, one fragment per order filter. init creates the
 * fragments and a title for each in the same index order. It passes both lists to
 * MyOrderViewPagerAdapter and binds the TabLayout to the ViewPager, so tabs and pages stay in
 * step. The ORDER_TYPE string extra is read before the pager is built, and initSelect then uses it
 * to pick the opening page. The back arrow closes the screen.
 */
package com.welrabex.feimily.activity.mine.myorder;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.MyOrderViewPagerAdapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key. Its string value "0" to "4" picks the opening tab; any other value, or no
     * extra at all, leaves the pager on its first page.
     */
    public static final String ORDER_TYPE = "order_type";
    ViewPager viewPager;
    TabLayout tabLayout;
    TextView tvAllNum;
    TextView tvWaitPayNum;
    TextView tvWaitSendNum;
    TextView tvWaitReceiveNum;
    TextView tvWaitCommentNum;
    ImageView ivBaseBack;
    TextView tvTitle;
    TextView tvRight;
    /**
     * Pages in display order. The adapter receives this list and titles side by side, so index i
     * here must stay matched with index i in titles.
     */
    List<BaseFragment> list;
    private float moveViewInitx;
    private String orderTypeNumber;
    TextView tvHorizontal;

    AllOrderFragment allOrderFragment;
    WatingPay_Fragment waitPayFragment;
    WatingSend_Fragment waitSendFragment;
    WatingCollect_Fragment waitCollectFragment;
    WatingEvaluation_Fragment waitCommentFragment;
    private List<String> titles=new ArrayList<>();
    @Override
    protected int getLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        viewPager = $(R.id.my_order_viewpager);
        tabLayout = $(R.id.tabLayout);
        tvAllNum = $(R.id.tvAllNum);
        tvWaitPayNum = $(R.id.tvWaitPayNum);
        tvWaitSendNum = $(R.id.tvWaitSendNum);
        tvWaitReceiveNum = $(R.id.tvWaitReceiveNum);
        tvWaitCommentNum = $(R.id.tvWaitCommentNum);
        ivBaseBack = $(R.id.ivBaseBack);
        tvTitle = $(R.id.tvTitle);
        tvRight = $(R.id.tvRight);
        tvHorizontal =$(R.id.tv_horizontal);


        tvTitle.setText(getString(R.string.my_order));
        tvHorizontal.setVisibility(View.VISIBLE);

        ivBaseBack.setOnClickListener(this);
        list=new ArrayList<>();
        // getStringExtra gives null when the extra is absent, and initSelect treats null like any
        // unknown value.
        if (getIntent() != null) {
            orderTypeNumber = getIntent().getStringExtra(ORDER_TYPE);
        }
        allOrderFragment=new AllOrderFragment();
        waitPayFragment=new WatingPay_Fragment();
        waitSendFragment=new WatingSend_Fragment();
        waitCollectFragment=new WatingCollect_Fragment();
        waitCommentFragment=new WatingEvaluation_Fragment();
        list.add(allOrderFragment);
        list.add(waitPayFragment);
        list.add(waitSendFragment);
        list.add(waitCollectFragment);
        list.add(waitCommentFragment);

        // Tab labels, in the same order as the fragments added just above.
        titles.add("全部");
        titles.add("待付款");
        titles.add("待发货");
        titles.add("待收货");
        titles.add("待评价");

        MyOrderViewPagerAdapter adapter=new MyOrderViewPagerAdapter(getSupportFragmentManager(),list,titles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's pages, so it must run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // Runs after the adapter is set, because a ViewPager without an adapter has no pages to
        // move to.
        initSelect();
        // Five pages with a limit of 4 means every page is within range of whichever tab is
        // showing, so all five fragments are kept alive while switching tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Maps the extra directly to a page index. The literal is on the left of equals, so a null
     * orderTypeNumber falls through every branch without an exception. For example, "3" selects
     * index 3, the fourth tab, 待收货.
     */
    private void initSelect() {
        if ("0".equals(orderTypeNumber)) {
            viewPager.setCurrentItem(0);

        } else if ("1".equals(orderTypeNumber)) {
            viewPager.setCurrentItem(1);

        } else if ("2".equals(orderTypeNumber)) {
            viewPager.setCurrentItem(2);

        } else if ("3".equals(orderTypeNumber)) {
            viewPager.setCurrentItem(3);
        } else if ("4".equals(orderTypeNumber)) {
            viewPager.setCurrentItem(4);
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        if (eventCenter.getEventCode()== EventBusConst.ORDER_PAY_SUCCESS){

        } else if (eventCenter.getEventCode()==EventBusConst.CONFIRM_RECEIVE_SUCCESS){

        }else if (eventCenter.getEventCode()==EventBusConst.CANCEL_ORDER_SUCCESS){

        }else if (eventCenter.getEventCode()==EventBusConst.COMMENT_PRODUCT_SUCCESS){

        }
    }

    @Override
    public void onClick(View view) {
        // Only ivBaseBack is given this listener in init, so any other id falls through to
        // default.
        switch (view.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            default:
                break;
        }
    }
}
