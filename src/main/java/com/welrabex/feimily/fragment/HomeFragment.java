/*
 * Builds the shop home screen: it wires clicks, starts a background service, sets up
 * pull-to-refresh, a horizontal category strip and a two-column grid driven by one HomeAdapter,
 * then sends a batch of requests that fill numbered sections of that adapter. Pull-to-refresh
 * reruns the same batch. The product list is paged through the shared field cur: getGood's success
 * path advances it and the load-more listener reads it. The screen also starts a location lookup
 * and a version check that may show an update dialog. It shows a stored unread-message count,
 * which is redrawn when an event-bus event arrives.
 */
package com.welrabex.feimily.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.category.SearchKeyActivity;
import com.welrabex.feimily.activity.home.HomeSale;
import com.welrabex.feimily.activity.home.LocationList;
import com.welrabex.feimily.activity.mine.Messge_Control_Activity;
import com.welrabex.feimily.adapter.home.HomeAdapter;
import com.welrabex.feimily.adapter.home.TypeAdapter;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.category.ClassifyList;
import com.welrabex.feimily.bean.home.HomeBannerResult;
import com.welrabex.feimily.bean.home.HomeBrandResult;
import com.welrabex.feimily.bean.home.HomeImageAdResult;
import com.welrabex.feimily.bean.home.HomeProductResult;
import com.welrabex.feimily.bean.home.HomeSpecialResult;
import com.welrabex.feimily.bean.login.VersionBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.service.TestService;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.LocationUtil;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.DeviceUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.util.dialog.VersionUpdateTipDialog;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Home tab fragment; all network callbacks write into the two adapters created in onViewCreated,
 * so none of the get methods may run before that method has set them.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_city;
    private TextView tv_num;
    private ImageView iv_im;
    private PtrFrameLayout ptrFrameLayout;
    private RecyclerView rv_head;
    /**
     * Next product page to request. It starts at 1, is reset to 1 by each full reload and is
     * incremented only after a non-empty page arrives, so after two loaded pages it holds 3.
     */
    private int cur = 1;
    private RecyclerView recyclerView_home;
    private ImageView back_head;

    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments itself.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayout() {
        return R.layout.fragment_home;
    }

    private HomeAdapter adapter;
    private TypeAdapter typeAdapter;
    private Intent intent;
    /**
     * Shared request-parameter map. getBanner and getGood each replace it with a fresh map before
     * posting, so one request's parameters are not mixed into another's.
     */
    private ArrayMap<String, String> map;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_city = $(R.id.tv_city);
        iv_im = $(R.id.iv_im);
        tv_num = $(R.id. tv_num);
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        rv_head = $(R.id.rv_head);
        back_head = $(R.id.back_head);
        recyclerView_home = $(R.id.recyclerView_home);

        $(R.id.layout_search).setOnClickListener(this);
        iv_im.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        back_head.setOnClickListener(this);
        // The service is started every time the view is created, including when the view is
        // recreated.
        Intent it = new Intent(getContext(),TestService.class);
        getContext().startService(it);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        ptrFrameLayout.disableWhenHorizontalMove(true);//设置为true,以至于水平移动的时候加载的头部不会出现
        // The default header is both the header view and a UI handler, so it receives pull and
        // refresh state changes and can draw them.
        ptrFrameLayout.setHeaderView(header);//使用默认的头部刷新
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh reloads every section; getGood(cur = 1) resets paging first so page 1
                // replaces the list, and only getGood ends the refresh indicator, whether its
                // request succeeds or fails.
                getBanner();
                getType();
                getFlashSale();
                getImage();
                getHot();
                getBrand();
                getSpecial();
                getGood(cur = 1);
            }
        });

        rv_head.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        typeAdapter = new TypeAdapter();
        rv_head.setAdapter(typeAdapter);

        // Nested scrolling is off and auto-measure is on, so the grid can measure its full height
        // and scroll together with its container.
        recyclerView_home.setItemViewCacheSize(10);
        recyclerView_home.setNestedScrollingEnabled(false);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView_home.setLayoutManager(layoutManager);
        recyclerView_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Back-to-top shows once at least two pages have loaded (cur > 2) and is hidden
                // again whenever item 0 is fully visible. For example, after pages 1 and 2, cur is
                // 3, so the button appears until the top is reached.
                int i = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (cur > 2) {
                    back_head.setVisibility(View.VISIBLE);
                } else {
                    back_head.setVisibility(View.GONE);
                }
                if (i == 0) {
                    back_head.setVisibility(View.GONE);
                }
            }
        });

        adapter = new HomeAdapter();
        adapter.attachToFragment(this);
        // Load-more asks for page cur. Because cur advances only on a non-empty page, an empty or
        // failed page is requested again on the next load-more.
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getGood(cur);
            }
        });


        adapter.setEventListener(new HomeAdapter.EventListener() {
            @Override
            public void onShowChange(final boolean show) {
                rv_head.setVisibility(View.VISIBLE);
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("Alpha", show ? 0 : 1, show ? 1 : 0);
                int height = rv_head.getHeight();
                PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("TranslationY", show ? -height : 0, show ? 0 : -height);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(rv_head, alpha, translationY);
                animator.setInterpolator(new FastOutSlowInInterpolator());
                animator.setDuration(600).start();

                // The listener is added after start(), yet it still fires because the animation
                // ends on a later frame. Hiding uses INVISIBLE rather than GONE, so the strip
                // keeps its layout space.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!show) {
                            rv_head.setVisibility(View.INVISIBLE);
                        }
                    }
                });

            }
        });
        recyclerView_home.setAdapter(adapter);
        // The first batch of requests is queued on the view's message queue, so it runs after
        // onViewCreated returns and the adapter is attached.
        recyclerView_home.post(new Runnable() {
            @Override
            public void run() {
                getBanner();
                getType();
                getFlashSale();
                getImage();
                getHot();
                getBrand();
                getSpecial();
                getGood(cur = 1);
            }
        });
        getLocation();

        //版本更新
        versionUpdate();

        initMsgNum();
    }

    /**
     * 初始化消息数目
     */
    private void initMsgNum() {
        // A stored count of "0" or an empty string hides the badge; any other string is shown
        // exactly as stored.
        if (BaseSharedPreferences.getMsgNum(getActivity()).equals("0") || BaseSharedPreferences.getMsgNum(getActivity()).equals("")) {
            tv_num.setVisibility(View.GONE);
        } else {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(BaseSharedPreferences.getMsgNum(getActivity()));
        }
    }

    /**
     * Routes clicks from the four views that had this fragment set as their listener; back_head
     * jumps the grid to position 0 without animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search:
                intent = new Intent(getContext(), SearchKeyActivity.class);
                startActivity(intent);
                break;
            case R.id.back_head:
                recyclerView_home.scrollToPosition(0);
                break;
            case R.id.iv_im:
                intent = new Intent(getContext(), Messge_Control_Activity.class);
                getContext().startActivity(intent);
                break;
            case R.id.tv_city:
                startActivity(new Intent(getContext(), LocationList.class));
                break;
        }
    }

    /**
     * A successful lookup puts its result string in the city label; a failure leaves the label as
     * it was.
     */
    private void getLocation() {
        LocationUtil locationUtil = new LocationUtil(getContext());
        locationUtil.setLocationCallback(new LocationUtil.LocationCallback() {
            @Override
            public void onSuccess(String result) {
                tv_city.setText(result);
            }

            @Override
            public void onFailure(String error) {
            }
        });
        locationUtil.startLocation();
    }

    // 获取banner数据
    public void getBanner() {
        map = new ArrayMap<>();
        map.put("source","app");

        HttpManager.getInstance().post("http://api.shop.example/merchandise/homepage/adv-list", map, new HttpManager.ResponseCallback<HomeBannerResult>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(HomeBannerResult result) {
                if("200".equals(result.code)) {
                    if(result.data != null && result.data.size() > 0){
                        adapter.setData(0,result.data);
                    }
                }else{
                    ToastUtil.getInstance().show(result.message);
                }
            }
        });
    }

    //获取分类的数据
    public void getType() {
        // The same category list fills both section 1 of the grid and the horizontal strip, so the
        // two stay in step after each load.
        HttpManager.getInstance().get("http://api.shop.example/merchandise/goods/cat/list/top", new HttpManager.ResponseCallback<ClassifyList>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ClassifyList result) {
                if("200".equals(result.code)) {
                    if(result.data != null && result.data.size() > 0){
                        adapter.setData(1,result.data);
                        typeAdapter.setData(result.data);
                    }
                }else{
                    ToastUtil.getInstance().show(result.message);
                }
            }
        });
    }

    //获取秒杀的数据
    public void getFlashSale() {
        // Here data is checked before code: a null data field puts an empty HomeSale into section
        // 2 whatever the code is, and the code is checked only when data is present.
        HttpManager.getInstance().get("http://api.shop.example/rushing_shopping/limitbuy", new HttpManager.ResponseCallback<HomeSale>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(HomeSale result) {
                if(result.data != null){
                    if("200".equals(result.code)) {
                        adapter.setData(2,result);
                    }else{
                        ToastUtil.getInstance().show(result.message);
                    }
                } else {
                    adapter.setData(2,new HomeSale());
                }
            }
        });
    }


    //获取三个image的数据
    public void getImage() {
        // Up to three entries fill sections 3, 7 and 9 in that order, and missing ones get an
        // empty ImageAdInfo. For example, with two entries section 9 is empty, and with an empty
        // list all three are empty.
        HttpManager.getInstance().get("http://api.shop.example/merchandise/homepage/list-drawing", new HttpManager.ResponseCallback<HomeImageAdResult>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(HomeImageAdResult result) {
                if("200".equals(result.code)) {
                    if(result.data != null && result.data.size() > 0){
                        adapter.setData(3,result.data.get(0));
                        adapter.setData(7,result.data.size() > 1 ? result.data.get(1) : new HomeImageAdResult.ImageAdInfo());
                        adapter.setData(9,result.data.size() > 2 ? result.data.get(2) : new HomeImageAdResult.ImageAdInfo());
                    }else{
                        adapter.setData(3,new HomeImageAdResult.ImageAdInfo());
                        adapter.setData(7,new HomeImageAdResult.ImageAdInfo());
                        adapter.setData(9,new HomeImageAdResult.ImageAdInfo());
                    }
                }else{
                    ToastUtil.getInstance().show(result.message);
                }
            }
        });
    }

    //获取带促销的数据
    public void getHot() {
        // The first showcase entry fills section 4 and the second fills section 5. With only one
        // entry, section 5 keeps whatever it held before.
        HttpManager.getInstance().get("http://api.shop.example/merchandise/homepage/showcase-info", new HttpManager.ResponseCallback<HomeSpecialResult>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(HomeSpecialResult result) {
                if("200".equals(result.code)) {
                    if(result.data != null && result.data.size() > 0){
                        adapter.setData(4,result.data.get(0));
                        if(result.data.size() > 1){
                            adapter.setData(5,result.data.get(1));
                        }
                    }
                }else{
                    ToastUtil.getInstance().show(result.message);
                }
            }
        });
    }

    //获取品牌的数据
    public void getBrand() {
        // Section 6 is replaced only when the brand list is non-empty; otherwise it keeps its
        // earlier content.
        HttpManager.getInstance().get("http://api.shop.example/merchandise/homepage/brand-info?isSelection=true", new HttpManager.ResponseCallback<HomeBrandResult>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(HomeBrandResult result) {
                if("200".equals(result.code)) {
                    if(result.data != null && result.data.size() > 0){
                        adapter.setData(6,result.data);
                    }
                }else{
                    ToastUtil.getInstance().show(result.message);
                }
            }
        });
    }

    //获取带大图的列表
    public void getSpecial() {
        // Asks for three floors by query parameter and puts the whole list into section 8; success
        // and failure are logged at error level.
        HttpManager.getInstance().get("http://api.shop.example/merchandise/homepage/floor-info?number=3", new HttpManager.ResponseCallback<HomeSpecialResult>() {
            @Override
            public void onFail() {
                Log.e("getSpecial", "onFail()");
            }

            @Override
            public void onSuccess(HomeSpecialResult result) {
                Log.e("getSpecial", "onSuccess()");
                if("200".equals(result.code)) {
                    if(result.data != null && result.data.size() > 0){
                        adapter.setData(8,result.data);
                    }
                }else{
                    ToastUtil.getInstance().show(result.message);
                }
            }
        });
    }

    //获取底下的列表数据
    public void getGood(final int index) {
        map = new ArrayMap<>();
        map.put("pageNo",index + "");
        map.put("pageSize","50");
        map.put("orderName","sortBySort_Desc");
        HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/getGoods",map, new HttpManager.ResponseCallback<HomeProductResult>() {
            @Override
            public void onFail() {
                // On failure, page 1 ends the pull-to-refresh and any other page ends the
                // load-more state, so neither spinner is left running.
                if(index == 1){
                    ptrFrameLayout.refreshComplete();
                }else{
                    adapter.notifyLoadMoreCompleted();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(HomeProductResult result) {
                if("200".equals(result.code)) {
                    if(result.data != null && result.data.dataList != null && result.data.dataList.size() > 0){
                        if(index == 1){
                            adapter.setProduct(result.data.dataList);
                        }else{
                            adapter.addProduct(result.data.dataList);
                        }
                        cur++;
                    }else{
                        ToastUtil.getInstance().show("没有更多了!");
                    }
                }else{
                    ToastUtil.getInstance().show(result.message);
                }
                // On success, page 1 also ends the refresh, while load-more completion is
                // signalled for every page, including page 1.
                if(index == 1){
                    ptrFrameLayout.refreshComplete();
                }
                adapter.notifyLoadMoreCompleted();
            }
        });
    }
    /**
     * 版本更新请求
     */
    private void versionUpdate() {
        // A result of 1 with data chooses a dialog. isUpdate shows an uncancelable dialog whose
        // button finishes the activity. Otherwise a newer remote version shows the tip dialog, at
        // most once a day if compatible and uncancelable if not. A result of 0 shows the server
        // message as a toast.
        HttpManager.getInstance().get("http://apks.shop.example/verAndroid.json", new HttpManager.ResponseCallback<VersionBean>() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(VersionBean versionBean) {
                if (1 == versionBean.getResult()) {
                    if (!CheckUtil.isNull(versionBean.getData())) {
                        if (versionBean.getData().isUpdate()) {
                            //强制升级
                            new android.app.AlertDialog.Builder(getActivity())
                                    .setTitle(versionBean.getData().getTitle())
                                    .setMessage(versionBean.getData().getMessage())
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            getActivity().finish();
                                        }
                                    }).show();
                        } else {
                            String version = versionBean.getData().getVersion();
                            String versionL = DeviceUtil.getVersionName(getActivity());
                            // Nothing is shown unless the remote version is strictly greater than
                            // the installed version name, as judged by compareVersion.
                            if (compareVersion(version, versionL) > 0) {
                                if (versionBean.getData().isCompatible()) {
                                    //兼容
                                    try {
                                        // Formatting today as a date and parsing it back trims the
                                        // time to midnight, so the subtraction below counts whole
                                        // days.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                                        String currentCheckDateStr = sdf.format(new Date(System.currentTimeMillis()));
                                        Date currentDate = sdf.parse(currentCheckDateStr);

                                        //上次更新时间
                                        String lastCheckDateStr = BaseSharedPreferences.getVersionDate(getActivity());

                                        if (!CheckUtil.isNull(lastCheckDateStr)) {
                                            Date lastDate = sdf.parse(lastCheckDateStr);

                                            // Integer division gives whole days. A stored date
                                            // equal to today gives 0 and returns with no dialog;
                                            // yesterday gives 86,400,000 ms, which becomes 1, so
                                            // the dialog shows. A stored date later than today
                                            // gives a negative value and also returns.
                                            if ((currentDate.getTime() - lastDate.getTime()) / 24 / 60 / 60 / 1000 <= 0)
                                                return;//一天内提升一次


                                        }


                                        // The compatible path shows a tip that can be cancelled;
                                        // the last argument selects the dialog's mode.
                                        VersionUpdateTipDialog update = new VersionUpdateTipDialog(getActivity(), versionBean.getData().getVersion(), versionBean.getData().getUrl(), "set");
                                        update.show();

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    //不兼容  强制更新
                                    VersionUpdateTipDialog versionUpdateDialog = new VersionUpdateTipDialog(getActivity(), versionBean.getData().getVersion(), versionBean.getData().getUrl(), "home");
                                    // Incompatible updates use a dialog that cannot be cancelled,
                                    // so the user cannot dismiss it without taking an action.
                                    versionUpdateDialog.setCancelable(false);
                                    versionUpdateDialog.show();
                                }
                            }
                        }
                    }
                } else if (0 == versionBean.getResult()) {
                    ToastUtil.getInstance().show(versionBean.getMessage());
                }
            }
        });
    }

    /**
     * Compares dot-separated versions segment by segment using each segment's leading digits, and
     * treats missing segments as 0. Examples: "1.10" vs "1.9" gives 1 because 10 > 9; "2.0" vs "2"
     * gives 0; "1.2b" vs "1.2" gives 0.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = leadingNumber(i < x.length ? x[i] : "");
            long q = leadingNumber(i < y.length ? y[i] : "");
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Reads digits from the start of s until the first non-digit. An empty string or one starting
     * with a non-digit gives 0, and "12rc" gives 12.
     */
    private static long leadingNumber(String s) {
        long n = 0;
        for (int i = 0; i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9'; i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true registers this fragment with the event bus, which lets onEventComing
        // receive events.
        return true;
    }

    /**
     * 事件传递
     *
     * @param eventCenter
     */
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Only UPDATE_MSGNUMBER is handled. It reapplies the same badge rule as initMsgNum from
        // the stored count, and any other code is ignored.
        switch (eventCenter.getEventCode()) {
            case EventBusConst.UPDATE_MSGNUMBER:
                if (BaseSharedPreferences.getMsgNum(getActivity()).equals("0") || BaseSharedPreferences.getMsgNum(getActivity()).equals("")) {
                    tv_num.setVisibility(View.GONE);
                } else {
                    tv_num.setVisibility(View.VISIBLE);
                    tv_num.setText(BaseSharedPreferences.getMsgNum(getActivity()));
                }
                break;
        }
    }

    /**
     * Passes the view to the host activity's cart animation; the host must be a MainActivity, or
     * the cast throws.
     */
    public void showCartAnim(View v) {
        ((MainActivity) getActivity()).showCartAnim(v);
    }


}
