/*
 * Holds the app's web service addresses as string constants, grouped into nested interfaces by
 * feature area: home page, user login, member account, payment, cart, categories and flash sales.
 * Most values join one of three base addresses with a path, so moving a server usually means
 * editing a single base constant. Every field is a compile-time constant built only from literals
 * and other constants, so javac copies the finished text into each class that reads it. A changed
 * address therefore takes effect only once those classes are rebuilt. The code has no methods and
 * no state.
 */
package com.welrabex.feimily.http;

/**
 * 网址接口。
 *
 */
public interface WebAPI {
    /**
     * Main service base. It has no trailing slash, so every path joined to it starts with "/". For
     * example, HomeApi.HOME_TOP_BANNER is this base followed by "/merchandise/homepage/adv-list".
     * Adding a slash here would put a double slash into every address built on HOST.
     */
    public static final String HOST = "http://service.shopfront.example";
    /**
     * Base for the token, password and code constants below, and it carries its own port. Unlike
     * HOST it ends with a slash, so paths joined to it must not start with one. GET_TOKEN is this
     * base followed directly by "authapi/v1.0/tokens".
     */
    public static final String LONGINHOST = "http://login.shopfront.example:6200/";
    /**
     * After-sale base. It also ends with a slash, so the two refund paths built on it are appended
     * without a leading one.
     */
    public static final String AFTERSALE_HOST = "http://refunds.shopfront.example/";
    /**
     * 获取token
     */
    public static final String GET_TOKEN = LONGINHOST + "authapi/v1.0/tokens";
    /**
     * The value ends with a slash, so any text a caller appends becomes a further path segment.
     * EDIT_PASSWD below holds the identical string, but the two are separate constants, so editing
     * one leaves the other unchanged.
     */
    public static final String REGISTER_PASSWORD = LONGINHOST + "userapi/v1.0/users/";
    public static final String EDIT_PASSWD = LONGINHOST + "userapi/v1.0/users/";
    public static final String GET_CODES = LONGINHOST + "authapi/v1.0/tokens/codes";
    public static final String MSG_CODE = LONGINHOST + "authapi/v1.0/smscodes";
    public static final String REQPWD = LONGINHOST + "authapi/v1.0/paypws";

    /**
     * Written out in full rather than built from a base, so changing HOST or the other bases never
     * moves it.
     */
    public static final String MINEVERSION = "http://updates.shopfront.example/verAndroid.json";//版本更新

    /**
     * 售后
     */
    public static final String MINEBACKORDERDETAIL = AFTERSALE_HOST + "refund/app_get_refund_detail";// 售后退货详情
    public static final String AFTERSALES = AFTERSALE_HOST + "refund/app_get_refund_list";// 全部售后订单列表
    /**
     * Although it sits with the after-sale entries, this one is built on HOST, not AFTERSALE_HOST.
     * Its path starts with "/" to match HOST's missing trailing slash, and changing AFTERSALE_HOST
     * does not affect it.
     */
    public static final String COMMIT_AFTERSALES = HOST + "/order_api/refund/receiveRefund";// 退款提交 退货提交


    /**
     * 首页接口
     */
    public static interface HomeApi {
        /**
         * Fields in an interface are implicitly public, static and final, and so is this nested
         * interface, so none of them need modifiers. They are read as WebAPI.HomeApi.NAME. The
         * block mixes two path styles on the same HOST: service-prefixed paths such as
         * "/merchandise/..." and "/api/v2/mobile/...do" paths.
         */
        String HOME_TOP_BANNER = HOST + "/merchandise/homepage/adv-list";//首页banner
        String HOME_TYPE = HOST + "/merchandise/goods/cat/list/top";  // 首页商品分类接口
        String FLOOR_INFO = HOST + "/merchandise/homepage/floor-info";//首页楼层banner
        String BRAND_INFO = HOST + "/merchandise/homepage/brand-info";//首页品牌推荐

