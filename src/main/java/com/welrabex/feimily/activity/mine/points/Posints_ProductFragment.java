/*
 * Shows the product-detail screen for a points product: the image and video carousel, title,
 * points price, stock, weight, default spec, review summary, attributes and an HTML detail page.
 * onViewCreated binds the views, reads the goods id from the arguments and starts requests for the
 * default spec, review count, HTML detail and attribute list; each request fills its own views
 * when it succeeds with code "200". Banner and goods data are not requested here: they arrive as a
 * SENDBANNERDATA event, which setBannerData turns into the carousel and the goods text. Three tabs
 * switch between the detail page, the attribute list and the review scroll view.
 */
package com.welrabex.feimily.activity.mine.points;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.welrabex.feimily.activity.home.productdetail.CustScrollView;
import com.welrabex.feimily.activity.home.productdetail.DragLayout;
import com.welrabex.feimily.activity.home.productdetail.MyDetailScrollView;
import com.welrabex.feimily.activity.home.productdetail.PictureFragment;
import com.welrabex.feimily.activity.home.productdetail.VideoFragment;
import com.welrabex.feimily.adapter.home.adapter.Product_reviews_Adapter;
import com.welrabex.feimily.adapter.home.adapter.Recycler_preperty_Adapter;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.bean.home.ImageDtail;
import com.welrabex.feimily.bean.home.NomsDefault;
import com.welrabex.feimily.bean.home.ProductBanner;
import com.welrabex.feimily.bean.home.ProductEvaluate;
import com.welrabex.feimily.bean.home.ProductPreperty;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.service.TestService;
import com.welrabex.feimily.util.BackgroundUtils;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.ClearMemory;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Besides being the fragment, it is the click listener for the tabs, the option rows and the "look
 * all" link; onClick tells them apart by view id.
 */
