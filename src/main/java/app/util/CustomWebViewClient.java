/*
 * Tracks page loads of a Tencent X5 WebView. It times each load and calls exitApp when a URL
 * containing "/login" starts or finishes. It also posts "showBottomNav" and "showBlueTop" booleans
 * on RxBus, depending on whether the URL is the index page. Requests whose URL contains ".jpg" and
 * main-frame load errors go to an optional WebObserver. "tel" links go to an external VIEW intent
 * instead of loading, and SSL errors cancel the load.
 */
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

public class CustomWebViewClient extends WebViewClient {
    /**
     * May be null; every callback checks it before use.
     */
    private WebObserver observer;
    /**
     * Set in onPageStarted and read in onPageFinished to log the load time; it is 0 until the
     * first page start.
     */
    private long pageStartTime = 0;
    public void setObserver(WebObserver observer) {
        this.observer = observer;
    }


    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        LogUtil.debugTag("aaaaa NewWeb_pageFinish", "onPageFinished: " + url);
        LogUtil.debugTag("aaaaa ", url + "加载时长: " + (System.currentTimeMillis() - pageStartTime) + "ms");
        // A login URL reaches this check both when its load starts and when it finishes.
        if (url.contains("/login")) {
            ActivityStack.getInstance().exitApp();
        }
        // True for the index URL alone, with "#/" or with "#/index"; for example, index +
        // "#/order" gives false.
        boolean flag =    url.equals(UrlConfig.buildIndexUrl()) || url.equals(UrlConfig.buildIndexUrl()+"#/") || url.equals(UrlConfig.buildIndexUrl()+"#/index");
        // Only the exact "#/index" URL shows the bottom bar here, after onPageStarted has hidden
        // it for every other URL.
        RxBus.getDefault().post( url.equals(UrlConfig.buildIndexUrl()+"#/index"), "showBottomNav");
        RxBus.getDefault().post(  flag || url.contains("/login"), "showBlueTop");
    }

    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        pageStartTime = System.currentTimeMillis();
        LogUtil.debugTag("aaaaa NewWeb_pageFinish", "onPageStarted: " + url);
        if (url.contains("/login")) {
            ActivityStack.getInstance().exitApp();
        }
        boolean flag =    url.equals(UrlConfig.buildIndexUrl()) || url.equals(UrlConfig.buildIndexUrl()+"#/") || url.equals(UrlConfig.buildIndexUrl()+"#/index");
        // The bar is only hidden at page start, so it appears only once the index page has
        // finished loading.
        if( !url.equals(UrlConfig.buildIndexUrl()+"#/index")){
            RxBus.getDefault().post(false, "showBottomNav");
        }
        RxBus.getDefault().post( flag || url.contains("/login"), "showBlueTop");
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        LogUtil.debugTag("NewWeb_pageFinish", "onReceivedError1: " + description + failingUrl);
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // On API 23 and above this overload stops here, and the WebResourceRequest overload below
        // reports main-frame errors instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        // Only DNS, connection and timeout failures reach the observer; other codes are just
        // logged.
        if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
            if (this.observer != null) {
                this.observer.onLoadError();
            }
        }
    }


    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        LogUtil.debugTag("NewWeb_pageFinish", "onReceivedHttpError: " + webResourceResponse.getReasonPhrase() + webResourceResponse.getStatusCode()+webResourceRequest.getUrl().getPath()+webResourceRequest.getRequestHeaders());

        // A failing favicon request for a sub-resource is only logged, like any other HTTP error.
        if (!webResourceRequest.isForMainFrame()) {

            if (webResourceRequest.getUrl().getPath().endsWith(
                    "/favicon.ico")) {
                LogUtil.debugTag("NewWeb_pageFinish", "favicon.ico 请求错误"+webResourceResponse.getStatusCode()+webResourceResponse.getReasonPhrase());

            }
        }
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);

        // The request may carry no Accept header, so the value can be null.
        String accept = webResourceRequest.getRequestHeaders().get("Accept");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (accept == null || !accept.contains("image"))) {
            webResourceResponse.getStatusCode();
        }
    }

    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling rejects the certificate, so a page with an SSL error does not load.
        sslErrorHandler.cancel();
    }


    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String uri = webResourceRequest.getUrl().toString();
        LogUtil.debugTag("NewWeb_pageFinis1h", "shouldInterceptRequest6: " + uri);
        // This is a substring test, so "a.jpg?x=1" matches, but ".jpeg" and ".JPG" do not.
        if (uri.contains(".jpg") && this.observer != null) {
            this.observer.onImageFound(uri);
        }
        // Returning the default response lets the WebView load the request as usual.
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }


    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String uri = webResourceRequest.getUrl().toString();
        LogUtil.debugTag("NewWeb_pageFinish", "shouldOverrideUrlLoading1: " + uri);
        // Any URL starting with "tel" goes to an external VIEW intent, and the WebView does not
        // load it.
        if (!TextUtils.isEmpty(uri) && uri.startsWith("tel")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // Needed to start an activity from the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppRuntime.application.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true even when starting the intent failed, so a tel link is never loaded
            // inside the page.
            return true;
        }
        // false lets the WebView load every other URL itself.
        return false;
    }


    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtil.debugTag("NewWeb_pageFinish", "onReceivedError: " + webResourceError.getDescription() + webView.getUrl());
        } else {
            LogUtil.debugTag("NewWeb_pageFinish", "onReceivedError: " + webView.getUrl());
        }
        // Sub-resource failures are only logged; only main-frame failures reach the observer.
        if (webResourceRequest.isForMainFrame() && this.observer != null) {
            this.observer.onLoadError();
        }
    }

    /**
     * Same image check as the request-based overload, for the string form of the callback.
     */
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        LogUtil.debugTag("NewWeb_pageFinis1h", "shouldInterceptRequest: " + url);
        if (url.contains(".jpg") && this.observer != null) {
            this.observer.onImageFound(url);
        }
        return super.shouldInterceptRequest(webView, url);
    }


    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        LogUtil.debugTag("NewWeb_pageFinish", "shouldOverrideUrlLoading: " + url);
        // Mirrors the request-based overload: a URL starting with "tel" goes to an external VIEW
        // intent and is always consumed.
        if (!TextUtils.isEmpty(url) && url.startsWith("tel")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppRuntime.application.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Implemented by the owner of this client: onImageFound can fire many times per page, and
     * onLoadError fires on main-frame load failures.
     */
    public interface WebObserver {
        void onImageFound(String url);

        void onLoadError();
    }
}
