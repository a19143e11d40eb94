/*
 * Receives JSON messages sent from web pages, carries them out in the native app and replies to
 * the page through a JsCallback. Each message names an action and carries a params object and a cb
 * value that identifies the reply. dispatchJsCall reads these and switches on the action; most
 * cases reply with empty data before opening a web page, posting a bus event or updating session
 * state. Several cases write shared state in AppRuntime and UserSession that other screens read.
 * fetchNewToken is the blocking network path: it renews the access token and stores it in the
 * saved login info.
 */
package app.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.AppResources;
import app.core.ActivityStack;
import app.router.ArouterNavigator;
import app.util2.DateUtils;
import app.util2.ToastUtils;

import net.util.LogUtil;

import com.lanvalor.busineeslib.network.PubDataCenter;
import com.lanvalor.busineeslib.network.PublicApiService;
import com.lanvalor.busineeslib.network.bean.RefreshToken;
import com.lanvalor.busineeslib.network.bean.ResLogin1;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

public class WebJsMethod {
    // 单例
    private static WebJsMethod instance;

    /**
     * Lazily creates one shared instance under a lock, so every caller dispatches through the same
     * object.
     */
    public static WebJsMethod getInstance() {
        synchronized (UserSession.class) {
            if (instance == null) {
                instance = new WebJsMethod();
            }
        }
        return instance;
    }

