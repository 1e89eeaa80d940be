/*
 * Declares the HTTP endpoints the app calls through Retrofit. They cover login and push token,
 * account and certification, the order hall and placing orders, recharge and balance records,
 * home-page banners, city and notices, filter conditions, customer-order plans and order detail.
 * RetrofitManager builds this interface on its main client, so each call here passes through that
 * client's header interceptor before it is sent. Each method returns an RxJava Observable that
 * performs the request when subscribed. Gson turns the JSON reply into an HttpResult whose content
 * has the declared type, and methods declared with a raw HttpResult leave content untyped.
 */
package com.ixdelin.huokexia.network;

import com.ixdelin.huokexia.bean.BannerBean;
import com.ixdelin.huokexia.bean.ClientOrderBean;
import com.ixdelin.huokexia.bean.ConditionNumberBean;
import com.ixdelin.huokexia.bean.FilterBean;
import com.ixdelin.huokexia.bean.FirstCityBean;
import com.ixdelin.huokexia.bean.HomeOrderBean;
import com.ixdelin.huokexia.bean.InstitutionsStatusBean;
import com.ixdelin.huokexia.bean.MineBean;
import com.ixdelin.huokexia.bean.MoneyRecordBean;
import com.ixdelin.huokexia.bean.NotifyBean;
import com.ixdelin.huokexia.bean.OrderDetailBean;
import com.ixdelin.huokexia.bean.OrderStateBean;
import com.ixdelin.huokexia.bean.OrderTypeBean;
import com.ixdelin.huokexia.bean.OssTokenBean;
import com.ixdelin.huokexia.bean.PayTaskBean;
import com.ixdelin.huokexia.bean.PriceBean;
import com.ixdelin.huokexia.bean.RechargeBean;
import com.ixdelin.huokexia.bean.UserInfoBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * POST bodies are untyped Maps that Gson serialises to a JSON object, and RetrofitManager's
 * interceptor then reads and replaces that JSON. The keys and value types are whatever each caller
 * puts in. Query parameters go into the URL query string, and for getHomeOrderList a null
 * lastRecordTime is left out of the URL by Retrofit.
 */
public interface ApiService {

    // 登录相关 ===========================================================

    @POST("financiallake/api/public/account/login/get/authenticationCode")
    Observable<HttpResult> sendAuthCode(@Body Map params);

    /**
     * Paths without a leading slash, as here and for sendAuthCode, resolve under the base URL's
     * path, while paths starting with / replace that path from the host root. With a base URL that
     * ends at the host root, as the default does, both forms reach the same address; a base URL
     * with its own path would send the two groups to different places.
     */
    @POST("financiallake/api/public/account/login/mobile")
    Observable<HttpResult<UserInfoBean>> loginByMobile(@Body Map params);

    /**
     * Returns a raw HttpResult, so a subscriber gets only the code, message and status. When
     * subscribed with BaseObserver, a non-success code is still shown as a toast or triggers the
     * logout handling like any other call.
     */
    @POST("/barcelona/api/private/push/addToken")
    Observable<HttpResult> addPushToken(@Body Map params);

    // 获取oss图片服务器token
    @GET("/barcelona/api/private/oss/getToken")
    Observable<HttpResult<OssTokenBean>> getOssToken();

    // 账户中心相关 =========================================================

    /**
     * 获取个人信息
     */
    @GET("/barcelona/api/private/user/getUserInfo")
    Observable<HttpResult<MineBean>> getUserInfo();

    /**
     * 获取机构认证状态
     */
    @GET("/barcelona/api/private/certification/search/info")
    Observable<HttpResult<InstitutionsStatusBean>> getInstitutionsStatus();

    /**
     * 获取认证金额
     */
    @POST("/barcelona/api/private/silver/price")
    Observable<HttpResult<PriceBean>> getPrice(@Body Map params);

    /**
     * 提交机构认证信息
     */
    @POST("/barcelona/api/private/certification/institutions/upload")
    Observable<HttpResult> uploadInstitutions(@Body Map params);

    /**
     * 提交身份认证信息
     */
    @POST("/barcelona/api/private/certification/identity/upload")
    Observable<HttpResult> uploadIdentity(@Body Map params);