public class Posints_ProductFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys the caller must put in the fragment's Bundle: ID holds the goods id sent to
     * every request, and STYLE selects flash-sale mode.
     */
    public static final String ID = "id";
    public static final String STYLE = "style";
    private WebView Business_webview;
    private MyDetailScrollView ScrollView;
    private RecyclerView Recycler;
    private Product_reviews_Adapter adapter;
    private CountdownView cdvTimeFlash;
    private String id;
    private LinearLayout llFlash,ll_video,ll_right;
    private TextView tvRepertory;
    private TextView tvWeight;
    private TextView tvBasicInfo;
    private TextView tvProperty;
    private TextView tvMerchant;
    private LinearLayout llBasicInfo;
    private LinearLayout llProperty;
    private LinearLayout llMerchant;
    private RelativeLayout rlChoose;
    private TextView tvProTitle;
    private TextView tvProNo;
    private TextView tvPriceBig;
    private TextView tvPriceSmall;
    private TextView tvHotSaleNum;
    private TextView tvChoose;
    private TextView tvMktprice;
    private WebView webView;
    private Bundle bundle;
    private TextView tvProductEvaluate;
    private RecyclerView recyclerProperty;
    private CustScrollView scrollViewFirst;
    private MyDetailScrollView llWebView;
    private FrameLayout flFirst;
    private LinearLayout flSecond;
    /**
     * Gallery image URLs. setBannerData refills this list and every PictureFragment gets it, so
     * each page can reach the whole gallery.
     */
    private ArrayList<String> lists=new ArrayList<>();
    private TextView tvRightGood;
    private TextView tvFreight;
    private TextView tvNorms;
    private TextView tvNoData;
    /**
     * Starts as an empty object and is replaced by the object carried in each SENDBANNERDATA
     * event; initBanner reads its gallery and video from here.
     */
    private ProductBanner productBanner=new ProductBanner();
    private TextView tvLookall;
    /**
     * left and right together make the page counter "current/total" over the carousel; ll_right
     * holds both.
     */
    private TextView tv_yunfei,tv_picture,tv_video,left,right;
    private RelativeLayout rlAddresschoose;
    private TextView tvAddressnorms;
    private DragLayout dragLayout;
    /**
     * Carousel pager. When the product has a video it sits at page 0 and pictures start at page 1;
     * otherwise picture i is page i.
     */
    private ViewPager video_viewpager;


    @Override
    protected int getLayout() {
        return R.layout.product_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds every view first, because the listeners and requests started below write into
        // these fields.
        Business_webview = (WebView) $(R.id.Business_webview);
        ScrollView=(MyDetailScrollView) $(R.id.ScrollView);
        Recycler=(RecyclerView)$(R.id.product_reviews_recycler);
        dragLayout=(DragLayout) $(R.id.dragLayout);
        flSecond = (LinearLayout) $(R.id.flSecond);
        tvBasicInfo=(TextView) $(R.id.tv_basicInfo);
        $(R.id.tv_7day).setVisibility(View.GONE);
        llBasicInfo=(LinearLayout)$(R.id.ll_basicInfo) ;
        tvProperty=(TextView)$(R.id.tv_property);
        llProperty=(LinearLayout)$(R.id.ll_property);
        tvMerchant=(TextView)$(R.id.tv_merchant);
        llMerchant=(LinearLayout)$(R.id.ll_merchant);
        tvNorms=(TextView)$(R.id.tv_norms);
        rlChoose=(RelativeLayout)$(R.id.rl_choose);
        tvProTitle=(TextView)$(R.id.tvProTitle);
        tvProNo=(TextView)$(R.id.tvProNo);
        tvPriceBig=(TextView)$(R.id.tv_price_big);
        $(R.id.tv_biaoji).setVisibility(View.GONE);
        tvPriceSmall=(TextView)$(R.id.tv_price_small);
        tvHotSaleNum=(TextView)$(R.id.tvHotSaleNum);
        tvChoose=(TextView)$(R.id.tv_choose);
        tvFreight=(TextView)$(R.id.tv_freight);
        tvRightGood= (TextView) $(R.id.tv_right_good);
        scrollViewFirst= (CustScrollView) $(R.id.scrollViewFirst);
        flFirst= (FrameLayout) $(R.id.flFirst);
        tvProductEvaluate = (TextView) $(R.id.tv_product_Evaluate);
        webView= (WebView) $(R.id.webview);
        llWebView= (MyDetailScrollView) $(R.id.ll_webView);
        left= (TextView) $(R.id.left);
        right= (TextView) $(R.id.right);
        ll_right= (LinearLayout) $(R.id.ll_right);
        tv_picture= (TextView) $(R.id.tv_picture);
        tv_video= (TextView) $(R.id.tv_video);
        ll_video= (LinearLayout) $(R.id.ll_video);
       // The lambdas read video_viewpager only when clicked, so it may be assigned a few lines
       // further down. Page 1 is the first picture when a video leads the carousel.
       tv_picture.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               video_viewpager.setCurrentItem(1);
               // Tells other subscribers that the carousel left the video, the same event
               // onPageSelected posts for any picture page.
               EventBus.getDefault().post(new EventCenter(EventBusConst.VIDIOPLAYER));
           }
       });
        tv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video_viewpager.setCurrentItem(0);
            }
        });
        video_viewpager= (ViewPager) $(R.id.video_viewpager);
        // Keeps the video/picture tabs and the page counter in step with the visible page.
        video_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onPageSelected(int position) {
              // ll_video is visible only after initBanner found a video, so this tells whether
              // page 0 is the video.
              if (ll_video.getVisibility()==View.VISIBLE){
                  // Page 0 is the video: highlight the video tab and hide the counter, since the
                  // count covers pictures only.
                  if (position==0){
                      tv_video.setTextColor(getResources().getColor(R.color.white));
                      tv_video.setBackground(getResources().getDrawable(R.drawable.video_bg_select));
                      tv_picture.setBackground(getResources().getDrawable(R.drawable.picture_bg_select));
                      tv_picture.setTextColor(getResources().getColor(R.color.black));
                      ll_right.setVisibility(View.GONE);
                  }
                  else {
                      EventBus.getDefault().post(new EventCenter(EventBusConst.VIDIOPLAYER));
                      ll_right.setVisibility(View.VISIBLE);
                      // With a video in front, the picture number equals the page index. For
                      // example, with three pictures, page 2 shows "2" beside "/3".
                      left.setText(position+"");
                      tv_video.setTextColor(getResources().getColor(R.color.black));
                      tv_video.setBackground(getResources().getDrawable(R.drawable.picture_bg_select));
                      tv_picture.setBackground(getResources().getDrawable(R.drawable.video_bg_select));
                      tv_picture.setTextColor(getResources().getColor(R.color.white));
                  }
              }
              //无视频
              else {
                  // Without a video, page 0 is picture 1, so the index is shifted by one: page 0
                  // shows "1/3".
                  left.setText(position+1+"");
              }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvAddressnorms=(TextView)$(R.id.tv_addressnorms);
        rlAddresschoose=(RelativeLayout)$(R.id.rl_addresschoose);
        recyclerProperty=(RecyclerView)$(R.id.recycler_property);
        tvLookall=(TextView)$(R.id.tv_lookall);
        tv_yunfei=(TextView)$(R.id.tv_yunfei);
        llFlash=(LinearLayout)$(R.id.ll_flash);
        cdvTimeFlash=(CountdownView) $(R.id.cdv_time_flash);
        tvRepertory=(TextView)$(R.id.tvRepertory);
        tvWeight=(TextView)$(R.id.tv_Weight);
        tvNoData=(TextView) $(R.id.tv_no_data);
        tvMktprice = (TextView) $(R.id.tv_mktprice);

        tvLookall.setOnClickListener(this);
        rlChoose.setOnClickListener(this);
        llBasicInfo.setOnClickListener(this);
        llProperty.setOnClickListener(this);
        llMerchant.setOnClickListener(this);
        // rlChoose and rlAddresschoose are registered here too, but onClick has no case for their
        // ids.
        rlAddresschoose.setOnClickListener(this);
        //设置在recyclerview中显示
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        Recycler.setLayoutManager(linearLayoutManager);
        adapter=new Product_reviews_Adapter(getActivity());
        Recycler.setAdapter(adapter);
        // Nested scrolling is off so the review list scrolls with its enclosing scroll view rather
        // than on its own.
        Recycler.setNestedScrollingEnabled(false);
        // getArguments() must return a Bundle holding ID, or the next line throws; the id goes
        // into arrayMap before the spec and review requests below read it.
        bundle=getArguments();
        id =bundle.getString(ID);
        arrayMap.put("goodsId",id);
        String style = bundle.getString(STYLE);
        // Flash-sale mode is chosen only when STYLE equals this exact label. Then the "time"
        // argument must hold a numeric string: a missing or non-numeric value makes Long.parseLong
        // throw.
        if (style != null&&"限时抢购".equals(style)) {
            String flashtime = bundle.getString("time");
            llFlash.setVisibility(View.VISIBLE);
            //秒杀倒计时
            cdvTimeFlash.start(Long.parseLong(flashtime));
        }
        // Starts with the basic-info tab highlighted, matching the detail web view that is shown
        // first.
        SelectText(R.id.ll_basicInfo);
        // The spec and review requests run before initProperty swaps arrayMap for a new map
        // holding the same goods id. Each request's response arrives later, in its own callback.
        getNormsDefalt();
        getEvaluate();
        initDraLayout();
        initProduct();//获取html页面
        initProperty();
        initView();
    }


    //banner viewpager
    private void initBanner() {
        // Builds one page per item: the video page first when there is one, then one
        // PictureFragment per gallery entry, in gallery order.
        List<Fragment> list = new ArrayList<>();
        if (!CheckUtil.isNull(productBanner.data.video)){
            list.add(VideoFragment.newInstance(productBanner.data.video.url, productBanner.data.video.img_url));
            ll_video.setVisibility(View.VISIBLE);
        }
        // The counter starts at "1/N", where N counts gallery pictures only, so a video page does
        // not raise the total.
        ll_right.setVisibility(View.VISIBLE);
        left.setText("1");
        right.setText("/"+productBanner.data.gallery.size());
        for (int i = 0; i < productBanner.data.gallery.size(); i++) {
            list.add(PictureFragment.newInstance(productBanner.data.gallery.get(i).original, lists, i));
        }
        // Uses the child fragment manager, so the page fragments belong to this fragment and share
        // its lifecycle.
        video_viewpager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), list));
    }

    private void initView() {
        // Starts at 39 percent zoom and loads one fixed image address; the settings below only
        // take effect for later loads on this view.
        Business_webview.setInitialScale(39);
        //链接参数为需要展示的页面
        Business_webview.loadUrl("http://static.shop.example/promise.jpg");
        //WebSettings对象,很多设置项
        WebSettings webSettings = Business_webview.getSettings();
        //自动适应屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //访问图片自动适应手机屏幕大小
        Business_webview.getSettings().setLoadWithOverviewMode(true);
        //是否支持JavaScript
        Business_webview.getSettings().setJavaScriptEnabled(true);
        //支持缩放
        Business_webview.getSettings().setSupportZoom(true);
        //使用宽视口
        Business_webview.getSettings().setUseWideViewPort(true);

    }

    /**
     * Request body of goodsId to id. initProperty replaces this map, so the requests started
     * before and after it use different map instances.
     */
    private ArrayMap<String, String> arrayMap = new ArrayMap<>();
    private void getEvaluate(){
        // Fetches the review summary. onFail ignores failures, so the review header keeps its
        // layout defaults.
        HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/comment/count",arrayMap, new HttpManager.ResponseCallback<ProductEvaluate>() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(ProductEvaluate productEvaluate) {
                        try {
                            // The UI changes only for code "200" with a non-null comment list.
                            // Then the header shows the count in parentheses (12 reviews gives
                            // "(12)"), the good-review rate and the adapter's data. The no-data
                            // text is hidden last, so an exception in an earlier step leaves it
                            // visible.
                            if ("200".equals(productEvaluate.code)){

                                if (productEvaluate.data.commentList!=null) {
                                    tvProductEvaluate.setText("商品评价(" + productEvaluate.data.commentCount + ")");
                                    tvRightGood.setText(productEvaluate.data.goodCommentRate);
                                    adapter.setData(productEvaluate.data);
                                    tvNoData.setVisibility(View.GONE);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

    }
    //获取产品默认规格
   private void getNormsDefalt(){
       // Fetches the product's default spec; the spec text is replaced only when the response
       // carries a non-null defaultSpec.
       HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/spec/default",arrayMap, new HttpManager.ResponseCallback<NomsDefault>() {
                   @Override
                   public void onFail() {}

                   @Override
                   public void onSuccess(NomsDefault nomsDefault) {
                       try {
                           if ("200".equals(nomsDefault.code)&&nomsDefault!=null&&nomsDefault.data!=null){
                               if (nomsDefault.data.defaultSpec!=null)
                               tvNorms.setText(nomsDefault.data.defaultSpec);
                           }
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                   }
               });
   }


    /**
     * Turns a banner response into the carousel and the goods text. Nothing changes unless code is
     * "200". Any exception, such as a missing gallery or data, is caught and printed, so the views
     * updated before that point keep their new values.
     */
    private void setBannerData(List<String> mris, ProductBanner productBanner) {
        try {
            if ("200".equals(productBanner.code)) {
                // lists is cleared before refilling, so a repeated SENDBANNERDATA event does not
                // append duplicate URLs.
                lists.clear();
                for (int i = 0; i < productBanner.data.gallery.size(); i++) {
                    // mris is a new, empty list for each call, so inserting at index i just
                    // appends in gallery order.
                    mris.add(i, productBanner.data.gallery.get(i).original);//如果下标越界将会抛出异常（跳到catch块里面了）
                    lists.add(productBanner.data.gallery.get(i).original);
                }
                // With an empty gallery, initBanner is skipped and the carousel and counter keep
                // their earlier state.
                if (productBanner.data.gallery.size() > 0)
                    initBanner();
                ProductBanner.DataBean.GoodsBean goods = productBanner.data.goods;
                tvFreight.setText(productBanner.data.shippingMsg);
                if (goods != null) {
                    tvProTitle.setText(goods.goodsname);
                    tvProNo.setText(getString(R.string.pro_no) + goods.sn);
                    // Locale.US forces a dot as the decimal separator, and "#0.00" keeps two
                    // decimals and at least one integer digit, so 12.5 prints as "12.50" and 0.5
                    // as "0.50".
                    tvPriceBig.setText("积分：" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(goods.maxPrice));
                    // weight is divided by 1000.0, read here as grams, so 1500 shows as 1.5kg.
                    // Floating-point division keeps fractions such as 250 giving 0.25.
                    tvWeight.setText("重量(含包装)："+goods.weight/1000.0+"kg");
                    if (!CheckUtil.isNull(goods.enable_store))
                        tvRepertory.setText("库存: "+goods.enable_store);
                    // A zero sales count gets two spaces before the "0", while other counts follow
                    // the label directly.
                    if (goods.buyNum == 0){
                        tvHotSaleNum.setText(getString(R.string.sales_volumes)+"  0");
                    }else {
                        tvHotSaleNum.setText(getString(R.string.sales_volumes) + goods.buyNum);
                    }

                }
            }
        }catch (Exception e){
          e.printStackTrace();
        }
    }

    /**
     * Serves a fixed list of ready-made fragments. FragmentPagerAdapter calls getItem only when a
     * position has no fragment yet, so replacing mList later would not change pages already
     * created.
     */
    class  MainPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mList;
        public MainPagerAdapter(FragmentManager fm, List<Fragment> mList) {
            super(fm);
            this.mList=mList;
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
     * Forwards the drag layout's page changes to the event bus: dragging to the next page posts
     * SWITCHOVER_DETAIL, and returning to the first page posts UN_SWITCHOVER_DETAIL.
     */
    private void initDraLayout() {
        dragLayout.setNextPageListener(new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                EventBus.getDefault().post(new EventCenter(EventBusConst.SWITCHOVER_DETAIL));
            }
            @Override
            public void onFirstVisible() {
                EventBus.getDefault().post(new EventCenter(EventBusConst.UN_SWITCHOVER_DETAIL));
            }
        });

    }

    /**
     * Sets the three tab labels back to the unselected grey so that SelectText leaves exactly one
     * highlighted.
     */
    private void resetText(){
        tvBasicInfo.setTextColor(getResources().getColor(R.color.H333333));
        tvProperty.setTextColor(getResources().getColor(R.color.H333333));
        tvMerchant.setTextColor(getResources().getColor(R.color.H333333));
    }

    /**
     * Highlights the tab whose container id is given; an id outside the three cases leaves all
     * three labels grey.
     */
    private void SelectText(int id){
        resetText();
        switch (id){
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
    private void initProperty(){
        // Replaces the shared request map with a new one holding the same goods id; requests that
        // already read the old map are not affected.
        arrayMap = new ArrayMap<>();
        arrayMap.put("goodsId",id);
        HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/attr-list", arrayMap,new HttpManager.ResponseCallback<ProductPreperty>() {

            @Override
            public void onFail() {}

            @Override
            public void onSuccess(ProductPreperty preperty) {
                try {
                    // An empty list or a code other than "200" leaves the attribute list without
                    // an adapter. If data is null, the size check throws and the outer catch drops
                    // the exception silently.
                    if (preperty.data.size() > 0 && "200".equals(preperty.code)) {
                        try {
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                            recyclerProperty.setLayoutManager(linearLayoutManager);
                            // A fresh adapter is made per response and is kept only by the
                            // RecyclerView, so it is separate from the review adapter field of the
                            // same name.
                            Recycler_preperty_Adapter adapter = new Recycler_preperty_Adapter(getActivity(),
                                    preperty.data);
                            recyclerProperty.setAdapter(adapter);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception e)
                {

                }
            }
        });
    }
    private void initProduct() {
        // Uses its own local map, so it does not depend on which arrayMap instance is current.
        ArrayMap<String, String> map = new ArrayMap<>();
            map.put("goodsId", id);
            HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/details/picture", map,
                    new HttpManager.ResponseCallback<ImageDtail>() {

                        @Override
                        public void onFail() {}

                        @Override
                        public void onSuccess(ImageDtail imageDtail) {
                            try {
                                if ("200".equals(imageDtail.code)&&imageDtail.data!=null) {
                                     String body=imageDtail.data;
                                    //居中
                                    body="<html lang=\"en\" style=\"padding: 0;margin: 0;\"><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0,maximum-scale=1.0, minimum-scale=1.0\"><title>Title</title></head><div align=\"center\">"+body+"</div></html>";
                                    webView.setInitialScale(39);
                                    // Loads the HTML with a null base URL; the settings applied
                                    // after this call are in place for the page's later rendering
                                    // and any reload.
                                    webView.loadDataWithBaseURL(null,body,"text/html","UTF-8",null);
                                    WebSettings webSettings = webView.getSettings();
                                    webSettings.setJavaScriptEnabled(true);
                                    webSettings.setSupportZoom(true);
                                    webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                                    webSettings.setUseWideViewPort(true);
                                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                    webSettings.setLoadWithOverviewMode(true);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_basicInfo:
                SelectText(R.id.ll_basicInfo);
                recyclerProperty.setVisibility(View.GONE);
                llWebView.setVisibility(View.VISIBLE);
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
                // Scrolls the review view to y 20 before showing it, so it opens at that offset
                // each time the tab is chosen.
                ScrollView.smoothScrollTo(0,20);
                ScrollView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_lookall:
                // Opening the full review list is left to whatever subscribes to
                // JUMP_ALL_EVALUATE.
                EventBus.getDefault().post(new EventCenter(EventBusConst.JUMP_ALL_EVALUATE));
                break;

        }
    }

    private Map<Integer, String> map;
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

            }

        }
    };
    boolean isCarts;
    /**
     * Records whether the choice came from the cart action, then shows the options popup for this
     * goods id anchored at the bottom of the window. tv_nowbuy is looked up in the host activity,
     * so it must exist there.
     */
    public void outChooseText(boolean isCart) {
        this.isCarts = isCart;
        // 实例化Points_PopWindow
        Points_PopWindow NewCartmenuWindow = new Points_PopWindow(getContext(), itemsOnClick,id,isCart);
        // 设置layout在PopupWindow中显示的位置
        NewCartmenuWindow.showAtLocation((View) getActivity()
                        .findViewById(R.id.tv_nowbuy), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
        //设置背景变暗
        BackgroundUtils.setBackgroundAlpha(0.5f, getActivity());//0.0-1.0
        // The background is dimmed to half alpha while the popup is open; this listener sets it
        // back to full opacity however the popup is closed.
        NewCartmenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                BackgroundUtils.setBackgroundAlpha(1f, getActivity());//0.0-1.0
            }
        });
    }

    public Map<Integer, String> getParams() {
        return map;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Handles banner data sent from elsewhere in the app. The event's data must be a
        // ProductBanner, or the cast throws.
        if (eventCenter.getEventCode()==EventBusConst.SENDBANNERDATA){
            productBanner=(ProductBanner) eventCenter.getData();
            //更新购物车角标
            EventBus.getDefault().post(new EventCenter(EventBusConst.UPDATE_CARTNUMBER));
            // A new list for each event, since setBannerData inserts into it by index starting
            // from 0.
            List<String> mris=new ArrayList<>();
            setBannerData(mris,productBanner);
        }

    }
    @Override
        public void onDestroy() {
        ((ViewGroup)webView.getParent()).removeView(webView);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.removeAllViews();
        webView.destroy();
        webView=null;
        ((ViewGroup)Business_webview.getParent()).removeView(Business_webview);
        Business_webview.getSettings().setJavaScriptEnabled(false);
        Business_webview.stopLoading();
        Business_webview.loadUrl("about:blank");
        Business_webview.removeAllViews();
        Business_webview.destroy();
        Business_webview=null;
        // After the base cleanup, the app's memory is checked. If ClearMemory reports true,
        // TestService is started and System.exit ends the whole process, not just this screen.
        super.onDestroy();
            boolean everyAppMemory = ClearMemory.getEveryAppMemory(getContext());
            Log.e("AppMemory",everyAppMemory+"");
            if (everyAppMemory){
                Intent it = new Intent(getContext(), TestService.class);
                getContext().startService(it);
                System.exit(0);
            }
        }
}