    /**
     * 分配函数
     *
     * @param data     String类型的参数，由后台定义
     * @param callBack 回调接口
     */
    @SuppressLint("CheckResult")
    public void dispatchJsCall(String data, JsCallback callBack,int frameType) {
        //分割数据
        String callbackTxt = "xxx";
        try {
            LogUtil.debug("NewWeb_pageFinish aaa" + data);
            JSONObject jsonObject = new JSONObject(data);
            String fromType = jsonObject.optString("name");
            // params arrives as a JSON string inside the message, so it is parsed a second time. A
            // missing params becomes an empty object, and parkGuid and parkName then default to
            // empty strings.
            JSONObject params = new JSONObject(jsonObject.optString("params", "{}"));
            String parkGuid = params.optString("parkGuid");
            String parkName = params.optString("parkName");
            callbackTxt = jsonObject.optString("cb");
            String entryUrl;
            Bundle bundle;
            switch (fromType) {
                case "toHkCamera"://车辆录入海康摄像头push
                    callBack.onResult(callbackTxt, "", "");
                    bundle = new Bundle();
                    String serialNum = params.optString("serialNum");
                    String verificationCode = params.optString("verificationCode");
                    // Both the serial number and the verification code must be present; the whole
                    // params object is forwarded as the result string.
                    if (!TextUtils.isEmpty(serialNum) && !TextUtils.isEmpty(verificationCode)) {
                        bundle.putString("result", params.toString());
                        ArouterNavigator.openOpenGate(ActivityStack.getInstance().getCurrentActivity(),bundle);
                    }else {
                        ToastUtils.showShortToast("出入口监控信息不完整，请确认");
                    }
                    break;
                case "setTitle":
                    // Unlike the other cases, the reply id is prefixed with setTitle and the title
                    // is sent as data.
                    callBack.onResult("setTitle" + callbackTxt, "", params.optString("title"));
                    break;
                case "getTop"://获取顶部距离
                    Activity activity = ActivityStack.getInstance().getCurrentActivity();
                    // Adds the status bar height to the top bar dimension for the frame: frameType
                    // 0 uses the primary bar height and any other value uses the secondary one.
                    // With a 24 px status bar and a 56 px bar this replies "80.0", because the sum
                    // is sent as a float.
                    int markerHeight = ImmersionBar.getStatusBarHeight(activity) +
                            AppRuntime.application.getResources().
                                    getDimensionPixelSize(frameType == 0 ?
                                            AppResources.dimen.top_bar_height : AppResources.dimen.top_bar_height_secondary);
                    // Both parts are already in pixels.
                    float height = markerHeight;
                    callBack.onResult(callbackTxt, "", "" + height);
                    break;
                case "getToken"://获取token
                    callBack.onResult(callbackTxt, "", UserSession.getInstance().getLoginInfo().accessToken);
                    break;
                case "toAllPark"://跳转所有停车场统计
                    callBack.onResult(callbackTxt, "", "");
                    String date = DateUtils.formatYearMonth(AppRuntime.getServerTimeMillis());
                    // The month comes from server time, but this first-of-month check uses the
                    // device clock; on the 1st, the previous month's report is shown.
                    if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1) {
                        // 是一号时，默认这上个月的统计
                        date = DateUtils.formatPreviousMonth(AppRuntime.getServerTimeMillis());
                    }
                    // An empty guid gives a link ending parkGuid=&type=2&date=<month>.
                    entryUrl = UrlConfig.buildMonthlyReportUrl("", 2, date);
                    bundle = new Bundle();
                    bundle.putString("url", entryUrl);
                    bundle.putString("date", date);
                    bundle.putString("title", "停车场月报/营业月报");
                    bundle.putInt("topType", 2);
                    ArouterNavigator.openCommonWeb(ActivityStack.getInstance().getCurrentActivity(), bundle);
                    break;
                case "toDayOrMouthReport"://跳转营业日报、月报
                    callBack.onResult(callbackTxt, "", "");
                    int type = params.optInt("type", 1);
                    String dateReport = params.optString("date", "");
                    // Name is passed before guid here, matching buildParkingReportUrl's order.
                    // Type 1 titles the page as the daily report, and any other value titles it as
                    // the monthly one.
                    entryUrl = UrlConfig.buildParkingReportUrl(parkName, parkGuid, type, dateReport);
                    bundle = new Bundle();
                    bundle.putString("url", entryUrl);
                    bundle.putString("date", dateReport);
                    bundle.putString("title", type == 1 ? "营业日报" : "营业月报");
                    bundle.putInt("topType", 2);
                    ArouterNavigator.openCommonWeb(ActivityStack.getInstance().getCurrentActivity(), bundle);
                    break;

                case "goBack":
                    callBack.onResult(callbackTxt, "", "");
                    // A refresh value of 1 sets AppRuntime.isGuest to true and anything else sets
                    // it to false, before the current page closes.
                    AppRuntime.isGuest = params.optInt("refresh",0)==1;//刷新
                    ActivityStack.getInstance().getCurrentActivity().finish();
                    break;
                case "toServiceReport"://跳转服务报告
                    callBack.onResult(callbackTxt, "", "");
                    String serverReportDate = params.optString("serviceReportDate");
                    // Guid goes first here, matching buildServiceReportUrl's order; the report
                    // date is appended only if it is non-empty.
                    String serviceReportUrl = UrlConfig.buildServiceReportUrl(parkGuid, parkName, serverReportDate, 0);
                    bundle = new Bundle();
                    bundle.putString("url", serviceReportUrl);
                    bundle.putString("parkGuid", parkGuid);
                    bundle.putString("title", "服务报告");
                    bundle.putInt("topType", 4);
                    ArouterNavigator.openCommonWeb(ActivityStack.getInstance().getCurrentActivity(), bundle);
                    break;
                case "loginOut"://用户信息失效 退出登录
                    callBack.onResult(callbackTxt, "", "");
                    LogUtil.debug("NewWeb_pageFinish " + "退出登录 WebJsMethod loginOut");
                    RxBus.getDefault().post(false, "loginOut");
                    break;
                case "pushUserInfo"://用户信息
                    callBack.onResult(callbackTxt, "", "");
                    JSONObject userInfo = params.optJSONObject("userInfo");

                    ResLogin1.response user = new ResLogin1.response();
                    user.accessToken = userInfo.optString("accessToken");
                    user.parkName = userInfo.optString("parkName");
                    user.accountType = userInfo.optInt("accountType");
                    user.nickname = userInfo.optString("nickname");
                    // loginName is stored as the mobile field.
                    user.mobile = userInfo.optString("loginName");
                    user.refreshToken = userInfo.optString("refreshToken");
                    // The parking guid from userInfo becomes the app's current lot as well as part
                    // of the saved login; setFragmentName is then posted on the bus for listeners.
                    AppRuntime.currentParkingInfo = userInfo.optString("parkGuid");
                    user.parkGuid = AppRuntime.currentParkingInfo;

                    UserSession.getInstance().saveLoginInfo(user);

                    RxBus.getDefault().post("setFragmentName");
                    break;
                case "openNewPage"://跳转新页面
                    callBack.onResult(callbackTxt, "", "");
                    bundle = new Bundle();
                    // The page-relative url is appended to sentryUrl; topType defaults to 1.
                    bundle.putString("url", UrlConfig.sentryUrl + params.optString("url"));
                    bundle.putString("title", params.optString("title"));
                    bundle.putInt("topType", params.optInt("topType", 1));
                    ArouterNavigator.openCommonWeb(ActivityStack.getInstance().getCurrentActivity(), bundle);
                    break;
                case "uploadFile":
                    String content = params.optString("multipartFile","");
                    // Returns the multipartFile content through the callback with uploadFile as
                    // cb_id; nothing is uploaded in this method.
                    callBack.onResult(callbackTxt,"uploadFile",content);
                    break;
                case "makeCall"://接收拨打电话
                    callBack.onResult(callbackTxt, "", "");
                    // Unlike the opt calls, getString throws when phone is absent, which sends the
                    // flow to the catch block. Otherwise the dialer opens with the number filled
                    // in and no call is placed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + params.getString("phone")));
                    ActivityStack.getInstance().getCurrentActivity().startActivity(intent);
                    break;
                case "toCarReport"://跳转在场车辆统计
                    callBack.onResult(callbackTxt, "", "");
                    bundle = new Bundle();
                    bundle.putString("url", UrlConfig.buildPresentCarRecordUrl(parkName, parkGuid));
                    bundle.putString("title", "在场车记录");
                    bundle.putInt("topType", 2);
                    ArouterNavigator.openCommonWeb(ActivityStack.getInstance().getCurrentActivity(), bundle);

                    break;
                case "refreshToken":
                    // There is no immediate reply here: fetchNewToken answers through the callback
                    // itself, and a network IOException ends in the catch block's empty reply.
                    fetchNewToken(callbackTxt,callBack);
                    break;
                case "openFaultPage":
                    callBack.onResult(callbackTxt, "", "");
                    // Stores the page's guid as the current lot. An empty mobile on the saved
                    // login gets the fixed fallback value before the login check runs.
                    AppRuntime.currentParkingInfo = parkGuid;
                    ResLogin1.response loginInfo = UserSession.getInstance().getLoginInfo();
                    if (loginInfo != null && TextUtils.isEmpty(loginInfo.mobile)) {
                        loginInfo.mobile = "111";//手机号为空时填入占位值
                    }
                    ArouterNavigator.checkParkingAndLogin(AppRuntime.application, true);
                    break;
                case "toInOutParkRecord"://接收进出场记录push
                    callBack.onResult(callbackTxt, "", "");
                    // These four cases forward the action name on the bus under the toAppMethod
                    // tag, for native screens to handle.
                    RxBus.getDefault().post("toInOutParkRecord", "toAppMethod");
                    break;
                case "toRalnoVio"://接收车场应用push
                    callBack.onResult(callbackTxt, "", "");
                    RxBus.getDefault().post("toRalnoVio", "toAppMethod");
                    break;
                case "toFixList"://接收报修push
                    callBack.onResult(callbackTxt, "", "");
                    RxBus.getDefault().post("toFixList", "toAppMethod");
                    break;
                case "toParkMonitor"://接收车场监控push
                    callBack.onResult(callbackTxt, "", "");
                    RxBus.getDefault().post("toParkMonitor", "toAppMethod");
                    break;
                case "toGetCarNoInfo"://车牌号识别返回到车辆录入
                    // Sends the whole params object back as JSON text, with toGetCarNoInfo as
                    // cb_id.
                    callBack.onResult(callbackTxt, "toGetCarNoInfo",params.toString());
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any parse or runtime failure replies with empty data, so the page still receives an
            // answer; a case that already replied before failing replies twice.
            callBack.onResult(callbackTxt, "", "");
        }

    }

