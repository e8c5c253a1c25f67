/*
 * Gives the app one object through which it calls its cloud HTTP API, with one method per
 * endpoint. Each endpoint method builds a header map and either a body map or a {placeholder}
 * query string. Most set a JSON content type, and those used after sign-in also add the saved
 * token. The method then hands the request to one of the post or get overloads. Those overloads
 * turn the map into Header objects, serialise the body with Gson into a UTF-8 StringEntity, and
 * submit it on one static AsyncHttpClient with 50-second timeouts. Replies reach a ResultCallback
 * subclass, which passes the text through or parses it with Gson into its declared type argument,
 * and reduces failures to an Error with a code and message. uploadPhoto and the delete that
 * carries a body run on their own DefaultHttpClient instead of the async client.
 */
package com.fentevel.ap.common.http.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.common.utils.SystemUtil;
import com.fentevel.ap.modules.FentevelApp;
import com.fentevel.apkit.FentevelAgent;
import com.fentevel.apkit.utils.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Most calls POST a JSON body, often an empty {}, to HOST plus a path. Values go into the query
 * string through String.replace on {name} placeholders. The replacement is literal: only typed
 * names and accounts (through toURLEncoded) and the values of getMeshDetail and addTimer are
 * URL-encoded, so spaces, '&' or '#' in any other value change the query. A null value makes replace throw NullPointerException. The token is read
 * from SharedPreferencesUtil under PREF_KEY_TOKEN on every call, so a token saved later applies to
 * the next request.
 */
public class HttpManage {


