/*
 * Declares the server endpoints as a Retrofit interface, which ApiClient turns into both its api
 * and testApi instances. Each method binds an HTTP verb to a path constant in URLs and returns an
 * RxJava Observable through the RxJavaCallAdapterFactory registered there. Parameters travel in
 * one of three ways: form fields under @FormUrlEncoded, a caller-built RequestBody under @Body, or
 * @Query values on GET URLs. Response types are model classes decoded by whichever converter chain
 * the implementing instance has.
 */
package com.gartatec.mymooo.api;

import com.gartatec.mymooo.model.Addr;
import com.gartatec.mymooo.model.Authority;
import com.gartatec.mymooo.model.BasketCartItem;
import com.gartatec.mymooo.model.BasketResult;
import com.gartatec.mymooo.model.Cart;
import com.gartatec.mymooo.model.CartItem;
import com.gartatec.mymooo.model.Category;
import com.gartatec.mymooo.model.Company;
import com.gartatec.mymooo.model.Contact;
import com.gartatec.mymooo.model.ContactDetail;
import com.gartatec.mymooo.model.ContactResult;
import com.gartatec.mymooo.model.CouponInfo;
import com.gartatec.mymooo.model.Coupons;
import com.gartatec.mymooo.model.DeliveryResponse;
import com.gartatec.mymooo.model.Download3DFileData;
import com.gartatec.mymooo.model.Email;
import com.gartatec.mymooo.model.EmailList;
import com.gartatec.mymooo.model.Favorites;
import com.gartatec.mymooo.model.Get3DUrlResult;
import com.gartatec.mymooo.model.GetViewFileModel;
import com.gartatec.mymooo.model.Home;
import com.gartatec.mymooo.model.HomeProduct;
import com.gartatec.mymooo.model.HotProduct;
import com.gartatec.mymooo.model.Invoice;
import com.gartatec.mymooo.model.MessageHelp;
import com.gartatec.mymooo.model.Order;
import com.gartatec.mymooo.model.OrderDetail;
import com.gartatec.mymooo.model.PlaceOrder;
import com.gartatec.mymooo.model.Product;
import com.gartatec.mymooo.model.ProductList;
import com.gartatec.mymooo.model.ProductNumberModel;
import com.gartatec.mymooo.model.ProductNumberResult;
import com.gartatec.mymooo.model.Purchase;
import com.gartatec.mymooo.model.QuoteDetail;
import com.gartatec.mymooo.model.Quoted;
import com.gartatec.mymooo.model.Quotes;
import com.gartatec.mymooo.model.Replace;
import com.gartatec.mymooo.model.Result;
import com.gartatec.mymooo.model.Search;
import com.gartatec.mymooo.model.SearchProduct;
import com.gartatec.mymooo.model.Share;
import com.gartatec.mymooo.model.TaxRate;
import com.gartatec.mymooo.model.ToPay;
import com.gartatec.mymooo.model.ToQuote;
import com.gartatec.mymooo.model.Update;
import com.gartatec.mymooo.model.User;
import com.gartatec.mymooo.model.UserHadJoined;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiImpl {

    /*验证码*/
    @FormUrlEncoded
    @POST(URLs.LOGIN_BY_VERIFY)
    Observable<Result> LoginByVerify(@Field("Model") JSONObject Model);

    /*获取用户信息*/
    @POST(URLs.GET_USER_INFO)
    Observable<User> getUserInfo();

    /*登录请求*/
    @FormUrlEncoded
    @POST(URLs.LOGIN)
    Observable<Result> login(@Field("Model") JSONObject Model);

    /*获取权限*/
    @POST(URLs.AUTHORITY)
    Observable<Authority> getAuthority();

    /*获取验证码*/
    @GET(URLs.GET_VALIDATE_CODE_PIC)
    Observable<Result> getValidateCodePic();

    /*发送忘记密码验证码*/
    @FormUrlEncoded
    @POST(URLs.GET_FORGET_PASSWORD_CODE)
    Observable<Result> getForgetPasswordCode(@Field("Username") String Username, @Field("ChkCode") String
            ChkCode, @Field("ValidateCodeGuid") String ValidateCodeGuid);

    /*验证忘记密码验证码是否正确*/
    @FormUrlEncoded
    @POST(URLs.VERIFY_FORGET_PASSWORD_CODE)
    Observable<Result> verifyForgetPasswordCode(@Field("Username") String Username, @Field("VerifyCode")
            String VerifyCode);

    /*修改密码*/
    @FormUrlEncoded
    @POST(URLs.CHANGE_PASSWORD_BY_CODE)
    Observable<Result> changePasswordByCode(@Field("Username") String Username, @Field("Password") String
            Password);

    /*登录前校验图片验证码*/
    @FormUrlEncoded
    @POST(URLs.SEND_SINGINVERIFTY_CODE)
    Observable<Result> sendSignInVerifyCode(@Field("Username") String Username, @Field("ChkCode") String
            ChkCode, @Field("IsLogin") boolean IsLogin);

    /*注册前校验图片验证码*/
    @FormUrlEncoded
    @POST(URLs.SEND_SINGUPVERIFTY_CODE)
    Observable<Result> sendSignUpVerifyCode(@Field("Username") String Username, @Field("ChkCode") String
            ChkCode, @Field("ValidateCodeGuid") String ValidateCodeGuid);

    /*发送手机短信登录验证码*/
    @GET(URLs.GET_LONGIN_CODE)
    Observable<Result> getLoginCode(@Query("Username") String Username);

    /*发送注册验证码*/
    @GET(URLs.GET_REGISTER_CODE)
    Observable<Result> getRegisterCode(@Query("Username") String Username);

    /*注册*/
    @FormUrlEncoded
    @POST(URLs.REGISTER)
    Observable<Result> register(@Field("Model") JSONObject Model);

    /*修改密码*/
    @FormUrlEncoded
    @POST(URLs.CHANGE_PASSWORD)
    Observable<Result> changePassword(@Field("NewPassword") String NewPassword, @Field("OldPassword") String
            OldPassword);

    /*APP主页内容*/
    @POST(URLs.GET_HOME)
    Observable<Home> getHome();

    /*APP主页水平滑动产品图片*/
    @POST(URLs.GET_HOME_PRODUCT)
    Observable<HomeProduct> getHomeProduct();

    /*APP主页热销产品*/
    @FormUrlEncoded
    @POST(URLs.GET_HOT_PRODUCT)
    Observable<HotProduct> getHotProduct(@Field("PageIndex") int PageIndex, @Field("PageSize") int PageSize);

    /*APP产品分类*/
    @POST(URLs.PRODUCT_CATEGARY)
    Observable<Category> getProductCategary();

    /*APP产品列表*/
    @POST(URLs.GET_PRODUCTLIST)
    Observable<ProductList> getProductList(@Body RequestBody json);

    /**
     * 获取产品列表
     *
     * @param json 查询条件
     */
    @POST(URLs.GET_PRODUCTLIST_NEW)
    Observable<ProductList> getProductListNew(@Body RequestBody json);


    /*APP产品详情页面*/
    @FormUrlEncoded
    @POST(URLs.GET_PRODUCT)
    Observable<Product> getProduct(@Field("ProductCode") String ProductCode, @Field("ProductId") int ProductId);

    /**
     * 查询产品价格接口
     *
     * @param productId 产品id
     * @param number 产品编号
     * @param qty 数量
     */
    @GET(URLs.PRODUCT_NUMBER)
    Observable<ProductNumberResult<ProductNumberModel>> productNumber(@Query("productId") int productId,
                                                                      @Query("number") String number,
                                                                      @Query("qty") int qty,
                                                                      @Query("cataId") int cataId);

    /**
     * 查询产品获取属性
     * @param ProductId 产品id
     */
    @GET(URLs.SEARCH_PRODUCT_INDEX)
    Observable<ProductNumberResult<SearchProduct.ProductDatas>>
            searchProductIndex(@Query("productId") int ProductId);

    /**
     * 查询产品
     * @param searchProduct 产品构建的实体类
     */
    @POST(URLs.SEARCH_PRODUCT_NEW)
    Observable<SearchProduct> searchProductNew(@Body RequestBody searchProduct);

    /*APP产品分享*/
    @POST(URLs.EMAIL_SHARE_TEMPLATE)
    Observable<Share> getShareTemplate();

    /*APP产品分享链接*/
    @FormUrlEncoded
    @POST(URLs.GET_SHARE_URL)
    Observable<Share> getShareUrl(@Field("ProductCode") String ProductCode, @Field("ProductId") int ProductId);

    /*搜索选配型号*/
    @POST(URLs.GET_SELETE_TYPE)
    Observable<Product> getSeleteType(@Body RequestBody json);

    /**
     * The form field name comes from the annotation, not the parameter, so ProductCodel is still
     * sent as "ProductCode". Example: code "A1" and id 7 encode as ProductCode=A1&ProductId=7.
     * This variant returns a plain Result, while getUrl below posts a JSON body and decodes into
     * Get3DUrlResult.
     */
    @FormUrlEncoded
    @POST(URLs.GET_3D_URL)
    Observable<Result> get3dUrl(@Field("ProductCode")String ProductCodel, @Field("ProductId")int ProductId);

    /*获取3D打开链接*/
    @POST(URLs.GET_3D_URL_THREEDAPI)
    Observable<Get3DUrlResult> getUrl(@Body RequestBody json);

    /*APP搜索结果*/
    @FormUrlEncoded
    @POST(URLs.SEARCH_PRODUCT)
    Observable<Search> searchProduct(@Field("Keyword") String Keyword, @Field("PageIndex") int PageIndex, @Field
            ("PageSize") int PageSize);

    /*APP替代品*/
    @FormUrlEncoded
    @POST(URLs.REPLACE_PRODUCT)
    Observable<Replace> replaceProduct(@Field("Keyword") String Keyword);

    /*用户联系人列表*/
    @FormUrlEncoded
    @POST(URLs.GET_CONTACT)
    Observable<Contact> getContact(@Field("PageIndex") int PageIndex, @Field("PageSize") int PageSize);

    /*添加联系人*/
    @POST(URLs.ADD_CONTACT)
    Observable<ContactResult> addContact(@Body RequestBody json);

    /*修改联系人*/
    @FormUrlEncoded
    @POST(URLs.UPDATE_CONTACT)
    Observable<ContactResult> updateContact(@Field("UserId") int UserId, @Field("Name") String Name, @Field
            ("Sex") String Sex, @Field("Department") String Department, @Field("ProfessionId") String
            ProfessionId, @Field("CanQuote") boolean CanQuote, @Field("CanPurchase") boolean CanPurchase, @Field
            ("CanPay") boolean CanPay);

    /*切换管理员*/
    @FormUrlEncoded
    @POST(URLs.CHANGE_CONTACT_ADMIN)
    Observable<ContactResult> changeAdmin(@Field("UserId") int UserId);

    /*验证用户是否已经存在*/
    @FormUrlEncoded
    @POST(URLs.USER_HAD_JOINED)
    Observable<UserHadJoined> userHadJoined(@Field("Mobile") String mobile);

    /*获取联系人信息*/
    @FormUrlEncoded
    @POST(URLs.GET_CONTACT_DETAIL)
    Observable<ContactDetail> getContactDetail(@Field("Id") int Id);

    /*删除联系人*/
    @FormUrlEncoded
    @POST(URLs.REMOVE_CONTACT)
    Observable<ContactResult> removeContact(@Field("Id") int Id);

    /*获取所属企业*/
    @POST(URLs.GET_COMPANY)
    Observable<Company> getCompany();

    /*切换公司*/
    @FormUrlEncoded
    @POST(URLs.CHANGE_COMPANY)
    Observable<ContactResult> changeCompany(@Field("Id") String Id);

    /*获取邮件列表*/
    @FormUrlEncoded
    @POST(URLs.EMAIL_LIST)
    Observable<EmailList> getEmailList(@Field("PageIndex") int PageIndex, @Field("PageSize") int PageSize);

    /*邮件详情*/
    @FormUrlEncoded
    @POST(URLs.GET_EMAIL)
    Observable<Email> getEmail(@Field("EmailId") int EmailId);

    /*报价中列表*/
    @POST(URLs.GET_QUOTES)
    Observable<Quotes> getQuotes(@Body RequestBody json);

    /*订单列表*/
    @POST(URLs.GET_ORDERS)
    Observable<Order> getOrders(@Body RequestBody json);

    /*报价单详情*/
    @FormUrlEncoded
    @POST(URLs.GET_QUOTE_DETAIL)
    Observable<QuoteDetail> getQuoteDetail(@Field("OrderId") int OrderId);

    /*订单详情*/
    @FormUrlEncoded
    @POST(URLs.GET_ORDER_DETAIL)
    Observable<OrderDetail> getOrderDetail(@Field("OrderId") int OrderId);

    /*将待转发的邮件加入工作台*/
    @POST(URLs.SEND_EMAIL)
    Observable<Result> sendEmail(@Body RequestBody json);

    /*删除报价单*/
    @FormUrlEncoded
    @POST(URLs.DELETE_QUOTE)
    Observable<Result> deleteQuote(@Field("OrderId") int OrderId);

    /*用户收货清单*/
    @FormUrlEncoded
    @POST(URLs.GET_DELIVERY_DATA)
    Observable<Result<DeliveryResponse>> getDeliveryData(@Field("id") int OrderId);

    /*获取地址*/
    @GET(URLs.GET_ADDRESS)
    Observable<Result<List<Addr>>> getAddress();

    /**
     * The field key is lower-case "model", unlike "Model" in login and register, and it goes out
     * exactly as written. The JSONObject is sent as its JSON text, so the caller puts all address
     * fields into it before calling.
     */
    @FormUrlEncoded
    @POST(URLs.UPDATE_ADDRESS)
    Observable<Result> updateAddress(@Field("model") JSONObject Model);

    /**
     * The int id is sent as decimal text in the "addrId" form field; an id of 42, for example,
     * encodes as addrId=42.
     */
    @FormUrlEncoded
    @POST(URLs.DELETE_ADDRESS)
    Observable<Result> deleteAddress(@Field("addrId") int AddrId);

    /**
     * Takes no parameters, so Retrofit posts an empty body and decodes the reply into Invoice.
     */
    @POST(URLs.GET_INVOICE)
    Observable<Invoice> getInvoice();

    /**
     * The caller's RequestBody, along with its own content type, is sent unchanged, because
     * Retrofit applies no converter to a RequestBody parameter.
     */
    @POST(URLs.UPDATE_INVOICE)
    Observable<Result> updateInvoice(@Body RequestBody invoice);

    /*获取购物车详情列表*/
    @POST(URLs.GET_CART)
    Observable<Cart> getCartItems();

    /*更新购物车中数量*/
    @FormUrlEncoded
    @POST(URLs.CART_UPDATE_QTY)
    Observable<Result<CartItem>> updateCartQty(@Field("ItemId") int itemId, @Field("count") int count);

    /*更新购物车中数量*/
    @POST(URLs.API_CART_UPDATE_QTY)
    Observable<BasketResult<BasketCartItem>> updateCartQtyApi(@Body RequestBody json);

    /*删除购物车中选择的产品*/
    @POST(URLs.CART_DELETE)
    Observable<Result> deleteCartItems(@Body RequestBody json);

    /*加入购物车*/
    @POST(URLs.ADD_TO_CART)
    Observable<Result> addToCart(@Body RequestBody json);

    /**
     * 添加产品到购物车
     * @param json 添加的产品实体
     */
    @POST(URLs.ADD_PRODUCT_TO_BASKET_CART)
    Observable<BasketResult> addProductToBasket(@Body RequestBody json);

    /*购物车里的产品生成报价单*/
    @POST(URLs.CART_TO_QUOTE)
    Observable<ToQuote> cartItemsToQuote(@Body RequestBody json);

    /*生成报价单*/
    @POST(URLs.QUOTE_FINISH)
    Observable<Quoted> quoteToFinish(@Body RequestBody json);

    /*购物车内产品生成订单*/
    @POST(URLs.CART_TO_ORDER)
    Observable<Purchase> cartItemsToOrder(@Body RequestBody json);

    /*报价单生成订单*/
    @POST(URLs.QUOTE_TO_ORDER)
    Observable<Purchase> quoteToOrder(@Body RequestBody json);

    /*购物车生成订单并填写地址信息*/
    @POST(URLs.ORDER_TO_PLACE)
    Observable<PlaceOrder> orderToPlace(@Body RequestBody json);

    /*生成订单支付信息*/
    @FormUrlEncoded
    @POST(URLs.ORDER_TO_PAY)
    Observable<ToPay> orderToPay(@Field("OrderId") int OrderId);

    /*报价单生成订单并填写地址信息*/
    @POST(URLs.QUOTE_TO_PAY)
    Observable<Result> quoteToPlace(@Body RequestBody json);

    /*修改用户信息*/
    @FormUrlEncoded
    @POST(URLs.UPDATA_USER_INFO)
    Observable<Result> updateUserInfo(@Field("Name") String Name, @Field("Sex") String Sex, @Field
            ("Company") String Company, @Field("ProfessionId") String ProfessionId, @Field("Province") String
            Province, @Field("ProvinceId") int ProvinceId, @Field("City") String City, @Field("CityId") int
            CityId, @Field("District") String District, @Field("DistrictId") int DistrictId, @Field("Address") String Address);

    /*修改用户头像*/
    @POST(URLs.UPDATA_USER_IMG)
    Observable<Result> updateUserImg(@Body RequestBody file);

    /*我的收藏*/
    @POST(URLs.GET_FAVORITES)
    Observable<Favorites> getFavorites();

    /*增加到收藏列表*/
    @POST(URLs.ADD_FAVORITES)
    Observable<Result> addFavorites(@Body RequestBody json);

    /*从收藏列表中移除*/
    @POST(URLs.REMOVE_FAVORITES)
    Observable<Result> removeFavorites(@Body RequestBody json);

    /*退出登录*/
    @GET(URLs.LOGOUT)
    Observable<Result> logout();


    /**
     * Posts an empty body. The reply is read as Result<Update>, and Gson uses that type argument
     * to decode the nested payload as an Update.
     */
    @POST(URLs.APP_UPDATE)
    Observable<Result<Update>> appUpdate();

    /**
     * 下载3D文件的请求
     * @param json 请求参数
     */
    @POST(URLs.DOWNLOAD_3D_FILE)
    Observable<Download3DFileData> Download3DFile(@Body RequestBody json);

    /**
     * 打开文件
     * @param orderid 订单Id
     * @param fileType 文件类型
     */
    @GET(URLs.GET_VIEW_FILE)
    Observable<MessageHelp<GetViewFileModel>> getViewFile(@Query("orderid") String orderid,
                                                          @Query("fileType") String fileType);

    @GET
    @Streaming
    Observable<Response<ResponseBody>> downloadFile(@Url String fileUrl);

    /**
     * 获取优惠券信息
     * @param CouponNumber 优惠券代码
     */
    @FormUrlEncoded
    @POST(URLs.COUPON_GET_INFO)
    Observable<CouponInfo> getCouponInfo(@Field("CouponNumber")String CouponNumber);

    /**
     * 获取优惠券的列表
     * @param PageIndex 当前页
     * @param PageSize 每一页的数量
     * @param Status 优惠券的状态
     * @param orderBy 排序的方式
     */
    @FormUrlEncoded
    @POST(URLs.COUPON_LIST)
    Observable<Coupons> getCoupons(@Field("PageIndex")int PageIndex, @Field("PageSize")int PageSize
            ,@Field("Status")int Status, @Field("OrderBy")String orderBy);


    /**
     * 优惠券兑换
     * @param CouponSN 优惠券代码
     */
    @POST(URLs.COUPON_CONVERT)
    Observable<ContactResult> convertCoupon(@Body RequestBody CouponSN);

    /**
     * 获取最新的税率
     */
    @GET(URLs.GET_TAX_RATE)
    Observable<TaxRate> getTaxRate();

    /*支付宝支付*/
    @FormUrlEncoded
    @POST(URLs.ALI_PAY)
    Observable<Result> aliPay(@Field("OrderId") int OrderId);

    /*微信支付*/
    @FormUrlEncoded
    @POST(URLs.WX_PAY)
    Observable<Result> wxPay(@Field("OrderId") int OrderId);
}
