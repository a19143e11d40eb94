/*
 * Declares the public account, messaging, version and signing endpoints as a Retrofit interface.
 * Paths are relative to the base URL given to EncryptApiBox.createService, and every response
 * passes through EncryptResponseConverter, so each return type must be one it can parse. Most
 * methods return RxJava Observables from the registered call adapter; refreshToken returns a plain
 * Call, which the caller executes or enqueues itself.
 */
package com.lanvalor.busineeslib.network;

import com.lanvalor.busineeslib.base.BaseResponse;
import com.lanvalor.busineeslib.base.BaseResult;
import com.lanvalor.busineeslib.network.bean.CheckVersion;
import com.lanvalor.busineeslib.network.bean.PushIdUpLoadEntity;
import com.lanvalor.busineeslib.network.bean.RefreshToken;
import com.lanvalor.busineeslib.network.bean.ResLogin1;
import com.lanvalor.busineeslib.network.bean.SignUserIdEntity;
import com.lanvalor.busineeslib.network.bean.SummarylEntity;
import com.lanvalor.busineeslib.network.bean.message.ServiceListEntity;
import com.lanvalor.busineeslib.network.bean.news.MsgListEntity;
import com.lanvalor.busineeslib.network.bean.user.UserRoleListEntity;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Proxies for this interface are created and cached by EncryptApiBox and reached through
 * PubDataCenter.
 */
public interface PublicApiService {
    /**
     * The body is sent as the caller built it, since no request converter reshapes a RequestBody.
     */
    @POST("usr/account/login")
    Observable<ResLogin1.response> login(@Body RequestBody requestBody);

    @GET("parking/bossUser/roles/list")
    Observable<UserRoleListEntity.response> userRoleList();

    //进入页面刷新TOKEN
    @POST("app/boss/refreshToken")
    Call<RefreshToken.response> refreshToken(@Body RequestBody requestBody);

    /**
     * The Authorization header for this request comes from the caller's argument.
     */
    @POST("app/boss/loginOut")
    Observable<BaseResponse> loginOut(@Header("Authorization") String authorization);

    /**
     * Takes no parameters; the response parses into the nested UserInfo.response model.
     */
    @GET("app/boss/userInfo")
    Observable<UserInfo.response> getUserInfo();

    //手机验证码
    @POST("sms/sendSmsCode")
    Observable<BaseResult> sendSm(@Body RequestBody query);

    //验证码登录
    @POST("app/boss/loginBySms")
    Observable<ResLogin1.response> loginBySms(@Body RequestBody query);

    //试用登录
    @POST("boss/trial/trialLogin")
    Observable<ResLogin1.response> trialLogin(@Body RequestBody query);

    //获取用户角色类型
    @GET("parking/bossUser/getCurrentUserRoleType")
    Observable<UserInfo.UserRoleType> getCurrentUserRoleType();

    // 服务报告列表
    @GET("boss/serviceReport/queryServiceReportDetail")
    Observable<ServiceListEntity.response> getServiceList(@Query("parkGuid")String parkGuid,
                                                          @Query("pageNum")int pageNum,
                                                          @Query("pageSize")int pageSize);

    // 消息列表
    @GET("boss/msg/query")
    Observable<MsgListEntity.response> msgList(@Query("type")int type, @Query("pageNum")int pageNum, @Query("pageSize")int pageSize);

    // 消息汇总
    @GET("boss/msg/summary")
    Observable<SummarylEntity.response> summary(@Query("type")int type);

    // 标记单条消息已读
    @GET("boss/msg/updateReadStatus")
    Observable<BaseResponse> updateReadStatus(@Query("msgUserId")long msgUserId);

    // 全部标记已读
    @GET("boss/msg/updateAllReadStatus")
    Observable<BaseResponse> updateAllReadStatus(@Query("type")int type);



    //邀请码校验
    @GET("boss/trial/checkInviteCode")
    Observable<BaseResponse> checkInviteCode(@Query("inviteCode") String inviteCodee);

    //  推送ID上传接口
    @POST("app/boss/saveAliDeviceId")
    Observable<PushIdUpLoadEntity.response> uploadPushId(@Body RequestBody requestBody);

    //检查app更新
    @GET("app/boss/checkVersion")
    Observable<CheckVersion.response> checkVersion(@Query("version")String version, @Query("phone")String phone, @Query("appCode")String appCode);

    /**
     * easy talk 签名接口
     */

    @GET("parking/easyTalk/genSign")
    Observable<SignUserIdEntity.response> getSign();
}