    /**
     *  通过接口获取最新的token  阻塞式网络访问
     */
    public synchronized String fetchNewToken(String callbackTxt,JsCallback callBack) throws IOException {

        ResLogin1.response loginInfo = UserSession.getInstance().getLoginInfo();
        String newToken = "", oldToken = "";
        // Without a stored refresh token, an empty one is sent and the server's answer decides the
        // outcome.
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.refreshToken)) {
            oldToken = loginInfo.refreshToken;
        }
        PublicApiService apiService = PubDataCenter.getInstance().getApiService();
        Map<String, String> params = new HashMap<>();
        params.put("refreshToken", oldToken);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, new JSONObject(params).toString());
        // This is a blocking call on the calling thread; because the method is synchronized,
        // concurrent refreshes run one after another.
        RefreshToken.response tokenInfo = apiService.refreshToken(body).execute().body();
        if (tokenInfo != null) {
            // An rCode of "0" with data updates both tokens on the stored login and saves it.
            if ("0".equals(tokenInfo.rCode) && tokenInfo.getData() != null) {
                RefreshToken.response newTokens = tokenInfo.getData();
                LogUtil.debug("NewWeb_pageFinish " + "refreshToken updated");
                loginInfo.refreshToken = newTokens.refreshToken;
                loginInfo.accessToken = newTokens.accessToken;

                UserSession.getInstance().saveLoginInfo(loginInfo);
                newToken = newTokens.accessToken;
            } else if (callBack != null && "401".equals(tokenInfo.rCode)) {
                LogUtil.debug("NewWeb_pageFinish " + "退出登录 WebJsMethod getNewToken");
                RxBus.getDefault().post(false, "loginOut");
            } else {
                LogUtil.debug("NewWeb_pageFinish " + tokenInfo.rCode + "=" + tokenInfo.msg + "=" + tokenInfo);
            }
        }
        if(callBack!=null) {
            // On failure the callback gets onError first and then onResult with an empty token.
            if (TextUtils.isEmpty(newToken)) {
                callBack.onError("获取token失败，请重新进入页面");
            }
            callBack.onResult(callbackTxt, "", newToken);
        }
        return newToken;
    }
    /**
     * Reply channel to the web page; onResult's first argument usually carries the page's cb
     * value.
     */
    public interface JsCallback {
        void onError(String errorMsg);

        void onResult(String state, String cb_id, String data);
    }
}
