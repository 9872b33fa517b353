/*
 * Hosts four points pages in a NoScrollViewPager driven by a bottom bar of four icon and text
 * tabs. A tap goes to onClick, which restyles the title bar for that tab, then to select(), which
 * swaps tab highlights and changes the page. The field pre holds the current tab index and is
 * shared by select() and the event handler. The cart badge is refreshed by getGoodNumber() in init
 * and whenever a cart event arrives on the event bus. The cart tab needs a stored member id;
 * without one the login screen opens and the home tab is selected again.
 */
package com.welrabex.feimily.activity.mine.points;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.cart.CartNumber;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**我的积分
 *
 */
public class My_PointsActivity extends BaseActivity implements View.OnClickListener {
    /** 四个view需要用到，故声明成对象 */
    private ImageView[] iv_tab;
    private TextView[] tv_tab;

    private NoScrollViewPager home_viewPager;
    /**
     * Starts at 0 to match the tab that init highlights; select() compares against it and uses it
     * to un-highlight the previous tab.
     */
    private int pre;//初始化默认选中的是第一个
    TextView tvTitle;
    RelativeLayout rlTitleLayout;
    LinearLayout layout_search;
    ImageView ivBaseBack;
    /**
     * Indexed in the same order as iv_tab; drawable_pressed holds the selected icon for each
     * index.
     */
    private final int[] drawable = {R.mipmap.points_shooping, R.mipmap.my_points,R.mipmap.points_car,R.mipmap.points_order};
    private final int[] drawable_pressed = {R.mipmap.select_points_shooping, R.mipmap.select_my_points, R.mipmap.select_points_car, R.mipmap.select_points_order};

