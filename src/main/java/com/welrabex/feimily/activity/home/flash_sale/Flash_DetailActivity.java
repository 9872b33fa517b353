/*
 * Shows a flash-sale product page: a pager of three fragments (product, detail, evaluation) under
 * a tab header, plus bottom actions for favorites, customer service, cart, add-to-cart and
 * buy-now. On start it shows a loading dialog and fires three independent requests (goods details,
 * cart item count and flash-sale detail). Their callbacks fill productBanner and flashData, enable
 * the disabled buttons and forward the results to the fragments over EventBus. Add-to-cart first
 * queues a purchase with the flash-sale service and then posts the item to the cart, while buy-now
 * hands off to the product fragment's chooser. The activity also listens on EventBus to switch
 * tabs, refresh the cart count and update the message badge.
 */
package com.welrabex.feimily.activity.home.flash_sale;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.welrabex.feimily.AppApplication;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.cart.CartActivity;
import com.welrabex.feimily.activity.category.SearchKeyActivity;
import com.welrabex.feimily.activity.home.productdetail.DetailFragment;
import com.welrabex.feimily.activity.home.productdetail.Detail_PopWindow;
import com.welrabex.feimily.activity.home.productdetail.EvaluateFragment;
import com.welrabex.feimily.activity.home.productdetail.MyDetail_Viewpager;
import com.welrabex.feimily.activity.mine.Messge_Control_Activity;
import com.welrabex.feimily.activity.mine.MyCollectionActivity;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.bean.cart.CartNumber;
import com.welrabex.feimily.bean.cart.CartSucess;
import com.welrabex.feimily.bean.home.FlashDetail;
import com.welrabex.feimily.bean.home.ProductBanner;
import com.welrabex.feimily.bean.mine.MyCodeBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.DateTools;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.Get_Hightor_Width;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 闪购详情
 */
