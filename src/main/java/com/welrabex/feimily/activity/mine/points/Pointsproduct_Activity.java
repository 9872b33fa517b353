/*
 * Shows a points-product detail screen: a three-page pager (product, detail, evaluations) with tab
 * headers, plus a bottom bar for favorite, customer service, points cart, add-to-cart and buy-now.
 * init wires the views, shows a blocking loading dialog, builds the fragments and pager from the
 * id extra, then requests the product details and the points cart count and sets the message
 * badge. The detail response is kept in productBanner, and its name, first gallery image, price,
 * stock and favorite flag feed the favorite toggle, the service-chat product card and the stock
 * checks on the purchase buttons. Event-bus codes sent by the fragments and other screens switch
 * the header, jump between pages and refresh the cart and message badges.
 */
package com.welrabex.feimily.activity.mine.points;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.category.SearchKeyActivity;
import com.welrabex.feimily.activity.home.productdetail.DetailFragment;
import com.welrabex.feimily.activity.home.productdetail.Detail_PopWindow;
import com.welrabex.feimily.activity.home.productdetail.EvaluateFragment;
import com.welrabex.feimily.activity.home.productdetail.MyDetail_Viewpager;
import com.welrabex.feimily.activity.mine.Messge_Control_Activity;
import com.welrabex.feimily.activity.mine.MyCollectionActivity;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.cart.CartNumber;
import com.welrabex.feimily.bean.cart.CartSucess;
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

import org.greenrobot.eventbus.EventBus;

