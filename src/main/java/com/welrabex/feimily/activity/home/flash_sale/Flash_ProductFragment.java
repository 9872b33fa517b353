/*
 * Builds the flash-sale product detail page. It holds a gallery and video pager, a price and stock
 * block with a countdown, a review summary, and three switchable panels for rich-text details,
 * attributes and a merchant section. onViewCreated binds the views, reads the product id from the
 * arguments and fires separate requests for reviews, picture-text details and attributes. It then
 * replays the banner and flash data that the host Flash_DetailActivity already holds through
 * onEventComing, which fills productBanner, goodsId and flashDetail. The buy button, the reminder
 * calls, the cart call and the pop-up window read those fields, and the buy button's visible label
 * doubles as state that onEventComing and remindMe set and onClick reads.
 */
package com.welrabex.feimily.activity.home.flash_sale;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.welrabex.feimily.AppApplication;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.home.productdetail.CustScrollView;
import com.welrabex.feimily.activity.home.productdetail.DragLayout;
import com.welrabex.feimily.activity.home.productdetail.MyDetailScrollView;
import com.welrabex.feimily.activity.home.productdetail.PictureFragment;
import com.welrabex.feimily.activity.home.productdetail.VideoFragment;
import com.welrabex.feimily.adapter.home.adapter.Product_reviews_Adapter;
import com.welrabex.feimily.adapter.home.adapter.Recycler_preperty_Adapter;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.bean.cart.CartSucess;
import com.welrabex.feimily.bean.home.FlashDetail;
import com.welrabex.feimily.bean.home.ImageDtail;
import com.welrabex.feimily.bean.home.NomsDefault;
import com.welrabex.feimily.bean.home.ProductBanner;
import com.welrabex.feimily.bean.home.ProductEvaluate;
import com.welrabex.feimily.bean.home.ProductPreperty;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.service.TestService;
import com.welrabex.feimily.util.BackgroundUtils;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.ClearMemory;
import com.welrabex.feimily.util.DateTools;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 闪购商品详情
 */

