/*
 * Rx subscriber that sorts each result and each error before handing control to the subclass.
 * onNext passes a BaseResponse or BaseResult to onSuccess only when its rCode is "0", shows an
 * error toast for other codes, and posts logout events on the RxBus for login-related codes; any
 * other type goes to onOtherResult. onError maps the throwable to an ApiException with a string
 * code and shows it. The context is released on completion or error, after which toasts are only
 * logged.
 */
package com.lanvalor.busineeslib.base;

import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;

import app.net.core.mvp.callback.InvalidHandler;
import net.exception.ApiException;
import net.exception.InvalidException;
import net.exception.ServerException;
import net.util.AppConfig;
import net.util.LogUtil;

import com.google.gson.JsonParseException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import org.json.JSONException;

import rx.Subscriber;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

/**
 * 通用subscriber,控制统一异常处理和其他api反馈
 */

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    /**
     * Set to null by onCompleted and onError; any toast after that is replaced by a debug log.
     */
    private Context context;

    /**
     * 操作失效管理器
     */
    private final InvalidHandler invalidHandler;

    public BaseSubscriber(Context context, InvalidHandler invalidHandler) {
        this.context = context;
        this.invalidHandler = invalidHandler;
    }

    protected abstract void onSuccess(T t);

    protected void onOtherResult(T t) {

    }

    private void releaseContext() {
        context = null;
    }

    private void showToast(Context context, String message) {
        if (context != null) {
            LogUtil.showToast(context, TextUtils.isEmpty(message) ? "" : message);
        } else {
            LogUtil.debug("Subscriber 上下文为空");
        }
    }

    /**
     * This method and showRequestError both show a toast only when the exception is not retryable,
     * and each can be overridden separately.
     */
    protected void showBusinessError(ApiException apiException) {
        if (!apiException.isRetryable()) {
            showToast(context, apiException.getErrorMessage());
        }
    }

    protected void showRequestError(ApiException apiException) {
        if (!apiException.isRetryable()) {
            showToast(context, apiException.getErrorMessage());
        }
    }

    /**
     * Runs after all onNext calls, so toasts shown from onNext still have the context.
     */
    @Override
    public void onCompleted() {
        releaseContext();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        try {
            ApiException ex = null;
            // A ServerException goes to showRequestError. An InvalidException shows nothing and
            // leaves ex null, so nothing is logged for it. Every other throwable gets a code and
            // goes to showBusinessError.
            if (e instanceof ServerException) {// 服务器异常
                ServerException serverException = (ServerException) e;
                ex = new ApiException(serverException);
                showRequestError(ex);
            } else if (!(e instanceof InvalidException)) {
                // 其他异常
                if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
                    ex = new ApiException(e, "1003");
                } else if (e instanceof SocketTimeoutException || e instanceof SocketException || e instanceof UnknownHostException) {
                    ex = e instanceof SocketTimeoutException
                            //网络请求超时
                            ? new ApiException(e, "10021")
                            //网络连接异常
                            : new ApiException(e, "1002");
                } else if (e instanceof SecurityException) {
                    ex = new ApiException(e, "1004");
                } else if (e instanceof HttpException && ("401".equals(String.valueOf(((HttpException) e).code())) || "404".equals(String.valueOf(((HttpException) e).code())) || "500".equals(String.valueOf(((HttpException) e).code())))) {
                    if ("401".equals(String.valueOf(((HttpException) e).code()))) {
                        RxBus.getDefault().post("1006");
                    }
                    ex = new ApiException(e, String.valueOf(((HttpException) e).code()));
                } else {
                    //未知异常
                    ex = new ApiException(e, "1002");
                }
                showBusinessError(ex);
            }
            releaseContext();
            if (AppConfig.debug) {
                if (ex != null) {
                    e.printStackTrace();
                    String msg = ex.getMessage();
                    LogUtil.error(BaseSubscriber.class.getSimpleName() + ": " + msg);
                }
            }
        } catch (Exception e2) {
            releaseContext();
            if (AppConfig.debug) {
                e.printStackTrace();
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseResponse) {
            BaseResponse result = (BaseResponse) t;
            if (result != null) {
                // Codes "402", "401" and "10401" are treated as a lost login: false is posted
                // under "loginOut", and the message is shown with r_msg appended when present.
                if ("402".equals(result.rCode) || "401".equals(result.rCode) || "10401".equals(result.rCode)) {
                    LogUtil.debug("NewWeb_pageFinish 退出登录 BaseSubscriberJson1 " + result.rCode);
                    RxBus.getDefault().post(false, "loginOut");
                    showRequestError(new ApiException(new ServerException(result.rCode, result.msg + (result.rMsg == null ? "" : result.rMsg), result)));
                    // The tip is posted for every "402", but for "401" only when msg contains all
                    // three phrases.
                    if ("402".equals(result.rCode) || ("401".equals(result.rCode) && result.msg != null && result.msg.contains("原账号") && result.msg.contains("密码") && result.msg.contains("已失效"))) {
                        RxBus.getDefault().post(result.msg, "loginOutTip");
                    }
                } else if (!"0".equals(result.rCode)) {
                    showRequestError(new ApiException(new ServerException(result.rCode, result.msg, result)));
                } else {
                    onSuccess(t);
                }
            } else {
                showRequestError(new ApiException(new ServerException("请求服务器失败")));
            }
        } else if (t instanceof BaseResult) {
            BaseResult result = (BaseResult) t;
            if (result != null) {
                if ("402".equals(result.rCode) || "401".equals(result.rCode) || "10401".equals(result.rCode)) {
                    LogUtil.debug("NewWeb_pageFinish 退出登录 BaseSubscriberJson " + result.rCode);
                    RxBus.getDefault().post(false, "loginOut");
                    showRequestError(new ApiException(new ServerException(result.rCode, result.msg + (result.rMsg == null ? "" : result.rMsg), result)));
                    if ("402".equals(result.rCode) || ("401".equals(result.rCode) && result.msg != null && result.msg.contains("原账号") && result.msg.contains("密码") && result.msg.contains("已失效"))) {
                        RxBus.getDefault().post(result.msg, "loginOutTip");
                    }
                } else if (!"0".equals(result.rCode)) {
                    showRequestError(new ApiException(new ServerException(result.rCode, result.msg, result)));
                } else {
                    onSuccess(t);
                }
            } else {
                showRequestError(new ApiException(new ServerException("请求服务器失败")));
            }
        } else {
            // Types that are neither envelope skip all code checks, and the default onOtherResult
            // does nothing.
            onOtherResult(t);
        }
    }
}