    // 接单大厅相关 =========================================================
    /**
     * 获取接单大厅列表
     *
     * @param orderTypes      接单大厅标签
     * @param index           第几页
     * @param pageSize        页面数量
     */
    @GET("/barcelona/api/private/loan/order/findList")
    Observable<HttpResult<List<HomeOrderBean>>> getHomeOrderList(@Query("searchType") String orderTypes, @Query("currentPage") int index, @Query("pageSize") int pageSize,
                                                          @Query("lastRecordTime") Long lastRecordTime);

    /**
     * 预下单
     */
    @POST("/barcelona/api/private/loan/order/placeOrder/preCheck")
    Observable<HttpResult<OrderStateBean>> preCheckOrder(@Body Map params);

    /**
     * 下单
     */
    @POST("/barcelona/api/private/loan/order/placeOrder")
    Observable<HttpResult> placeOrder(@Body Map params);

    // 充值相关 ============================================================
    /**
     * 获取充值页的数据
     */
    @POST("/barcelona/api/private/silver/page/recharge")
    Observable<HttpResult<RechargeBean>> getRechargePage();

    /**
     * 创建支付订单
     */
    @POST("/barcelona/api/private/payment/order/create")
    Observable<HttpResult<PayTaskBean>> createPaymentOrder(@Body Map params);

    /**
     * Content is parsed straight into a list of the nested MoneyRecordBean.RecordsBean, so the
     * reply's content must be a JSON array of records rather than the enclosing MoneyRecordBean
     * object.
     */
    @POST("/barcelona/api/private/silver/user/opt/record")
    Observable<HttpResult<List<MoneyRecordBean.RecordsBean>>> getMoneyRecords(@Body Map params);

    // 首页客户单相关 ===========================================================

    /**
     * 获取首页客户单返回的贷款标签
     */
    @GET("/barcelona/api/private/loan/order/findSearchTypeList")
    Observable<HttpResult<List<OrderTypeBean>>> getOrderTypes();

    /**
     * 查询选择的城市列表
     */
    @GET("/barcelona/api/private/loan/order/searchCity")
    Observable<HttpResult<FirstCityBean>> getFirstCity();

    /**
     * 提交选择的客户单城市
     */
    @POST("/barcelona/api/private/loan/order/searchCity/submit")
    Observable<HttpResult> submitCity(@Body Map params);

    /**
     * 首页获取通知栏数据
     */
    @GET("/barcelona/api/private/message/scene/prompt")
    Observable<HttpResult<NotifyBean>> getNotifyPrompt();

    // 首页轮播图
    @GET("/barcelona/api/private/activity/banner/findList")
    Observable<HttpResult<List<BannerBean>>> getBanners();

    // 首页 接单大厅 筛选条件 =====================================================

    /**
     * 获取接单条件筛选项
     */
    @GET("/barcelona/api/private/loan/order/searchCondition/detail")
    Observable<HttpResult<List<FilterBean>>> getOrderFilters();

    /**
     * 提交接单条件
     */
    @POST("/barcelona/api/private/loan/order/searchCondition/submit")
    Observable<HttpResult> submitOrderCondition(@Body Map params);

    // 客户单计划相关 ===================================================================

    /**
     * 客户单推送开关
     */
    @POST("/barcelona/api/private/loan/customer/updateLendStatus")
    Observable<HttpResult> updateLendStatus(@Body Map params);

    /**
     * @功能  客户单创建列表及详情
     */
    @GET("/barcelona/api/private/loan/customer/searchCondition/detail")
    Observable<HttpResult<List<FilterBean>>> getCustomerFilters();

    /**
     * 获取推送条件数量
     */
    @GET("/barcelona/api/private/loan/customer/searchCondition/conditionNumber")
    Observable<HttpResult<ConditionNumberBean>> getConditionNumber();

    /**
     * 提交编辑信息
     */
    @POST("/barcelona/api/private/loan/customer/searchCondition/submit")
    Observable<HttpResult> submitCustomerCondition(@Body Map params);

    // 客户单历史订单相关 =================================================================

    /**
     * 获取客户单历史订单列表
     *
     * @param pageIndex 第几页
     * @param pageSize  页面数量
     */
    @GET("/barcelona/api/private/loan/customer/findList")
    Observable<HttpResult<List<ClientOrderBean>>> getClientOrderList(@Query("currentPage") int pageIndex, @Query("pageSize") int pageSize);

    // 订单 ===============================================================================

    /**
     * @param orderNumber 订单号
     */
    @GET("/barcelona/api/private/loan/order/findDetail")
    Observable<HttpResult<OrderDetailBean>> getOrderDetail(@Query("loanOrderBizNo") String orderNumber);
}
