/*
 * Shows a product's detail tabs: an HTML picture description, an attribute list and a fixed remote
 * image. onViewCreated binds the views, reads the goods id from the arguments and highlights the
 * first tab. It then starts two asynchronous requests and one static page load, so each part fills
 * in whenever its response arrives. onClick makes one of three containers visible and hides the
 * other two, recolouring the tab labels through SelectText. Banner data reaches the video player
 * through an event-bus event; the property and merchant tabs, onPause, onStop and one event all
 * call releaseAllVideos, and onDestroy tears down both WebViews.
 */
package com.welrabex.feimily.activity.home.productdetail;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.home.adapter.Recycler_preperty_Adapter;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.bean.home.ImageDtail;
import com.welrabex.feimily.bean.home.ProductBanner;
import com.welrabex.feimily.bean.home.ProductPreperty;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * @class describe 商品详情
 */

public class DetailFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout flSecond;
    private LinearLayout llBasicInfo;
    private LinearLayout llProperty;
    private LinearLayout llMerchant;
    private TextView tvBasicInfo;
    private TextView tvProperty;
    private TextView tvMerchant;
    private WebView Business_webview;
    private Bundle bundle;
    /**
     * Argument key under which the caller must put the goods id; onViewCreated reads it with no
     * null check, so the fragment needs arguments containing it.
     */
    public static final String ID = "id";
    private String id;
    private JCVideoPlayerStandard videoPlayer;
    /**
     * Starts as an empty bean and is replaced by the object carried in each SENDBANNERDATA event.
     */
    private ProductBanner productBanner = new ProductBanner();
    /**
     * Request parameters for the attribute list, holding only goodsId.
     */
    private ArrayMap<String, String> map;
    Rect rect = new Rect();
    private Bitmap bitmap;
    private FrameLayout flContent;
    private MyDetailScrollView ScrollView;
    private MyDetailScrollView ll_webView;
    private WebView webView;
    private RecyclerView recyclerProperty;
    @Override
    protected int getLayout() {
        return R.layout.detail_fragment;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        flSecond = $(R.id.flSecond);
        llBasicInfo = $(R.id.ll_basicInfo);
        llProperty = $(R.id.ll_property);
        llMerchant = $(R.id.ll_merchant);
        tvBasicInfo = $(R.id.tv_basicInfo);
        tvProperty = $(R.id.tv_property);
        tvMerchant = $(R.id.tv_merchant);
        recyclerProperty = (RecyclerView) $(R.id.recycler_property);
        webView = (WebView)$(R.id.webview);
        ScrollView = $(R.id.ScrollView);
        ll_webView = $(R.id.ll_webView);
        videoPlayer = $(R.id.videoPlayer);
        flContent = $(R.id.fl_content);
        Business_webview =$(R.id.Business_webview);
        llBasicInfo.setOnClickListener(this);
        llProperty.setOnClickListener(this);
        llMerchant.setOnClickListener(this);
        bundle = getArguments();
        // The id read here is appended to the picture request's query string and posted as goodsId
        // for the attributes, so both requests must start after this line.
        id = bundle.getString(ID);
        // Highlights the basic-info label so a label is coloured before the user taps any tab.
        SelectText(R.id.ll_basicInfo);
        // Each call only starts work and results are applied later in callbacks, so the call order
        // does not decide which part fills first.
        initProduct();
        initProperty();
        initBitmap();
    }

    /**
     * Loads a fixed remote image into Business_webview at initial scale 39, with single-column
     * layout, overview mode, wide viewport and zoom enabled; nothing here depends on the goods id.
     */
    private void initBitmap() {

            Business_webview.setInitialScale(39);
            Business_webview.loadUrl("http://files.mall.example/promise.jpg");
            Business_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            Business_webview.getSettings().setLoadWithOverviewMode(true);
            Business_webview.getSettings().setJavaScriptEnabled(true);
            Business_webview.getSettings().setSupportZoom(true);
            Business_webview.getSettings().setUseWideViewPort(true);

    }

    /**
     * Posts goodsId to the attribute endpoint and, on a "200" response with at least one entry,
     * installs a fresh LinearLayoutManager and adapter on recyclerProperty; a failure does
     * nothing, so the list stays empty.
     */
    private void initProperty() {
        map = new ArrayMap<>();
        map.put("goodsId",id);
        HttpManager.getInstance().post("http://api.mall.example/merchandise/goods/attr-list", map, new HttpManager.ResponseCallback<ProductPreperty>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ProductPreperty preperty) {
                try {
                    // data.size() is read before the code is checked; if data is null the
                    // exception lands in the outer catch and is dropped, again leaving the list
                    // empty.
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
     * Fetches the picture description for this goods id with a GET and, when the code is "200" and
     * data is non-null, treats data as an HTML fragment and renders it in webView.
     */
    private void initProduct() {
        HttpManager.getInstance().get("http://api.mall.example/merchandise/goods/details/picture?goodsId=" + id, new HttpManager.ResponseCallback<ImageDtail>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ImageDtail imageDtail) {
                try {
                    if ("200".equals(imageDtail.code)) {
                        if (imageDtail.data != null) {
                            String s = imageDtail.data;
                            // Wraps the fragment in a minimal page whose viewport meta pins the
                            // width to the device width, fixes scale at 1.0 with user scaling off,
                            // and centres the content in a div.
                            String StrCss="<html lang=\"en\" style=\"padding: 0;margin: 0;\"><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0,maximum-scale=1.0, minimum-scale=1.0\"><title>Title</title></head><div align=\"center\">"+s+"</div></html>";
                            webView.setInitialScale(39);
                            // With a null base URL, relative links inside the fragment have no
                            // site to resolve against, so only absolute resource URLs load.
                            webView.loadDataWithBaseURL(null, StrCss, "text/html", "UTF-8", null);
                            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            webView.getSettings().setLoadWithOverviewMode(true);
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setSupportZoom(true);
                            webView.getSettings().setUseWideViewPort(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns all three labels to the default colour; SelectText calls it first so at most one
     * label is highlighted afterwards.
     */
    private void resetText() {
        tvBasicInfo.setTextColor(getResources().getColor(R.color.H333333));
        tvProperty.setTextColor(getResources().getColor(R.color.H333333));
        tvMerchant.setTextColor(getResources().getColor(R.color.H333333));
    }

    /**
     * Resets every label, then colours the one matching vid; an id other than the three tab
     * containers leaves none highlighted.
     */
    private void SelectText(int vid) {
        resetText();
        switch (vid) {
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
     * Stops any playing video when the fragment pauses; onStop releases again in case playback
     * resumed in between.
     */
    public void onPause() {
        super.onPause();
        JCVideoPlayerStandard.releaseAllVideos();
    }

    public void onStop() {
        super.onStop();
        JCVideoPlayerStandard.releaseAllVideos();
    }

    /**
     * Each tab shows exactly one of recyclerProperty, ll_webView and ScrollView and hides the
     * other two. The property and merchant tabs also release videos, and the basic-info and
     * merchant tabs smoothly scroll their container to a vertical offset of 20 pixels after making
     * it visible.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_basicInfo:
                SelectText(R.id.ll_basicInfo);
                recyclerProperty.setVisibility(View.GONE);
                ll_webView.setVisibility(View.VISIBLE);
                ScrollView.setVisibility(View.GONE);
                ll_webView.smoothScrollTo(0, 20);
                break;
            case R.id.ll_property:
                SelectText(R.id.ll_property);
                ll_webView.setVisibility(View.GONE);
                ScrollView.setVisibility(View.GONE);
                recyclerProperty.setVisibility(View.VISIBLE);
                JCVideoPlayerStandard.releaseAllVideos();
                break;
            case R.id.ll_merchant:
                SelectText(R.id.ll_merchant);
                ll_webView.setVisibility(View.GONE);
                recyclerProperty.setVisibility(View.GONE);
                ScrollView.setVisibility(View.VISIBLE);
                ScrollView.smoothScrollTo(0, 20);
                JCVideoPlayerStandard.releaseAllVideos();
                break;
        }
    }

    /**
     * Answers true to the base class's event-bus binding hook; onEventComing below is where this
     * fragment acts on delivered events.
     */
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // SENDBANNERDATA carries a ProductBanner. When CheckUtil.isNull does not report its video
        // as null, the player is set up with the video URL, a mode value of 1 and an empty title,
        // Picasso loads the cover image into its thumbnail, and the player itself is set to GONE.
        if (eventCenter.getEventCode() == EventBusConst.SENDBANNERDATA) {
            productBanner = (ProductBanner) eventCenter.getData();
            if (!CheckUtil.isNull(productBanner.data.video)) {
                videoPlayer.setVisibility(View.GONE);
                videoPlayer.setUp(productBanner.data.video.url, 1, "");
                Picasso.with(getActivity()).load(productBanner.data.video.img_url).into(videoPlayer.thumbImageView);
            }
        } else if (eventCenter.getEventCode() == EventBusConst.VIDIOPLAYER) {
            JCVideoPlayerStandard.releaseAllVideos();
        }
    }

    /**
     * Each WebView is detached from its parent, has JavaScript turned off, stops loading, is
     * pointed at a blank page, loses its child views and is then destroyed and nulled. webView
     * goes first, then Business_webview, and all of it runs before super.onDestroy().
     */
    @Override
    public void onDestroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.removeAllViews();
        webView.destroy();
        webView = null;

        ((ViewGroup) Business_webview.getParent()).removeView(Business_webview);
        Business_webview.getSettings().setJavaScriptEnabled(false);
        Business_webview.stopLoading();
        Business_webview.loadUrl("about:blank");
        Business_webview.removeAllViews();
        Business_webview.destroy();
        Business_webview = null;
        super.onDestroy();
    }
}
