package app.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import net.util.LogUtil;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.config.AppRuntime;
import app.config.UrlConfig;
import app.core.ActivityStack;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

/**
 * Reports page state over RxBus under "showBottomNav" and "showBlueTop", and forwards image URLs
 * and main-frame load errors to the observer.
 */
public class CustomWebViewClient extends WebViewClient {
    private WebObserver observer;
    private long pageStartTime = 0;
    public void setObserver(WebObserver observer) {
        this.observer = observer;
    }


    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        LogUtil.debugTag("aaaaa NewWeb_pageFinish", "onPageFinished: " + str);
        LogUtil.debugTag("aaaaa ", str + "加载时长: " + (System.currentTimeMillis() - pageStartTime) + "ms");
        // Any URL containing "/login" calls exitApp, both here and when the page starts.
        if (str.contains("/login")) {
            ActivityStack.getInstance().exitApp();
        }
        // The index URL is built on every comparison; these three forms count as the home page for
        // the blue top bar.
        boolean flag =    str.equals(UrlConfig.buildIndexUrl()) || str.equals(UrlConfig.buildIndexUrl()+"#/") || str.equals(UrlConfig.buildIndexUrl()+"#/index");
        // The bottom nav shows only on the exact "#/index" form.
        RxBus.getDefault().post( str.equals(UrlConfig.buildIndexUrl()+"#/index"), "showBottomNav");
        RxBus.getDefault().post(  flag || str.contains("/login"), "showBlueTop");
    }

    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        pageStartTime = System.currentTimeMillis();
        LogUtil.debugTag("aaaaa NewWeb_pageFinish", "onPageStarted: " + str);
        if (str.contains("/login")) {
            ActivityStack.getInstance().exitApp();
        }
        boolean flag =    str.equals(UrlConfig.buildIndexUrl()) || str.equals(UrlConfig.buildIndexUrl()+"#/") || str.equals(UrlConfig.buildIndexUrl()+"#/index");
        // The start event can only hide the bottom nav; showing it waits for onPageFinished.
        if( !str.equals(UrlConfig.buildIndexUrl()+"#/index")){
            RxBus.getDefault().post(false, "showBottomNav");
        }
        RxBus.getDefault().post( flag || str.contains("/login"), "showBlueTop");
    }

    public void onReceivedError(WebView webView, int i, String str, String str2) {
        LogUtil.debugTag("NewWeb_pageFinish", "onReceivedError1: " + str + str2);
        super.onReceivedError(webView, i, str, str2);
        // From API 23 the resource-request overload of onReceivedError handles errors, so this
        // older callback returns early.
        if (Build.VERSION.SDK_INT >= 23) {
            return;
        }
        // Only these three error codes reach the observer.
        if (i == -2 || i == -6 || i == -8) {
            WebObserver webObserver = this.observer;
            if (webObserver != null) {
                webObserver.onLoadError();
            }
        }
    }


    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        LogUtil.debugTag("NewWeb_pageFinish", "onReceivedHttpError: " + webResourceResponse.getReasonPhrase() + webResourceResponse.getStatusCode()+webResourceRequest.getUrl().getPath()+webResourceRequest.getRequestHeaders());

        // Sub-resource failures are only logged and never reach the observer.
        if (!webResourceRequest.isForMainFrame()) {

            if (webResourceRequest.getUrl().getPath().endsWith(
                    "/favicon.ico")) {
                LogUtil.debugTag("NewWeb_pageFinish", "favicon.ico 请求错误"+webResourceResponse.getStatusCode()+webResourceResponse.getReasonPhrase());

            }
        }
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);

        String accept = webResourceRequest.getRequestHeaders().get("Accept");
        if (Build.VERSION.SDK_INT >= 23 && (accept == null || !accept.contains("image"))) {
            webResourceResponse.getStatusCode();
        }
    }

    /**
     * Every SSL error cancels the load; no certificate is accepted.
     */
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        sslErrorHandler.cancel();
    }


    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String uri = webResourceRequest.getUrl().toString();
        LogUtil.debugTag("NewWeb_pageFinis1h", "shouldInterceptRequest6: " + uri);
        // Matches ".jpg" anywhere in the URL, including in a query string.
        if (uri.contains(".jpg") && this.observer != null) {
            this.observer.onImageFound(uri);
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }


    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String uri = webResourceRequest.getUrl().toString();
        LogUtil.debugTag("NewWeb_pageFinish", "shouldOverrideUrlLoading1: " + uri);
        // Any URL starting with "tel" goes to an external VIEW intent, and the WebView does not
        // load it.
        if (!TextUtils.isEmpty(uri) && uri.startsWith("tel")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
                // Equal to FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity from the
                // application context.
                intent.addFlags(268435456);
                AppRuntime.application.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }


    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        if (Build.VERSION.SDK_INT >= 23) {
            LogUtil.debugTag("NewWeb_pageFinish", "onReceivedError: " + webResourceError.getDescription() + webView.getUrl());
        } else {
            LogUtil.debugTag("NewWeb_pageFinish", "onReceivedError: " + webView.getUrl());
        }
        // Only main-frame errors reach onLoadError; sub-resource failures are only logged.
        if (webResourceRequest.isForMainFrame() && this.observer != null) {
            this.observer.onLoadError();
        }
    }

    public WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        LogUtil.debugTag("NewWeb_pageFinis1h", "shouldInterceptRequest: " + str);
        if (str.contains(".jpg") && this.observer != null) {
            this.observer.onImageFound(str);
        }
        return super.shouldInterceptRequest(webView, str);
    }


    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        LogUtil.debugTag("NewWeb_pageFinish", "shouldOverrideUrlLoading: " + str);
        if (!TextUtils.isEmpty(str) && str.startsWith("tel")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                intent.addFlags(268435456);
                AppRuntime.application.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public interface WebObserver {
        void onImageFound(String str);

        void onLoadError();
    }
}