        String GET_SUBJECT = HOST + "/subject/subject/getSubject";//首页精选专题
        String HOME_ADDTOATTION = HOST + "/memberService/favorite/addFavorite";//添加收藏
        String HOME_CANCLETOATTION = HOST + "/memberService/favorite/deleteFavorite";//取消收藏
        String HOME_GOODSLIST = HOST + "/api/v2/mobile/limitbuy/limitbuyGoodsList.do";//限时抢购列表
        String GET_GOODS = HOST + "/merchandise/goods/getGoods";//商品名称
        /**
         * Ends with a slash, so a value a caller appends becomes the last path segment of the
         * order address.
         */
        String HOME_GETORDERINFO = HOST + "/order_api/order/comfirmOrder/";//获取提交成功后的订单信息
        String HOME_GETORDERADDRES = HOST + "/member_ship/address/getDefaultAddr";//默认地址
        String HOME_GETSENDINFO = HOST + "/api/v2/mobile/order/goods/pay-delivery.do";//获取支付配送方式
        String HOME_CHOICEDTAIL = HOST + "/api/v2/mobile/subject/get/details.do";//获取精选详情
        String HOME_FLOORGOODSMORE = HOST + "/api/v2/mobile/floor/getMore.do";//获取楼层更多商品
        String HOME_FLOORGOODSMORE_CHILD = HOST + "/api/v2/mobile/floor/getGoodsByChildFloor.do";//获取楼层更多商品 3
        String HOME_TIMELIST = HOST + "/api/v2/mobile/limitbuy/limitbuyActiveList.do";//获取限时购时间列表
        String HOME_REMINDME = HOST + "/api/v2/mobile/limitbuy/remindMe.do";//提醒我
        String HOME_CANCELREMINDME = HOST + "/api/v2/mobile/limitbuy/cancelRemindMe.do";//取消提醒我
        String HOME_GOODSDRALT = HOST + "/merchandise/goods/details";//商品详情
        String HOME_IMAGEDETAIL = HOST + "/merchandise/goods/details/picture";//商品图片详情
        String HOME_IMAGEATTR = HOST + "/merchandise/goods/attr-list";//商品图片详情节点
        String HOME_HOTSEARCHKEY = HOST + "/merchandise/goods/cat/list/hotKeyWordSearch";//商品提交关键字
        String HOME_GETCARTNUMBER = HOST + "/shopping-trolley/cart/getCartItemNum";//购物车商品数量
        String HOME_GETALLADDRESS = HOST + "/api/v2/mobile/goods/member-address.do";//物流地址查询
        String HOME_COMITORDERINFO = HOST + "/order_api/order";//提交订单
        String HOME_GOODSNOMS = HOST + "/api/v2/mobile/goods/spec/app.do";//商品编号价格
        String HOME_GOODSNOMSDFALT = HOST + "/merchandise/goods/spec/default";//商品默认编码
        String HOME_GOODSEVALUATE = HOST + "/merchandise/goods/comment/count";//商品评价
        String HOME_ALLGOODSEVALUATE = HOST + "/merchandise/goods/comment/list";//商品所有评价
        String HOME_PRODUCTPRICE = HOST + "/api/v2/mobile/goods/spec/product/get.do";//获取单品价格

        String HOME_CASE = HOST + "/merchandise/homepage/showcase-list";//橱窗推荐
        String HOME_CASE_NEXT = HOST + "/merchandise/homepage/showcase-goods";//橱窗推荐详情

        String LIST_DRAWING = HOST + "/merchandise/homepage/list-drawing";
        String HOME_DRAWING = HOST + "/merchandise/homepage/get-drawing";

        String SHOWCASE_INFO = HOST + "/merchandise/homepage/showcase-info";   // 橱窗推荐详情接口


        String LOCATION_LIST = HOST + "/ship/market/list";        //定位当前地址  根据城市列表
        String LOCATION_MARKID = HOST + "/member_ship/account/marketId";        //定位当前地址市场iD

    }


    /**
     * 用户接口
     */
    public static interface UserApi {
        /**
         * These login calls are built on HOST, not on LONGINHOST like the token and code constants
         * at the top. The two groups therefore move independently when either base changes.
         */
        String USER_GETCODE = HOST + "/member_ship/account/sendSmsCode";//登陆发送消息
        String USER_GETID = HOST + "/member_ship/account/getMemberId";//登陆
        String USER_REGISTER = HOST + "/member_ship/account/register";//注册
    }