    @Override
    protected int getLayout() {
        return R.layout.my_pointsactivity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Reports sign-in to analytics with the stored user name and turns off the SDK's automatic
        // activity duration tracking.
        MobclickAgent.onProfileSignIn(BaseSharedPreferences.getUName());
        MobclickAgent.openActivityDurationTrack(false);
        $(R.id.tab_home).setOnClickListener(this);
        tvTitle = $(R.id.tvTitle);
        $(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(My_PointsActivity.this, point_Search.class);
                startActivity(intent);
            }
        });
        // Must be assigned before getGoodNumber() runs at the end of init, because both its
        // callback and its else branch write to cartNum.
        cartNum = $(R.id.cartNum);
        layout_search=$(R.id.layout_search);
        layout_search.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
        rlTitleLayout=$(R.id.rlTitleLayout);
        ivBaseBack =$(R.id.ivBaseBack);
        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        $(R.id.tab_category).setOnClickListener(this);
        $(R.id.tab_cart).setOnClickListener(this);
        $(R.id.tab_mine).setOnClickListener(this);
        /** 初始化图标、文字视图 */
        iv_tab = new ImageView[4];
        tv_tab = new TextView[4];

        iv_tab[0] = $(R.id.iv_home);//首页
        iv_tab[1] = $(R.id.iv_category);//分类
        iv_tab[2] = $(R.id.iv_cart);//购物车
        iv_tab[3] = $(R.id.iv_mine);//我的

        tv_tab[0] = $(R.id.tv_home);
        tv_tab[1] = $(R.id.tv_category);
        tv_tab[2] = $(R.id.tv_cart);
        tv_tab[3] = $(R.id.tv_mine);

        home_viewPager = $(R.id.home_viewPager);
        // The order of this list fixes the page indices 0 to 3, which must match the iv_tab and
        // tv_tab slots and the item values set in onClick.
        List<Fragment> list = new ArrayList<>();
        list.add(Points_Fragment.newInstance());
        list.add(MyCode_Fragment.newInstance());
        list.add(Points_CartFragment.newInstance(0));
        list.add(PointsOrder_Fragment.newInstance());
        // The limit counts pages on each side of the current one, so 4 keeps all four fragments
        // alive and none is recreated when switching tabs.
        home_viewPager.setOffscreenPageLimit(4);//设置viewpager缓存页面的数量,这里四个就写4
        home_viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), list));
        // Tab 0 is highlighted directly because select(0) would do nothing while pre is still 0.
        iv_tab[0].setImageResource(drawable_pressed[0]);
        tv_tab[0].setTextColor(Color.RED);
        getGoodNumber();
    }

    @Override
    public void onClick(View v) {
        // Any view id not matched by the switch falls through to select(0).
        int item = 0;
        switch (v.getId()) {
            case R.id.tab_home://首页
                tvTitle.setVisibility(View.GONE);
                layout_search.setVisibility(View.VISIBLE);
                rlTitleLayout.setBackgroundColor(getResources().getColor(R.color.white));
                rlTitleLayout.setVisibility(View.VISIBLE);
                ivBaseBack.setImageResource(R.mipmap.nav_login_back);
                item = 0;
                break;
            case R.id.tab_category://分类
                tvTitle.setVisibility(View.VISIBLE);
                layout_search.setVisibility(View.GONE);
                tvTitle.setTextColor(getResources().getColor(R.color.white));
                rlTitleLayout.setBackgroundColor(getResources().getColor(R.color.FC3E32));
                rlTitleLayout.setVisibility(View.VISIBLE);
                ivBaseBack.setImageResource(R.mipmap.cart_left);
                tvTitle.setText("我的积分");
                item = 1;
                break;
            case R.id.tab_cart://购物车
                tvTitle.setVisibility(View.VISIBLE);
                layout_search.setVisibility(View.GONE);
                rlTitleLayout.setVisibility(View.GONE);
                ivBaseBack.setImageResource(R.mipmap.nav_login_back);
                tvTitle.setText("购物车");
                // An empty member id sends the user to login. The recursive onClick on the home
                // tab restores the home title bar and selects page 0. The return then skips
                // select(2).
                if (TextUtils.isEmpty(BaseSharedPreferences.getMId(this))) {
                    JumpToUtil.jumpToLoginActivity(this);
                    onClick($(R.id.tab_home));
                    return;
                } else {
                    item = 2;
                }

                break;
            case R.id.tab_mine://我的
                tvTitle.setVisibility(View.VISIBLE);
                layout_search.setVisibility(View.GONE);
                tvTitle.setTextColor(getResources().getColor(R.color.H333333));
                rlTitleLayout.setBackgroundColor(getResources().getColor(R.color.white));
                rlTitleLayout.setVisibility(View.VISIBLE);
                ivBaseBack.setImageResource(R.mipmap.nav_login_back);
                tvTitle.setText("全部订单");
                item = 3;
                break;
        }
        select(item);
    }

    private void select(int item) {
        // Tapping the current tab still restyles the title bar in onClick, but icons and the page
        // stay unchanged.
        if (item != pre) {//选中与上一次一样的就不刷新了
            iv_tab[item].setImageResource(drawable_pressed[item]);
            iv_tab[pre].setImageResource(drawable[pre]);

            tv_tab[item].setTextColor(Color.RED);
            tv_tab[pre].setTextColor(0xff666666);
            // With four tabs, only a jump between 0 and 3 (distance 3) skips the animation; for
            // example, 0 to 2 (distance 2) still scrolls smoothly.
            if (Math.abs(item - pre) > 2) {//相隔较远时不使用切换动画
                home_viewPager.setCurrentItem(item, false);
            } else {
                home_viewPager.setCurrentItem(item);
            }
            pre = item;
        }
    }

    /**
     * Returns the prebuilt fragments from the list, so getItem gives the same instance for a
     * position every time.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mList;

        public MainPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true makes the base class register this activity on the event bus, so
        // onEventComing receives events.
        return true;
    }

    TextView cartNum;

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // UPDATE_CARTINFO switches to tab 3 with the same title bar as tapping tab_mine, then
        // refreshes the badge. ADD_TOCART and UPDATE_CARTNUMBER only refresh the badge.
        if (eventCenter.getEventCode() == EventBusConst.UPDATE_CARTINFO) {
            tvTitle.setVisibility(View.VISIBLE);
            layout_search.setVisibility(View.GONE);
            ivBaseBack.setImageResource(R.mipmap.nav_login_back);
            tvTitle.setTextColor(getResources().getColor(R.color.H333333));
            rlTitleLayout.setBackgroundColor(getResources().getColor(R.color.white));
            rlTitleLayout.setVisibility(View.VISIBLE);
            tvTitle.setText("全部订单");
            select(3);
            getGoodNumber();
        }else  if (eventCenter.getEventCode() == EventBusConst.ADD_TOCART || eventCenter.getEventCode() == EventBusConst.UPDATE_CARTINFO || eventCenter.getEventCode() == EventBusConst.UPDATE_CARTNUMBER) {
            getGoodNumber();
        }

    }
    /**
     * With a non-empty member id, posts isPoint=1 to the cart count endpoint. Only a "200" code
     * with non-null data changes the badge; other responses and onFail leave it as it was.
     */
    private void getGoodNumber() {
        String memberId = BaseSharedPreferences.getMId(this);
        if (!"".equals(memberId)) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("isPoint","1");
            HttpManager.getInstance().post("http://shop-api.example/shopping-trolley/cart/getCartItemNum", params, new HttpManager.ResponseCallback<CartNumber>() {
                @Override
                public void onSuccess(CartNumber response) {
                    if ("200".equals(response.code)&&response.data!=null) {
                        // A count of 0 or less hides the badge.
                        if (response.data.cartItemNum > 0) {
                            cartNum.setVisibility(View.VISIBLE);
                            // For example, 5 shows "5", 99 shows "99", and 100 or more shows
                            // "99+".
                            if (response.data.cartItemNum >= 100) {

                                cartNum.setText("99+");
                            } else {
                                cartNum.setText(response.data.cartItemNum + "");
                            }
                        } else {
                            cartNum.setVisibility(View.GONE);
                        }

                    }
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            cartNum.setVisibility(View.GONE);
        }
    }

}
