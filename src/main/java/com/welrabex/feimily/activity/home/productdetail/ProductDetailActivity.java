/*
 * Shows one product on three swipeable pages (product, detail, evaluations) under a header whose
 * labels follow the selected page, with a bottom bar for favorites, cart, buy-now, customer
 * service and sharing. init wires the views and reads the product id and optional flash-sale style
 * from the intent. It then builds the fragments and pager, and requests the product data and cart
 * count. The product response is stored in productBanner, applied to the bar, and posted over
 * EventBus for other subscribers. The cart and buy-now buttons wait for that response, then hand
 * off to ProductFragment.outChooseText. Later EventBus events refresh the cart badge, message
 * badge and header labels.
 */
package com.welrabex.feimily.activity.home.productdetail;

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
import com.welrabex.feimily.activity.cart.CartActivity;
import com.welrabex.feimily.activity.category.SearchKeyActivity;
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

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra keys. Without an ID extra the pages are never built. A STYLE value equal to
     * "限时抢购" switches the screen to flash-sale mode, and TIME is only read in that mode.
     */
    public static final String ID = "id";
    public static final String STYLE = "style";
    public static final String TIME = "time";

    private MyDetail_Viewpager pager;
    private ImageView ivBaseBack;
    /**
     * Add order sets the page index: 0 is the product page, 1 the detail page, 2 the evaluations.
     * The header clicks, selectTitle and JUMP_ALL_EVALUATE all rely on that numbering.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    private TextView tvProduct;
    private TextView tvDetail;
    private TextView tvEvaluate;
    private ImageView ivShare;
    private ImageView ivMore;
    private TextView tvProductDown;
    private TextView tvDetailDown;
    private TextView tvEvaluateDown;
    ArrayList<String> titleContainer = new ArrayList<>();
    private String id;//产品id
    private String memberId;
    private TextView tvCar;
    private TextView tvAddToCar;
    private ImageView ivAttion;
    private TextView tvAttion;//收藏
    private LinearLayout llProduct;
    private LinearLayout llDetail;
    private LinearLayout llEvaluate;
    private TextView tvService;
    private ProductFragment productFragment;
    private LinearLayout llContent;
    /**
     * Current favorite state. It picks the add or delete endpoint on the next tap, and is set from
     * the product data and from favorite responses.
     */
    boolean isAttion = false;
    private LinearLayout llAttion;
    private TextView tvNowbuy;
    private TextView tvCartNumber;  //购物车中商品数量
    /**
     * Stays null unless the intent marks a flash sale. It is passed to ProductFragment as its
     * "style" argument.
     */
    private String name = null;  //是否限时抢购
    private String flashtime = null;  //是否限时抢购时间
    private TextView tvMessageNum;
    TextView tvMessageNumS;

    /**
     * These four fields are filled by setBannerData and feed the customer-service card. Until
     * product data arrives they keep these defaults: empty strings and 0.
     */
    String passName = "";
    String url = "";
    double price = 0;
    String enable_store = "";
    /**
     * Reused by every popup-menu item to start its target screen.
     */
    Intent intent = null;

    /**
     * Shown in init and dismissed when the product request ends, whether it succeeds or fails.
     */
    private DialogLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token from the launching intent goes onto the shared HttpManager instance, so later
        // requests made through that instance carry it. An absent or empty extra keeps the session
        // token.
        String token = getIntent().getStringExtra("Token");
        if (!TextUtils.isEmpty(token)) HttpManager.getInstance().setToken(token);
    }
    @Override
    protected int getLayout() {
        return R.layout.new_product_detail;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.ll_attion: //商品收藏
                // A fresh map is built before each request because setAttion posts this field.
                // Adding sends the key "goodsIds", deleting sends "goodsId". The icon and isAttion
                // change only when the response arrives, not here.
                arrayMap = new ArrayMap<>();
                if (!TextUtils.isEmpty(BaseSharedPreferences.getMId(ProductDetailActivity.this))){
                    if (!isAttion){
                        arrayMap.put("goodsIds",id);
                        setAttion("http://api.shopapp.example/memberService/favorite/addFavorite");
                    }else {
                        arrayMap.put("goodsId",id);
                        setAttion("http://api.shopapp.example/memberService/favorite/deleteFavorite");
                    }
                }else {
                    JumpToUtil.jumpToLoginActivity(ProductDetailActivity.this);
                }
                break;
            case R.id.ll_product:
                // Tab taps only move the pager. The page-change listener in initPager then updates
                // the header through selectTitle.
                pager.setCurrentItem(0);
                EventBus.getDefault().post(new EventCenter<Object>(EventBusConst.VIDIOPLAYER));
                break;
            case R.id.ll_detail:
                pager.setCurrentItem(1);
                break;
            case R.id.ll_evaluate:
                pager.setCurrentItem(2);
                EventBus.getDefault().post(new EventCenter<Object>(EventBusConst.VIDIOPLAYER));
                break;
            case R.id.iv_share:
                // Sharing requires a logged-in member, because the shared link carries that
                // member's invite code, fetched by getCode.
                if (CheckUtil.isNull(BaseSharedPreferences.getMId(this))){
                    JumpToUtil.jumpToLoginActivity(this);
                }else {
                    getCode();
                }
                break;
            case R.id.iv_more:
                if (!CheckUtil.isNull(BaseSharedPreferences.getMId(this))){
                    outChoose();

                }else {
                    JumpToUtil.jumpToLoginActivity(this);
                }
                break;
            case R.id.tv_service:
                if (CheckUtil.isNull(BaseSharedPreferences.getMId(this))){
                    JumpToUtil.jumpToLoginActivity(this);
                }else {
                    //七鱼
                    String title = "商城客服";
                    // The consult source carries the product name. productDetail() supplies the
                    // product card from fields filled by setBannerData. UPDATE_MSGNUMBER is then
                    // posted so subscribers, this screen included, redraw the message badge from
                    // the stored count.
                    ConsultSource consultSource = new ConsultSource("https://support.shopapp.example/", passName, "custom information string");
                    consultSource.productDetail = productDetail();
                    Unicorn.openServiceActivity(ProductDetailActivity.this, title, consultSource);
                    EventBus.getDefault().post(new EventCenter<Object>(EventBusConst.UPDATE_MSGNUMBER));
                }
                break;
            case R.id.tv_car:
                if (!TextUtils.isEmpty(BaseSharedPreferences.getMId(ProductDetailActivity.this))){
                    Intent intent = new Intent(ProductDetailActivity.this,CartActivity.class);
                    startActivity(intent);
                }else {
                    JumpToUtil.jumpToLoginActivity(this);
                }
                break;
            case R.id.tv_add_to_car://加入购物车
                // Fast repeated taps are ignored. Nothing happens while productBanner is still
                // null. With zero stock a toast is shown; otherwise ProductFragment opens its
                // choice panel with false, meaning add-to-cart (buy-now passes true).
                if (!DateTools.isFastDoubleClick()) {
                    if (!TextUtils.isEmpty(BaseSharedPreferences.getMId(ProductDetailActivity.this))) {
                        if (productBanner != null) {
                            if (productBanner.data.goods.enable_store == 0)
                                ToastUtil.getInstance().show("库存不足请购买别的商品！");
                            else
                                productFragment.outChooseText(false);
                        }
                    }else {
                        JumpToUtil.jumpToLoginActivity(ProductDetailActivity.this);
                    }
                }

                break;
            case R.id.tv_nowbuy: //立即购买
                if (CheckUtil.isNull(BaseSharedPreferences.getMId(this))){
                    JumpToUtil.jumpToLoginActivity(this);
                }else {
                    // Same gating as add-to-cart. Login is checked here before the double-tap
                    // test, then checked again before outChooseText(true).
                    if (!DateTools.isFastDoubleClick()) {
                        if (productBanner != null) {
                            if (productBanner.data.goods.enable_store == 0)
                                ToastUtil.getInstance().show("库存不足请购买别的商品！");
                            else {
                                if (!TextUtils.isEmpty(BaseSharedPreferences.getMId(ProductDetailActivity.this)))
                                    productFragment.outChooseText(true);
                                else
                                    JumpToUtil.jumpToLoginActivity(ProductDetailActivity.this);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        pager = (MyDetail_Viewpager) $(R.id.viewPager);
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        tvProduct = (TextView) $(R.id.tv_product);
        tvDetail = (TextView) $(R.id.tv_detail);
        tvEvaluate = (TextView) $(R.id.tv_evaluate);
        ivShare = (ImageView) $(R.id.iv_share);//分享
        ivMore = (ImageView) $(R.id.iv_more);//更多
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

        // Pressing back while the product is loading closes the whole screen. Touches outside the
        // dialog do not dismiss it.
        loading = new DialogLoading(this);
        loading.show();
        loading.setOnBackPressedListener(new DialogLoading.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                finish();
            }
        });
        loading.setCanceledOnTouchOutside(false);
        if (CartActivity.handler!=null)CartActivity.handler.sendEmptyMessage(1);
        // Read once here. getGoodNumber compares this value, so a login made after this point does
        // not change it on this screen.
        memberId = BaseSharedPreferences.getMId(this);

        // With no id extra, no fragments or adapter are set up. The banner and cart requests below
        // still run.
        if (getIntent().getStringExtra(ID)!=null){
            id = getIntent().getStringExtra(ID);

            // Flash-sale items cannot be added to the cart: the button is greyed and disabled,
            // leaving only buy-now.
            if (getIntent().getStringExtra(STYLE) != null && getIntent().getStringExtra(STYLE).equals("限时抢购")){
                name = "限时抢购";
                flashtime = getIntent().getStringExtra(TIME);
                tvAddToCar.setBackgroundColor(getResources().getColor(R.color.F888888));
                tvAddToCar.setEnabled(false);
            }

            // Order matters: the fragment list must be filled before initPager hands it to the
            // adapter. selectTitle(0) highlights the first tab itself, because ViewPager does not
            // call onPageSelected for the initial page.
            iniTitles(); //初始化头部标签
            iniView(id); //初始化Fragment
            initPager(); //初始化Viewpager
            selectTitle(0);
        }

        getBannerData();
        getGoodNumber();

        JCVideoPlayer.SAVE_PROGRESS = false;
        //获取消息条数并显示
        if (BaseSharedPreferences.getMsgNum(this).equals("0") || BaseSharedPreferences.getMsgNum(this).equals("")) {
            tvMessageNum.setVisibility(View.GONE);
        } else {
            tvMessageNum.setVisibility(View.VISIBLE);
            tvMessageNum.setText(BaseSharedPreferences.getMsgNum(this));
        }

    }



    /**
     * 获取购物车数量
     */
    private void getGoodNumber() {
        // Skips the request only when memberId is exactly the empty string. The request itself
        // sends no parameters.
        if ("".equals(memberId))return;
        ArrayMap<String,String> arrayMap = new ArrayMap<>();
        HttpManager.getInstance().post("http://api.shopapp.example/shopping-trolley/cart/getCartItemNum", arrayMap, new HttpManager.ResponseCallback<CartNumber>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(CartNumber cartNumber) {
                try {
                    if ("200".equals(cartNumber.code)) {
                        if (cartNumber.data != null) {
                            //购物车数量徽标处理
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

    /**
     * 初始化Fragment
     */
    private void iniView(String id) {
        // All three fragments get the same Bundle object. The style and time keys put last are
        // therefore present in every fragment's arguments, not just ProductFragment's.
        Bundle bundle = new Bundle();
        DetailFragment detailFragment = new DetailFragment();
        bundle.putString("id",id);
        detailFragment.setArguments(bundle);

        EvaluateFragment evaluateFragment = new EvaluateFragment();
        bundle.putString("id",id);
        evaluateFragment.setArguments(bundle);

        productFragment = new ProductFragment();
        bundle.putString("id",id);
        bundle.putString("style",name);
        bundle.putString("time",flashtime);
        productFragment.setArguments(bundle);

        fragments.add(productFragment);
        fragments.add(detailFragment);
        fragments.add(evaluateFragment);
    }

    /**
     * 加载头部标题
     */
    private void iniTitles() {
        resetTitle();
    }

    /**
     * 重置头部标题
     */
    private void resetTitle(){
        // Returns all three labels to the smaller px30dp size and hides their underlines.
        // selectTitle calls this first, so exactly one label is highlighted afterwards.
        tvProduct.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px30dp));
        tvProductDown.setVisibility(View.INVISIBLE);
        tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px30dp));
        tvDetailDown.setVisibility(View.INVISIBLE);
        tvEvaluate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px30dp));
        tvEvaluateDown.setVisibility(View.INVISIBLE);
    }

    /**
     * 标题被选中状态
     */
    private void selectTitle(int position0){
        resetTitle();
        // Positions 1 and 2 also post VIDIOPLAYER, so the product page's video is told to stop
        // when the user leaves it. Any other position leaves every label reset.
        switch (position0){
            case 0: //商品
                tvProduct.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px36dp));
                tvProductDown.setVisibility(View.VISIBLE);
                break;
            case 1: //详情
                tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px36dp));
                tvDetailDown.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new EventCenter<Object>(EventBusConst.VIDIOPLAYER));//详情界面关闭视频播放
                break;
            case 2: //评价
                tvEvaluate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px36dp));
                tvEvaluateDown.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new EventCenter<Object>(EventBusConst.VIDIOPLAYER));//评价界面关闭视频播放
                break;
        }
    }

    /**
     * 初始化Viewpager
     */
    private void initPager() {
        FragAdapter adapter = new FragAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps all of them alive from any position, so no page is
        // rebuilt on swipes.
        pager.setOffscreenPageLimit(2);
        pager.setIsCanScroll(true);//是否可以滑动切换界面
        // Fires on both swipes and setCurrentItem calls, keeping the header in step with the
        // visible page.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                selectTitle(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Serves the prebuilt fragments from the list it is given, so positions match the fragments
     * list. FragmentPagerAdapter calls getItem only when the fragment manager has no fragment yet
     * for that position.
     */
    class FragAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mFragments;

        public FragAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    private void getBannerData(){
        // Posts the product id as goodsId. On success the response is stored and applied to the
        // bottom bar. It is then posted as SENDBANNERDATA with the product as payload, for any
        // subscriber that needs it.
        final ArrayMap<String,String> arrayMap = new ArrayMap<>();
        arrayMap.put("goodsId",id);
        HttpManager.getInstance().post("http://api.shopapp.example/merchandise/goods/details", arrayMap, new HttpManager.ResponseCallback<ProductBanner>() {
            @Override
            public void onFail() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(ProductBanner product) {
                loading.dismiss();
                productBanner = product;
                setBannerData(productBanner);
                EventBus.getDefault().post(new EventCenter<>(EventBusConst.SENDBANNERDATA,product));
            }
        });
    }

    /**
     * Null until the details request succeeds. The add-to-cart and buy-now taps do nothing while
     * it is null.
     */
    ProductBanner productBanner;

    private void setBannerData(ProductBanner productBanner){
        // Applied only when the code is "200", the gallery is non-empty and goods is present. The
        // first gallery image becomes the card picture. When the product is not a favorite, only
        // the flag is cleared and the icon keeps its layout look.
        if ("200".equals(productBanner.code))
            if (productBanner.data.gallery.size()>0){
                if (productBanner.data.goods != null){
                    passName = productBanner.data.goods.goodsname;  //产品名称
                    url = productBanner.data.gallery.get(0).original;  //产品图片
                    price = productBanner.data.goods.price;  //产品价格
                    if (productBanner.data.favorite){  //是否收藏
                        isAttion = true;
                        tvAttion.setTextColor(getResources().getColor(R.color.FC3E32));
                        ivAttion.setImageResource(R.mipmap.iv_attion);
                    }else {
                        isAttion = false;
                    }
                    if (!CheckUtil.isNull(productBanner.data.goods.enable_store))
                        enable_store = productBanner.data.goods.enable_store+"";
                }
            }
    }

    /**
     * 加入购物车
      */
    private void Add_Tocart(int is_pack) {
        // Sends the product's sn, the quantity taken from the argument, and buyType 0. On code
        // "200" it posts ADD_TOCART, and onEventComing answers that by refetching the cart count.
        // Other codes show the server's message.
        ArrayMap<String,String> map = new ArrayMap<>();
        map.put("sn", productBanner.data.goods.productSn);
        //商品数量
        map.put("num", is_pack + "");
        map.put("buyType", 0+"");
        HttpManager.getInstance().post("http://api.shopapp.example/shopping-trolley/cart/addCartItems", map, new HttpManager.ResponseCallback<CartSucess>() {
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
                        EventBus.getDefault().post(new EventCenter<>(EventBusConst.ADD_TOCART));
                    } else {
                        ToastUtil.getInstance().show(cartSucess.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private ProductDetail productDetail() {
        // Built from passName, url, id, enable_store and price. For example a price of 12.5 gives
        // the note "￥12.5", and a stock of 30 gives the description "可用库存: 30".
        ProductDetail.Builder builder = new ProductDetail.Builder();
        ProductDetail productDetail = builder.create();
        builder.setTitle(passName);
        builder.setAlwaysSend(true);
        builder.setPicture(url);
        builder.setUrl("http://www.shopapp.example/goods-" + id + ".html");
        builder.setShow(2);
        builder.setDesc("可用库存: " + enable_store);
        builder.setNote("￥" + price);
        return productDetail;
    }

    /**
     * Request body for setAttion. onClick replaces it with the right key just before each favorite
     * request.
     */
    private ArrayMap<String,String> arrayMap;
    /**
     * 商品收藏
     */
    private void setAttion(String path){
        HttpManager.getInstance().post(path, arrayMap, new HttpManager.ResponseCallback<Object>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(Object object) {
                // The outcome is read from the response text. A success-to-add text turns the icon
                // red and sets isAttion, and a success-to-cancel text reverts both. Any other
                // text, or a failure, leaves the state unchanged.
                if (object.toString().contains("收藏成功!")){
                    tvAttion.setTextColor(getResources().getColor(R.color.FC3E32));
                    ivAttion.setImageResource(R.mipmap.iv_attion);
                    isAttion = true;
                    ToastUtil.getInstance().show("收藏成功！");
                }else if (object.toString().contains("取消成功!")){
                    tvAttion.setTextColor(getResources().getColor(R.color.F888888));
                    ivAttion.setImageResource(R.mipmap.iv_like);
                    isAttion = false;
                    ToastUtil.getInstance().show("取消收藏成功！");
                }
            }
        });
    }

    private Detail_PopWindow menuWindow;
    /**
     *三个点点击显示
     */
    private void outChoose(){

        //实例化Detail_PopWindow
        menuWindow = new Detail_PopWindow(this, itemsOnClick);
        tvMessageNumS = (TextView) menuWindow.getContentView().findViewById(R.id.tvMessageNumS);

        if (BaseSharedPreferences.getMsgNum(this).equals("0") || BaseSharedPreferences.getMsgNum(this).equals("")) {
            tvMessageNumS.setVisibility(View.GONE);
        } else {
            tvMessageNumS.setVisibility(View.VISIBLE);
            tvMessageNumS.setText(BaseSharedPreferences.getMsgNum(this));
        }

        //显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.tv_add_to_car), Gravity.TOP | Gravity.RIGHT, 20, (Get_Hightor_Width.getHight(this)/9)); //设置layout在PopupWindow中显示的位置
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // This ll_attion belongs to the popup layout and opens the collection list. The bar's
        // favorite toggle with the same id goes through the activity's own onClick instead. Share
        // here takes the same getCode path as the toolbar button.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_message:
                    intent = new Intent(ProductDetailActivity.this, Messge_Control_Activity.class);
                    startActivity(intent);
                    menuWindow.dismiss();
                    break;
                case R.id.ll_home:
                    intent = new Intent(ProductDetailActivity.this, MainActivity.class);
                    startActivity(intent);
                    menuWindow.dismiss();
                    break;
                case R.id.ll_search:
                    intent = new Intent(ProductDetailActivity.this, SearchKeyActivity.class);
                    startActivity(intent);
                    menuWindow.dismiss();
                    break;
                case R.id.ll_attion://我的收藏
                    intent = new Intent(ProductDetailActivity.this, MyCollectionActivity.class);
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

    private void getCode(){
        // Sends the stored member id. On success with data it shares using the returned invite
        // code. An unsuccessful reply shows its message, and a network failure does nothing.
        ArrayMap<String,String> arrayMap = new ArrayMap<>();
        arrayMap.put("memberId", BaseSharedPreferences.getMId(this));
        HttpManager.getInstance().post("http://api.shopapp.example/member_ship/account/getRegistrationCode", arrayMap, new HttpManager.ResponseCallback<MyCodeBean>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(MyCodeBean myCodeBean) {
                if (myCodeBean.successful){
                    if (!CheckUtil.isNull(myCodeBean.data)){
                        String codeId = myCodeBean.data.inviteCode;

                        share(codeId);
                    }
                }else {
                    ToastUtil.getInstance().show(myCodeBean.message);
                }
            }
        });
    }

    public void share(String codeId){
        String title = "中国五金批发";
        String content = "中国五金批发是13亿人不二的选择！";
        // The link carries the product id and the member's invite code. For example, product 42
        // and code AB12 give the query id=42&codeId=AB12.
        String mediaUrl = "http://share.shopapp.example/?id="+id+"&codeId="+codeId;
        ShareAction shareAction = new ShareAction(this);
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                {
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,
                };
        // The share panel offers three platforms, uses the app logo as the image, and reports each
        // result through mUMShareListener.
        shareAction.setDisplayList(displaylist)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(mediaUrl)
                .withMedia(new UMImage(this, R.mipmap.logo))
                .setListenerList(mUMShareListener).open();
    }

    /**
     * Each callback shows a toast naming the platform, one for each outcome: success, error or
     * cancel.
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
        // The switch events hide the product and evaluation tabs, keeping their space because they
        // use INVISIBLE, and rename the detail tab; the opposite event restores them. The three
        // cart events refetch the count, and UPDATE_CARTNUMBER also reveals the content area.
        // Jumping to evaluations lets the page listener update the header.
        if (eventCenter.getEventCode() == EventBusConst.SWITCHOVER_DETAIL) {
            llProduct.setVisibility(View.INVISIBLE);
            llEvaluate.setVisibility(View.INVISIBLE);
            tvDetail.setText("图文详情");
        } else if (eventCenter.getEventCode() == EventBusConst.UN_SWITCHOVER_DETAIL) {
            llProduct.setVisibility(View.VISIBLE);
            llEvaluate.setVisibility(View.VISIBLE);
            tvDetail.setText("详情");
        } else if (eventCenter.getEventCode() == EventBusConst.ADD_TOCART) { //添加商品到购物车成功，修改购物车数量
            getGoodNumber();
        } else if (eventCenter.getEventCode() == EventBusConst.UPDATE_CARTINFO) { //点击购买数量监听，修改购物车数量
            getGoodNumber();
        } else if (eventCenter.getEventCode() == EventBusConst.JUMP_ALL_EVALUATE) {
            pager.setCurrentItem(2);
        } else if (eventCenter.getEventCode() == EventBusConst.UPDATE_CARTNUMBER){
            llContent.setVisibility(View.VISIBLE);
            getGoodNumber();
        } else if (eventCenter.getEventCode() == EventBusConst.UPDATE_MSGNUMBER) {
            //更新消息提醒条数
            if (BaseSharedPreferences.getMsgNum(this).equals("0") || BaseSharedPreferences.getMsgNum(this).equals("")) {
                tvMessageNum.setVisibility(View.GONE);
            } else {
                tvMessageNum.setVisibility(View.VISIBLE);
                tvMessageNum.setText(BaseSharedPreferences.getMsgNum(this));
            }
        }
    }

    @Override
    public void onBackPressed() {
        //返回退出视频播放
        if (JCVideoPlayer.backPress()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing every player here stops playback whenever the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }
}