    /**
     * 会员接口
     */
    public static interface MineApi {
        /**
         * Account-area addresses. Like the others they are plain strings, and the code here says
         * nothing about which HTTP method or parameters each endpoint expects.
         */
        String USER_EDITPASSWORD = HOST + "/api/v2/mobile/my/info/update/password.do";//改密码
        String USER_INFO = HOST + "/member_ship/account/update/user";//个人信息修改
        String USER_INFOFIND = HOST + "/member_ship/account/findUserInfo";//查询个人信息

        String USER_ORDERALL = HOST + "/order_api/order/list";//订单列表

        String ORDERDTAIL_WPAY = HOST + "/order_api/order/detail";//待付款订单详情
        String ORDERDTAIL_SEND = HOST + "/api/v2/mobile/my/order/detail/waiting/send.do";//待发货订单详情
        String USER_CANCLEORDER = HOST + "/order_api/order/cancel";//点击取消订单
        String MINEMLogInfo = HOST + "/ship/logistics/tracking";//查看物流
        String MINESEND_MESSAGE = HOST + "/order_api/order/remindShip";//我要提醒发货
        String MINEOk_ORDER = HOST + "/order_api/order/confirmReceipt";//确认收货
        String MINEORDER_NUMBER = HOST + "/order_api/order/statisticalOrder";//我的订单数量查询
        String MINEGO_EVALUATE = HOST + "/order_api/order/evaluate";//去评价
        String MINEUPLOAD_IMAGE = HOST + "/order_api/order/evaluate/upload";//晒图片
        /**
         * Same string as MINEGO_EVALUATE above, so either name reaches the same path.
         */
        String MINEEVALUATE_SUBMIT = HOST + "/order_api/order/evaluate";//提交评价
        String MINEDELETE_ORDER = HOST + "/order_api/order/delete";//删除订单


        String MIN_CHANGEADDRESS = HOST + "/api/v2/mobile/order/goods/change-address.do";//ADDRESS修改

        String USER_UPLOADIMG = HOST + "/member_ship/account/uploadHeadImg";//修改头像
        String MINEADDRESSLIST = HOST + "/member_ship/address/addressList";//地址列表
        String MINEDELETE = HOST + "/member_ship/address/deleteAddress";//删除地址
        String MINEDEFAULT = HOST + "/member_ship/address/defaultSet";//设置默认地址
        String MINEPROVINCE = HOST + "/member_ship/address/listRegion";//地址都三级联动
        String MINEADDRESS = HOST + "/member_ship/address/addAddresses";//添加地址
        String MINEEDIT = HOST + "/member_ship/address/editAddresses";//修改地址

        String MINEATTION = HOST + "/memberService/favorite/getFavorites";//获取收藏
        /**
         * This and MIN_CANCLETOATTION below carry the same description but point at different
         * paths, and HomeApi.HOME_CANCLETOATTION is a third one. Choose among them by path, not by
         * comment.
         */
        String DELETE_COLLECT = HOST + "/memberService/favorite/cancelFavorite";//取消收藏
        String MIN_CANCLETOATTION = HOST + "/api/v2/mobile/my/system/goods/collection/cancel.do";//取消收藏

        String MINEFEEDBACK = HOST + "/memberService/feedback/addFeedback";//意见反馈
        String MINELIST = HOST + "/memberService/evaluate/getEvaluates";//我的评论
        String MINEQRCODE = HOST + "/member_ship/account/getRegistrationCode";//我的二维码
        String MINETEAM = HOST + "/member_ship/myteam/getMyTeam";//我的团队
        /**
         * Written as a full literal with its own port, so it does not follow HOST. Changing HOST
         * leaves this address as it is.
         */
        String MINEVERIFYINVITECODE = "http://service.shopfront.example:8091/member_ship/account/verifyInviteCode";//会员注册验证邀请码


