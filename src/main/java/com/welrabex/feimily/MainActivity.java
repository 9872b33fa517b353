/*
 * Hosts the app's five-tab shell: a view pager of home, category, brand, cart and mine fragments,
 * driven by tab clicks and event-bus messages through select(), which tracks the current tab in
 * pre. The cart badge is refreshed from the server by getGoodNumber() on create, on resume and on
 * cart or login events. It also sets push tags and registers a customer-service unread-count
 * listener, which onDestroy removes. It opens the service chat when launched from its
 * notification, plays a fly-to-cart animation after an add succeeds, and needs a second back press
 * within one second to close.
 */
package com.welrabex.feimily;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.umeng.analytics.MobclickAgent;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.cart.CartNumber;
import com.welrabex.feimily.fragment.BrandFragment;
import com.welrabex.feimily.fragment.CartFragment;
import com.welrabex.feimily.fragment.CategoryFragment;
import com.welrabex.feimily.fragment.HomeFragment;
import com.welrabex.feimily.fragment.MineFragment;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.receiver.PushMessageDto;
import com.welrabex.feimily.util.AddCart_PopWindow;
import com.welrabex.feimily.util.BackgroundUtils;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.LogUtil;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollViewPager home_viewPager;
    private ImageView[] iv_tab;
    /**
     * Normal tab icons, indexed like iv_tab, tv_tab and the pager pages: 0 is home and 4 is mine.
     */
    private final int[] drawable = {R.mipmap.tab_home, R.mipmap.tab_category, R.mipmap.tab_brand, R.mipmap.tab_cart, R.mipmap.tab_mine};
    private final int[] drawable_pressed = {R.mipmap.tab_home_pressed, R.mipmap.tab_category_pressed, R.mipmap.tab_brand_pressed, R.mipmap.tab_cart_pressed, R.mipmap.tab_mine_pressed};
    private TextView[] tv_tab;
    /**
     * Index of the currently selected tab; it starts at 0, matching the home tab highlighted in
     * init.
     */
    private int pre;
    /**
     * Window decor view, used as the overlay parent for the flying cart image so the image can
     * cross the whole screen.
     */
    private ViewGroup root;
    private Handler handler;
    private TextView cartNum;
    /**
     * Network error overlay; it stays null until showNetError(true) first inflates it.
     */
    private View view_error;
    private ConnectivityManager connectivity;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        //定义用户信息、页面开启
        MobclickAgent.onProfileSignIn(BaseSharedPreferences.getUName());
        MobclickAgent.openActivityDurationTrack(false);

        //初始化相关
        handler = new Handler();
        root = (ViewGroup) getWindow().getDecorView();

        //点击事件与加载
        $(R.id.tab_home).setOnClickListener(this);
        $(R.id.tab_category).setOnClickListener(this);
        $(R.id.tab_brand).setOnClickListener(this);
        $(R.id.tab_cart).setOnClickListener(this);
        $(R.id.tab_mine).setOnClickListener(this);

        //数量标识
        cartNum = $(R.id.cartNum);
        // Slots 0-4 must line up with the fragment order below and with the drawable arrays,
        // because select() indexes all of them with the same number.
        iv_tab = new ImageView[5];
        tv_tab = new TextView[5];
        iv_tab[0] = $(R.id.iv_home);
        iv_tab[1] = $(R.id.iv_category);
        iv_tab[2] = $(R.id.iv_brand);
        iv_tab[3] = $(R.id.iv_cart);
        iv_tab[4] = $(R.id.iv_mine);
        tv_tab[0] = $(R.id.tv_home);
        tv_tab[1] = $(R.id.tv_category);
        tv_tab[2] = $(R.id.tv_brand);
        tv_tab[3] = $(R.id.tv_cart);
        tv_tab[4] = $(R.id.tv_mine);

        home_viewPager = $(R.id.home_viewPager);
        List<Fragment> list = new ArrayList<>();
        list.add(HomeFragment.newInstance());
        list.add(CategoryFragment.newInstance());
        list.add(BrandFragment.newInstance());
        list.add(CartFragment.newInstance(0));
        list.add(MineFragment.newInstance());
        // A limit of 4 with five pages keeps every fragment alive, so switching tabs never
        // rebuilds one.
        home_viewPager.setOffscreenPageLimit(4);//设置缓存的最大数量
        home_viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), list));

        initPermission();
        // The initial highlight is set directly because select(0) does nothing while pre is
        // already 0.
        iv_tab[0].setImageResource(drawable_pressed[0]);
        tv_tab[0].setTextColor(Color.RED);

        // The stored push preference decides whether the push service is resumed and tags are set,
        // or the service is stopped entirely.
        if (BaseSharedPreferences.getIsTag(this)) {
            JPushInterface.resumePush(getApplicationContext());
            jpush();
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }

        // Handles a launch from a customer-service notification; onNewIntent covers the same case
        // while the activity already exists.
        parseIntent();
        // The true flag registers the listener, and onDestroy passes false to remove it.
        Unicorn.addUnreadCountChangeListener(listener, true);
        getGoodNumber();
    }

    private void initPermission() {
        // Runs only when the preference holds "reqPermission", which SplashActivity writes on its
        // first-launch path; its normal path writes "notPermission".
        if (BaseSharedPreferences.getIsPermission(this).equals("reqPermission")) {
            String[] mPermissionList = {
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_LOGS",
                    "android.permission.SET_DEBUG_APP",
                    "android.permission.SYSTEM_ALERT_WINDOW"
            };
            ActivityCompat.requestPermissions(this, mPermissionList, 100);
        }
    }

    private void jpush() {
        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            // The push payload from the launch intent is only logged here.
            PushMessageDto pushMessageDto = (PushMessageDto) bundle.getSerializable("push_message_dto");
            if (pushMessageDto != null) {
                LogUtil.simpleLog("MainActivity 收到推送消息");
            }
        }

        //设置标签
        if (!CheckUtil.isNull(BaseSharedPreferences.getMId(this))) {
            Set<String> mTags = new HashSet<>();
            mTags.add(BaseSharedPreferences.getMobile(this));
            JPushInterface.setTags(this, mTags, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    if (i == 0) {
                        LogUtil.simpleLog("极光设置别名成功");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // index defaults to 0, so tapping a tab that needs login opens the login screen and still
        // calls select() with the home tab. The brand tab needs no login.
        int index = 0;
        switch (v.getId()) {
            case R.id.tab_home:
                if (TextUtils.isEmpty(BaseSharedPreferences.getMId(this))) {
                    JumpToUtil.jumpToLoginActivity(this);
                    break;
                }
                break;
            case R.id.tab_category:
                if (TextUtils.isEmpty(BaseSharedPreferences.getMId(this))) {
                    JumpToUtil.jumpToLoginActivity(this);
                    break;
                }
                index = 1;
                break;
            case R.id.tab_brand:
                index = 2;
                break;
            case R.id.tab_cart:
                if (TextUtils.isEmpty(BaseSharedPreferences.getMId(this))) {
                    JumpToUtil.jumpToLoginActivity(this);
                    break;
                }
                index = 3;
                break;
            case R.id.tab_mine:
                if (TextUtils.isEmpty(BaseSharedPreferences.getMId(this))) {
                    JumpToUtil.jumpToLoginActivity(this);
                    break;
                }
                index = 4;
                // Asks listeners to refresh order counts each time a signed-in member opens the
                // mine tab.
                EventBus.getDefault().post(new EventCenter(EventBusConst.UPDATE_ORDERNUMBER));
                break;
        }
        select(index);
    }

    /**
     * Moves the highlight from pre to index and then moves the pager. The new tab gets the pressed
     * icon and red text, and the old one gets the normal icon and grey text. Tapping the current
     * tab again does nothing.
     */
    private void select(int index) {
        if (index != pre) {
            iv_tab[index].setImageResource(drawable_pressed[index]);
            iv_tab[pre].setImageResource(drawable[pre]);
            tv_tab[index].setTextColor(Color.RED);
            tv_tab[pre].setTextColor(0xff666666);
            // Jumps of more than two pages skip the scroll animation: going from 0 to 4 (distance
            // 4) switches at once, while going from 1 to 3 (distance 2) scrolls smoothly.
            if (Math.abs(index - pre) > 2) {
                home_viewPager.setCurrentItem(index, false);
            } else {
                home_viewPager.setCurrentItem(index);
            }
            pre = index;
        }
    }

    /**
     * Serves the prebuilt fragment list by position, so the pager shows exactly as many pages as
     * the list holds.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mList;

        public MainPagerAdapter(FragmentManager fm, List<Fragment> mList) {
            super(fm);
            this.mList = mList;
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

    /**
     * Opens the add-to-cart popup with the String stored in v's tag; any other tag type fails the
     * cast. The window is dimmed until the popup is dismissed. When the popup reports success, an
     * icon flies from v to the cart tab.
     */
    public void showCartAnim(final View v) {
        AddCart_PopWindow popWindow = new AddCart_PopWindow(this, (String) v.getTag(), new AddCart_PopWindow.OnEventListenr() {
            @Override
            public void onAddSuccess() {
                // Both positions are window coordinates. start becomes the image's margins in the
                // decor view, and end minus start gives the travel distance on each axis.
                int[] start = new int[2];
                int[] end = new int[2];
                v.getLocationInWindow(start);
                iv_tab[3].getLocationInWindow(end);
                final ImageView image = new ImageView(MainActivity.this);
                image.setImageResource(R.mipmap.add_tocart);
                // Copying v's layout params gives the flying image the same width and height as v.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(v.getLayoutParams());
                layoutParams.leftMargin = start[0];
                layoutParams.topMargin = start[1];

                root.addView(image, layoutParams);
                // X and Y are separate animations so each can have its own curve: it overshoots
                // sideways and bounces vertically, which makes the image appear to land on the
                // cart.
                TranslateAnimation translateAnimationX = new TranslateAnimation(0, end[0] - start[0], 0, 0);
                TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, end[1] - start[1]);
                translateAnimationX.setInterpolator(new OvershootInterpolator());
                translateAnimationY.setInterpolator(new BounceInterpolator());
                // false keeps each child's own interpolator instead of sharing one, while the
                // set's 1200 ms duration is applied to both children.
                AnimationSet anim = new AnimationSet(false);
                anim.setFillAfter(false);
                anim.addAnimation(translateAnimationX);
                anim.addAnimation(translateAnimationY);
                anim.setDuration(1200);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal is posted rather than done inside the callback, so the view is
                        // not taken out of the hierarchy while its animation is still being
                        // processed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                root.removeView(image);
                            }
                        });
                        //购物车图标放大缩小
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f);
                        scaleAnimation.setDuration(120);
                        scaleAnimation.setInterpolator(new FastOutSlowInInterpolator());
                        scaleAnimation.setRepeatCount(1);
                        scaleAnimation.setRepeatMode(Animation.REVERSE);
                        iv_tab[3].startAnimation(scaleAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                image.startAnimation(anim);
            }
        });
        popWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Only the dismiss listener below undoes this dim.
        BackgroundUtils.setBackgroundAlpha(0.5f, this);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BackgroundUtils.setBackgroundAlpha(1f, MainActivity.this);
            }
        });
    }

    /**
     * Adds the error layout over the content area on the first true call and afterwards only
     * toggles its visibility; a false call before any true call does nothing.
     */
    public void showNetError(boolean b) {
        if (b) {
            if (view_error == null) {
                view_error = LayoutInflater.from(this).inflate(R.layout.net_error, null);
                ViewGroup root = (ViewGroup) getWindow().findViewById(android.R.id.content);
                root.addView(view_error);
            } else {
                view_error.setVisibility(View.VISIBLE);
            }
        } else {
            if (view_error != null) {
                view_error.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only when an active network exists and is connected; the connectivity service
     * is fetched once and then cached.
     */
    protected boolean isConnected() {
        if (connectivity == null) {
            connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        MobclickAgent.onProfileSignOff();
        // Passing false unregisters the listener added in init, so the service SDK stops calling
        // into this destroyed activity.
        Unicorn.addUnreadCountChangeListener(listener, false);
        super.onDestroy();
        exit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent lets parseIntent read its extras instead of the original launch
        // intent.
        setIntent(intent);
        parseIntent();
    }

    // 解析
    private void parseIntent() {
        if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            consultService(this, null, null, null); // 打开客服聊天界面
            // Swapping in an empty intent clears the notification extra, so later reads of
            // getIntent() do not open the chat again.
            setIntent(new Intent());
        }
    }

    /**
     * Saves the unread customer-service count as a string in preferences before broadcasting
     * UPDATE_MSGNUMBER, so receivers read the new value from there; a count of 3 is saved as "3".
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            BaseSharedPreferences.setMsgNum(MainActivity.this, count + "");
            EventBus.getDefault().post(new EventCenter(EventBusConst.UPDATE_MSGNUMBER));
        }
    };

    /**
     * Opens the customer-service chat with a source built from uri and title, with productDetail
     * attached. parseIntent passes null for all three.
     */
    public static void consultService(Context context, String uri, String title, ProductDetail productDetail) {
        ConsultSource source = new ConsultSource(uri, title, null);
        source.productDetail = productDetail;
        Unicorn.openServiceActivity(context, "商城客服", source);
    }

    private long lastTimePressed = 0;

    @Override
    public void onBackPressed() {
        // Two presses less than 1000 ms apart close the screen; otherwise the press time is
        // recorded and a hint is shown. Because lastTimePressed starts at 0, the first press
        // always shows the hint.
        if (System.currentTimeMillis() - lastTimePressed < 1000) {
            finishSimple();
        } else {
            lastTimePressed = System.currentTimeMillis();
            ToastUtil.getInstance().show("再按一次退出");
        }
    }

    public void finishSimple() {
        super.finish();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);

        // Add-to-cart, cart-info, cart-number, login and logout events all refresh the badge;
        // CASUAL_STROLL switches back to the home tab.
        if (eventCenter.getEventCode() == EventBusConst.ADD_TOCART) {
            getGoodNumber();
        } else if (eventCenter.getEventCode() == EventBusConst.UPDATE_CARTINFO) {
            getGoodNumber();
        } else if (eventCenter.getEventCode() == EventBusConst.UPDATE_CARTNUMBER) {
            getGoodNumber();
        } else if (eventCenter.getEventCode() == EventBusConst.CASUAL_STROLL) {
            select(0);
        } else if (eventCenter.getEventCode() == EventBusConst.LOGIN_SUCCESS) {
            getGoodNumber();
        } else if (eventCenter.getEventCode() == EventBusConst.LOGIN_OUT) {
            getGoodNumber();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here as well keeps the badge current after returning from other screens.
        getGoodNumber();
    }

    // 获取购物车数量
    private void getGoodNumber() {
        String memberId = BaseSharedPreferences.getMId(this);
        // Without a stored member id there is nothing to query, so the badge is hidden.
        if (!"".equals(memberId)) {
            ArrayMap<String, String> param = new ArrayMap<>();
            param.put("memberId", memberId);
            HttpManager.getInstance().post("http://shop-api.example/shopping-trolley/cart/getCartItemNum", param,
                    new HttpManager.ResponseCallback<CartNumber>() {
                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onSuccess(CartNumber number) {
                            // Only a "200" code with data changes the badge; other codes and
                            // onFail leave it as it was.
                            if ("200".equals(number.code) && number.data != null) {
                                if (number.data.cartItemNum > 0) {
                                    cartNum.setVisibility(View.VISIBLE);
                                    // Large counts are capped in the label: 100 shows "99+", 99
                                    // shows "99", and 0 hides the badge.
                                    if (number.data.cartItemNum >= 100) {
                                        cartNum.setText("99+");
                                    } else {
                                        cartNum.setText(number.data.cartItemNum + "");
                                    }
                                } else {
                                    cartNum.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        } else {
            cartNum.setVisibility(View.GONE);
        }
    }
}
