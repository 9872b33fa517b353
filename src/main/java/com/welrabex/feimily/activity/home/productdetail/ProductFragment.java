/*
 * Fragment for the top part of a product detail page, with a dragged-to lower part holding three
 * tabs. onViewCreated binds the views, reads the goods id from the arguments and sends four POST
 * requests keyed by "goodsId"; each callback fills only its own views. The gallery, title, prices,
 * stock and freight come from a ProductBanner, delivered either as a SENDBANNERDATA event or taken
 * from the hosting ProductDetailActivity. setBannerData fills the shared gallery list and then
 * initBanner builds the pager of an optional video page plus one page per picture. Tab clicks go
 * through onClick, page switches and "view all" go out as EventBus events, and onDestroy tears
 * down both web views.
 */
package com.welrabex.feimily.activity.home.productdetail;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import cn.iwgang.countdownview.CountdownView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.home.adapter.Product_reviews_Adapter;
import com.welrabex.feimily.adapter.home.adapter.Recycler_preperty_Adapter;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.bean.home.ImageDtail;
import com.welrabex.feimily.bean.home.NomsDefault;
import com.welrabex.feimily.bean.home.ProductBanner;
import com.welrabex.feimily.bean.home.ProductEvaluate;
import com.welrabex.feimily.bean.home.ProductPreperty;
import com.welrabex.feimily.bean.home.SpecList;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.service.TestService;
import com.welrabex.feimily.util.BackgroundUtils;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.ClearMemory;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.ScreenUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered as the click listener for the three tab rows, the "view all" text, the spec row and
 * the address row, so every such click lands in onClick below.
 */
