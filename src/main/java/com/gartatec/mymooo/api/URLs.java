/*
 * Holds, as compile-time constants, the relative request paths of the server endpoints the app
 * calls, plus one int paging constant. None of the strings holds a host, so a base address has to
 * be supplied by whatever code uses them. Most paths name a controller and then an action, and
 * some sit under an /api or /threedapi prefix. Two entries end with a slash and several are bare
 * controller names, so those act as stems to which more path text is added.
 */
package com.gartatec.mymooo.api;

public class URLs {
    /**
     * The only non-string member. Being a static final int with a constant value, it is inlined
     * into the code that reads it, so changing it needs that code rebuilt too.
     */
    public static final int PageSize = 10;
    /**
     * Ends with a slash, so on its own it is incomplete; a further segment has to be appended to
     * form a full path.
     */
    public static final String AUTHORITY="/Can/";//查看是否有某个权限的实例代码
    /**
     * REGISTER_NEW and REGISTER below carry the same sign-up comment but point at different
     * controllers, /Account and /FactoryCustManage, so editing one leaves the other unchanged.
     */
    public static final String REGISTER_NEW="/Account/SignUp";//注册
    /**
     * The trailing 2 is part of the path text itself, as in several Account and Home entries here,
     * and must be kept exactly.
     */
    public static final String SEND_SINGUPVERIFTY_CODE="/Account/SendSignUpVerifyCode2";//发送注册验证码
    /**
     * Has the same comment as LOGIN further down but a different path; the two are separate
     * constants, not aliases.
     */
    public static final String LOGIN_BY_VERIFY="/Home/MobileVerifyLogin2";//登录
    public static final String SEND_SINGINVERIFTY_CODE="/Account/SendVerifyCode";//发送登录验证码
    public static final String VERIFY_FORGET_PASSWORD_CODE="/Account/ValidateVerifyCodeOfForgotPassword2";//忘记密码验证验证码
    public static final String GET_FORGET_PASSWORD_CODE="/Account/SendForgotPasswordVerifyCode2";//忘记密码获取验证码
    public static final String CHANGE_PASSWORD_BY_CODE="/Account/ChangePassword";//忘记密码修改密码
    public static final String LOGOUT="/Home/AppLogoff";//退出
    public static final String GET_USER_INFO="/Profile/Get";//查看获取用户信息的实例代码
    public static final String UPDATA_USER_IMG="/FactoryCustManage/UpUserHeadImg";//修改头像
    public static final String UPDATA_USER_INFO="/Profile/Save";//修改用户信息
    public static final String CHANGE_PASSWORD="/Password/Modify";//修改密码(旧密码方式)
    public static final String GET_CONTACT="/User/List";//查看获取联系人信息的实例代码
    public static final String GET_CONTACT_DETAIL="/User/Get";//查看获取联系人详情信息的实例代码
    public static final String REMOVE_CONTACT="/User/Remove";//查看删除联系人信息的实例代码
    public static final String ADD_CONTACT="/User/Add";//查看添加联系人信息的实例代码
    public static final String UPDATE_CONTACT="/User/Modify";//查看修改联系人信息的实例代码
    public static final String CHANGE_CONTACT_ADMIN="/User/ChangeAdmin";//查看修改联系人权限信息的实例代码
    public static final String GET_COMPANY="/Company/List";//查看获取公司信息的实例代码
    public static final String CHANGE_COMPANY="/Company/Change";//查看切换公司信息的实例代码
    public static final String USER_HAD_JOINED="/User/HadJoined";//查看用户是否已经加入成功的实例代码
    public static final String GET_INVOICE="/Invoice/List";//查看获取发票信息的实例代码
    public static final String UPDATE_INVOICE="/Invoice/Save";//查看修改发票信息的实例代码
    public static final String GET_ADDRESS="/FactoryCustManage/GetCustAddrList";//获取客户地址信息
    public static final String UPDATE_ADDRESS="/FactoryCustManage/CustAddrUpdate";//更新客户地址信息
    public static final String DELETE_ADDRESS="/FactoryCustManage/DeleteAddr";//删除客户地址信息
    public static final String GET_PRODUCTLIST="/Product/List";//获取选型中二次筛选的产品列表
    /**
     * Shares its comment with GET_PRODUCTLIST but sits under the /api prefix. SEARCH_PRODUCT_NEW
     * and API_CART_UPDATE_QTY follow the same pattern of a paired /api path.
     */
    public static final String GET_PRODUCTLIST_NEW="/api/ProductClassParam/SearchProduct";//获取选型中二次筛选的产品列表
    /**
     * A bare controller name that is also the start of other paths such as /Product/List.
     * GET_QUOTE_DETAIL, GET_ORDER_DETAIL, ADD_FAVORITES and APP_UPDATE are likewise stems of
     * sibling entries.
     */
    public static final String GET_PRODUCT="/Product";//获取产品信息
    public static final String GET_QUOTES="/QuotedOrder/List";//查看获取询价单信息的实例代码
    public static final String GET_QUOTE_DETAIL="/QuotedOrder";//查看获取询价单详情信息的实例代码
    public static final String DELETE_QUOTE="/QuotedOrder/Delete";//查看删除询价单信息的实例代码
    public static final String GET_REGISTER_CODE="/FactoryCustManage/SendRegisterVerifyCode";//获取注册验证码
    public static final String REGISTER="/FactoryCustManage/SaveRegister";//注册
    public static final String LOGIN="/Home/SignIn";//登录
    public static final String GET_LONGIN_CODE="/Home/SendLoginVerifyCode";//获取登录验证码
    public static final String GET_HOME="/App/Home";//首页信息
    public static final String GET_HOME_PRODUCT="/api/ProductClass/ProductClassTree";//首页类别信息
    public static final String GET_HOT_PRODUCT="/Warehouse/ProductList";
    public static final String GET_TAX_RATE="/App/Setting";//获取芯片前缀和税率
    public static final String PRODUCT_CATEGARY="/Catalog/TreeJson";//获取芯片分类
    public static final String SEARCH_PRODUCT="/Search";//获取性能参数筛选后的产品列表
    public static final String SEARCH_PRODUCT_NEW="/api/Product/Search";//获取性能参数筛选后的产品列表
    public static final String GET_VALIDATE_CODE_PIC="/api/sms/GetImageVerifyCode";//获取图形验证码
    public static final String GET_SELETE_TYPE="Product/Choose";//选择买芯片类别
    public static final String REPLACE_PRODUCT="/Search/Replace";//获取替代产品列表
    public static final String SEARCH_PRODUCT_INDEX="/api/Product/SearchIndex";//搜索首页
    public static final String ADD_FAVORITES="/Favorite";//添加收藏
    public static final String EXIST_FAVORITES="/Favorite/Exists";//是否收藏产品
    public static final String GET_ORDERS="/PurchasedOrder/List";//查看获取订单信息的实例代码
    public static final String CART_TO_QUOTE="/Quote/Basket";//查看查看购物车去生成询价单的实例代码
    public static final String QUOTE_FINISH="/Quote/PlaceOrder";//查看从询价清单中选择部分或全部产品项转换成询价单的实例代码
    public static final String CART_TO_ORDER="/Checkout/Basket";//查看购物车去生成订单的实例代码
    public static final String ORDER_TO_PLACE="/Checkout/PlaceOrder";//查看从下单界面中选择部分或全部产品项转换成询价单的实例代码
    public static final String QUOTE_TO_ORDER="/Checkout/FromQuotedOrder";//查看询价清单中选择部分或全部产品项转换成询价单的实例代码
    public static final String ORDER_TO_PAY="/Checkout/Finish";//查看下单界面去支付的实例代码
    public static final String QUOTE_TO_PAY="/Checkout/PlaceOrderFromQuotedOrder";//询价单去购买
    public static final String SEND_EMAIL="/Email/SendToWorkbench";//邮箱发送
    public static final String EMAIL_LIST="/Email/List";//获取询价Excel服务器文件
    public static final String EMAIL_SHARE_TEMPLATE="/Email/ShareTemplate";//获取邮箱分享模板
    public static final String ALI_PAY="/Alipay/App";//查看获取支付宝sign的实例代码
    public static final String WX_PAY="/MicroMessagePay/App";//查看获取微信sign的实例代码
    public static final String COUPON_CONVERT="/Coupon/Exchange";//查看激活优惠券的实例代码
    public static final String COUPON_LIST="/Coupon/List";//查看获取优惠券列表的实例代码
    public static final String COUPON_GET_INFO="/Coupon/DrawLottery";
    public static final String GET_SHARE_URL="/ProductModel/ShareUrl";//获取分享3D产品的URL
    /**
     * Shares the /threedapi prefix with GET_VIEW_FILE, while GET_3D_URL and DOWNLOAD_3D_FILE use
     * /ProductModel.
     */
    public static final String GET_3D_URL_THREEDAPI="/threedapi/Threed/GetUrl";//获取3D的URL(外网)
    public static final String GET_3D_URL="/ProductModel/GetUrl";//获取3D的URL(一般网络)
    public static final String DOWNLOAD_3D_FILE="/ProductModel/Download3DFile";//下载3D模型到服务器
    public static final String GET_VIEW_FILE="/threedapi/Threed/GetViewFile";
    public static final String APP_UPDATE="/App";//更新APP
    public static final String REMOVE_FAVORITES="/Favorite/Cancel";//删除收藏
    public static final String GET_FAVORITES="/Favorite/All";//收藏列表
    public static final String PRODUCT_NUMBER="/api/productnumber/NumberPrice";
    /**
     * These four Basket entries have no /api prefix; API_CART_UPDATE_QTY targets the same action
     * name under /api.
     */
    public static final String CART_UPDATE_QTY="/Basket/UpdateProductCount";
    public static final String CART_DELETE="/Basket/DeleteProducts";
    public static final String GET_CART="/Basket/Summary";
    public static final String ADD_TO_CART="/Basket/AddProduct";
    public static final String GET_DELIVERY_DATA="/PurchasedOrder/GetDeliveryData";//获取交货明细
    public static final String API_CART_UPDATE_QTY="/api/Basket/UpdateProductCount";//更新购物车数量
    public static final String ADD_PRODUCT_TO_BASKET_CART="/api/Basket/AddProductToBasket";//增加到购物车
    public static final String GET_ORDER_DETAIL="/PurchasedOrder";//订单详情

    /**
     * Like AUTHORITY, it ends in a slash and needs a further segment appended before use.
     */
    public static final String GET_EMAIL="/Email/";//获取Email发送成功或者失败信息

}