    /**
     * Read once, when the class loads, from the system property fentevel.host, with the literal as
     * the default. Every endpoint string below is this prefix plus a path, so changing the
     * property after HttpManage has loaded changes nothing.
     */
    public static final String HOST = System.getProperty("fentevel.host", "https://iot.cloud.example/iot_app");
    /**
     * Unlike the instance endpoint fields, this is a bare path. uploadPhoto, its only user, adds
     * HOST to it.
     */
    public static final String fileUpload = "/file/info/upload";
    /**
     * Stays null until the first getInstance call, which fills it.
     */
    private static HttpManage instance;
    /**
     * One async client serves the whole process. The arguments (false, 80, 443) leave the client's
     * NoHttpResponseException workaround off and use the standard HTTP and HTTPS ports. All post,
     * get, put and delete overloads send through it, except uploadPhoto and the delete that takes
     * a body. Its timeouts and connection pool are therefore shared by every request.
     */
    private static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443) {
        /**
         * Each request gets its own context on top of the shared one. In the shared one,
         * concurrent requests overwrite each other's connection, and a request can be handed one
         * another request has already released ("Connection has been shut down").
         */
        @Override
        protected com.loopj.android.http.AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, org.apache.http.protocol.HttpContext httpContext,
                                                                             org.apache.http.client.methods.HttpUriRequest uriRequest, String contentType,
                                                                             com.loopj.android.http.ResponseHandlerInterface responseHandler, Context context) {
            // A BasicHttpContext built with a parent stores attributes written during this request
            // in the child. Any lookup the child cannot answer falls through to the shared
            // context. Shared settings still apply, but per-request state stays with its own
            // request.
            return super.newAsyncHttpRequest(client, new org.apache.http.protocol.BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };
    /**
     * static final, so it is read once when the class is initialised. If FentevelAgent.mContext is
     * still null at that moment, every request in this class runs with a null context from then
     * on.
     */
    private static final Context context = FentevelAgent.mContext;
    /**
     * These endpoint URLs are instance fields, built from HOST when the object is constructed. The
     * methods below pick one and may add a {placeholder} query string to it before posting.
     */
    private final String login = HOST + "/user/login";//登录
    private final String emailCheck = HOST + "/email/code/check";//邮箱验证码校验
    private final String phoneCheck = HOST + "/sms/code/check";//手机验证码校验
    private final String getDeviceRegister = HOST + "/app/iot/device/register";//安卓设备信息注册至服务平台
    private final String getVerify = HOST + "/email/code/get";//获取邮箱验证码
    private final String getPhoneVerify = HOST + "/sms/code/get";//获取手机验证码
    private final String register = HOST + "/user/register";//账号注册
    private final String reset = HOST + "/user/password/reset";//重置密码
    private final String bindDev = HOST + "/app/iot/device/bind";//绑定设备
    private final String unbindDev = HOST + "/place/device/del";//解绑设备
    private final String devList = HOST + "/app/iot/device/query";//设备列表
    private final String subDev = HOST + "/app/iot/routing/subscribe";//网关订阅
    private final String requestControlDev = HOST + "/app/iot/routing/need";//请求控制设备
    private final String devDetail = HOST + "/device/detail";//通过MAC查找设备详情
    private final String bindSubDev = HOST + "/app/iot/sub/bind";//添加单个子设备
    private final String bindMultipleSubDev = HOST + "/app/iot/sub/multiple/bind";//批量添加子设备
    private final String subDevList = HOST + "/app/iot/sub/list";//网关下的子设备列表
    private final String delSubDev = HOST + "/app/iot/sub/del";//删除子设备
    private final String renameSubDev = HOST + "/app/iot/sub/update";//修改子设备名称
    private final String queryDevProp = HOST + "/device/property/query"; //查询设备属性
    private final String queryDevInfo = HOST + "/product/info/get";
    private final String connectGateway = HOST + "/app/iot/routing/bilateral";//设备与网关双向通讯API
    /**
     * Same path as connectGateway. The two methods differ only in the query keys they append.
     */
    private final String disConnectGateway = HOST + "/app/iot/routing/bilateral";//设备与网关双向通讯API
    private final String delRouting = HOST + "/app/iot/routing/remove";//删除E0记录，解绑 脱网
    private final String groupList = HOST + "/place/device/group/list";//分组列表
    private final String addGroup = HOST + "/group/add";//添加group
    private final String addGroupDev = HOST + "/group/device/add";//添加设备到群组
    private final String addTimer = HOST + "/timer/task/add/control";//新增定时器（控制设备专用，支持时区）
    private final String delTimer = HOST + "/timer/task/del";//删除定时器
    private final String switchTimer = HOST + "/timer/task/switch";//开关定时器
    private final String queryTimer = HOST + "/timer/task/list";//查询定时器列表
    private final String userInfoGet = HOST + "/user/info/get";//获取用户信息
    private final String userInfoUpdate = HOST + "/user/info/update";//修改用户信息（头像）
    private final String productList = HOST + "/app/product/list";//获取产品列表
    private final String appNetwork = HOST + "/device/network/image";//获取APP的图片描述
    private final String addGatewayInfo = HOST + "/gatewatDeviceInfo/add";
    private final String getGatewayInfo = HOST + "/gatewatDeviceInfo/list";
    private final String updateGatewayInfo = HOST + "/gatewatDeviceInfo/batchAdd";
    private final String delGatewayInfo = HOST + "/gatewatDeviceInfo/delete";
    private final String updateDeviceName = HOST + "/place/device/update";
    private final String addHome = HOST + "/smart/home/add";//创建地点（创建家）
    private final String updateHome = HOST + "/smart/home/update";//修改地点
    private final String delHome = HOST + "/smart/home/del";//删除地点（家）
    private final String addHomeUser = HOST + "/place/user/add";//添加用户
    private final String delHomeUser = HOST + "/place/user/del";//删除用户
    private final String homeList = HOST + "/smart/home/list";//家列表
    private final String homeDevList = HOST + "/place/device/list";//家设备列表
    private final String addHomeDev = HOST + "/place/device/add";//添加设备
    private final String homeUserList = HOST + "/place/user/list";//用户列表
    /**
     * Same path as homeUserList.
     */
    private final String homeRoomList = HOST + "/place/user/list";//家下面的房间list
    private final String homeDetail = HOST + "/smart/home/detail";//家的详情
    private final String addFloorOrRoom = HOST + "/place/area/add";//添加楼层 和房间
    private final String delFloorOrRoom = HOST + "/place/area/del";//删除楼层 和房间
    private final String updateFloorOrRoom = HOST + "/place/area/update";//修改楼层 和房间
    private final String roomChangeFloor = HOST + "/place/area/change/floor";//移动房间到另个楼层
    private final String updateDevFloorOrRoom = HOST + "/place/device/batch/update";//更新设备房间信息
    private final String clearGateInfo = HOST + "/gatewatDeviceInfo/clear";//删除网关名称
    private final String exitHome = HOST + "/place/user/exit";//退出HOME
    private final String privacyList = HOST + "/data/center/privacy/list";
    private final String userLicenseList = HOST + "/data/center/service/list";
    private final String meshList = HOST + "/meshData/list";
    private final String meshDetail = HOST + "/meshData/details";
    private final String insertMeshDetail = HOST + "/meshData/insert";
    private final String insertMeshSubDevDetail = HOST + "/meshData/insert/subset";
    private final String updateGateway = HOST + "/place/gateway/update";
    private final String switchDetails = HOST + "/place/gateway/switch/details";
    private final String placeGatewayList = HOST + "/place/gateway/list";
    private final String placeGatewayQuery = HOST + "/place/gateway/query";
    private final String addAutomation = HOST + "/place/gateway/automation/add";
    private final String updateAutomation = HOST + "/place/gateway/automation/update";
    private final String automationList = HOST + "/place/gateway/automation/list";
    private final String automationDetails = HOST + "/place/gateway/automation/details";
    private final String automationStatus = HOST + "/place/gateway/automation/update/status";
    private final String delAutomation = HOST + "/place/gateway/automation/delete";
    private final String getMcuNewVersion = HOST + "/app/iot/mcuota/get";//检查mcu蓝牙升级
    private final String startUpgrade = HOST + "/app/iot/mcuota/decide";//开启升级
    private final String getUpgradeStatus = HOST + "/app/iot/mcuota/query";//查询升级状态
    private final String cancelAccount = HOST + "/user/cancel";
    private final String feedback = HOST + "/app/user/feedback/add";

    /**
     * Sent under the key merchantId by the code-request and policy-list calls, and under the key
     * clientId by register and reset.
     */
    private final String merchantId = "100000000000000000";

    String boundary = "****************fD4fH3gL0hK7aI6";
    /**
     * Created per instance in the constructor. In this class only the delete that carries a body
     * uses it, and it does so from a background thread.
     */
    HttpClient httpClient;


    static {
        // setTimeout sets both the connect and the response timeout. The next two calls set them
        // again to the same 50000 ms. A request can therefore wait up to 50 s to connect and
        // another 50 s for data.
        client.setTimeout(50000);
        client.setConnectTimeout(50000);
        client.setResponseTimeout(50000);
    }

    /**
     * Each HttpManage gets its own DefaultHttpClient, but the async client is static. Extra
     * instances made through this public constructor still send through the same async client as
     * the singleton.
     */
    public HttpManage() {
        httpClient = new DefaultHttpClient();
    }

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static HttpManage getInstance() {
        if (instance == null) {
            instance = new HttpManage();
        }
        return instance;
    }

    /**
     * 登录
     *
     * @param account
     * @param password
     * @param callback
     */
    public void login(String account, String password, ResultCallback<String> callback) {
        // Sign-in sends no token header, since the token only exists after a successful login. The
        // code checks, the code requests, register and reset also leave the token out.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");

        // Casting the raw Map to Object selects the post(String, Map, Object, ResultCallback)
        // overload, which logs the URL before sending. Without the cast, a raw Map binds to the
        // Map<String, Object> overload. Gson's default settings drop entries whose value is null,
        // so a null password produces {"account":"..."} alone.
        Map body = new HashMap();
        body.put("account", account);
        body.put("password", password);
        post(login, headerMap, (Object) body, callback);
    }

    public void cancelAccount(int type, String code, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));

        // type is an int and goes out as a JSON number, while code is a string. For example, (4,
        // "123456") serialises to "code":"123456" and "type":4, in no fixed key order.
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("type", type);
        post(cancelAccount, headerMap, body, callback);
    }

    public void feedback(String imgs, String remark, long deviceId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));

        // type 2 and source 1 are fixed numbers in every feedback request. imgs travels as one
        // string value, not a JSON array, and deviceId as a number.
        Map<String, Object> body = new HashMap<>();
        body.put("imgs", imgs);
        body.put("type", 2);
        body.put("remark", remark);
        body.put("source", 1);
        body.put("deviceId", deviceId);
        post(feedback, headerMap, body, callback);
    }

    /**
     * 邮箱验证码校验
     *
     * @param email     邮箱
     * @param emailCode 验证码
     * @param type      类型 1注册，2修改密码，3绑定账号 5删除账号
     * @param callback  回调
     */
    public void checkCode(String email, String emailCode, String type, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");

        // type stays a String here, so the body carries "type":"1" and not a number.
        // checkPhoneCode sends the same shape under the keys phone and code.
        Map body = new HashMap();
        body.put("email", email);
        body.put("emailCode", emailCode);
        body.put("type", type);
        post(emailCheck, headerMap, (Object) body, callback);
    }

    /**
     * 手机验证码校验
     *
     * @param phone    手机号
     * @param code     验证码
     * @param type     类型 1注册，2修改密码，3绑定, 4删除账号
     * @param callback 回调
     */
    public void checkPhoneCode(String phone, String code, String type, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();

        headerMap.put("Content-Type", "application/json");
        // Like checkCode, this sends no token header, and the caller must provide type as text.
        Map body = new HashMap();
        body.put("phone", phone);
        body.put("code", code);
        body.put("type", type);
        post(phoneCheck, headerMap, (Object) body, callback);
    }

    /**
     * 安卓设备信息注册至服务平台
     *
     * @param callback
     */
    public void getDeviceRegister(ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));

        // The request body is an empty {}; both values travel in the query string.
        Map body = new HashMap();
        String url = getDeviceRegister + "?userDeviceId={userDeviceId}&userDeviceName={userDeviceName}";
        url = url.replace("{userDeviceId}", SystemUtil.getAppId(FentevelApp.getInstance()));
        // userDeviceName is filled with the saved email, URL-encoded. If the app id is null, replace
        // throws NullPointerException.
        url = url.replace("{userDeviceName}", toURLEncoded(SharedPreferencesUtil.queryValue("PREF_KEY_EMAIL")));
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 获取邮箱验证码
     *
     * @param email    邮箱
     * @param type     类型 1注册，2修改密码，3绑定账号,
     * @param callback 回调
     */
    public void sendVerifyCode(String email, String type, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");

        // The fixed merchantId is added next to email and type. sendPhoneVerifyCode does the same
        // with phone.
        Map body = new HashMap();
        body.put("email", email);
        body.put("type", type);
        body.put("merchantId", merchantId);
        post(getVerify, headerMap, (Object) body, callback);
    }

    /**
     * 获取手机验证码
     *
     * @param phone    手机
     * @param type     类型 1注册，2修改密码，3绑定账号 4.注销 5.删除
     * @param callback 回调
     */
    public void sendPhoneVerifyCode(String phone, String type, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");

        Map body = new HashMap();
        body.put("phone", phone);
        body.put("type", type);
        body.put("merchantId", merchantId);
        post(getPhoneVerify, headerMap, (Object) body, callback);
    }

    /**
     * 账号注册(手机/邮箱)
     *
     * @param account
     * @param code
     * @param password
     * @param callback
     */
    public void register(String account, String code, String password, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");

        // The password is placed only in the JSON body. The LogUtil.d call below logs just the
        // URL, so neither the password nor the code reaches the log.
        Map body = new HashMap();
        body.put("clientId", merchantId);
        body.put("account", account);
        body.put("password", password);
        body.put("code", code);
        LogUtil.d(register);
        post(register, headerMap, (Object) body, callback);
    }

    /**
     * 修改密码(手机/邮箱)
     *
     * @param account
     * @param code
     * @param newPassword
     * @param callback
     */
    public void reset(String account, String code, String newPassword, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");

        // Same body as register, except that the new password goes under newPassword.
        Map body = new HashMap();
        body.put("clientId", merchantId);
        body.put("account", account);
        body.put("newPassword", newPassword);
        body.put("code", code);
        LogUtil.d(reset);
        post(reset, headerMap, (Object) body, callback);
    }

    /**
     * 设备与网关双向通讯
     *
     * @param callback
     */
    public void connectGateway(long deviceId, String userDeviceId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));

        Map body = new HashMap();
        // The long becomes its decimal text, so 1024 yields "?deviceId=1024&userDeviceId="
        // followed by the given id.
        String url = connectGateway + "?deviceId={deviceId}&userDeviceId={userDeviceId}";
        url = url.replace("{deviceId}", deviceId + "");
        url = url.replace("{userDeviceId}", userDeviceId);
        post(url, headerMap, (Object) body, callback);
    }

    public void disConnectGateway(String realDeviceProductKey, String readDeviceName, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));

        Map body = new HashMap();
        String url = disConnectGateway + "?realDeviceProductKey={realDeviceProductKey}&readDeviceName={readDeviceName}";
        url = url.replace("{realDeviceProductKey}", realDeviceProductKey);
        url = url.replace("{readDeviceName}", readDeviceName);
        post(url, headerMap, (Object) body, callback);
    }

    public void delRouting(long deviceId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));

        Map body = new HashMap();
        // The body is empty; the device is chosen only through the query string.
        String url = delRouting + "?deviceId={deviceId}";
        url = url.replace("{deviceId}", deviceId + "");
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 绑定设备
     *
     * @param mac
     * @param callback
     */
    public void bindDevice(String mac, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        // The body has two keys, mac and device_nickname.
        Map body = new HashMap();
        body.put("mac", mac);
        // The nickname is a fixed prefix followed by the last four characters of mac, so
        // "001A2B3C4D5E" ends in "4D5E". A mac shorter than four characters throws
        // StringIndexOutOfBoundsException, and a null mac throws NullPointerException, before
        // anything is sent.
        body.put("device_nickname", "我的设备" + mac.substring(mac.length() - 4, mac.length()));
        post(bindDev, headerMap, (Object) body, callback);
    }

    /**
     * 创建家
     *
     * @param callback
     */

    public void addHome(String homeName, String address, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        // Name and address go in the JSON body, where Gson escapes them, so they need no URL
        // encoding. updateHome instead puts the new name in the query.
        Map body = new HashMap();
        body.put("homeName", homeName);
        body.put("address", address);
        post(addHome, headerMap, (Object) body, callback);
    }

    /**
     * 修改家（地点）名称
     *
     * @param id
     * @param homeName
     * @param callback
     */
    public void updateHome(String id, String homeName, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        // The name passes through toURLEncoded, so "My Home" becomes "My+Home". A null or empty
        // name becomes "" and the request is sent with "name=" and no error.
        String url = updateHome + "?id={id}&name={homeName}";
        url = url.replace("{id}", id);
        url = url.replace("{homeName}", toURLEncoded(homeName));
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 删除家
     *
     * @param id
     * @param callback
     */
    public void delHome(String id, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = delHome + "?id={id}";
        url = url.replace("{id}", id);
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 添加用户
     *
     * @param placeId  地点id
     * @param type     1管理员 0成员
     * @param account  成员账号
     * @param callback
     */
    public void addHomeUser(String placeId, int type, String account, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = addHomeUser + "?placeId={placeId}&type={type}&account={account}";
        url = url.replace("{placeId}", placeId);
        url = url.replace("{account}", toURLEncoded(account));
        url = url.replace("{type}", type + "");
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 退出HOME
     *
     * @param placeId placeId
     */
    public void exitHome(String placeId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        // The body is empty; placeId alone selects the home to leave.
        String url = exitHome + "?placeId={placeId}";
        url = url.replace("{placeId}", placeId);
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 添加楼层
     *
     * @param placeId    地点id
     * @param type       楼层传1，房间传2
     * @param areaNames  名称
     * @param callback
     */
    public void addFloor(String placeId, int type, String areaNames, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        // type is turned into a string, so the body sends "type":"1" and not a number. addRoom
        // sends the same keys plus parentId.
        body.put("placeId", placeId);
        body.put("type", type + "");
        body.put("areaNames", areaNames);
        post(addFloorOrRoom, headerMap, (Object) body, callback);
    }

    /**
     * 添加房间
     *
     * @param placeId    地点id
     * @param type       楼层传1，房间传2
     * @param areaNames  名称
     * @param parentId   楼层传0
     * @param callback
     */
    public void addRoom(String placeId, int type, String areaNames, long parentId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        body.put("placeId", placeId);
        body.put("type", type + "");
        body.put("areaNames", areaNames);
        // parentId also goes out as a string, so 0 becomes "0".
        body.put("parentId", parentId + "");
        post(addFloorOrRoom, headerMap, (Object) body, callback);
    }

    /**
     * 删除楼层
     *
     * @param id       楼层/房间id
     * @param callback
     */
    public void delRoom(long id, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        // A floor and a room are both removed through this id; the type is not sent.
        String url = delFloorOrRoom + "?id={id}";
        url = url.replace("{id}", id + "");
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 更新房间楼层名称
     *
     * @param id
     * @param name
     * @param callback
     */
    public void updateRoom(long id, String name, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        // id is sent as text, so 12 becomes "id":"12", unlike updateGateway, which keeps its longs
        // as JSON numbers.
        body.put("id", id + "");
        body.put("name", name);
        post(updateFloorOrRoom, headerMap, (Object) body, callback);
    }

    /**
     * 更新网关信息
     *
     * @param id       gateId
     * @param placeId  home id
     * @param flag     1=网关设备，2=普通设备
     * @param callback
     */
    public void updateGateway(long id, long placeId, int flag, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        // id, placeId and flag stay numeric in the JSON body.
        Map<String, Object> body = new HashMap<>();
        body.put("id", id);
        body.put("placeId", placeId);
        body.put("flag", flag);
        post(updateGateway, headerMap, body, callback);
    }


    /**
     * 获取mcu蓝牙升级信息
     *
     * @param deviceId
     * @param callback
     */
    public void getMcuNewVersion(String deviceId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        // deviceId is a String here, so it is sent as a JSON string.
        body.put("deviceId", deviceId);
        post(getMcuNewVersion, headerMap, body, callback);
    }

    /**
     * 开始升级（2-开始，1-跳过）
     *
     * @param upgradeId upgradeId
     * @param callback
     */
    public void startUpgrade(String upgradeId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        // decide is always the string "2"; the method has no way to send any other value.
        body.put("decide", "2");
        body.put("upgradeId", upgradeId);
        post(startUpgrade, headerMap, body, callback);
    }

    /**
     * 获取升级状态
     *
     * @param upgradeId
     * @param callback
     */
    public void getUpgradeStatus(String upgradeId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        // Only upgradeId is sent; the reply carries the status.
        body.put("upgradeId", upgradeId);
        post(getUpgradeStatus, headerMap, body, callback);
    }

    /**
     * 更新网关房间
     *
     * @param id       gateId
     * @param placeId  home id
     * @param floorId  楼层id
     * @param roomId   房间id
     * @param callback
     */
    public void updateGatewayRoom(long id, long placeId, long floorId, long roomId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        // This four-long overload posts to the updateGateway endpoint with placeId. The (long,
        // String, String) overload of the same name posts to updateDeviceName without placeId.
        Map<String, Object> body = new HashMap<>();
        body.put("id", id);
        body.put("placeId", placeId);
        body.put("floorId", floorId);
        body.put("roomId", roomId);
        post(updateGateway, headerMap, body, callback);
    }

    /**
     * 房间移动到另外的楼层
     *
     * @param floorId
     * @param roomId
     * @param callback
     */
    public void roomChangeFloor(long floorId, long roomId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        // Both ids are longs turned into decimal text in the query, and the body stays empty.
        String url = roomChangeFloor + "?floorId={floorId}&roomId={roomId}";
        url = url.replace("{floorId}", floorId + "");
        url = url.replace("{roomId}", roomId + "");
        post(url, headerMap, (Object) body, callback);
    }


    /**
     * 更新设备房间信息
     *
     * @param deviceDetailsList
     * @param callback
     */
    public void updateDevRoom(List<Map<String, Object>> deviceDetailsList, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        // The list becomes a real JSON array of objects under deviceDetailsList.
        // insertMeshSubDevDetail instead sends its list as one JSON string.
        body.put("deviceDetailsList", deviceDetailsList);
        post(updateDevFloorOrRoom, headerMap, body, callback);
    }

    /**
     * 删除用户
     *
     * @param placeId  placeId
     * @param userId   userId
     * @param callback
     */
    public void delHomeUser(long id, String placeId, long userId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        // For example, id 3, placeId "7" and userId 9 produce "?id=3&placeId=7&userId=9".
        String url = delHomeUser + "?id={id}&placeId={placeId}&userId={userId}";
        url = url.replace("{id}", id + "");
        url = url.replace("{placeId}", placeId);
        url = url.replace("{userId}", userId + "");
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 给家(地点)绑定设置
     *
     * @param placeId
     * @param mac
     * @param callback
     */
    public void homeBindDevice(String placeId, String mac, long roomId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = "";
        // roomId -1 and -2 take the else branch, which leaves roomId out and sends flag=2. Any
        // other value, 0 included, is sent as roomId. For example, 5 gives "...&roomId=5", while
        // -1 gives "...&flag=2".
        if (roomId != -1l && roomId != -2l) {
            url = addHomeDev + "?placeId={placeId}&mac={mac}&deviceName={deviceName}&roomId={roomId}";
            url = url.replace("{roomId}", roomId + "");
        } else {
            url = addHomeDev + "?placeId={placeId}&mac={mac}&deviceName={deviceName}&flag=2";
        }

        // The shared placeholders are filled after the branch. The first URL's {roomId} has
        // already been replaced, and the else URL has no {roomId}.
        url = url.replace("{placeId}", placeId);
        url = url.replace("{mac}", mac);
        // The device name is built as in bindDevice, with the same fixed prefix and the last four
        // characters of mac.
        url = url.replace("{deviceName}", "我的设备" + mac.substring(mac.length() - 4, mac.length()));
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 添加子设备
     *
     * @param mac
     * @param callback
     */
    public void bindSubDevice(String mac, String subMac, String subDevName, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        // networkType is always "3", and of the four values only subDevName is URL-encoded.
        String url = bindSubDev + "?subMac={subMac}&mac={mac}&networkType={networkType}&subDevName={subDevName}";
        url = url.replace("{mac}", mac);
        url = url.replace("{subMac}", subMac);
        url = url.replace("{networkType}", "3");
        url = url.replace("{subDevName}", toURLEncoded(subDevName));
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 批量添加子设备
     *
     * @param mac
     * @param subMacList
     * @param subProductKey
     * @param callback
     */
    public void bindMultipleSubDevice(String mac, String subMacList, String subProductKey, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        // subMacList is one preformatted string that the caller has already joined. networkType is
        // fixed at "3", as in bindSubDevice.
        String url = bindMultipleSubDev + "?subMacList={subMacList}&mac={mac}&networkType={networkType}&subProductKey={subProductKey}";
        url = url.replace("{mac}", mac);
        url = url.replace("{subMacList}", subMacList);
        url = url.replace("{networkType}", "3");
        url = url.replace("{subProductKey}", subProductKey);
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 删除子设备
     *
     * @param subMac
     */
    public void delSubDev(String subMac, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = delSubDev + "?subMac={subMac}";
        // Only the sub-device mac is needed; the gateway mac is not sent.
        url = url.replace("{subMac}", subMac);
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 修改子设备名称
     *
     * @param subMac
     * @param nickName
     * @param callback
     */
    public void renameSubDev(String subMac, String nickName, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = renameSubDev + "?subMac={subMac}&nickName={nickName}";
        url = url.replace("{subMac}", subMac);
        url = url.replace("{nickName}", toURLEncoded(nickName));
        post(url, headerMap, (Object) body, callback);
    }

    /***
     * 查询设备属性
     **/
    public void queryDevProp(String deviceId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = queryDevProp + "?deviceId={deviceId}";
        // The body is empty; the device is chosen through deviceId in the query.
        url = url.replace("{deviceId}", deviceId);
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 查询产品信息
     *
     * @param productKey
     */
    public void queryDevInfo(String productKey, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = queryDevInfo + "?productKey={productKey}";
        // Looks a product up by productKey in the query, with an empty body.
        url = url.replace("{productKey}", productKey);
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 解绑设备
     *
     * @param id
     * @param callback
     */
    public void unbindDevice(long id, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = unbindDev + "?id={id}";
        // The target is a numeric id, whereas bindDevice takes a mac.
        url = url.replace("{id}", id + "");
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 清除数据
     *
     * @param deviceId
     * @param callback
     */

    public void clearInfo(long deviceId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = clearGateInfo + "?deviceId={deviceId}";
        // deviceId is a long, so the query gets its decimal text.
        url = url.replace("{deviceId}", deviceId + "");
        post(url, headerMap, (Object) body, callback);
    }

    /***
     * 获取隐私政策及服务条款
     ***/
    public void getPrivacyList(ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = privacyList + "?languageType={languageType}&merchantId={merchantId}";
        // languageType is fixed at "1" for this list and the licence list, and both send the fixed
        // merchantId.
        url = url.replace("{languageType}", "1");
        url = url.replace("{merchantId}", merchantId);
        post(url, headerMap, (Object) body, callback);
    }

    /***
     * 获取用户协议及服务条款
     ***/
    public void getUserLicenseList(ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = userLicenseList + "?languageType={languageType}&merchantId={merchantId}";
        url = url.replace("{languageType}", "1");
        url = url.replace("{merchantId}", merchantId);
        post(url, headerMap, (Object) body, callback);
    }

    /***
     * 获取MeshList
     ***/
    public void getMeshList(int version, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        // A raw Map passed without the (Object) cast binds to the Map<String, Object> overload.
        // That overload logs the body with Log.v, where the cast calls log the URL.
        Map body = new HashMap();
        String url = meshList + "?version={version}";
        url = url.replace("{version}", version + "");
        post(url, headerMap, body, callback);
    }

    /***
     * 获取MeshDetail
     ***/
    public void getMeshDetail(String jsonId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        // jsonId is sent twice, in the body and in the query. The one-argument URLEncoder.encode
        // uses the platform's default charset, and a null jsonId throws NullPointerException
        // there.
        body.put("jsonId", jsonId);
        String url = meshDetail + "?jsonId={jsonId}";
        url = url.replace("{jsonId}", URLEncoder.encode(jsonId));
        post(url, headerMap, (Object) body, callback);
    }

    /***
     * 保存Mesh
     ***/
    public void insertMeshDetail(String deviceMacId, String jsonId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        body.put("deviceMacId", deviceMacId);
        // Both values go in the JSON body, so they need no URL encoding.
        body.put("jsonId", jsonId);
        post(insertMeshDetail, headerMap, (Object) body, callback);
    }

    /***
     * 保存子设备MESH
     ***/
    public void insertMeshSubDevDetail(String deviceMacId, List<Map<String, Object>> subDevDetails, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        body.put("deviceMacId", deviceMacId);
        // The list is turned into JSON text first, so "parameter" holds a string that contains
        // JSON, such as "[{\"a\":1}]", and not a nested array. The list is serialised twice, once
        // for the log and once for the body.
        body.put("parameter", new Gson().toJson(subDevDetails));
        LogUtil.d("insertMeshSubDevDetail->" + new Gson().toJson(subDevDetails));
        post(insertMeshSubDevDetail, headerMap, (Object) body, callback);
    }

    /**
     * 开关详情
     *
     * @param id       switchId
     * @param callback callback
     */
    public void switchDetail(String id, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        // This is a GET. AsyncHttpClient appends the RequestParams to the URL and URL-encodes
        // them, unlike the {placeholder} methods.
        RequestParams params = new RequestParams();
        params.put("id", id);
        get(switchDetails, headerMap, params, callback);
    }

    /**
     * 智能联动列表
     *
     * @param placeId  placeId
     * @param callback callback
     */
    public void automationList(String placeId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        body.put("placeId", placeId);
        // Always asks for page 1 with a page size of 100, and placeId is sent as a string.
        body.put("pageNum", 1);
        body.put("pageSize", 100);
        post(automationList, headerMap, body, callback);
    }

    /**
     * 智能联动详情
     *
     * @param id       id
     * @param callback callback
     */
    public void automationDetail(String id, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        // id is sent as a string in a JSON body, with no query string.
        body.put("id", id);
        post(automationDetails, headerMap, (Object) body, callback);
    }

    /**
     * 更新智能联动状态
     *
     * @param id       id
     * @param status   status
     * @param callback callback
     */
    public void automationStatus(String id, int status, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        // id is a string and status a JSON number.
        body.put("id", id);
        body.put("status", status);
        post(automationStatus, headerMap, body, callback);
    }

    /**
     * 智能联动删除
     *
     * @param id       id
     * @param callback callback
     */
    public void delAutomation(String id, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        // The body is a typed Map<String, Object>, so this uses the overload that logs the body.
        body.put("id", id);
        post(delAutomation, headerMap, body, callback);
    }


    /**
     * 创建智能联动
     *
     * @param name                名称
     * @param relationType        触发关系 0：满足其一，1：满足全部
     * @param placeActionList     行为数组json
     * @param placeConditionList  触发条件 目前只支持一个
     * @param callback            callback
     * @param placeId             地点指，使用房间传房间id，不用房间取gateway的placeId
     */
    public void addAutomation(String name, int relationType, String placeActionList, String placeConditionList, String placeId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        // placeActionList and placeConditionList are Strings, so they become JSON string values.
        // The caller must already have serialised them. The whole body is logged before sending.
        body.put("name", name);
        body.put("relationType", relationType);
        body.put("placeActionList", placeActionList);
        body.put("placeConditionList", placeConditionList);
        body.put("placeId", placeId);
        LogUtil.d(new Gson().toJson(body));
        post(addAutomation, headerMap, body, callback);
    }

    /**
     * 修改智能联动
     *
     * @param id                  自加关联id
     * @param name                名称
     * @param relationType        触发关系 0：满足其一，1：满足全部
     * @param placeActionList     行为数组json
     * @param placeConditionList  触发条件 目前只支持一个
     * @param callback            callback
     * @param placeId             落地网关id
     */
    public void updateAutomation(String id, String name, int relationType, String placeActionList, String placeConditionList, String placeId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        // Same body as addAutomation, plus id, and it is not logged here.
        body.put("id", id);
        body.put("name", name);
        body.put("relationType", relationType);
        body.put("placeActionList", placeActionList);
        body.put("placeConditionList", placeConditionList);
        body.put("placeId", placeId);
        post(updateAutomation, headerMap, body, callback);
    }

    /**
     * 获取网关
     *
     * @param placeId  placeId
     * @param callback callback
     */
    public void queryGateway(String placeId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        // queryGateway, querySwitch and queryScene all GET placeGatewayQuery. They differ only in
        // their params: placeId; placeId and gatewayDeviceId; or those two plus switchId.
        RequestParams params = new RequestParams();
        params.put("placeId", placeId);

        get(placeGatewayQuery, headerMap, params, callback);
    }

    /**
     * 获取网关下面的所有开关
     *
     * @param placeId         placeId
     * @param gatewayDeviceId gatewayDeviceId
     * @param callback        callback
     */
    public void querySwitch(String placeId, String gatewayDeviceId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        RequestParams params = new RequestParams();
        // Same path as queryGateway, with gatewayDeviceId added as a second query parameter.
        params.put("placeId", placeId);
        params.put("gatewayDeviceId", gatewayDeviceId);

        get(placeGatewayQuery, headerMap, params, callback);
    }

    /**
     * 获取网关下面的场景
     *
     * @param placeId         placeId
     * @param gatewayDeviceId gatewayDeviceId
     * @param callback        callback
     */
    public void queryGatewayScene(String placeId, String gatewayDeviceId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        RequestParams params = new RequestParams();
        params.put("placeId", placeId);
        params.put("gatewayDeviceId", gatewayDeviceId);
        // Unlike the three query calls, this one uses placeGatewayList and adds a fixed type of
        // "3".
        params.put("type", "3");

        get(placeGatewayList, headerMap, params, callback);
    }

    /**
     * 获取开关下面的子设备和子开关
     *
     * @param placeId         placeId
     * @param gatewayDeviceId gatewayDeviceId
     * @param switchId        switchId
     * @param callback        callback
     */
    public void queryScene(String placeId, String gatewayDeviceId, String switchId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        RequestParams params = new RequestParams();
        // Same path as queryGateway, with switchId added to narrow the result.
        params.put("placeId", placeId);
        params.put("gatewayDeviceId", gatewayDeviceId);
        params.put("switchId", switchId);

        get(placeGatewayQuery, headerMap, params, callback);
    }

    /**
     * 设备列表
     *
     * @param callback
     */
    public void devList(ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        // Sends an empty {} body with the token; the server works out the user from the token
        // alone. devList, subDev, timerList, getUserInfo, productList and homeList share this
        // shape.
        Map body = new HashMap();
        post(devList, headerMap, (Object) body, callback);
    }

    /**
     * 家设备列表
     *
     * @param placeId
     * @param callback
     */
    public void homeDevList(String placeId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        // placeId goes in the JSON body here, whereas groupList puts it in the query.
        body.put("placeId", placeId);
        post(homeDevList, headerMap, (Object) body, callback);
    }

    /**
     * 网关下子设备列表
     *
     * @param mac
     * @param callback
     */
    public void subDevList(String mac, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        // The gateway mac in the query selects whose sub-devices are listed.
        String url = subDevList + "?mac={mac}";
        url = url.replace("{mac}", mac);
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 网关订阅
     *
     * @param callback
     */
    public void subDev(ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        post(subDev, headerMap, (Object) body, callback);
    }

    /**
     * 请求控制子设备
     *
     * @param deviceId
     * @param callback
     */
    public void requestControlDev(long deviceId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = requestControlDev + "?deviceId={deviceId}";
        // The long deviceId becomes decimal text in the query.
        url = url.replace("{deviceId}", deviceId + "");
        post(url, headerMap, (Object) body, callback);
    }


    /**
     * 通过MAC查找设备详情
     *
     * @param mac      设备唯一硬件标示
     * @param callback
     */
    public void devDetail(String mac, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = devDetail + "?mac={mac}";
        // The mac goes into the query as given.
        url = url.replace("{mac}", mac);
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 查看定时器
     *
     * @param callback
     */
    public void timerList(ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        post(queryTimer, headerMap, (Object) body, callback);
    }

    /**
     * 获取用户信息
     *
     * @param callback
     */
    public void getUserInfo(ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        post(userInfoGet, headerMap, (Object) body, callback);
    }

    /**
     * 修改用户信息(昵称)
     *
     * @param name     昵称
     * @param callback
     */
    public void updateUserInfo(String name, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = userInfoUpdate + "?name={name}";
        // name + "" turns null into the text "null" before encoding, so a null name sends
        // "name=null", while "" sends "name=".
        url = url.replace("{name}", toURLEncoded(name + ""));
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 修改用户信息（头像）
     *
     * @param avatar   头像url
     * @param callback
     */
    public void updateUserAvatar(String avatar, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = userInfoUpdate + "?avatar={avatar}";
        // avatar + "" likewise turns null into "null", and the value is not encoded, so the URL is
        // used as it stands.
        url = url.replace("{avatar}", avatar + "");
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 获取产品列表
     *
     * @param callback
     */
    public void productList(ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        post(productList, headerMap, (Object) body, callback);
    }

    /**
     * 获取APP的图片描述
     *
     * @param productKey
     * @param callback
     */
    public void appNetwork(String productKey, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = appNetwork + "?productKey={productKey}";
        // productKey + "" turns null into the text "null" in the query.
        url = url.replace("{productKey}", productKey + "");
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 增加网关名称信息
     *
     * @param deviceMacId 设备ID
     * @param type        1为网关数据
     * @param name        场景名称
     * @param code        rgbicCode
     *                    rgbw1Code
     * @param param       功能参数
     * @param callback
     */
    public void addGatewayInfo(long deviceMacId, String type, String name, String code, String param, String targetId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        // deviceMacId is a JSON number, while type, name, code, param and targetId are strings.
        Map<String, Object> body = new HashMap<>();
        body.put("deviceMacId", deviceMacId);
        body.put("type", type);
        body.put("name", name);
        body.put("code", code);
        body.put("param", param);
        body.put("targetId", targetId);
        post(addGatewayInfo, headerMap, body, callback);
    }

    /**
     * 更改设备名称
     *
     * @param id         设备ID
     * @param deviceName name
     */
    public void updateGatewayName(long id, String deviceName, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        body.put("id", id);
        body.put("deviceName", deviceName);
        // updateGatewayName, updateGatewayNameByDeviceId, updateGatewayFlag, updateGatewayRoom(long,
        // String, String) and updateGatewayRoomByDeviceId all post to this same endpoint. They differ in
        // keying by id or by deviceId, and in which fields they send.
        post(updateDeviceName, headerMap, body, callback);
    }

    /**
     * 更改设备名称
     *
     * @param deviceId   设备ID
     * @param deviceName name
     */
    public void updateGatewayNameByDeviceId(long deviceId, String deviceName, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        // Same endpoint as updateGatewayName, but it matches the device by deviceId instead of id.
        body.put("deviceId", deviceId);
        body.put("deviceName", deviceName);
        post(updateDeviceName, headerMap, body, callback);
    }

    /**
     * 更改设备flag
     *
     * @param id   设备ID
     * @param flag flag
     */
    public void updateGatewayFlag(long id, int flag, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        // Sends only id and flag, so the other fields in the update are not included in the body.
        body.put("id", id);
        body.put("flag", flag);
        post(updateDeviceName, headerMap, body, callback);
    }

    /**
     * 更改设备房间
     *
     * @param id       设备ID
     * @param floorId  floor id
     * @param roomId   room id
     * @param callback callback
     */
    public void updateGatewayRoom(long id, String floorId, String roomId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        // floorId and roomId are Strings here, so they go out as JSON strings.
        body.put("id", id);
        body.put("floorId", floorId);
        body.put("roomId", roomId);
        post(updateDeviceName, headerMap, body, callback);
    }

    /**
     * 更改设备房间(按deviceId)
     *
     * @param deviceId deviceId
     * @param floorId  floor id
     * @param roomId   room id
     * @param callback callback
     */
    public void updateGatewayRoomByDeviceId(long deviceId, String floorId, String roomId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        // Like the id-based overload, but it matches the device by deviceId.
        body.put("deviceId", deviceId);
        body.put("floorId", floorId);
        body.put("roomId", roomId);
        post(updateDeviceName, headerMap, body, callback);
    }

    public void delGatewayInfo(long deviceMacId, String type, String targetId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map<String, Object> body = new HashMap<>();
        // Removes an entry through the same deviceMacId, type and targetId triple that
        // addGatewayInfo stores.
        body.put("deviceMacId", deviceMacId);
        body.put("type", type);
        body.put("targetId", targetId);
        post(delGatewayInfo, headerMap, body, callback);
    }


    /**
     * 获取网关名称信息
     *
     * @param deviceMacId 设备ID
     * @param type        1为网关数据
     * @param callback
     */
    public void getGatewayInfo(long deviceMacId, String type, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = getGatewayInfo + "?deviceMacId={deviceMacId}&type={type}";
        // The two replacements are chained; the number becomes decimal text and type is inserted
        // as given.
        url = url.replace("{deviceMacId}", deviceMacId + "").replace("{type}", type);
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 删除定时器
     *
     * @param taskId   定时器id
     * @param callback
     */
    public void delTimer(long taskId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = delTimer + "?taskId={taskId}";
        // The long id becomes decimal text, so 42 gives "?taskId=42".
        url = url.replace("{taskId}", taskId + "");
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * 开关定时器
     *
     * @param taskId   定时器id
     * @param status   开关状态
     * @param callback
     */
    public void switchTimer(long taskId, int status, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = switchTimer + "?taskId={taskId}&status={status}";
        // Both ints become decimal text in the query.
        url = url.replace("{taskId}", taskId + "");
        url = url.replace("{status}", status + "");
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * Every value is URL-encoded as UTF-8. For example, the cron "0 30 7 * * ?" becomes
     * "0+30+7+*+*+%3F", because URLEncoder keeps '*' but turns a space into '+' and '?' into
     * "%3F".
     */
    public void addTimer(String taskName, String cron, String type, String devices, String item,
                         String zoneTimeId, int repeat, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        // The raw Map is passed without the (Object) cast, so the Map<String, Object> overload
        // sends it.
        Map body = new HashMap();
        try {
            String url = addTimer + "?taskName={taskName}&cron={cron}&type={type}&devices={devices}&item={item}&zoneTimeId={zoneTimeId}&repeat={repeat}";
            url = url.replace("{taskName}", URLEncoder.encode(taskName, "utf-8"));
            url = url.replace("{cron}", URLEncoder.encode(cron, "utf-8"));
            url = url.replace("{type}", URLEncoder.encode(type, "utf-8"));
            url = url.replace("{devices}", URLEncoder.encode(devices, "utf-8"));
            url = url.replace("{item}", URLEncoder.encode(item, "utf-8"));
            url = url.replace("{zoneTimeId}", URLEncoder.encode(zoneTimeId, "utf-8"));
            url = url.replace("{repeat}", URLEncoder.encode(repeat + "", "utf-8"));
            post(url, headerMap, body, callback);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /***
     * 家列表
     ***/
    public void homeList(ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        // Empty body; the reply lists the homes visible to the token's user.
        Map body = new HashMap();
        post(homeList, headerMap, (Object) body, callback);
    }

    /**
     * 用户列表
     *
     * @param placeId
     * @param callback
     */
    public void homeUserList(String placeId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        // placeId goes in the body, not the query.
        body.put("placeId", placeId);
        post(homeUserList, headerMap, (Object) body, callback);
    }

    public void homeDetail(String id, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        RequestParams params = new RequestParams();
        // A GET with id as a query parameter, which AsyncHttpClient encodes.
        params.add("id", id);
        get(homeDetail, headerMap, params, callback);
    }

    public void groupList(String placeId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = groupList + "?placeId={placeId}";
        // Lists groups for the place given in the query, with an empty body.
        url = url.replace("{placeId}", placeId);
        post(url, headerMap, (Object) body, callback);
    }

    public void addGroup(String groupName, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = addGroup + "?groupName={groupName}";
        // The group name is the one value here that passes through toURLEncoded.
        url = url.replace("{groupName}", toURLEncoded(groupName));
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * This two-argument overload posts to addGroupDev, a different endpoint from the one-argument
     * addGroup. Which endpoint is used depends only on how many arguments are passed.
     */
    public void addGroup(String deviceId, String groupId, ResultCallback<String> callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        Map body = new HashMap();
        String url = addGroupDev + "?deviceId={deviceId}&groupId={groupId}";
        url = url.replace("{deviceId}", deviceId);
        url = url.replace("{groupId}", groupId);
        post(url, headerMap, (Object) body, callback);
    }

    /**
     * Runs the upload synchronously on the calling thread through a new DefaultHttpClient, not the
     * async client. On Android it must be called off the main thread, where network access throws
     * NetworkOnMainThreadException. On success the raw response text goes to callback.onSuccess(0,
     * s) whatever the HTTP status was. On ClientProtocolException or IOException the stack trace
     * is printed and callback.onFailure reports it, as onError with code 201. The callback is raw, so the String reaches
     * the subclass's T without a check; pass a String-typed callback.
     */
    public void uploadPhoto(String filePath, final ResultCallback callback) {
        // A fresh random boundary is made for each call. It is given to the entity, so the
        // Content-Type header added below carries the same boundary.
        String BOUNDARY = "--" + UUID.randomUUID().toString();
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                BOUNDARY,
                Charset.forName("utf-8"));

        // The file is not checked here. A missing path shows up as an IOException when the entity
        // is written during execute; it is caught below and reported through onFailure.
        File photoFile = new File(filePath);
        FileBody fileBody = new FileBody(photoFile);
        // The file goes under the form field multipartFile.
        reqEntity.addPart("multipartFile", fileBody);

        HttpPost post = new HttpPost(HOST + fileUpload);
        post.setEntity(reqEntity);
        // getContentType returns the multipart/form-data header with the boundary in it; without
        // this header the server could not split the parts.
        post.addHeader(reqEntity.getContentType());
        post.addHeader("token", SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"));
        post.addHeader("Accept", "*/*");
        post.addHeader("Connection", "keep-alive");

        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(post);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent();
            // The reader uses the platform's default charset, and readLine drops line breaks, so a
            // reply of "a\nb" is passed on as "ab".
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer sbuffer = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                sbuffer.append(line);
            }
            String s = sbuffer.toString();
            LogUtil.d(s);
            // The status code passed on is always 0, whatever the server returned.
            callback.onSuccess(0, s);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            callback.onFailure(0, null, (String) null, e);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(0, null, (String) null, e);
        } finally {
            // This runs after both success and failure, so the connections of this one-off client
            // are released each time.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Returns "" for null or empty input. Otherwise the text goes through getBytes with the
     * default charset and is decoded as UTF-8, which leaves it unchanged where the default is
     * UTF-8, as on Android. It is then percent-encoded as UTF-8, so "Living Room #2" becomes
     * "Living+Room+%232". Any exception also yields "".
     */
    public static String toURLEncoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            return "";
        }

        try {
            return URLEncoder.encode(new String(paramString.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * The map becomes the JSON body, labelled text/plain, and no request headers are added. This
     * overload always returns null.
     */
    public AsyncHttpClient post(String path, Map<String, String> body, ResultCallback callback) {
        try {
            Gson gson = new Gson();
            StringEntity stringEntity = new StringEntity(gson.toJson(body), "UTF-8");
            String contentType = "text/plain";
            // Any exception while building or submitting the request is printed and swallowed, and
            // the callback is not called.
            client.post(context, path, stringEntity, contentType, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AsyncHttpClient form-encodes the params. No headers are added, so no token is sent, and this
     * overload also always returns null.
     */
    public AsyncHttpClient post(String path, RequestParams params, ResultCallback callback) {
        try {
            client.post(context, path, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * If headerMap is null, map2Header returns null and no extra headers are sent. Returns the
     * shared client.
     */
    public AsyncHttpClient post(String path, Map<String, String> headerMap, RequestParams params, ResultCallback callback) {
        Header[] headers = map2Header(headerMap);
        client.post(context, path, headers, params, "application/json", callback);
        return client;
    }

    /**
     * The params are appended to the URL as an encoded query string. A null headerMap means no
     * extra headers.
     */
    public AsyncHttpClient get(String path, Map<String, String> headerMap, RequestParams params, ResultCallback callback) {
        Header[] headers = map2Header(headerMap);
        client.get(context, path, headers, params, callback);
        return client;
    }

    /**
     * Builds the headers like map2Header, but calls size() on headerMap, so a null map throws
     * NullPointerException here. Passing null params leaves the URL exactly as given.
     */
    private void get(String path, Map<String, String> headerMap, ResultCallback callback) {
        Header[] headers = new Header[headerMap.size()];
        int index = 0;
        Set<String> keySet = headerMap.keySet();
        for (String key : keySet) {
            headers[index] = new XHeader(key, headerMap.get(key));
            index++;
        }
        client.get(context, path, headers, null, callback);
    }

    /**
     * Same header handling as the private get, with no body or params.
     */
    private void delete(String path, Map<String, String> headerMap, ResultCallback callback) {
        Header[] headers = new Header[headerMap.size()];
        int index = 0;
        Set<String> keySet = headerMap.keySet();
        for (String key : keySet) {
            headers[index] = new XHeader(key, headerMap.get(key));
            index++;
        }
        client.delete(context, path, headers, null, callback);
    }

    /**
     * Runs on a new thread through this instance's httpClient, with 20-second timeouts in place of
     * the async client's 50 seconds.
     */
    private void delete(final String url, final Map<String, String> headerMap, Map<String, Object> body, final ResultCallback callback) {
        StringEntity stringEntity = null;
        final HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(url);
        try {
            Gson gson = new Gson();
            // If serialising fails, stringEntity stays null and the request is sent without a
            // body.
            stringEntity = new StringEntity(gson.toJson(body), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Content-Type is set first and the entries of headerMap are then added with addHeader. A
        // Content-Type in headerMap would therefore be sent as a second header.
        httpDelete.setHeader("Content-Type", "application/json; charset=UTF-8");
        httpDelete.setHeader("X-Requested-With", "XMLHttpRequest");
        Set<String> keySet = headerMap.keySet();
        for (String key : keySet) {
            httpDelete.addHeader(new XHeader(key, headerMap.get(key)));
        }
        httpDelete.setEntity(stringEntity);
        httpDelete.getParams().setParameter("http.connection.timeout", 20000);
        httpDelete.getParams().setParameter("http.socket.timeout", 20000);
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        HttpResponse httpResponse = httpClient.execute(httpDelete);
                        // Only a 200 reply reaches the callback. Any other status, and any
                        // IOException, ends with no callback. The callback runs on this background
                        // thread and calls onSuccess(int, T) directly, so the text is not parsed
                        // through mType.
                        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            HttpEntity httpEntity = httpResponse.getEntity();
                            String response = EntityUtils.toString(httpEntity);
                            callback.onSuccess(httpResponse.getStatusLine().getStatusCode(), response);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            // Reached only if creating or starting the thread throws; it passes null for both
            // arguments.
            callback.onError(null, null);
            e.printStackTrace();
        }
    }

    /**
     * The string is sent unchanged, so it must already be JSON. The log line passes it through
     * Gson again, so a body of {"a":1} appears quoted and escaped as "{\"a\":1}".
     */
    public AsyncHttpClient post(String path, Map<String, String> headerMap, String body, ResultCallback callback) {
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(body, "UTF-8");
            Log.v("HttpManage", "post entity:" + new Gson().toJson(body));
        } catch (Exception e) {
            e.printStackTrace();
            // If the entity cannot be built, the client is returned with nothing sent and no
            // callback.
            return client;
        }
        Header[] headers = new Header[headerMap.size()];
        int index = 0;
        Set<String> keySet = headerMap.keySet();
        for (String key : keySet) {
            headers[index] = new XHeader(key, headerMap.get(key));
            index++;
        }
        client.post(context, path, headers, stringEntity, "application/json", callback);
        return client;
    }

    /**
     * Receives both the typed Map<String, Object> bodies and the raw Maps passed without a cast.
     * The body is serialised twice, for the entity and for the log, and numbers stay JSON numbers.
     */
    public AsyncHttpClient post(String path, Map<String, String> headerMap, Map<String, Object> body, ResultCallback callback) {
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(new Gson().toJson(body), "UTF-8");
            Log.v("HttpManage", "post entity:" + new Gson().toJson(body));
        } catch (Exception e) {
            e.printStackTrace();
            return client;
        }
        Header[] headers = new Header[headerMap.size()];
        int index = 0;
        Set<String> keySet = headerMap.keySet();
        for (String key : keySet) {
            headers[index] = new XHeader(key, headerMap.get(key));
            index++;
        }
        client.post(context, path, headers, stringEntity, "application/json", callback);
        return client;
    }

    /**
     * Accepts anything Gson can serialise. It logs the URL, not the body, before sending.
     */
    public AsyncHttpClient post(String path, Map<String, String> headerMap, Object body, ResultCallback callback) {
        LogUtil.d("post->" + path);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(new Gson().toJson(body), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return client;
        }
        Header[] headers = new Header[headerMap.size()];
        int index = 0;
        Set<String> keySet = headerMap.keySet();
        for (String key : keySet) {
            headers[index] = new XHeader(key, headerMap.get(key));
            index++;
        }
        client.post(context, path, headers, stringEntity, "application/json", callback);
        return client;
    }

    public AsyncHttpClient postFormData(String path, Map<String, String> headerMap, List<NameValuePair> params, ResultCallback callback) {
        UrlEncodedFormEntity urlEncodedFormEntity = null;
        try {
            // If the form entity cannot be built, it stays null and the request still goes out
            // with no body.
            urlEncodedFormEntity = new UrlEncodedFormEntity(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Header[] headers = new Header[headerMap.size()];
        int index = 0;
        Set<String> keySet = headerMap.keySet();
        for (String key : keySet) {
            headers[index] = new XHeader(key, headerMap.get(key));
            index++;
        }
        client.post(context, path, headers, urlEncodedFormEntity, "application/x-www-form-urlencoded", callback);
        return client;
    }

    /**
     * On a serialisation failure it returns early, with nothing sent and no callback.
     */
    private void put(String path, Map<String, String> headerMap, Map<String, Object> body, ResultCallback callback) {
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(new Gson().toJson(body), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Header[] headers = new Header[headerMap.size()];
        int index = 0;
        Set<String> keySet = headerMap.keySet();
        for (String key : keySet) {
            headers[index] = new XHeader(key, headerMap.get(key));
            index++;
        }
        client.put(context, path, headers, stringEntity, "application/json", callback);
    }

    /**
     * A null map gives null, so the caller sends no extra headers. Otherwise each entry becomes
     * one XHeader, in HashMap iteration order, which does not keep insertion order.
     */
    private Header[] map2Header(Map<String, String> headerMap) {
        if (headerMap == null) {
            return null;
        }
        Header[] headers = new Header[headerMap.size()];
        int index = 0;
        Set<String> keySet = headerMap.keySet();
        for (String key : keySet) {
            headers[index] = new XHeader(key, headerMap.get(key));
            index++;
        }
        return headers;
    }

    /**
     * A subclass must name a concrete type argument directly, as in new
     * ResultCallback<List<Foo>>() { ... }. T is worked out once, when the callback is constructed,
     * and fixes how onSuccess treats the reply.
     */
    public static abstract class ResultCallback<T> extends TextHttpResponseHandler {

        /**
         * This runs in the field initialiser, before the subclass constructor's body. getClass()
         * returns the runtime subclass, not ResultCallback.
         */
        Type mType = getSuperclassTypeParameter(getClass());

        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            // Both prints only log the superclass; they do not stop the cast below.
            System.out.println(superclass);
            if (superclass instanceof Class) {
                System.out.println(superclass);
            }
            // For a direct subclass written as ResultCallback<String>, the cast succeeds and
            // argument 0 is String.class. If the generic superclass is a plain Class, for raw use
            // or a subclass of a non-generic subclass, the cast throws ClassCastException and the
            // callback cannot be built.
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // canonicalize returns a plain Class unchanged and turns parameterised types into
            // Gson's own Type implementation.
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        /**
         * Responses are parsed with the Gson from Public.getGsonDateTime(), not the default new
         * Gson() that the post methods use for request bodies.
         */
        private Gson mGson = Public.getGsonDateTime();

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            try {
                // The server-reply branch runs when statusCode > 0 and the text is not empty. The
                // message becomes the raw text and the code stays 0, so a 500 with body "oops"
                // gives Error{code=0, msg='oops'}.
                if (statusCode > 0 && !TextUtils.isEmpty(responseString)) {//服务器有返回
                    ErrorEntity errorEntity = new ErrorEntity();
                    errorEntity.error = new Error();
                    errorEntity.error.setMsg(responseString);
                    onError(headers, errorEntity.error);
                } else {
                    ErrorEntity errorEntity = new ErrorEntity();
                    errorEntity.error = new Error();
                    if (throwable != null) {
                        errorEntity.error.setMsg("·");
                    }
                    errorEntity.error.setCode(201);
                    onError(headers, errorEntity.error);
                }
            } catch (Exception e) { //服务器异常
                ErrorEntity errorEntity = new ErrorEntity();
                errorEntity.error = new Error();
                errorEntity.error.setMsg("服务器异常");
                onError(headers, errorEntity.error);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // The identity comparison works because canonicalize returns String.class itself. On
            // the other path, an empty body parses to null, and malformed JSON throws
            // JsonSyntaxException out of this method.
            if (mType == String.class) {
                onSuccess(statusCode, (T) responseString);
            } else {
                onSuccess(statusCode, mGson.fromJson(responseString, mType));
            }
        }

        /**
         * Receives either the raw text or the parsed object. uploadPhoto and the delete that
         * carries a body call it directly with the raw text.
         */
        public abstract void onSuccess(int statusCode, T response);

        /**
         * Receives the Error that onFailure builds. The delete fallback passes null for both
         * arguments.
         */
        public abstract void onError(Header[] headers, Error error);
    }

    /**
     * onFailure fills this wrapper and passes on only its error field.
     */
    public static class ErrorEntity {
        public Error error;
    }

    /**
     * Inside HttpManage, the simple name Error means this class and hides java.lang.Error. code is
     * 0 and msg is null until they are set.
     */
    public static class Error {
        public void setCode(int code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            // For example, prints Error{code=201, msg='·'}.
            return "Error{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

}