public class ProductFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for the display style; only the value "限时抢购" changes anything, turning on the
     * flash-sale countdown fed by the "time" argument.
     */
    public static final String STYLE = "style";

    /**
     * Argument key for the goods id, which every request here sends as "goodsId" and which the
     * spec popup also receives.
     */
    public static final String ID = "id";

    /**
     * Web view for the merchant promise image loaded by initView; it is detached and destroyed in
     * onDestroy.
     */
    private WebView Business_webview;
    /**
     * Container of the merchant tab, visible only while ll_merchant is the selected tab.
     */
    private MyDetailScrollView ScrollView;
    private RecyclerView Recycler;
    /**
     * Review list adapter, filled by getEvaluate only when at least one comment comes back.
     */
    private Product_reviews_Adapter adapter;
    /**
     * Dragging past the top part fires the listener set in initDraLayout.
     */
    private DragLayout dragLayout;
    /**
     * 上方布局
     */
    private FrameLayout flFirst;
    private LinearLayout flSecond;
    /**
     * ll_video is made visible only when the banner has a video, and onPageSelected uses that
     * visibility to tell whether page 0 is a video; ll_right holds the "left/right" page counter.
     */
    private LinearLayout ll_video,ll_right;
    /**
     * Pager assigned in onViewCreated after the tab click listeners are set; those listeners only
     * read it on a click, by which time it is set.
     */
    private ViewPager video_viewpager;
    private TextView tv_picture, tv_video, left, right;
    /**
     * Layout params of the pager, kept so its height can be reset to the screen width, giving a
     * square media area.
     */
    ViewGroup.LayoutParams layoutParams;
    /**
     * 滑动banner
     */

    private ArrayList<String> lists = new ArrayList<>();
    /**
     * Starts empty and is replaced by each SENDBANNERDATA event; onPageSelected and initBanner
     * read its gallery size.
     */
    private ProductBanner productBanner = new ProductBanner();
    /**
     * Request parameters for the first two requests; initProperty later swaps in a new map with
     * the same key, and the earlier requests keep the map they were passed.
     */
    private ArrayMap<String, String> arrayMap = new ArrayMap<>();
    /**
     * 窗口外选中规格
     */
    private TextView tvAddressnorms;
    /**
     * 地址选择
     */
    private RelativeLayout rlAddresschoose;
    /**
     * 显示滚动scrollview
     */
    private CustScrollView scrollViewFirst;
    /**
     * 选  规格
     */
    private RelativeLayout rlChoose;
    private TextView tvChoose;
    /**
     * 标题 编号 价格  跟数量
     */
    private TextView tvProTitle, tvProNo, tvPriceBig, tvPriceSmall, tvHotSaleNum;
    /**
     * 商品规格
     */
    private TextView tvNorms, tvMktprice;
    private Bundle bundle;
    /**
     *运费
     */
    private TextView tvFreight;
    /**
     * 限时抢购
     */
    private LinearLayout llFlash;
    /**
     * Shown only in the flash-sale style and started from the "time" argument parsed as a long.
     */
    private CountdownView cdvTimeFlash;

    /**
     * webview    基本信息
     */
    private WebView webView;
    /**
     * Container of the basic-info tab holding webView; it is the tab shown first.
     */
    private MyDetailScrollView llWebView;
    /**
     * 商品评价
     */
    private TextView tvProductEvaluate, tvRightGood, tvLookall;
    private Map<Integer, String> map;
    private String id;
    /**
     * Handed to Ali_PopWindow as its item click listener in outChooseText.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };
    /**
     * 基本信息 商品属性 商家合作
     */
    private TextView tvBasicInfo, tvProperty, tvMerchant;
    private LinearLayout llBasicInfo, llProperty, llMerchant;
    private TextView tvYunfei;
    /**
     * tvNoData stays visible until getEvaluate receives a non-empty comment list.
     */
    private TextView tvRepertory, tvWeight, tvNoData;//无评价

    /**
     * List of goods attributes, shown only under the property tab and filled by initProperty.
     */
    private RecyclerView recyclerProperty;


    /**
     * BaseFragment inflates this layout, so every $(...) lookup below must name a view inside it.
     */
    @Override
    protected int getLayout() {
        return R.layout.product_fragment;
    }


    /**
     * Order matters here: views are bound before listeners and requests use them, and the
     * arguments are read before any request because each one sends the goods id.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Business_webview = $(R.id.Business_webview);
        ScrollView = $(R.id.ScrollView);
        Recycler = $(R.id.product_reviews_recycler);
        dragLayout = (DragLayout) $(R.id.dragLayout);
        flSecond = $(R.id.flSecond);

        tvBasicInfo = $(R.id.tv_basicInfo);
        llBasicInfo = $(R.id.ll_basicInfo);
        tvProperty = $(R.id.tv_property);
        llProperty = $(R.id.ll_property);
        tvMerchant = $(R.id.tv_merchant);
        llMerchant = $(R.id.ll_merchant);


        ll_video = $(R.id.ll_video);

        tvNorms = $(R.id.tv_norms);
        rlChoose = $(R.id.rl_choose);
        tvProTitle = $(R.id.tvProTitle);
        tvProNo = $(R.id.tvProNo);
        tvPriceBig = $(R.id.tv_price_big);
        tvPriceSmall = $(R.id.tv_price_small);
        tvHotSaleNum = $(R.id.tvHotSaleNum);
        tvChoose = $(R.id.tv_choose);

        tvFreight = $(R.id.tv_freight);
        tvRightGood = $(R.id.tv_right_good);
        scrollViewFirst = $(R.id.scrollViewFirst);
        // Starts the top scroll view 20 pixels down; the tab handlers use the same offset.
        scrollViewFirst.smoothScrollTo(0, 20);
        flFirst = $(R.id.flFirst);


        tvProductEvaluate = $(R.id.tv_product_Evaluate);
        webView = $(R.id.webview);
        llWebView = $(R.id.ll_webView);


        tv_video = (TextView) $(R.id.tv_video);
        tv_picture = (TextView) $(R.id.tv_picture);
        left=(TextView)$(R.id.left);
        right=(TextView)$(R.id.right);
        ll_right=(LinearLayout)$(R.id.ll_right);


        // With a video present, page 1 is the first picture; the event is posted when leaving the
        // video page.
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
        video_viewpager = (ViewPager) $(R.id.video_viewpager);
        layoutParams = video_viewpager.getLayoutParams();
        // With a video, page 0 is the video and picture n sits at page n; without one, pictures
        // start at page 0. For 3 pictures, page 2 shows "2/3" with a video and "3/3" without.
        video_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(ll_video.getVisibility()==View.VISIBLE) {
                    Log.e("test",""+position);
                    if (position == 0) {//视频

                        // Both branches keep the pager square by setting its height to the screen
                        // width.
                        layoutParams.height = ScreenUtil.getScreenWidth(getContext());
                        video_viewpager.setLayoutParams(layoutParams);
                        tv_video.setTextColor(getResources().getColor(R.color.white));
                        // setBackground exists only from API 16; older releases fall back to
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= 16) {
                            tv_video.setBackground(getResources().getDrawable(R.drawable.video_bg_select));
                            tv_picture.setBackground(getResources().getDrawable(R.drawable.picture_bg_select));
                        } else {
                            tv_video.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_bg_select));
                            tv_picture.setBackgroundDrawable(getResources().getDrawable(R.drawable.picture_bg_select));
                        }
                        tv_picture.setTextColor(getResources().getColor(R.color.black));

                        // The picture counter is hidden while the video page is showing.
                        ll_right.setVisibility(View.GONE);

                    } else {//图片

                        layoutParams.height = ScreenUtil.getScreenWidth(getContext());
                        video_viewpager.setLayoutParams(layoutParams);
                        // Posted on every move to a picture page, the same event the picture tab
                        // sends.
                        EventBus.getDefault().post(new EventCenter(EventBusConst.VIDIOPLAYER));
                        ll_right.setVisibility(View.VISIBLE);
                        left.setText(position + "");
                        right.setText("/" + (productBanner.data.gallery.size()));
                        tv_video.setTextColor(getResources().getColor(R.color.black));
                        if (Build.VERSION.SDK_INT >= 16) {
                            tv_video.setBackground(getResources().getDrawable(R.drawable.picture_bg_select));
                            tv_picture.setBackground(getResources().getDrawable(R.drawable.video_bg_select));
                        } else {
                            tv_video.setBackgroundDrawable(getResources().getDrawable(R.drawable.picture_bg_select));
                            tv_picture.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_bg_select));
                        }
                        tv_picture.setTextColor(getResources().getColor(R.color.white));

                    }
                }else{
                    left.setText(position+1+"");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        tvAddressnorms = $(R.id.tv_addressnorms);
        rlAddresschoose = $(R.id.rl_addresschoose);
        recyclerProperty = $(R.id.recycler_property);
        tvLookall = $(R.id.tv_lookall);
        tvYunfei = $(R.id.tv_yunfei);
        llFlash = $(R.id.ll_flash);
        cdvTimeFlash = $(R.id.cdv_time_flash);
        tvRepertory = $(R.id.tvRepertory);
        tvWeight = $(R.id.tv_Weight);
        tvNoData = $(R.id.tv_no_data);
        tvMktprice = $(R.id.tv_mktprice);

        // All of these route to this fragment's onClick switch.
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

        bundle = getArguments();
        // The arguments must be present and carry the id; a missing bundle fails on this line.
        id = bundle.getString(ID);
        arrayMap.put("goodsId", id);
        String style = bundle.getString(STYLE);
        if (style != null) {
            // The flash-sale block needs "time" to be a numeric string, since parseLong throws
            // otherwise.
            if ("限时抢购".equals(style)) {
                String flashtime = bundle.getString("time");
                llFlash.setVisibility(View.VISIBLE);

                cdvTimeFlash.start(Long.parseLong(flashtime));

            }
        }

        // Basic info is the default tab, matching llWebView being the container shown first.
        SelectText(R.id.ll_basicInfo);
        // The four requests run independently, so their replies may arrive in any order.
        getEvaluate();
        getNormsDefalt();
        initDraLayout();
        initProduct();
        initProperty();
        initView();
        // The detail reply may have come before this page existed; take it from the activity then.
        ProductBanner banner = ((ProductDetailActivity) getActivity()).productBanner;
        // Replays the stored data through onEventComing so late and early arrivals take the same
        // path.
        if (banner != null) onEventComing(new EventCenter<>(EventBusConst.SENDBANNERDATA, banner));

    }

    /**
     * Builds the pager pages: the video page first if there is one, then one PictureFragment per
     * gallery image with its index. It must run after lists is filled. The pages belong to the
     * child fragment manager, so they live inside this fragment.
     */
    private void initBanner() {


        List<Fragment> list = new ArrayList<>();
        // With no video, the counter starts at "1/N" right away, because onPageSelected does not
        // fire for the page shown first.
        if (!CheckUtil.isNull(productBanner.data.video)) {
            layoutParams.height = ScreenUtil.getScreenWidth(getContext());
            video_viewpager.setLayoutParams(layoutParams);
            list.add(VideoFragment.newInstance(productBanner.data.video.url,productBanner.data.video.img_url));

            ll_video.setVisibility(View.VISIBLE);
        }else{
            ll_right.setVisibility(View.VISIBLE);
            left.setText("1");
            right.setText("/" + (productBanner.data.gallery.size()));

        }
            for (int i = 0; i < productBanner.data.gallery.size(); i++) {
                list.add(PictureFragment.newInstance(productBanner.data.gallery.get(i).original, lists, i));
            }


        // A new adapter is made each time banner data arrives, replacing any earlier pages.
        video_viewpager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), list));

    }

    /**
     * 公司承诺
     */
    private void initView() {
        // Opens the promise image at 39% scale with a wide viewport and single-column layout, so
        // it fits the screen width.
        Business_webview.setInitialScale(39);
        Business_webview.loadUrl("http://cdn.store.example/promise.jpg");
        Business_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        Business_webview.getSettings().setLoadWithOverviewMode(true);
        Business_webview.getSettings().setJavaScriptEnabled(true);
        Business_webview.getSettings().setSupportZoom(true);
        Business_webview.getSettings().setUseWideViewPort(true);

    }

    /**
     * 获取商品评价
     */
    private void getEvaluate() {

        // The counts and the first page of comments are only applied when the code is "200" and
        // the list is non-empty. Otherwise the title, rate and the "no data" view stay as in the
        // layout. A missing field throws inside the try and is printed.
        HttpManager.getInstance().post("http://api.store.example/merchandise/goods/comment/count", arrayMap, new HttpManager.ResponseCallback<ProductEvaluate>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ProductEvaluate productEvaluate) {
                try {
                    if ("200".equals(productEvaluate.code) && productEvaluate.data.commentList.size() > 0) {
                        tvProductEvaluate.setText("商品评价" + "(" + productEvaluate.data.commentCount + ")");
                        tvRightGood.setText(productEvaluate.data.goodCommentRate);
                        adapter.setData(productEvaluate.data);
                        tvNoData.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取默认规格
     */
    private void getNormsDefalt() {
        // The spec text is set only when code, data and defaultSpec are all present; any other
        // reply leaves the layout's text in place.
        HttpManager.getInstance().post("http://api.store.example/merchandise/goods/spec/default", arrayMap, new HttpManager.ResponseCallback<NomsDefault>() {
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
     * 数据解析显示
     *
     * @param mris
     * @param productBanner
     */
    private void setBannerData(List<String> mris, ProductBanner productBanner) {
        // Nothing is shown unless the code is "200" and the gallery has at least one picture; this
        // holds for title, price and stock too. lists is cleared first, so a repeated event does
        // not duplicate pictures, and mris gets the same URLs at the same indexes.
        try {
            if ("200".equals(productBanner.code)) {
                if (productBanner.data.gallery.size() > 0) {
                    lists.clear();
                    for (int i = 0; i < productBanner.data.gallery.size(); i++) {
                        mris.add(i, productBanner
                                .data.
                                        gallery
                                .get
                                        (i).original);
                        lists.add(productBanner
                                .data
                                .gallery
                                .get(i).original);
                    }
                    initBanner();

                    ProductBanner.DataBean.GoodsBean goods = productBanner.data.goods;
                    tvFreight.setText(productBanner.data.shippingMsg);
                    if (goods != null) {
                        tvProTitle.setText(goods.goodsname);
                        tvProNo.setText(this.getString(R.string.pro_no) + goods.sn);
                        // A single price shows alone; a range puts the minimum in the big text and
                        // "—￥max" in the small one, for example min 59 and max 99 gives "59" and
                        // "—￥99".
                        if (goods.maxPrice == goods.minPrice) {
                            tvPriceBig.setText("" + goods.maxPrice);
                        } else {
                            tvPriceBig.setText("" + goods.minPrice);
                            tvPriceSmall.setText
                                    ("—￥" + goods.maxPrice);
                        }

                        // The weight is divided by 1000 and shown with "kg", so 1500 becomes
                        // "1.5kg".
                        tvWeight.setText("重量(含包装)：" + goods.weight / 1000.00 + "kg");

                        tvMktprice.setText("￥" + goods.mktprice);
                        // setFlags replaces every paint flag, so anti-aliasing is added back next
                        // to the strike-through of the market price.
                        tvMktprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


                        // Stock is shown only when CheckUtil reports a value; otherwise the
                        // layout's text stays.
                        if(!CheckUtil.isNull(goods.enable_store)){
                            tvRepertory.setText("库存: "+goods.enable_store+"");//库存
                        }

                        // A sales count of zero is written with two spaces before the 0, unlike
                        // other counts.
                        if (goods.buyNum == 0) {
                            tvHotSaleNum.setText(getString(R.string.sales_volumes) + "  " + 0);
                        } else {
                            tvHotSaleNum.setText(getString(R.string.sales_volumes) + goods.buyNum);
                        }


                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 拖拽布局 跳转监听
     */
    private void initDraLayout() {
        // Dragging down to the lower page posts SWITCHOVER_DETAIL, and coming back up to the first
        // page posts UN_SWITCHOVER_DETAIL.
        dragLayout.setNextPageListener(new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                //跳转到图文详情
                EventBus.getDefault().post(new EventCenter(EventBusConst.SWITCHOVER_DETAIL));
            }

            @Override
            public void onFirstVisible() {
                //跳转回商品详情
                EventBus.getDefault().post(new EventCenter(EventBusConst.UN_SWITCHOVER_DETAIL));
            }
        });
    }

    /**
     * Sets all three tab labels to the unselected gray before one is highlighted.
     */
    private void resetText() {
        tvBasicInfo.setTextColor(getResources().getColor(R.color.H333333));
        tvProperty.setTextColor(getResources().getColor(R.color.H333333));
        tvMerchant.setTextColor(getResources().getColor(R.color.H333333));
    }

    /**
     * Resets every tab, then turns the label for the given row id red; an unknown id leaves all
     * three gray.
     */
    private void SelectText(int id) {
        resetText();
        switch (id) {
            case R.id.ll_basicInfo:
                tvBasicInfo.setTextColor(getResources().getColor(R.color.FC3E32));
                break;
            case R.id.ll_property:
                tvProperty.setTextColor(getResources().getColor(R.color.FC3E32));
                break;
            case R.id.ll_merchant:
                tvMerchant.setTextColor(getResources().getColor(R.color.FC3E32));
                break;
            default:
                break;
        }

    }

    /**
     * 获取商品属性
     */
    private void initProperty() {
        // A fresh map with the same goodsId is built for this request.
        arrayMap = new ArrayMap<>();
        arrayMap.put("goodsId", id);
        HttpManager.getInstance().post("http://api.store.example/merchandise/goods/attr-list", arrayMap, new HttpManager.ResponseCallback<ProductPreperty>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ProductPreperty preperty) {
                try {
                    // The list appears only for code "200" with at least one attribute. A reply
                    // without data throws at size() and is dropped silently by the outer catch.
                    if (preperty.data.size() > 0 && "200".equals(preperty.code)) {
                        try {
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                            recyclerProperty.setLayoutManager(linearLayoutManager);
                            Recycler_preperty_Adapter adapter = new Recycler_preperty_Adapter(getActivity(), preperty.data);
                            recyclerProperty.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Wraps the returned HTML fragment in a page with a device-width viewport and a centered div,
     * then loads it into the basic-info web view. Zoom is allowed and the view is set to fit the
     * screen width.
     */
    private void initProduct() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("goodsId", id);
        HttpManager.getInstance().post("http://api.store.example/merchandise/goods/details/picture", map, new HttpManager.ResponseCallback<ImageDtail>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ImageDtail imageDtail) {
                try {
                    if ("200".equals(imageDtail.code)) {
                        if (imageDtail.data != null) {
                            String body = imageDtail.data;
                            String head = "<html lang=\"en\" style=\"padding: 0;margin: 0;\"><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0,maximum-scale=1.0, minimum-scale=1.0\"><title>Title</title></head><div align=\"center\">";
                            String footer = "</div></html>";
                            body = head + body + footer;
                            webView.setInitialScale(39);//初始缩放百分比
                            // No base URL is given, so the body is loaded as inline text.
                            webView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setSupportZoom(true);     //设置是否支持变焦
                            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                            //适配到当前屏幕
                            webView.getSettings().setUseWideViewPort(true);
                            //将图片调整到适合屏幕的大小
                            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            webView.getSettings().setLoadWithOverviewMode(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each tab shows exactly one of the three containers (web view, attribute list, merchant
     * scroll view) and hides the other two; "view all" only posts an event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_basicInfo:
                SelectText(R.id.ll_basicInfo);
                llWebView.setVisibility(View.VISIBLE);
                // Scrolls to the same 20-pixel offset used for the top scroll view each time this
                // tab opens.
                llWebView.smoothScrollTo(0, 20);
                ScrollView.setVisibility(View.GONE);
                recyclerProperty.setVisibility(View.GONE);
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
                // The merchant tab is scrolled to the offset before it is made visible.
                ScrollView.smoothScrollTo(0, 20);
                ScrollView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_lookall:
                // Leaves the move to the full review list to whoever handles JUMP_ALL_EVALUATE.
                EventBus.getDefault().post(new EventCenter(EventBusConst.JUMP_ALL_EVALUATE));
                break;
            default:
                break;
        }
    }

    /**
     * Remembers the isCart flag from the last outChooseText call.
     */
    boolean isCarts;
    private SpecList.DataBean specListData;

    /**
     * Opens the spec popup at the bottom of the screen, anchored on the host activity's tv_nowbuy
     * view, which must exist. The window behind is dimmed to 0.5 alpha, and the dismiss listener
     * brings it back to 1.
     */
    public void outChooseText(boolean isCart) {
        isCarts = isCart;
        Ali_PopWindow NewCartmenuWindow = new Ali_PopWindow(getContext(), itemsOnClick, id, isCart);
        NewCartmenuWindow.showAtLocation((View) getActivity().findViewById(R.id.tv_nowbuy), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        BackgroundUtils.setBackgroundAlpha(0.5f, getActivity());
        NewCartmenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                BackgroundUtils.setBackgroundAlpha(1f, getActivity());
            }
        });
    }


    /*获取动态的map*/
    public Map<Integer, String> getParams() {

        return map;
    }

    /**
     * 是否加在EventBus
     *
     * @return true - 加载
     */
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode() == EventBusConst.SENDBANNERDATA) {
            /*解析banner数据*/
            productBanner = (ProductBanner) eventCenter.getData();
            EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATE_CARTNUMBER));
            List<String> mris = new ArrayList<>();
            setBannerData(mris, productBanner);
        }
    }

    /**
     * Each web view is removed from its parent, stopped, blanked and destroyed, then its field is
     * cleared. This happens before super.onDestroy, so any later use of these fields finds null.
     */
    @Override
    public void onDestroy() {
        ((ViewGroup)webView.getParent()).removeView(webView);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        ((ViewGroup)Business_webview.getParent()).removeView(Business_webview);
        Business_webview.getSettings().setJavaScriptEnabled(false);
        Business_webview.stopLoading();
        Business_webview.loadUrl("about:blank");
        Business_webview.removeAllViews();
        Business_webview.destroy();
        Business_webview=null;
        super.onDestroy();
        boolean everyAppMemory = ClearMemory.getEveryAppMemory(getContext());
        if(everyAppMemory){
            Intent it=new Intent(getContext(), TestService.class);
            getContext().startService(it);
            System.exit(0);

        }
    }

    /**
     * Serves a fixed list of page fragments; the page count is the list size and pages are given
     * out by index.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {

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

   
}