public class Flash_ProductFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView Recycler;
    /**
     * Argument key for the product id; its value becomes the goodsId parameter of every request
     * this fragment sends.
     */
    public static final String ID = "id";
    /**
     * Argument key for the sale style; only the value "限时抢购" (limited-time sale) starts the
     * countdown early from the "time" argument.
     */
    public static final String STYLE = "style";
    private LinearLayout flSecond;
    private RecyclerView recyclerProperty;
    private TextView tvBasicInfo;
    private LinearLayout llBasicInfo;
    private TextView tvProperty;
    private LinearLayout llProperty;
    private TextView tvMerchant;
    private LinearLayout llMerchant;
    private TextView tvNorms;
    private RelativeLayout rlChoose,rlAddresschoose;
    private TextView tvProTitle;
    private TextView tvProNo;
    private TextView tvPriceBig;
    private TextView tvPriceSmall;
    private TextView tvHotSaleNum;
    private TextView tvChoose;
    private TextView tvFreight;
    private TextView tvRightGood;
    private TextView tv_nowbuy;
    private TextView tvAddressnorms,tvLookall,tvYunfei;
    private FrameLayout flFirst;
    private TextView tvProductEvaluate;
    private Product_reviews_Adapter adapter;
    /**
     * Full-size image addresses of the gallery, rebuilt in setBannerData and handed whole to each
     * PictureFragment together with that page's index.
     */
    private ArrayList<String> lists = new ArrayList<>();
    private WebView webView;
    private LinearLayout llFlash;
    private CountdownView cdvTimeFlash;
    private TextView tvRepertory;
    private Bundle bundle;
    private String id;
    private TextView tvWeight;
    private String goodsId;
    private WebView Business_webview;
    private MyDetailScrollView ScrollView;
    private DragLayout dragLayout;
    private TextView tvNoData;
    private MyDetailScrollView llWebView;
    private CustScrollView scrollViewFirst;
    private TextView tvMktprice;
    private TextView tv_flash_title;
    private TextView left;
    private TextView right;
    private TextView tv_picture, tv_video;
    private ViewPager video_viewpager;
    /**
     * Replaced by each SENDBANNERDATA event; initBanner reads its gallery and optional video from
     * here.
     */
    private ProductBanner productBanner = new ProductBanner();
    private LinearLayout ll_video, ll_right;
    /**
     * Request parameters carrying goodsId; filled in onViewCreated and rebuilt with the same id in
     * initProperty, so requests sent before and after the rebuild carry the same content.
     */
    private ArrayMap<String, String> arrayMap = new ArrayMap<>();


    @Override
    protected int getLayout() {
        return R.layout.product_fragment;
    }

    /**
     * Binds views, wires listeners, reads the arguments and starts the loads; the replay through
     * onEventComing comes last because it writes into views bound above.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Business_webview = (WebView) $(R.id.Business_webview);
        ScrollView = (MyDetailScrollView) $(R.id.ScrollView);
        Recycler = (RecyclerView) $(R.id.product_reviews_recycler);
        dragLayout = (DragLayout) $(R.id.dragLayout);
        flSecond = (LinearLayout) $(R.id.flSecond);
        tvBasicInfo = (TextView) $(R.id.tv_basicInfo);
        llBasicInfo = (LinearLayout) $(R.id.ll_basicInfo);
        tvProperty = (TextView) $(R.id.tv_property);
        llProperty = (LinearLayout) $(R.id.ll_property);
        tvMerchant = (TextView) $(R.id.tv_merchant);
        llMerchant = (LinearLayout) $(R.id.ll_merchant);
        tvNorms = (TextView) $(R.id.tv_norms);
        rlChoose = (RelativeLayout) $(R.id.rl_choose);
        tvProTitle = (TextView) $(R.id.tvProTitle);
        tvProNo = (TextView) $(R.id.tvProNo);
        tvPriceBig = (TextView) $(R.id.tv_price_big);
        tvPriceSmall = (TextView) $(R.id.tv_price_small);
        tvHotSaleNum = (TextView) $(R.id.tvHotSaleNum);
        tvChoose = (TextView) $(R.id.tv_choose);
        tvFreight = (TextView) $(R.id.tv_freight);
        tvRightGood = (TextView) $(R.id.tv_right_good);
        scrollViewFirst = (CustScrollView) $(R.id.scrollViewFirst);
        flFirst = (FrameLayout) $(R.id.flFirst);
        tvProductEvaluate = (TextView) $(R.id.tv_product_Evaluate);
        webView = (WebView) $(R.id.webview);
        llWebView = (MyDetailScrollView) $(R.id.ll_webView);
        left = ($(R.id.left));
        right = ($(R.id.right));
        ll_right = ($(R.id.ll_right));

        tv_picture = ($(R.id.tv_picture));
        tv_video = ($(R.id.tv_video));

        ll_video = ($(R.id.ll_video));
        // The picture tab jumps to page 1, which is the first image when a video occupies page 0,
        // and also posts a VIDIOPLAYER event.
        tv_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                video_viewpager.setCurrentItem(1);
                EventBus.getDefault().post(new EventCenter(EventBusConst.VIDIOPLAYER));
            }
        });
        tv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                video_viewpager.setCurrentItem(0);
            }
        });
        // The pager is looked up after the tab listeners that use it; those only dereference it on
        // click, by which time it is set.
        video_viewpager = ($(R.id.video_viewpager));
        video_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            @TargetApi(16)
            public void onPageSelected(int position) {
                if (ll_video.getVisibility() == View.VISIBLE) {
                    if (position == 0) {
                        tv_video.setTextColor(getResources().getColor(R.color.white));
                        tv_video.setBackground(getResources().getDrawable(R.drawable.video_bg_select));
                        tv_picture.setBackground(getResources().getDrawable(R.drawable.picture_bg_select));
                        tv_picture.setTextColor(getResources().getColor(R.color.black));
                        ll_right.setVisibility(View.GONE);
                    } else {
                        EventBus.getDefault().post(new EventCenter(EventBusConst.VIDIOPLAYER));
                        ll_right.setVisibility(View.VISIBLE);
                        left.setText(position + "");
                        tv_video.setTextColor(getResources().getColor(R.color.black));
                        tv_video.setBackground(getResources().getDrawable(R.drawable.picture_bg_select));
                        tv_picture.setBackground(getResources().getDrawable(R.drawable.video_bg_select));
                        tv_picture.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    left.setText((position + 1) + "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvAddressnorms = (TextView) $(R.id.tv_addressnorms);
        rlAddresschoose = (RelativeLayout) $(R.id.rl_addresschoose);
        recyclerProperty = (RecyclerView) $(R.id.recycler_property);
        tvLookall = (TextView) $(R.id.tv_lookall);
        tvYunfei = (TextView) $(R.id.tv_yunfei);

        llFlash = (LinearLayout) $(R.id.ll_flash);
        cdvTimeFlash = (CountdownView) $(R.id.cdv_time_flash);
        tvRepertory = (TextView) $(R.id.tvRepertory);
        tvWeight = (TextView) $(R.id.tv_Weight);
        tvNoData = (TextView) $(R.id.tv_no_data);
        tv_nowbuy = (TextView) $(R.id.tv_nowbuy);
        tvMktprice = (TextView) $(R.id.tv_mktprice);
        tv_flash_title = (TextView) $(R.id.tv_flash_title);
        loading = new DialogLoading(getContext());
        // The flash block is shown whatever the style argument says.
        llFlash.setVisibility(View.VISIBLE);
        tv_nowbuy.setOnClickListener(this);
        tvLookall.setOnClickListener(this);

        rlChoose.setOnClickListener(this);
        llBasicInfo.setOnClickListener(this);
        llProperty.setOnClickListener(this);
        llMerchant.setOnClickListener(this);
        rlAddresschoose.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        Recycler.setLayoutManager(linearLayoutManager);
        adapter = new Product_reviews_Adapter(getActivity());
        Recycler.setAdapter(adapter);
        Recycler.setNestedScrollingEnabled(false);

        // The arguments must carry ID; STYLE and "time" are read only when present and relevant.
        bundle = getArguments();
        id = bundle.getString(ID);
        arrayMap.put("goodsId", id);
        String style = bundle.getString(STYLE);
        // Only the "限时抢购" style starts a countdown here, with "time" parsed as milliseconds; a
        // later SENDFLASHDATA event restarts it from the server times.
        if (style != null) {
            if ("限时抢购".equals(style)) {
                String flashtime = bundle.getString("time");
                llFlash.setVisibility(View.VISIBLE);
                cdvTimeFlash.start(Long.parseLong(flashtime));
            }
        }
        // Highlights the basic-info tab as the initial selection.
        SelectText(R.id.ll_basicInfo);
        getEvaluate();
        initDraLayout();

        initProduct();
        initProperty();
        initView();
        // The host must be a Flash_DetailActivity; its cached productBanner and flashData go
        // through the same handler the event bus uses, so a page created after the data loaded
        // still shows it.
        Flash_DetailActivity activity = (Flash_DetailActivity) getActivity();
        if (activity.productBanner != null) {
            onEventComing(new EventCenter(EventBusConst.SENDBANNERDATA, activity.productBanner));
        }
        if (activity.flashData != null) {
            onEventComing(new EventCenter(EventBusConst.SENDFLASHDATA, activity.flashData));
        }
    }

    /**
     * Builds the pager pages: an optional VideoFragment first, then one PictureFragment per
     * gallery image. The counter starts at "1" over the gallery size, so five images give "1" and
     * "/5".
     */
    private void initBanner() {
        List<Fragment> list = new ArrayList<>();
        if (!CheckUtil.isNull(productBanner.data.video)) {
            list.add(VideoFragment.newInstance(productBanner.data.video.url, productBanner.data.video.img_url));

            ll_video.setVisibility(View.VISIBLE);
        }
        ll_right.setVisibility(View.VISIBLE);
        left.setText("1");
        right.setText("/" + productBanner.data.gallery.size());
        for (int i = 0; i < productBanner.data.gallery.size(); i++) {
            list.add(PictureFragment.newInstance(productBanner.data.gallery.get(i).original, lists, i));
        }

        // Uses the child fragment manager so the page fragments belong to this fragment; each call
        // installs a new adapter that replaces earlier pages.
        video_viewpager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), list));
    }

    /**
     * Loads a fixed remote promise image into the merchant WebView. It starts at 39 percent scale
     * with wide viewport and overview mode so the image fits the screen width.
     */
    private void initView() {
        Business_webview.setInitialScale(39);
        Business_webview.loadUrl("http://static.shop.example/promise.jpg");
        Business_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        Business_webview.getSettings().setLoadWithOverviewMode(true);
        Business_webview.getSettings().setJavaScriptEnabled(true);
        Business_webview.getSettings().setSupportZoom(true);
        Business_webview.getSettings().setUseWideViewPort(true);

    }

    /**
     * Posts goodsId to the comment-count endpoint. Only a "200" code with a non-null commentList
     * updates the count in the title, the good-comment rate and the adapter, and hides the no-data
     * text. Any other reply or a failure leaves the layout as it is, and exceptions are printed
     * and swallowed.
     */
    private void getEvaluate() {
        HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/comment/count", arrayMap, new HttpManager.ResponseCallback<ProductEvaluate>() {

            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ProductEvaluate productEvaluate) {
                try {
                    if ("200".equals(productEvaluate.code)) {
                        if (productEvaluate.data.commentList != null) {
                            tvProductEvaluate.setText("商品评价(" + productEvaluate.data.commentCount + ")");
                            tvRightGood.setText(productEvaluate.data.goodCommentRate);
                            adapter.setData(productEvaluate.data);
                            tvNoData.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //请求默认商品规格
    private void getNormsDefalt() {
        // Sends the shared goodsId parameters; the norms label changes only when the code is "200"
        // and both data and defaultSpec are non-null.
        HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/spec/default", arrayMap, new HttpManager.ResponseCallback<NomsDefault>() {

            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(NomsDefault nomsDefault) {
                try {

                    if ("200".equals(nomsDefault.code)) {
                        if (nomsDefault.data != null) {
                            if (nomsDefault.data.defaultSpec != null) {
                                tvNorms.setText(nomsDefault.data.defaultSpec);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies each gallery original into mris and lists by index, then rebuilds the pager and fills
     * number, title and weight from goods. An empty gallery or a non-"200" code skips all of it,
     * including the goods fields. Weight is divided by 1000.0, so 1500 shows as "1.5kg".
     */
    private void setBannerData(List<String> mris, ProductBanner productBanner) {
        try {
            if ("200".equals(productBanner.code)) {
                if (productBanner.data.gallery.size() > 0) {
                    // lists is cleared first so a repeated banner event does not duplicate images;
                    // mris is a fresh list for each event.
                    lists.clear();
                    for (int i = 0; i < productBanner.data.gallery.size(); i++) {
                        mris.add(i, productBanner.data.gallery.get(i).original);
                        lists.add(productBanner.data.gallery.get(i).original);
                    }

                    initBanner();

                    ProductBanner.DataBean.GoodsBean goods = productBanner.data.goods;
                    if (goods != null) {
                        // Stored as text because the pop-up window takes it in that form.
                        goodsId = goods.goods_id + "";
                        tvProNo.setText(getString(R.string.pro_no) + goods.sn);
                        tvProTitle.setText(goods.goodsname);
                        tvWeight.setText("重量(含包装)：" + goods.weight / 1000.0 + "kg");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards DragLayout page changes to the event bus: dragging to the next page posts
     * SWITCHOVER_DETAIL, and returning to the first posts UN_SWITCHOVER_DETAIL.
     */
    private void initDraLayout() {
        dragLayout.setNextPageListener(new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {

                EventBus.getDefault().post(new EventCenter<>(EventBusConst.SWITCHOVER_DETAIL));

            }

            @Override
            public void onFirstVisible() {
                EventBus.getDefault().post(new EventCenter<>(EventBusConst.UN_SWITCHOVER_DETAIL));

            }
        });
    }

    /**
     * Sets all three tab labels back to the default grey before SelectText colours one.
     */
    private void resetText() {
        tvBasicInfo.setTextColor(getResources().getColor(R.color.H333333));
        tvProperty.setTextColor(getResources().getColor(R.color.H333333));
        tvMerchant.setTextColor(getResources().getColor(R.color.H333333));
    }

    /**
     * 高亮选中的底部标签
     *
     * @param i 选中标签的id
     */
    private void SelectText(int i) {
        resetText();
        // An id other than the three tab ids leaves all labels grey.
        switch (i) {
            case R.id.ll_basicInfo:
                tvBasicInfo.setTextColor(getResources().getColor(R.color.FC3E32));
                break;
            case R.id.ll_property:
                tvProperty.setTextColor(getResources().getColor(R.color.FC3E32));

                break;
            case R.id.ll_merchant:
                tvMerchant.setTextColor(getResources().getColor(R.color.FC3E32));
                break;
        }
    }

    /**
     * Rebuilds arrayMap with goodsId and requests the attribute list. A non-empty list with code
     * "200" gets a fresh vertical LinearLayoutManager and a Recycler_preperty_Adapter. An empty
     * list leaves the panel without an adapter, and a missing list throws inside the outer try,
     * where it is swallowed.
     */
    private void initProperty() {
        arrayMap = new ArrayMap<>();
        arrayMap.put("goodsId", id);
        HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/attr-list", arrayMap, new HttpManager.ResponseCallback<ProductPreperty>() {

            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ProductPreperty preperty) {
                try {
                    if (preperty.data.size() > 0) {
                        if ("200".equals(preperty.code)) {

                            try {
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                                recyclerProperty.setLayoutManager(linearLayoutManager);
                                Recycler_preperty_Adapter adapter = new Recycler_preperty_Adapter(getActivity(), preperty.data);
                                recyclerProperty.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 请求商品详情图文
     */
    private void initProduct() {
        // The picture-text request uses its own map, separate from arrayMap.
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("goodsId", id);
        HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/details/picture", map, new HttpManager.ResponseCallback<ImageDtail>() {

            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ImageDtail imageDtail) {
                // Wraps the returned HTML fragment in a minimal page with a device-width,
                // non-scalable viewport and a centred div. It loads the page with a null base URL,
                // so relative links in the fragment have no base to resolve against.
                if ("200".equals(imageDtail.code)) {
                    if (imageDtail.data != null) {
                        String body = imageDtail.data;
                        String CONTENT_ONLY_HTML_HEAD = "<html lang=\"en\" style=\"padding: 0;" +
                                "margin: 0;\"><head><meta charset=\"UTF-8\"><meta name=\"viewport\"" +
                                " content=\"width=device-width, user-scalable=no, initial-scale=1.0,";
                        String CONTENT_ONLY_HTML_HEAD2 = "maximum-scale=1.0, minimum-scale=1.0\">";
                        String CONTENT_ONLY_HTML_HEAD3 = "<title>Title</title></head><div align=\"center\">";
                        body = CONTENT_ONLY_HTML_HEAD + CONTENT_ONLY_HTML_HEAD2 + CONTENT_ONLY_HTML_HEAD3 + body + "</div></html>";
                        // Same 39 percent start scale, overview mode and wide viewport as the
                        // merchant view, so the wrapped content first appears fitted to the width.
                        webView.setInitialScale(39);
                        webView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
                        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.getSettings().setJavaScriptEnabled(true);
                        WebSettings settings = webView.getSettings();
                        settings.setSupportZoom(true); //支持缩放
                        settings.setUseWideViewPort(true);
                    }
                }

            }
        });

    }

    /**
     * Each tab shows exactly one of three panels: ll_basicInfo the details WebView container,
     * ll_property the attribute list, and ll_merchant the merchant scroll view. The first and
     * third also scroll to y=20.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_basicInfo:
                SelectText(R.id.ll_basicInfo);
                recyclerProperty.setVisibility(View.GONE);
                llWebView.setVisibility(View.VISIBLE);
                llWebView.smoothScrollTo(0,20);
                ScrollView.setVisibility(View.GONE);
                break;
            case R.id.ll_property:
                SelectText(R.id.ll_property);
                llWebView.setVisibility(View.GONE);
                recyclerProperty.setVisibility(View.VISIBLE);
                ScrollView.setVisibility(View.GONE);
                break;
            case R.id.ll_merchant:
                SelectText(R.id.ll_merchant);
                llWebView.setVisibility(View.GONE);
                recyclerProperty.setVisibility(View.GONE);
                ScrollView.smoothScrollTo(0,20);
                ScrollView.setVisibility(View.VISIBLE);

                break;

            case R.id.tv_nowbuy:

                // The label set by onEventComing or remindMe decides which request a tap sends.
                String title = tv_nowbuy.getText().toString();
                // isFastDoubleClick drops rapid repeat taps, so one press sends at most one
                // reminder request.
                if (!DateTools.isFastDoubleClick()) {

                    // An empty member id from BaseSharedPreferences sends the user to login
                    // instead of sending a request.
                    if (TextUtils.isEmpty(BaseSharedPreferences.getMId(getContext()))) {

                        JumpToUtil.jumpToLoginActivity(getContext());
                    } else {
                        // "提醒我" (remind me) adds a reminder and "取消提醒" (cancel reminder) removes
                        // one. Both send lbId and the member id as query parameters; any other
                        // label, such as "抢购中", sends nothing.
                        if ("提醒我".equals(title)) {
                            String url = "http://api.shop.example/rushing_shopping/limitbuy/addRemindMe?lbId=" + flashDetail.data.lbId + "&memberId=" + BaseSharedPreferences.getMId(getContext());
                            remindMe(url);
                        } else if ("取消提醒".equals(title)) {
                            String url = "http://api.shop.example/rushing_shopping/limitbuy/cancelRemindMe?lbId=" + flashDetail.data.lbId + "&memberId=" + BaseSharedPreferences.getMId(getContext());
                            remindMe(url);
                        }
                    }

                }

                break;


            case R.id.tv_lookall:
                //  查看全部商品评价，通过eventBus通知跳转
                EventBus.getDefault().post(new EventCenter<>(EventBusConst.JUMP_ALL_EVALUATE));
                break;
        }
    }

    /**
     * Set from the argument of outChooseText each time the pop-up opens.
     */
    boolean isCarts;

    /**
     * Opens FlashAli_PopWindow with goodsId and the sale's actId, lbId and limitNum, anchored at
     * the bottom centre over the activity's tv_nowbuy view. It dims the window to half alpha, and
     * dismissing the pop-up restores full alpha. Both banner and flash data must have arrived
     * first.
     */
    public void outChooseText(boolean isCart) {
        isCarts = isCart;
        FlashAli_PopWindow NewCartmenuWindow = new FlashAli_PopWindow(getContext(), itemsOnClick, goodsId, flashDetail.data.actId, flashDetail.data.lbId, flashDetail.data.limitNum);
        NewCartmenuWindow.showAtLocation((View) getActivity().findViewById(R.id.tv_nowbuy),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        BackgroundUtils.setBackgroundAlpha(0.5f, getActivity());
        NewCartmenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                BackgroundUtils.setBackgroundAlpha(1f, getActivity());
            }
        });


    }

    /**
     * Created in onViewCreated; shown before the cart and reminder requests and dismissed on both
     * success and failure.
     */
    DialogLoading loading;

    /**
     * Adds one unit of the given sn with buyType under the sale's actId. A "200" code toasts
     * success and posts ADD_TOCART; any other code toasts failure. The toasts use the application
     * context.
     */
    private void Add_Tocart(String sn, String buyType) {
        loading.show();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("sn", sn);
        map.put("num", "1");
        map.put("buyType", buyType);
        map.put("activityId", flashDetail.data.actId + "");
        HttpManager.getInstance().post("http://api.shop.example/shopping-trolley/cart/addCartItems", map, new HttpManager.ResponseCallback<CartSucess>() {

            @Override
            public void onFail() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(CartSucess cartSucess) {
                loading.dismiss();
                try {
                    if ("200".equals(cartSucess.code)) {
                        Toast.makeText(AppApplication.context, "添加商品成功!", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new EventCenter(EventBusConst.ADD_TOCART));
                    } else {
                        Toast.makeText(AppApplication.context, "添加商品失败!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private Map<Integer, String> map;
    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_get_right_away:

                    break;
            }
        }
    };

    public Map<Integer, String> getParams() {
        return map;
    }


    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * Handles two payloads. SENDBANNERDATA replaces productBanner and refills the gallery and
     * goods fields. SENDFLASHDATA stores flashDetail, sets the buy button and countdown from
     * lbStatusName, then fills prices and stock.
     */
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode() == EventBusConst.SENDBANNERDATA) {
            productBanner = (ProductBanner) eventCenter.getData();

            List<String> mris = new ArrayList<>();

            setBannerData(mris, productBanner);
        } else if (eventCenter.getEventCode() == EventBusConst.SENDFLASHDATA) {

            flashDetail = (FlashDetail) eventCenter.getData();

            FlashDetail.DataBean data = flashDetail.data;
            // Shows the server's status name first; some branches below overwrite it.
            tv_nowbuy.setText(data.lbStatusName);
            // "马上抢" (grab now) means the sale is running, so the label becomes "抢购中" and the
            // countdown runs to endTime. Times are in seconds: endTime 1000 and systemTime 400
            // start a 600000 ms countdown.
            if ("马上抢".equals(data.lbStatusName)) {
                tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_while);
                //抢购中
                tv_nowbuy.setText("抢购中");
                tv_nowbuy.setTextColor(getResources().getColor(R.color.FC3E32));
                cdvTimeFlash.start((data.endTime - data.systemTime) * 1000L);
                tv_flash_title.setText("距离结束还剩");
            } else if ("已结束".equals(data.lbStatusName)) {
                tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_hui);
                cdvTimeFlash.allShowZero();
                tv_flash_title.setText("距离结束还剩");
            } else if ("取消提醒".equals(data.lbStatusName)) {
                tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_hui);

                cdvTimeFlash.start((data.startTime - data.systemTime) * 1000L);
                tv_flash_title.setText("距离开始还剩");
            } else if ("抢完啦".equals(data.lbStatusName)) {
                tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_while);
                tv_nowbuy.setText(data.lbStatusName);
                tv_nowbuy.setTextColor(getResources().getColor(R.color.FC3E32));
                cdvTimeFlash.start((data.endTime - data.systemTime) * 1000L);
                tv_flash_title.setText("距离结束还剩");

            } else if ("提醒我".equals(data.lbStatusName)) {
                //未开始
                cdvTimeFlash.start((data.startTime - data.systemTime) * 1000L);
                // "提醒我" means the sale has not started and no reminder is set; it counts down to
                // startTime with the red button. A status matching no branch leaves the countdown
                // as it was.
                tv_flash_title.setText("距离开始还剩");
                tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_red);

            }
            // Runs for every status, so prices and stock always reflect the latest flash data.
            initFlashview(data);

        }

    }


    /**
     * Formats the price with two decimals under Locale.US, which keeps the separator a dot so the
     * split finds it. For example, 12.5 becomes "12.50", shown as "12." large and "50" small. The
     * original price gets the same format with a "￥" prefix and a strike-through.
     */
    private void initFlashview(FlashDetail.DataBean data) {
        double price = data.price;
        String[] split = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(price).split("\\.");
        tvPriceBig.setText(split[0].toString() + ".");
        tvPriceSmall.setText(split[1].toString());
        tvMktprice.setText("￥" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(data.originalPrice));
        tvMktprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Remaining stock is goodsNum minus buyNum, floored at 0: 100 and 30 give 70, and 20 and
        // 25 give 0.
        int number = data.goodsNum - data.buyNum;
        if (number > 0) {
            tvRepertory.setText("库存: " + number);
        } else {
            tvRepertory.setText("库存: " + 0);
        }
        // Zero sales shows two spaces before the 0; other counts follow the label directly.
        if (data.buyNum == 0) {
            tvHotSaleNum.setText(getString(R.string.sales_volumes) + "  " + 0);
        } else {
            tvHotSaleNum.setText(getString(R.string.sales_volumes) + data.buyNum);
        }

    }

    /**
     * Set only by SENDFLASHDATA; the buy button, the pop-up and the cart request read its data.
     */
    private FlashDetail flashDetail;


    /**
     * Sends a GET to the reminder URL and toasts and logs the server message. The label flips only
     * on exact messages: "提醒成功！" (reminder set) turns the button grey with "取消提醒", and "取消提醒成功！"
     * turns it red with "提醒我". Any other message leaves the button unchanged.
     */
    private void remindMe(String url) {


        loading.show();
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<BaseResult>() {
            @Override
            public void onFail() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(BaseResult base) {
                loading.dismiss();
                ToastUtil.getInstance().show(base.message);
                Log.e("test", base.message);
                if ("提醒成功！".equals(base.message)) {
                    tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_hui);
                    tv_nowbuy.setText("取消提醒");
                } else if ("取消提醒成功！".equals(base.message)) {
                    tv_nowbuy.setText("提醒我");
                    tv_nowbuy.setBackgroundResource(R.drawable.flash_tv_red);
                }

            }
        });

    }


    /**
     * After the base teardown, detaches the merchant WebView from its parent, disables JavaScript,
     * stops loading, blanks it and destroys it before dropping the reference. If
     * ClearMemory.getEveryAppMemory returns true, it then starts TestService and ends the process
     * with System.exit(0).
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        ((ViewGroup) Business_webview.getParent()).removeView(Business_webview);
        Business_webview.getSettings().setJavaScriptEnabled(false);
        Business_webview.stopLoading();
        Business_webview.loadUrl("about:blank");
        Business_webview.removeAllViews();
        Business_webview.destroy();
        Business_webview = null;

        boolean everyAppMemory = ClearMemory.getEveryAppMemory(getContext());
        if (everyAppMemory) {
            Intent it = new Intent(getContext(), TestService.class);
            getContext().startService(it);
            System.exit(0);
        }
    }

    /**
     * Serves the fixed list of page fragments built by initBanner, video first when present; the
     * page count is the list size.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mList ;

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
            return  mList.size();
        }
    }

}
