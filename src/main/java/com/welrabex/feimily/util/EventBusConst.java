package com.welrabex.feimily.util;

//EventBus 事件类型常量
public class EventBusConst {

   /**
    * 登录成功
    */
   public static final int LOGIN_SUCCESS = 1;

   /**
    * 首页点击分类刷新
    */
   public static final int HOME_PAGE_CLICK_CATEGORY = 2;

   /**
    * 添加地址成功
    */
   public static final int ADD_ADDRESS_SUCCESS = 3;

   /**
    * 选择收货地址成功
    */
   public static final int CHOOSE_ADDRESS_SUCESS = 4;

   /**
    * 随便逛逛
    */
   public static final int CASUAL_STROLL = 5;
   /**
    * 用户修改了个人信息
    */
   public static final int UPDATE_USER_INFO = 6;
   /**
    * 用户退出登录
    */
   public static final int LOGIN_OUT = 7;
   /**
    * 用户确认收货成功
    */
   public static final int CONFIRM_RECEIVE_SUCCESS = 8;
   /**
    * 订单支付成功
    */
   public static final int ORDER_PAY_SUCCESS = 9;
   /**
    * 用户取消订单成功
    */
   public static final int CANCEL_ORDER_SUCCESS = 10;
   /**
    * 用户评价商品成功
    */
   public static final int COMMENT_PRODUCT_SUCCESS = 11;
   /**
    * 申请售后成功
    */
   public static final int APPLY_AFTER_SERVICE_SUCCESS = 12;
   /**
    * 限时抢购商品倒计时结束
    */
   public static final int FLASH_SALE_TIME_OUT = 13;
   /**
    * 用户修改密码成功
    */
   public static final int MODIFY_PWD_SUCCESS = 14;
   /**
    * 商品详情页点击加入购物车按钮
    */
   public static final int PRODUCT_DETAIL_ACTIVITY_CLICK_CART = 15;
   /**
    * 用户充值成功
    */
   public static final int RECHARGE_SUCCESS = 16;
   /**
    * 用户删除订单成功
    */
   public static final int DELETE_ORDER_SUCCESS = 17;
   /**
    * 下单成功
    */
   public static final int DO_ORDER_SUCCESS = 18;
   /**
    * 账户余额支付成功
    */
   public static final int BALANCE_PAY_SUCCESS = 19;
   /**
    * 用户提现成功
    */
   public static final int WITH_DRAW_SUCCESS = 20;
   /**
    * 取消收藏中的某个商品
    */
   public static final int COLLECTION_UPDATE = 21;
   /**
    * 添加购物车成功
    */
   public static final int ADD_TO_CART_SUCCESS = 22;
   /**
    * 切换至详情
    */
   public static final int SWITCHOVER_DETAIL = 23;
   /**
    * 取消切换至详情
    */
   public static final int UN_SWITCHOVER_DETAIL = 24;

   /**
    * 支付页跳地址页
    */
   public static final int JUMP_ADDR = 29;
   /**
    * 更新修改头像界面
    */
   public static final int UPHEADIMAGE = 30;
   /**
    * 跳转全部评论页
    */
   public static final int JUMP_ALL_EVALUATE = 31;
   /**
    * 更新购物车数量
    */
   public static final int UPDATE_CARTNUMBER = 32;
   /**
    * 更新售后列表点击
    */
   public static final int UPDATE_AFTERSALES = 33;
   /**
    * 更新我的评论列表
    */
   public static final int UPDATE_COMMITINFO = 34;
   /**
    * 更新消息数量
    */
   public static final int UPDATE_MSGNUMBER = 35;
   /**
    * 支付密码成功跳转
    */
   public static final int HAVE_SPAC = 36;
   /**
    * 更新银行卡列表
    */
   public static final int UPDATA_BANKLIST = 37;
   /**
    * 添加银行卡列表
    */
   public static final int ADDDATA_BANKLIST = 38;
   /**
    * 验证密码
    */
   public static final int VERIFYPASSWORD = 39;
   /**
    * 角色支付成功
    */
   public static final int UPDATEROLEPAYSUCCESS = 40;
   /**
    * 出票选择地址成功
    */
   public static final int CHOOSEADDRESSSUCCESS = 41;
   /**
    * 给首页banner赋值
    */
   public static final int SENDBANNERDATA = 42;
   /**
    * 给首页闪电购赋值
    */
   public static final int SENDFLASHDATA = 43;
   /**
    * 更新订单数量
    */
   public static final int UPDATE_ORDERNUMBER = 44;
   /**
    * 编辑数量
    */
   public static final int EDITNUMBER = 45;
   /**
    * 视频广告播放
    */
   public static final int VIDIOPLAYER = 46;


   /**
    * 加入购物车
    */
   public static final int ADD_TOCART = 26;
   /**
    * 更新收货地址
    */
   public static final int UPADATE_ADDRESS = 25;
   /**
    * 更新订单信息
    */
   public static final int UPDATE_ORDERINFO = 27;
   /**
    * 更新购物车信息
    */
   public static final int UPDATE_CARTINFO = 28;
}