public class Flash_DetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ViewPager subclass holding the three fragments; initPager switches scrolling on.
     */
    private MyDetail_Viewpager pager;
    //Fragments
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    ArrayList<String> titleContainer = new ArrayList<String>();
    private ImageView ivBaseBack, ivShare, ivMore, ivAttion;
    private TextView tvProduct, tvProductDown, tvDetail, tvDetailDown, tvEvaluate, tvEvaluateDown, tvCar, tvAttion, tvService,
            tvAddToCar, tvNowbuy, tvCartNumber, tvMessageNum;
    TextView tvMessageNumS;
    /**
     * Popup behind the more button; outChoose creates a new one on each call and itemsOnClick
     * dismisses it.
     */
    private Detail_PopWindow menuWindow;
    private LinearLayout llProduct, llDetail, llEvaluate, llAttion, llContent;
    /**
     * Read once in init and used only by getGoodNumber; the click handlers read the stored member
     * id again on each tap.
     */
    private String memberId;
    /**
     * Current favorite state, set from the goods details response and flipped by setAttion; the
     * favorite click reads it to choose between add and remove.
     */
    boolean isAttion = false;
    private String id, actId;
    private String name = null;
    private String flashtime = null;
    /**
     * Kept so the add-to-cart and buy-now clicks can ask it to open the spec chooser.
     */
    private Flash_ProductFragment productFragment;
    /**
     * passName, url, price and enable_store are filled by setBannerData and feed the product card
     * sent to customer service. They keep these defaults if the details response fails or has an
     * empty gallery.
     */
    String passName = "";
    String url = "";
    double price = 0.0;
    String enable_store = "";
    Intent intent = null;
    public static final String ID = "id";
    public static final String ACTID = "actId";
    /**
     * Null until getFlashData succeeds, and it stays null when that request fails.
     */
    FlashDetail flashData;
    /**
     * Null until getBannerData succeeds; add-to-cart and buy-now return early while it is null.
     */
    ProductBanner productBanner;
    private DialogLoading loading;
    public static final String TIME = "time";

    /**
     * Starts this screen with the goods id and activity id as extras under ID and ACTID, which
     * init reads back for the requests and fragments.
     */
    public static void StartDetail_Activity(Context context, String goodId, String actId) {
        Intent intent = new Intent(context, Flash_DetailActivity.class);
        intent.putExtra(ID, goodId);
        intent.putExtra(ACTID, actId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.flash_detail_activity;
    }

    @Override
    public void onClick(View v) {
        // Each account action checks the stored member id first and opens the login screen when it
        // is empty.
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            // The add and remove endpoints take different keys (goodsIds and goodsId) in the
            // shared arrayMap, which setAttion then sends.
            case R.id.ll_attion:
                //收藏
                arrayMap = new ArrayMap<>();
                if (!TextUtils.isEmpty(BaseSharedPreferences.getMId(Flash_DetailActivity.this))) {
                    if (!isAttion) {
                        arrayMap.put("goodsIds", id);
                        setAttion("http://api.shop.example/memberService/favorite/addFavorite");
                    } else {
                        arrayMap.put("goodsId", id);
                        setAttion("http://api.shop.example/memberService/favorite/deleteFavorite");
                    }
                } else {
                    JumpToUtil.jumpToLoginActivity(Flash_DetailActivity.this);
                }
                break;
            // Tab clicks only move the pager; the page listener from initPager then restyles the
            // header through selectTitle. The product and evaluation tabs also post the
            // video-player event, but the detail tab does not.
            case R.id.ll_product:
                pager.setCurrentItem(0);
                EventBus.getDefault().post(new EventCenter(EventBusConst.VIDIOPLAYER));
                break;
            case R.id.ll_detail:
                pager.setCurrentItem(1);
                break;
            case R.id.ll_evaluate:
                pager.setCurrentItem(2);
                EventBus.getDefault().post(new EventCenter(EventBusConst.VIDIOPLAYER));
                break;
            case R.id.iv_share:
                getCode();
                break;
            case R.id.iv_more:
                if (!CheckUtil.isNull(BaseSharedPreferences.getMId(Flash_DetailActivity.this))) {
                    outChoose();
                } else {
                    JumpToUtil.jumpToLoginActivity(Flash_DetailActivity.this);
                }
                break;
            case R.id.tv_service:
                //  客服导航
                if (CheckUtil.isNull(BaseSharedPreferences.getMId(Flash_DetailActivity.this))) {
                    JumpToUtil.jumpToLoginActivity(Flash_DetailActivity.this);
                } else {
                    String title = "优品客服";//用于显示聊天窗口的title
                    // The consult source carries the goods name, and the card from productDetail
                    // shows the product in the chat. Posting UPDATE_MSGNUMBER afterwards makes
                    // onEventComing refresh the unread badge.
                    ConsultSource source = new ConsultSource("https://kf.shop.example/", passName, "custom information string");
                    source.productDetail = productDetail();
                    Unicorn.openServiceActivity(Flash_DetailActivity.this, title/*聊天窗口的标题*/
                            , source/*会话来源*/);
                    EventBus.getDefault().post(new EventCenter(EventBusConst.UPDATE_MSGNUMBER));
                }
                break;
            case R.id.tv_car:
                if (!TextUtils.isEmpty(BaseSharedPreferences.getMId(Flash_DetailActivity.this))) {
                    Intent intent = new Intent(Flash_DetailActivity.this, CartActivity.class);
                    startActivity(intent);
                } else {
                    JumpToUtil.jumpToLoginActivity(Flash_DetailActivity.this);
                }
                break;
            // Add-to-cart runs a login check, a fast double-click guard and a wait for goods
            // details before it sends any request.
            case R.id.tv_add_to_car:
                if (CheckUtil.isNull(BaseSharedPreferences.getMId(Flash_DetailActivity.this))) {
                    JumpToUtil.jumpToLoginActivity(Flash_DetailActivity.this);
                    break;
                }
                if (DateTools.isFastDoubleClick()) {
                    return;
                }
                if (null == productBanner) {
                    return;
                }
                // Sold-out test: with goodsNum 10 and buyNum 10 the difference is 0 and the click
                // goes on. Only when buyNum exceeds goodsNum, say 11, does the toast show.
                if (flashData.data.goodsNum - flashData.data.buyNum < 0) {
                    ToastUtil.getInstance().show("该商品已抢完！");
                    return;
                }
                // Disabled so repeat taps send no second queue request. Both getflashCompetence
                // callbacks re-enable it, and the else branch re-enables it at once.
                tvAddToCar.setEnabled(false);
                // With a purchase limit of one or less, the single unit goes straight to the
                // queue. A larger limit opens the product fragment's chooser with false; buy-now
                // passes true.
                if (flashData.data.limitNum <= 1) {
                    getflashCompetence(productBanner.data.goods.pack);
                } else {
                    productFragment.outChooseText(false);
                    tvAddToCar.setEnabled(true);
                }
                break;
            // Buy-now applies the same login, double-click, details and sold-out checks as
            // add-to-cart, but skips the queue and opens the chooser with true.
            case R.id.tv_nowbuy:
                if (CheckUtil.isNull(BaseSharedPreferences.getMId(Flash_DetailActivity.this))) {
                    JumpToUtil.jumpToLoginActivity(Flash_DetailActivity.this);
                } else {
                    if (DateTools.isFastDoubleClick()) {
                        return;
                    }
                    if (null == productBanner) {
                        return;
                    }
                    if (flashData.data.goodsNum - flashData.data.buyNum < 0) {
                        ToastUtil.getInstance().show("该商品已抢完！");
                        return;
                    }
                    productFragment.outChooseText(true);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Asks the flash-sale service to queue one unit for flashData's lbId. Only a successful reply
     * shows the loading dialog and calls Add_Tocart(1), whose callbacks dismiss it. A refusal
     * shows the server's message as a toast.
     */
    public void getflashCompetence(int pack) {
        HttpManager.getInstance().get("http://api.shop.example/rushing_shopping/limitbuy/insertQueue?purchaseNum=1&lbId=" + flashData.data.lbId, new HttpManager.ResponseCallback<BaseResult>() {
            @Override
            public void onFail() {
                tvAddToCar.setEnabled(true);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                tvAddToCar.setEnabled(true);
                if (baseResult.successful) {
                    loading.show();
                    Add_Tocart(1);
                } else {
                    ToastUtil.getInstance().show(baseResult.message);
                }
            }
        });
    }

    /**
     * Views are bound first, then all listeners are set. The four action views are then disabled
     * until network data arrives: setBannerData enables the favorite view and getFlashData enables
     * the cart and buy buttons.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        pager = $(R.id.viewPager);
        ivBaseBack = $(R.id.ivBaseBack);//返回
        tvProduct = $(R.id.tv_product);//产品
        tvDetail = $(R.id.tv_detail);//详情
        tvEvaluate = $(R.id.tv_evaluate);//评价
        ivShare = $(R.id.iv_share);//分享
        ivMore = $(R.id.iv_more);//更多
        tvProductDown = $(R.id.tv_product_down);//产品下标
        tvDetailDown = $(R.id.tv_detail_down);//详情下标
        tvEvaluateDown = $(R.id.tv_evaluate_down);//评价下标
        tvCar = $(R.id.tv_car);//购物车
        tvAddToCar = $(R.id.tv_add_to_car);
        ivAttion = $(R.id.iv_attion);//收藏
        tvAttion = $(R.id.tv_attion);//收藏
        llProduct = $(R.id.ll_product);
        llDetail = $(R.id.ll_detail);
        llEvaluate = $(R.id.ll_evaluate);
        tvService = $(R.id.tv_service);
        llContent = $(R.id.ll_content);
        llAttion = $(R.id.ll_attion);
        tvCartNumber = $(R.id.tv_cartNumber);//购物车数量
        tvMessageNum = $(R.id.tvMessageNum);
        tvNowbuy = $(R.id.tv_nowbuy);//抢购

        tvNowbuy.setOnClickListener(this);
        tvAddToCar.setOnClickListener(this);
        tvCar.setOnClickListener(this);
        tvService.setOnClickListener(this);
        llAttion.setOnClickListener(this);
        ivBaseBack.setOnClickListener(this);
        llProduct.setOnClickListener(this);
        llDetail.setOnClickListener(this);
        llEvaluate.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivMore.setOnClickListener(this);

        llAttion.setEnabled(false);
        tvNowbuy.setEnabled(false);
        tvAddToCar.setEnabled(false);
        tvCar.setEnabled(false);

        // Pressing back on the loading dialog closes the screen, and touching outside it does not
        // dismiss it. The page stays blocked until a getBannerData callback dismisses the dialog.
        loading = new DialogLoading(this);
        loading.show();
        loading.setOnBackPressedListener(new DialogLoading.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                finish();
            }
        });
        loading.setCanceledOnTouchOutside(false);
        // Sends message 1 to the cart screen's static handler when one exists.
        if (CartActivity.handler != null) {
            CartActivity.handler.sendEmptyMessage(1);
        }
        memberId = BaseSharedPreferences.getMId(Flash_DetailActivity.this);
        // Fragments, tabs and pager are built only when an id extra exists; the three requests
        // below run either way. The fragments must be in the list before initPager creates the
        // adapter that reads it.
        if (getIntent().getStringExtra("id") != null) {
            id = getIntent().getStringExtra("id");
            actId = getIntent().getStringExtra(ACTID);
            iniTitles();
            iniView(id);
            initPager();
            selectTitle(0);
        }

        // The three requests run independently, and their callbacks may arrive in any order.
        getBannerData();
        getGoodNumber();
        getFlashData();

        //闪购取消视频播放记忆
        JCVideoPlayer.SAVE_PROGRESS = false;
        // The badge is hidden when the stored count is "0" or empty, and otherwise shows the
        // stored text; onEventComing and outChoose repeat the same rule.
        if (BaseSharedPreferences.getMsgNum(this).equals("0") || BaseSharedPreferences.getMsgNum(this).equals("")) {
            tvMessageNum.setVisibility(View.GONE);
        } else {
            tvMessageNum.setVisibility(View.VISIBLE);
            tvMessageNum.setText(BaseSharedPreferences.getMsgNum(this));
        }
    }

    /**
     * Shape of the add-to-cart body: Gson writes the map as an snBeans array of objects, each
     * holding num and sn. For one unit that is a single entry with num 1 and the product's
     * productSn.
     */
    private static class PostParameter {
        List<Goods> snBeans;
        static class Goods {
            int num;
            String sn;
        }
    }

    /**
     * is_pack becomes the item count. The activity id in the query comes from flashData, which the
     * callers have already read before reaching here.
     */
    private void Add_Tocart(int is_pack) {
        ArrayMap<String, Object> map = new ArrayMap<>();
        PostParameter p = new PostParameter();
        p.snBeans = new ArrayList<>();
        PostParameter.Goods g = new PostParameter.Goods();
        g.num = is_pack;
        g.sn = productBanner.data.goods.productSn;
        p.snBeans.add(g);
        map.put("snBeans", p.snBeans);
        String jsonMap = new Gson().toJson(map);
        String url = "http://api.shop.example/shopping-trolley/cart/addCartItems?buyType=0&activityId=" + flashData.data.actId;
        HttpManager.getInstance().postJson(url, jsonMap, new HttpManager.ResponseCallback<CartSucess>() {
            @Override
            public void onFail() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(CartSucess cartSucess) {
                loading.dismiss();
                // On code "200" the ADD_TOCART event is posted. This activity receives it too and
                // refreshes the cart badge through getGoodNumber.
                if ("200".equals(cartSucess.code)) {
                    Toast.makeText(AppApplication.context, "添加商品成功!", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventCenter(EventBusConst.ADD_TOCART));
                } else {
                    Toast.makeText(AppApplication.context, "添加商品失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The status name decides the button state. Only the buy-now status enables the cart and buy
     * buttons. The four ended or reminder statuses recolor the views but leave the buttons
     * disabled, and any other status changes nothing. The data is then forwarded to the fragments
     * as SENDFLASHDATA.
     */
    private void getFlashData() {
        HttpManager.getInstance().get("http://api.shop.example/rushing_shopping/limitbuy/detail?goodsId=" + id + "&actId=" + actId, new HttpManager.ResponseCallback<FlashDetail>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(FlashDetail data) {
                flashData = data;
                if ("抢完啦".equals(data.data.lbStatusName) || "已结束".equals(data.data.lbStatusName) || "提醒我".equals(data.data.lbStatusName)
                        || "取消提醒".equals(data.data.lbStatusName)) {
                    tvAddToCar.setBackgroundColor(getResources().getColor(R.color.flash_cart));
                    tvNowbuy.setBackgroundColor(getResources().getColor(R.color.flash_buy));
                } else if ("马上抢".equals(data.data.lbStatusName)) {
                    ivAttion.setImageResource(R.mipmap.flash_attion);
                    tvAttion.setTextColor(getResources().getColor(R.color.flash_text));
                    tvNowbuy.setEnabled(true);
                    tvAddToCar.setEnabled(true);
                    tvCar.setEnabled(true);
                }
                // Repeats the first block's status test to recolor the favorite and cart views and
                // swap in the flash-sale cart icon.
                if ("抢完啦".equals(data.data.lbStatusName) || "已结束".equals(data.data.lbStatusName) || "提醒我".equals(data.data.lbStatusName)
                        || "取消提醒".equals(data.data.lbStatusName)) {
                    ivAttion.setImageResource(R.mipmap.flash_attion);
                    tvAttion.setTextColor(getResources().getColor(R.color.flash_text));
                    tvCar.setTextColor(getResources().getColor(R.color.flash_text));
                    Drawable top = getResources().getDrawable(R.mipmap.flash_cart);
                    top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());//必须设置图片大小，否则不显示
                    tvCar.setCompoundDrawables(null, top, null, null);
                }

                EventBus.getDefault().post(new EventCenter(EventBusConst.SENDFLASHDATA, data));
            }
        });
    }

    //获取购物车数量
    private void getGoodNumber() {
        // Runs only when init found a member id. It is called from init, onResume and several
        // events, so the badge is refreshed each time the screen returns.
        if (!TextUtils.isEmpty(memberId)) {
            ArrayMap<String, String> params = new ArrayMap<>();
            HttpManager.getInstance().post("http://api.shop.example/shopping-trolley/cart/getCartItemNum", params, new HttpManager.ResponseCallback<CartNumber>() {
                @Override
                public void onFail() {

                }

                @Override
                public void onSuccess(CartNumber cartNumber) {
                    try {
                        if ("200".equals(cartNumber.code)) {
                            if (null == cartNumber.data) {
                                return;
                            }
                            // A count of 0 hides the badge, 42 shows "42", and 100 or more, e.g.
                            // 150, shows "99+".
                            if (cartNumber.data.cartItemNum > 0) {
                                tvCartNumber.setVisibility(View.VISIBLE);
                                if (cartNumber.data.cartItemNum >= 100) {
                                    tvCartNumber.setText("99+");
                                } else {
                                    tvCartNumber.setText(cartNumber.data.cartItemNum + "");
                                }
                            } else {
                                tvCartNumber.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Builds the three pages and adds them in the order product, detail, evaluation that the tab
     * indices assume. The product page also receives the "style" and "time" arguments.
     */
    private void iniView(String id) {
        Bundle bundle = new Bundle();
        DetailFragment detailFragment = new DetailFragment();
        bundle.putString("id", id);
        detailFragment.setArguments(bundle);
        EvaluateFragment evaluateFragment = new EvaluateFragment();
        bundle.putString("id", id);
        evaluateFragment.setArguments(bundle);

        productFragment = new Flash_ProductFragment();
        bundle.putString("id", id);
        bundle.putString("style", name);
        bundle.putString("time", flashtime);
        productFragment.setArguments(bundle);
        fragments.add(productFragment);
        fragments.add(detailFragment);
        fragments.add(evaluateFragment);
    }

    private void iniTitles() {
        resetTitle();
    }

    /**
     * Unit 0 in setTextSize is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel value is
     * applied as is. Every tab returns to the gray, normal size with its underline hidden.
     */
    private void resetTitle() {
        tvProduct.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.px30dp));
        tvProduct.setTextColor(getResources().getColor(R.color.H333333));
        tvProductDown.setVisibility(View.INVISIBLE);
        tvDetail.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.px30dp));
        tvDetail.setTextColor(getResources().getColor(R.color.H333333));
        tvDetailDown.setVisibility(View.INVISIBLE);
        tvEvaluate.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.px30dp));
        tvEvaluate.setTextColor(getResources().getColor(R.color.H333333));
        tvEvaluateDown.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets all tabs, then enlarges, colors and underlines the tab at index. An index outside 0
     * to 2 leaves all tabs plain.
     */
    private void selectTitle(int index) {
        resetTitle();
        switch (index) {
            case 0:
                tvProduct.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.px36dp));
                tvProduct.setTextColor(getResources().getColor(R.color.FC3E32));
                tvProductDown.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvDetail.setTextColor(getResources().getColor(R.color.FC3E32));
                tvDetail.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.px36dp));
                tvDetailDown.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvEvaluate.setTextColor(getResources().getColor(R.color.FC3E32));
                tvEvaluate.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.px36dp));
                tvEvaluateDown.setVisibility(View.VISIBLE);
            default:
                break;

        }
    }

    /**
     * An offscreen limit of 2 keeps both neighbours of any page attached, which with three pages
     * covers all of them.
     */
    private void initPager() {
        FragAdapter fAdapter = new FragAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(fAdapter);
        pager.setOffscreenPageLimit(2);
        pager.setIsCanScroll(true);
        // Both swipes and setCurrentItem calls land here, which keeps the header in step with the
        // visible page.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video when the screen loses focus.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Only this request dismisses the initial loading dialog, in both of its callbacks. The raw
     * result is posted as SENDBANNERDATA for the fragments before setBannerData reads it.
     */
    private void getBannerData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("goodsId", id);

        HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/details", params, new HttpManager.ResponseCallback<ProductBanner>() {
            @Override
            public void onFail() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(ProductBanner product) {
                loading.dismiss();
                productBanner = product;
                EventBus.getDefault().post(new EventCenter(EventBusConst.SENDBANNERDATA, product));
                setBannerData(productBanner);
            }
        });
    }

    /**
     * Nothing is set unless the code is "200", the gallery has at least one picture and goods is
     * present. The first gallery picture becomes the customer-service image. The favorite state
     * and the enabled favorite view are set only on this path.
     */
    private void setBannerData(ProductBanner bannerData) {
        if ("200".equals(bannerData.code)) {
            if (bannerData.data.gallery.size() > 0 && bannerData.data.goods != null) {
                passName = bannerData.data.goods.goodsname;
                url = bannerData.data.gallery.get(0).original;
                price = bannerData.data.goods.price;
                llAttion.setEnabled(true);
                if (bannerData.data.favorite) {
                    isAttion = true;
                    tvAttion.setTextColor(getResources().getColor(R.color.FC3E32));
                    ivAttion.setImageResource(R.mipmap.iv_attion);
                } else {
                    isAttion = false;
                }
                if (!CheckUtil.isNull(bannerData.data.goods.enable_store)) {
                    enable_store = "" + bannerData.data.goods.enable_store;
                }
            }
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * The detail switchover hides the product and evaluation tabs and renames the detail tab; the
     * reverse event restores them. Cart events refresh the badge, and the evaluation jump selects
     * page 2.
     */
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        if (eventCenter.getEventCode() == EventBusConst.SWITCHOVER_DETAIL) {
            llProduct.setVisibility(View.INVISIBLE);
            llEvaluate.setVisibility(View.INVISIBLE);
            tvDetail.setText("图文详情");
        } else if (eventCenter.getEventCode() == EventBusConst.UN_SWITCHOVER_DETAIL) {
            llProduct.setVisibility(View.VISIBLE);
            llEvaluate.setVisibility(View.VISIBLE);
            tvDetail.setText("详情");
        } else if (eventCenter.getEventCode() == EventBusConst.ADD_TOCART) {
            getGoodNumber();
        } else if (eventCenter.getEventCode() == EventBusConst.UPDATE_CARTINFO) {
            getGoodNumber();
        } else if (eventCenter.getEventCode() == EventBusConst.JUMP_ALL_EVALUATE) {
            pager.setCurrentItem(2);
        } else if (eventCenter.getEventCode() == EventBusConst.UPDATE_CARTNUMBER) {
            llContent.setVisibility(View.VISIBLE);
            getGoodNumber();
        } else if (eventCenter.getEventCode() == EventBusConst.UPDATE_MSGNUMBER) {
            if (BaseSharedPreferences.getMsgNum(Flash_DetailActivity.this).equals("0") || BaseSharedPreferences.getMsgNum(Flash_DetailActivity.this).equals("")) {
                tvMessageNum.setVisibility(View.GONE);
            } else {
                tvMessageNum.setVisibility(View.VISIBLE);
                tvMessageNum.setText(BaseSharedPreferences.getMsgNum(Flash_DetailActivity.this));
            }
        }
    }

    /**
     * Product card for the customer-service chat, built from the fields setBannerData fills and
     * from the goods id. Before that response they hold defaults: empty name, url and store, and
     * price 0.0.
     */
    private ProductDetail productDetail() {
        ProductDetail.Builder builder = new ProductDetail.Builder();
        ProductDetail detail = builder.create();
        builder.setTitle(passName);//商品标题
        builder.setAlwaysSend(true);//总是发送商品信息
        builder.setPicture(url);//商品图片地址
        builder.setUrl("http://www.shop.example/goods-" + id + ".html");//商品链接
        builder.setShow(2);
        builder.setDesc("可用库存: " + enable_store);//商品描述
        builder.setNote("￥" + price);//商品的价格
        return detail;
    }

    /**
     * Request parameters for setAttion, recreated on each favorite click just before the call.
     */
    private ArrayMap<String, String> arrayMap;

    //收藏添加或取消
    private void setAttion(String url) {
        // The outcome is read by searching the response's toString for the add or remove success
        // text. Any other reply, and any failure, leave isAttion and the views unchanged.
        HttpManager.getInstance().post(url, arrayMap, new HttpManager.ResponseCallback<Object>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(Object object) {
                if (object.toString().contains("收藏成功!")) {
                    tvAttion.setTextColor(getResources().getColor(R.color.FC3E32));
                    ivAttion.setImageResource(R.mipmap.iv_attion);
                    isAttion = true;
                    ToastUtil.getInstance().show("收藏成功！");
                } else if (object.toString().contains("取消成功!")) {
                    tvAttion.setTextColor(getResources().getColor(R.color.F888888));
                    ivAttion.setImageResource(R.mipmap.iv_like);
                    isAttion = false;
                    ToastUtil.getInstance().show("取消收藏成功！");
                }
            }
        });
    }

    /**
     * Serves pages straight from the list it was given, so the list must be filled before the
     * adapter is set.
     */
    class FragAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mFragments;

        public FragAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int arg0) {
            return mFragments.get(arg0);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * Handles the popup menu items: each one opens its screen or starts sharing, then closes the
     * popup.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_message:
                    intent = new Intent(Flash_DetailActivity.this, Messge_Control_Activity.class);
                    startActivity(intent);
                    menuWindow.dismiss();
                    break;
                case R.id.ll_home:
                    intent = new Intent(Flash_DetailActivity.this, MainActivity.class);
                    startActivity(intent);
                    menuWindow.dismiss();
                    break;
                case R.id.ll_search:
                    intent = new Intent(Flash_DetailActivity.this, SearchKeyActivity.class);
                    startActivity(intent);
                    menuWindow.dismiss();
                    break;
                case R.id.ll_attion:
                    intent = new Intent(Flash_DetailActivity.this, MyCollectionActivity.class);
                    startActivity(intent);
                    menuWindow.dismiss();
                    break;
                case R.id.ll_share:
                    getCode();
                    menuWindow.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds a new popup on each call and applies the message badge rule to the popup's own badge.
     * The popup is anchored at the top right with a 20 px horizontal offset and a vertical offset
     * of one ninth of getHight.
     */
    private void outChoose() {
        // 实例化Detail_PopWindow
        menuWindow = new Detail_PopWindow(Flash_DetailActivity.this, itemsOnClick);
        tvMessageNumS = (TextView) menuWindow.getContentView().findViewById(R.id.tvMessageNumS);
        if (BaseSharedPreferences.getMsgNum(Flash_DetailActivity.this).equals("0") || BaseSharedPreferences.getMsgNum(Flash_DetailActivity.this).equals("")) {
            tvMessageNumS.setVisibility(View.GONE);
        } else {
            tvMessageNumS.setVisibility(View.VISIBLE);
            tvMessageNumS.setText(BaseSharedPreferences.getMsgNum(Flash_DetailActivity.this));
        }
        // 显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.tv_add_to_car), Gravity.RIGHT | Gravity.TOP, 20, Get_Hightor_Width.getHight(Flash_DetailActivity.this) / 9); //设置layout在PopupWindow中显示的位置
    }

    /**
     * Sharing first fetches the member's invite code. share runs only when the reply is successful
     * and carries data; an unsuccessful reply shows the server's message instead.
     */
    private void getCode() {
        ArrayMap<String, String> map = new ArrayMap<>();
        HttpManager.getInstance().post("http://api.shop.example/member_ship/account/getRegistrationCode", map, new HttpManager.ResponseCallback<MyCodeBean>() {

            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(MyCodeBean myCodeBean) {
                if (myCodeBean.successful) {
                    if (!CheckUtil.isNull(myCodeBean.data)) {
                        String codeId = myCodeBean.data.inviteCode;
                        share(codeId);
                    }
                } else {
                    ToastUtil.getInstance().show(myCodeBean.message);
                }

            }
        });
    }

    //分享商品
    public void share(String codeId) {
        // The share link carries the goods id and the invite code. The panel offers three targets
        // and reports each result through mUMShareListener.
        String title = "优品商城";
        String content = "优品商城是13亿人不二的选择！";
        String target_url = "http://share.shop.example/?id=" + id + "&codeId=" + codeId;
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                {
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ
                };
        new ShareAction(Flash_DetailActivity.this).setDisplayList(displaylist)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(target_url)
                .withMedia(new UMImage(Flash_DetailActivity.this, R.mipmap.logo))
                .setListenerList(mUMShareListener)
                .open();
    }

    /**
     * Shows a toast with the platform name and the outcome of each share.
     */
    UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        //分享成功
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.getInstance().show(platform + " 分享成功啦");
        }

        @Override
        //分享失败
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.getInstance().show(platform + " 分享失败啦");
        }

        @Override
        //分享取消
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.getInstance().show(platform + " 分享取消了");
        }
    };

    @Override
    public void onResume() {
        // Together with the call in init, this requests the cart count twice when the screen first
        // appears.
        super.onResume();
        getGoodNumber();
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, for example to leave full screen, the
        // screen stays open.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }


}