        String MINEBACK_CODE = HOST + "/member_ship/rebate/list";//返利列表

        String MINEWALLENT = HOST + "/member_ship/member/wallet/my-purse";//我的钱包
        String MINETODAYINCOME = HOST + "/member_ship/member/wallet/income";//收入


        String MINEINCOMEDETAILS = HOST + "/member_ship/member/wallet/income/detail";//收入明细
        String MINEWITHDRAWALS = HOST + "/member_ship/member/withdrawal/apply/withdrawals";//我要提款

        String MINEGETBANKLIST = HOST + "/member_ship/member/card/list";//获取全部银行卡姓名
        /**
         * Differs from MINEGETBANKLIST only by the extra "/cards" segment. The two constants share
         * the same description, so tell them apart by path.
         */
        String MINEGETBANKLISTNEW = HOST + "/member_ship/member/card/list/cards";//获取全部银行卡姓名
        String MINEADDBANK = HOST + "/member_ship/member/card/addCard";// 添加银行卡
        String MINEDELETEBANK = HOST + "/member_ship/member/card/deleteCard";//删除银行卡
        String MINESETONEBANK = HOST + "/member_ship/member/card/updateCard";//设置默认的银行卡

        String MINEINITBANK = HOST + "/member_ship/member/withdrawal/apply/init";  //提款

        String MINEWITHDRAW = HOST + "/api/v2/mobile/my/wallet/bill/details.do";  //客户提款

        String MINERECORD = HOST + "/member_ship/member/withdrawal/list";  //提款记录

        String MINEPROGRESS = HOST + "/member_ship/member/withdrawal/list/log";  //提款记录进度

        String POINT_PRODUCT = HOST + "/merchandise/goods/cat/list/cat-point";  // 积分商品

        String MINENEXT = HOST + "/member_ship/account/withdraw/verify";  // 忘记支付密码接口
        String MINERSENDMSG = HOST + "/member_ship/account/withdraw/sendmessages";  // 忘记支付密码重发接口

        String MINEREPASSWORD = HOST + "/wallet/member/wallet/withdrawal/password";  // 重置支付密码

        String MINEINPUTPASSWORD = HOST + "/wallet/member/wallet/input/password";  // 输入支付密码方法


        String GET_POINT = HOST + "/member_ship/account/getMyPoint";  // 获取我的积分
        String ISUPDATEROLE = HOST + "/memberService/account/getMemberUpgrade";  // 获取用户是否可以升级


        String UPDATEROLE = HOST + "/memberService/account/memberUpgrade";  // 进入升级方法


        String MINERETURNS = HOST + "/api/v2/mobile/my/apply/add-sellback.do";  // 客户退货申请方法
        String MINERETURNS_COMMIT = HOST + "/api/v2/mobile/my/apply/returnRefund.do";  // 客户退货申请方法提交
        String MINEMONEY_COMMIT = HOST + "/api/v2/mobile/my/apply/save-refund.do";  // 客户仅退款申请提交
        String MINECANCEL = HOST + "/api/v2/mobile/my/apply/cancel.do";  // 取消申请


        String MINEWITHDRAWAL = HOST + "/api/v2/mobile/my/wallet/apply/withdrawal.do";  // 我要提款申请


        /**
         * Same string as MINEWITHDRAW above, so both names reach one endpoint even though their
         * descriptions differ.
         */
        String MINEREBATEINCOME = HOST + "/api/v2/mobile/my/wallet/bill/details.do";  //  我的账单返点收入

        String MINEHISTORICALINCOME = HOST + "/api/v2/mobile/my/wallet/historicalIncome.do";  //  历史收入
    }


    /**
     * 支付接口
     */
    public static interface PayApi {
        /**
         * Payment addresses. ALIPAYUPDATEROLE uses the "/memberService" prefix, while the two
         * order payments use "/order_api".
         */
        String Alipay = HOST + "/order_api/order/goPay";//支付宝
        String Alipay_Daofu = HOST + "/order_api/order/afterPay";//支付宝货到付款
        String ALIPAYUPDATEROLE = HOST + "/memberService/pay/goPay";//支付宝提升会员


    }