public class Pointsproduct_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the product id; the same key is reused as the argument key handed to
     * each fragment.
     */
    public static final String ID = "id";
    /**
     * Argument key under which flashtime is passed to the product fragment.
     */
    public static final String TIME = "time";
    private LinearLayout llProduct, llDetail, llEvaluate, llContent, llAttion;
    private TextView tvProduct, tvDetail, tvEvaluate, tvProductDown, tvDetailDown, tvEvaluateDown, tvAttion, tvCar, tvAddToCar, tvNowbuy;
    private ImageView ivBaseBack, ivShare, ivMore, ivAttion;
    private MyDetail_Viewpager pager;
    /**
     * Pager pages in fixed order: product at 0, detail at 1, evaluations at 2. The tab clicks,
     * selectTitle and the jump-to-evaluations event all rely on this order.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titleContainer = new ArrayList<>();
    private TextView tvCartNumber, tvMessageNum;
    TextView tvMessageNumS;
    private String id;
    /**
     * Mirrors the server favorite state. It is set from the detail response and flipped by
     * setAttion, and onClick reads it to choose between the add and delete requests.
     */
    boolean isAttion = false;
    private String memberId;
    /**
     * Request body shared with setAttion: onClick fills it just before calling setAttion, so it
     * must be rebuilt before every favorite request.
     */
    private ArrayMap<String, String> arrayMap;
    private String name = null;
    private String flashtime = null;
    /**
     * passName, url, price and enable_store stay at these defaults until a successful detail
     * response fills them in setBannerData.
     */
    String passName = "";
    String url = "";
    double price = 0;
    String enable_store = "";
    /**
     * Reused by every popup-menu branch for the activity it starts.
     */
    Intent intent = null;
    private Posints_ProductFragment productFragment;
    /**
     * Stays null until the detail request succeeds, so the purchase buttons check it before
     * reading the stock.
     */
    ProductBanner productBanner;
    private Detail_PopWindow menuWindow;
    private DialogLoading loading;
    private TextView tvService;

    @Override
    protected int getLayout() {
        return R.layout.new_product_detail;
    }

    @Override
    public void onClick(View view) {
        // Dispatches every click registered in init; the login-gated actions send the user to the
        // login screen when no member id is stored.
        switch (view.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.ll_attion:
                // A fresh map each time, so an earlier goodsIds or goodsId key never leaks into
                // the other request.
                arrayMap = new ArrayMap<>();
                if (!TextUtils.isEmpty(BaseSharedPreferences.getMId(this))) {
                    // Not favorited yet sends the add request with key goodsIds; already favorited
                    // sends the delete request with key goodsId.
                    if (!isAttion) {
                        arrayMap.put("goodsIds", id);
                        setAttion("http://api.shop.example/memberService/favorite/addFavorite");
                    } else {
                        arrayMap.put("goodsId", id);
                        setAttion("http://api.shop.example/memberService/favorite/deleteFavorite");
                    }
                } else {
                    JumpToUtil.jumpToLoginActivity(Pointsproduct_Activity.this);
                }
                break;
            case R.id.ll_product:
                pager.setCurrentItem(0);
                // Tells listeners the video player should react when leaving for the product or
                // evaluation tab; the detail tab posts nothing.
                EventBus.getDefault().post(new EventCenter<String>(EventBusConst.VIDIOPLAYER));
                break;
            case R.id.ll_detail:
                pager.setCurrentItem(1);
                break;
            case R.id.ll_evaluate:
                pager.setCurrentItem(2);
                EventBus.getDefault().post(new EventCenter<String>(EventBusConst.VIDIOPLAYER));
                break;
            case R.id.iv_more:                     //九宫格
                if (!CheckUtil.isNull(BaseSharedPreferences.getMId(Pointsproduct_Activity.this))) {
                    outChoose();
                } else {
                    JumpToUtil.jumpToLoginActivity(Pointsproduct_Activity.this);
                }
                break;
            case R.id.iv_share:
                if (!CheckUtil.isNull(BaseSharedPreferences.getMId(Pointsproduct_Activity.this))) {
                    getCode();
                } else {
                    JumpToUtil.jumpToLoginActivity(Pointsproduct_Activity.this);
                }
                break;
            case R.id.tv_service:                   //客服
                if (!CheckUtil.isNull(BaseSharedPreferences.getMId(Pointsproduct_Activity.this))) {
                    String title = "优品客服";
                    // The consult source carries the product name in passName, so the chat is only
                    // labeled once the details have loaded.
                    ConsultSource source = new ConsultSource("https://support.shop.example/", passName, "custom information string");
                    source.productDetail = productDetail();
                    Unicorn.openServiceActivity(Pointsproduct_Activity.this, title, source);
                    // Asks badge listeners to recompute the unread-message count after the service
                    // screen opens.
                    EventBus.getDefault().post(new EventCenter<String>(EventBusConst.UPDATE_MSGNUMBER));
                } else {
                    JumpToUtil.jumpToLoginActivity(Pointsproduct_Activity.this);
                }
                break;
            case R.id.tv_car:                       //购物车
                if (!TextUtils.isEmpty(BaseSharedPreferences.getMId(Pointsproduct_Activity.this))) {
                    Intent intent = new Intent(this, PointsCartActivity.class);
                    startActivity(intent);
                } else {
                    JumpToUtil.jumpToLoginActivity(Pointsproduct_Activity.this);
                }
                break;
            case R.id.tv_add_to_car:               //加入购物车
                // The fast-double-click guard drops a repeated tap so only one choice dialog
                // opens. A stock of zero shows a toast and returns before the fragment is touched.
                if (!DateTools.isFastDoubleClick()) {
                    if (!TextUtils.isEmpty(BaseSharedPreferences.getMId(this))) {
                        if (productBanner != null) {
                            if (productBanner.data.goods.enable_store == 0) {
                                ToastUtil.getInstance().show("库存不足请购买别的商品！");
                                return;
                            } else {
                                // Hands the purchase flow to the product fragment, with false
                                // meaning add-to-cart; buy-now passes true.
                                productFragment.outChooseText(false);
                            }
                        }
                    } else {
                        JumpToUtil.jumpToLoginActivity(Pointsproduct_Activity.this);
                    }
                }
                break;
            case R.id.tv_nowbuy:          //立即购买
                if (!CheckUtil.isNull(BaseSharedPreferences.getMId(Pointsproduct_Activity.this))) {
                    // Same stock rule as add-to-cart, but a missing productBanner (details not
                    // loaded yet) ends the click silently.
                    if (!DateTools.isFastDoubleClick()) {
                        if (productBanner != null) {
                            if (productBanner.data.goods.enable_store == 0) {
                                ToastUtil.getInstance().show("库存不足请购买别的商品！");
                                return;
                            } else {
                                if (!TextUtils.isEmpty(BaseSharedPreferences.getMId(this))) {
                                    productFragment.outChooseText(true);
                                } else {
                                    JumpToUtil.jumpToLoginActivity(Pointsproduct_Activity.this);
                                }
                            }
                        } else return;

                    }
                } else {
                    JumpToUtil.jumpToLoginActivity(Pointsproduct_Activity.this);
                }
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // $ looks up the views by id and the results are cast to the concrete widget types used
        // below.
        pager = (MyDetail_Viewpager) $(R.id.viewPager);
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        tvProduct = (TextView) $(R.id.tv_product);
        tvDetail = (TextView) $(R.id.tv_detail);
        tvEvaluate = (TextView) $(R.id.tv_evaluate);
        ivShare = (ImageView) $(R.id.iv_share);
        ivMore = (ImageView) $(R.id.iv_more);
        tvProductDown = (TextView) $(R.id.tv_product_down);
        tvDetailDown = (TextView) $(R.id.tv_detail_down);
        tvEvaluateDown = (TextView) $(R.id.tv_evaluate_down);
        tvCar = (TextView) $(R.id.tv_car);
        tvAddToCar = (TextView) $(R.id.tv_add_to_car);
        ivAttion = (ImageView) $(R.id.iv_attion);
        tvAttion = (TextView) $(R.id.tv_attion);
        llProduct = (LinearLayout) $(R.id.ll_product);
        llDetail = (LinearLayout) $(R.id.ll_detail);
        llEvaluate = (LinearLayout) $(R.id.ll_evaluate);
        tvService = (TextView) $(R.id.tv_service);
        llContent = (LinearLayout) $(R.id.ll_content);
        llAttion = (LinearLayout) $(R.id.ll_attion);
        tvCartNumber = (TextView) $(R.id.tv_cartNumber);
        tvMessageNum = (TextView) $(R.id.tvMessageNum);

        tvNowbuy = (TextView) $(R.id.tv_nowbuy);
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

        // The loading dialog blocks the screen until the detail request answers. Pressing back
        // while it shows closes the whole activity, and touching outside it does nothing.
        loading = new DialogLoading(this);
        loading.show();
        loading.setOnBackPressedListener(new DialogLoading.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                finish();
            }
        });
        loading.setCanceledOnTouchOutside(false);
        // When the points cart screen has a live handler, it is sent MSG_EXIT before this screen
        // sets itself up.
        if (PointsCartActivity.handler != null) {
            PointsCartActivity.handler.sendEmptyMessage(PointsCartActivity.MSG_EXIT);
        }
        memberId = BaseSharedPreferences.getMId(this);
        // Without an id extra no fragments, pager or tab highlight are set up, yet the banner and
        // cart requests below still run.
        if (getIntent().getStringExtra(ID) != null) {
            id = getIntent().getStringExtra(ID);

            // The order matters: titles are reset, fragments are built, the adapter gets the
            // filled list, and then tab 0 is highlighted to match the pager's first page.
            iniTitles();
            iniView(id);
            initPager();
            selectTitle(0);
        }
        getBannerData();
        getGoodNumber();
        // Turns off the video player's saving of playback progress for this screen.
        JCVideoPlayer.SAVE_PROGRESS = false;
        // The badge stays hidden when the stored count is "0" or empty and otherwise shows the
        // stored text as is; outChoose and the UPDATE_MSGNUMBER event apply the same rule.
        if (!(BaseSharedPreferences.getMsgNum(this).equals("0")) && !(BaseSharedPreferences.getMsgNum(this).equals(""))) {
            tvMessageNum.setVisibility(View.VISIBLE);
            tvMessageNum.setText(BaseSharedPreferences.getMsgNum(this));
        } else {
            tvMessageNum.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the points cart item count (isPoint=1) and updates the cart badge; ADD_TOCART,
     * UPDATE_CARTINFO and UPDATE_CARTNUMBER events call it again.
     */
    private void getGoodNumber() {
        if (!"".equals(memberId)) {
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("isPoint", "1");
            HttpManager.getInstance().post("http://api.shop.example/shopping-trolley/cart/getCartItemNum", arrayMap, new HttpManager.ResponseCallback<CartNumber>() {
                @Override
                public void onFail() {
                }

                @Override
                public void onSuccess(CartNumber cartNumber) {
                    try {
                        if ("200".equals(cartNumber.code)) {
                            if (cartNumber.data != null) {
                                // Badge rule: a count of 0 or less hides it, 1 to 99 shows the
                                // number, and 100 or more shows 99+. For example 100 gives 99+, 42
                                // gives 42 and 0 hides the badge.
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
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds the three page fragments and appends them in pager order. All three receive the same
     * Bundle instance.
     */
    private void iniView(String loc_id) {
        Bundle args = new Bundle();

        DetailFragment detailFragment = new DetailFragment();
        args.putString(ID, loc_id);
        detailFragment.setArguments(args);

        EvaluateFragment evaluateFragment = new EvaluateFragment();
        args.putString(ID, loc_id);
        evaluateFragment.setArguments(args);

        productFragment = new Posints_ProductFragment();
        args.putString(ID, loc_id);
        // name and flashtime are passed exactly as held in the fields when this runs.
        args.putString("style", name);
        args.putString(TIME, flashtime);
        productFragment.setArguments(args);

        fragments.add(productFragment);
        fragments.add(detailFragment);
        fragments.add(evaluateFragment);
    }

    /**
     * Puts the three tab headers into their unselected look.
     */
    private void iniTitles() {
        resetTitle();
    }

    /**
     * Unselected look: px30dp text size with the underline view kept INVISIBLE, so the header
     * layout does not shift when the underline appears.
     */
    private void resetTitle() {
        tvProduct.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px30dp));
        tvProductDown.setVisibility(View.INVISIBLE);
        tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px30dp));
        tvDetailDown.setVisibility(View.INVISIBLE);
        tvEvaluate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px30dp));
        tvEvaluateDown.setVisibility(View.INVISIBLE);
    }

    /**
     * Highlights one tab with larger px36dp text and a visible underline after resetting all
     * three. Positions outside 0 to 2 leave every tab reset.
     */
    private void selectTitle(int position) {
        resetTitle();
        switch (position) {
            case 0:
                tvProduct.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px36dp));
                tvProductDown.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px36dp));
                tvDetailDown.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvEvaluate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px36dp));
                tvEvaluateDown.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Serves the activity's fragment list directly to the pager, so getCount follows the list's
     * current size.
     */
    class FragAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> mFragments;

        public FragAdapter(FragmentManager fm, ArrayList<Fragment> Fragments) {
            super(fm);
            mFragments = Fragments;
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

    private void initPager() {
        FragAdapter adapter = new FragAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // A limit of 2 with three pages keeps every fragment alive whichever page is shown, so
        // none is rebuilt when the user switches tabs.
        pager.setOffscreenPageLimit(2);
        pager.setIsCanScroll(true);
        // Keeps the tab highlight in step with swipes as well as with tab clicks.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Loads the product details by goodsId. Both outcomes close the loading dialog; on success the
     * response is stored, applied to the screen and posted as SENDBANNERDATA for other listeners.
     */
    private void getBannerData() {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("goodsId", id);
        HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/details", arrayMap, new HttpManager.ResponseCallback<ProductBanner>() {
            @Override
            public void onFail() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(ProductBanner product) {
                loading.dismiss();
                // Stored before the post so the purchase buttons can read the stock by the time
                // listeners react.
                productBanner = product;
                setBannerData(productBanner);
                EventBus.getDefault().post(new EventCenter<ProductBanner>(EventBusConst.SENDBANNERDATA, product));
            }
        });
    }

    /**
     * Applies the response only when code is "200", the gallery is non-empty and goods is present;
     * otherwise the defaults for name, image, price and stock stay.
     */
    private void setBannerData(ProductBanner productBanner) {
        if ("200".equals(productBanner.code)) {
            if (productBanner.data.gallery.size() > 0) {
                if (productBanner.data.goods != null) {
                    passName = productBanner.data.goods.goodsname;
                    // The first gallery entry's original image becomes the picture sent with the
                    // service-chat product card.
                    url = productBanner.data.gallery.get(0).original;
                    price = productBanner.data.goods.price;
                    // A favorited product turns the label red and switches the icon; a
                    // non-favorited one only clears the flag and keeps the layout's default look.
                    if (productBanner.data.favorite) {
                        isAttion = true;
                        tvAttion.setTextColor(getResources().getColor(R.color.FC3E32));
                        ivAttion.setImageResource(R.mipmap.iv_attion);
                    } else {
                        isAttion = false;
                    }
                    // The stock is kept as text for the service card's description, for example 5
                    // becomes "5".
                    if (!CheckUtil.isNull(Integer.valueOf(productBanner.data.goods.enable_store))) {
                        enable_store = productBanner.data.goods.enable_store + "";
                    }
                }
            }
        }
    }

    /**
     * Adds the loaded product to the cart by its productSn with buyType 0. Success posts
     * ADD_TOCART, and this screen answers that event by refreshing the cart badge.
     */
    private void Add_Tocart(int num) {  //加入购物车
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("sn", productBanner.data.goods.productSn);
        map.put("num", num + "");
        map.put("buyType", "0");
        // Both outcomes dismiss the loading dialog; a non-200 code shows the server's message.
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
                        ToastUtil.getInstance().show("添加商品成功!");
                        EventBus.getDefault().post(new EventCenter<String>(EventBusConst.ADD_TOCART));
                    } else {
                        ToastUtil.getInstance().show(cartSucess.message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Assembles the product card for the customer-service chat from the fields filled by
     * setBannerData: title, picture, a goods page address built from id, stock as description and
     * points price as note.
     */
    private ProductDetail productDetail() {
        ProductDetail.Builder productDetail = new ProductDetail.Builder();
        ProductDetail pro_detail = productDetail.create();
        productDetail.setTitle(passName);
        productDetail.setAlwaysSend(true);
        productDetail.setPicture(url);
        productDetail.setUrl("http://www.shop.example/goods-" + id + ".html");
        productDetail.setShow(2);
        productDetail.setDesc("可用库存: " + enable_store);
        productDetail.setNote("积分" + price);
        return pro_detail;
    }

    /**
     * Sends the prepared arrayMap to the add or delete address. The result is recognised only by
     * the success phrases in the response's string form.
     */
    private void setAttion(String url) {
        HttpManager.getInstance().post(url, arrayMap, new HttpManager.ResponseCallback<Object>() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(Object object) {
                // A matching add phrase marks the product favorited and a matching cancel phrase
                // clears it; any other reply leaves the flag and icon unchanged.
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
     * Builds a fresh menu popup on each tap, copies the message badge rule onto its own counter,
     * and anchors it at the top right.
     */
    private void outChoose() {
        menuWindow = new Detail_PopWindow(this, itemsOnClick);
        tvMessageNumS = (TextView) menuWindow.getContentView().findViewById(R.id.tvMessageNumS);
        if (!(BaseSharedPreferences.getMsgNum(this).equals("0")) && !(BaseSharedPreferences.getMsgNum(this).equals(""))) {
            tvMessageNumS.setVisibility(View.VISIBLE);
            tvMessageNumS.setText(BaseSharedPreferences.getMsgNum(this));
        } else {
            tvMessageNumS.setVisibility(View.GONE);
        }

        //显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.tv_add_to_car), Gravity.TOP
                | Gravity.RIGHT, 20, Get_Hightor_Width.getHight(this) / 9); //设置layout在PopupWindow中显示的位置
    }

    /**
     * Handles the popup entries. Each branch opens its screen or starts the share flow and then
     * dismisses the popup; ids not listed are ignored.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_message:
                    intent = new Intent(Pointsproduct_Activity.this, Messge_Control_Activity.class);
                    startActivity(intent);
                    menuWindow.dismiss();
                    break;

                case R.id.ll_home:
                    intent = new Intent(Pointsproduct_Activity.this, MainActivity.class);
                    startActivity(intent);
                    menuWindow.dismiss();
                    break;

                case R.id.ll_search:
                    intent = new Intent(Pointsproduct_Activity.this, SearchKeyActivity.class);
                    startActivity(intent);
                    menuWindow.dismiss();
                    break;

                case R.id.ll_attion:
                    intent = new Intent(Pointsproduct_Activity.this, MyCollectionActivity.class);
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
     * Fetches the member's invite code and shares only when the call succeeds with data. An
     * unsuccessful reply shows its message, and a network failure does nothing.
     */
    private void getCode() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("memberId", BaseSharedPreferences.getMId(this));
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

    /**
     * Opens the share board for WeChat, WeChat Moments and QQ with the logo image and a target
     * address that carries both the product id and the invite code.
     */
    public void share(String codeId) {
        String title = "优品商城";
        String content = "优品商城是13亿人不二的选择！";
        String targetUrl = "http://share.shop.example/?id=" + id + "&codeId=" + codeId;
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[3];
        displaylist[0] = SHARE_MEDIA.WEIXIN;
        displaylist[1] = SHARE_MEDIA.WEIXIN_CIRCLE;
        displaylist[2] = SHARE_MEDIA.QQ;
        UMImage image = new UMImage(this, R.mipmap.logo);
        new ShareAction(this).setDisplayList(displaylist).withText(content).withTitle(title).withTargetUrl(targetUrl)
                .withMedia(image).setListenerList(mUMShareListener).open();

    }

    /**
     * Reports the share outcome per platform as a toast: success, failure or cancel.
     */
    UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            ToastUtil.getInstance().show(platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.getInstance().show(platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.getInstance().show(platform + " 分享取消了");
        }
    };

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // While the detail page shows its full text-and-image view, the product and evaluation
        // tabs are hidden and the detail tab is renamed; the undo event restores both tabs and the
        // short title.
        if (eventCenter.getEventCode() == EventBusConst.SWITCHOVER_DETAIL) {  //切换到图文详情
            llProduct.setVisibility(View.INVISIBLE);
            llEvaluate.setVisibility(View.INVISIBLE);
            tvDetail.setText("图文详情");
        } else if (eventCenter.getEventCode() == EventBusConst.UN_SWITCHOVER_DETAIL) { //取消切换到图文详情
            llProduct.setVisibility(View.VISIBLE);
            llEvaluate.setVisibility(View.VISIBLE);
            tvDetail.setText("详情");
        } else if (eventCenter.getEventCode() == EventBusConst.ADD_TOCART) {
            getGoodNumber();
        } else if (eventCenter.getEventCode() == EventBusConst.UPDATE_CARTINFO) {
            getGoodNumber();
        } else if (eventCenter.getEventCode() == EventBusConst.JUMP_ALL_EVALUATE) { //查看所有评价
            // Jumps to the evaluations page at index 2; the page-change listener then highlights
            // its tab.
            pager.setCurrentItem(2);
        } else if (eventCenter.getEventCode() == EventBusConst.UPDATE_CARTNUMBER) { //更新购物车数量
            // Shows the content bar again before refreshing the cart count.
            llContent.setVisibility(View.VISIBLE);
            getGoodNumber();
        } else if (eventCenter.getEventCode() == EventBusConst.UPDATE_MSGNUMBER) { //更新消息数量
            if (!(BaseSharedPreferences.getMsgNum(Pointsproduct_Activity.this).equals("0")) && !(BaseSharedPreferences.getMsgNum(Pointsproduct_Activity.this).equals(""))) {
                tvMessageNum.setVisibility(View.VISIBLE);
                tvMessageNum.setText(BaseSharedPreferences.getMsgNum(Pointsproduct_Activity.this));
            } else {
                tvMessageNum.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every video player when the screen is no longer in front, so playback does not
        // continue in the background.
        JCVideoPlayer.releaseAllVideos();
    }
}
