/*
 * Holds the string keys under which values are saved to and read from Hawk storage, such as login
 * state, settings flags, ids and the search history list. Saving and reading must use the same
 * constant. Changing a string here would make reads miss data already saved under the old key.
 */
package com.welrabex.feimily.util;

public class HawkConst {
    public final static String USER_INFO ="user_info";//用户基本信息通过json存至hawk
    public final static String NAME = "Name";//用户名
    public final static String HUANXIN_USERNAME = "username";//环信帐号
    public final static String HUANXIN_PASSWORD = "password";//环信密码
    public final static String HUANXIN_MOBILE = "mobile";//环信mobile
    public final static String GOODSID = "goods_Id";//商品id
    public final static String ADDRESSID = "address_Id";//地址id
    public final static String MEMBERID = "Member_id";//会员id
    public final static String SET_VOICE_TIP = "set_voice_tip";//设置声音提示
    public final static String SET_MESSAGE_PUSH = "set_message_push";//消息推送
    public final static String IS_NOT_FIRST_USE_APP = "is_not_first_use_app";//是不是第一次进入app
    public final static String ORDER_COUNT_WALLET_INVITE_CODE = "order_count_wallet_invite_code";//钱包邀请码
    public final static String LOGIN = "login";//登陆
    public final static String HOME_ORIGINALITY = "home_originality";//产地页面
    public final static String CITY_CODE = "city_code";//城市代码
    public final static String MARKETROLENAME = "MarketRoleName";//市场角色名称

    public final static String SEARCH_KEY_LIST = "search_key_list";//搜索关键词存在hawk
}