    /**
     * 购物车接口
     */
    public static interface CartApi {
        /**
         * Cart addresses. Some use the "/shopping-trolley/cart" service prefix and others the
         * "/api/v2/mobile/cart/...do" style, all on HOST.
         */
        String Add_ToCart = HOST + "/shopping-trolley/cart/addCartItems";//添加到购物车
        String Update_NumberCart = HOST + "/shopping-trolley/cart/updateCartItemsNumber";//修改商品数量
        String CART_GOODLIST = HOST + "/shopping-trolley/cart/getCartItems";//商品列表
        String CART_UPDATAPRICE = HOST + "/api/v2/mobile/cart/update-num.do";//更新数量价格
        String CART_DELETEFAVORITE = HOST + "/api/v2/mobile/cart/clean.do";//删除商品
        String CART_ADDFAVORITE = HOST + "/api/v2/mobile/cart/add/favorite.do";//添加收藏
        String CART_CHACKALL = HOST + "/shopping-trolley/cart/updateCartItemsCheckStatus";//全选反选
        String CART_CHECKITEM = HOST + "/api/v2/mobile/cart/check-product.do";//商品反选
        String CART_ISCHECKD = HOST + "/api/v2/mobile/cart/check-product-all.do";//商品是否全被选中
        /**
         * CART_CLICKOK and CART_UPDATE below hold the same path, so both reach one endpoint
         * despite their different descriptions.
         */
        String CART_CLICKOK = HOST + "/api/v2/mobile/cart/update-product.do";//点击结算
        String CART_DELETEITEM = HOST + "/shopping-trolley/cart/deleteCartItems";//批量删除
        String CART_UPDATE = HOST + "/api/v2/mobile/cart/update-product.do";//购物车信息更改

        String PAY_TYPE = HOST + "/order_api/order/payment";//提交支付方式接口

        /**
         * Ends without a slash. A caller adding an identifier would need to supply the separator
         * itself.
         */
        String CART_GETSPEC = HOST + "/merchandise/goods/spec";//获取商品规格的参数值。


    }

    /**
     * 分类接口
     */
    public static interface Classify {
        /**
         * CLASSIFY_ALL and CLASSIFY_THREE use the "/api/v2/mobile" style, while CLASSIFY_FIRST
         * uses a service prefix. All three are built on HOST.
         */
        String CLASSIFY_ALL = HOST + "/api/v2/mobile/goodscat/list/app/every.do";//刷新分类
        String CLASSIFY_THREE = HOST + "/api/v2/mobile/goodscat/list/app/last.do";//三级目录查询
        String CLASSIFY_FIRST = HOST + "/merchandise/goods/cat/list/all-cat";//全部分类查询
    }

    /**
     * 限时抢购接口
     */
    public static interface FLASHSALE {
        /**
         * Flash-sale addresses. Every one except CONTINUE_BUY shares the
         * "/rushing_shopping/limitbuy" prefix on HOST.
         */
        String FLASH_HOME = HOST + "/rushing_shopping/limitbuy";//秒杀专场首页
        String FLASH_TITLE = HOST + "/rushing_shopping/limitbuy/listLimitbuyActive";//秒杀活动列表
        String FLASH_GOODS = HOST + "/rushing_shopping/limitbuy/listLimitbuyGoods";//秒杀专场商品列表
        String FLASH_DETAIL = HOST + "/rushing_shopping/limitbuy/detail";//秒杀专场商品详情
        String FLASH_ADDREMIN = HOST + "/rushing_shopping/limitbuy/addRemindMe";//提醒我
        String FLASH_CANCLEREMIN = HOST + "/rushing_shopping/limitbuy/cancelRemindMe";//取消提醒我
        String FLASH_COMPETENCE = HOST + "/rushing_shopping/limitbuy/insertQueue";//决定抢购资格
        /**
         * Built on the "/order_api" prefix rather than "/rushing_shopping", so it follows
         * order-service paths, not the flash-sale ones above.
         */
        String CONTINUE_BUY = HOST + "/order_api/order/confirmPay";//继续购买
    }

}
