/*
 * Reads the url and the title from the Bundle extra keyed by ROUTE_COMMON_WEB. It builds the
 * WebView in code, adds it to web_container and loads the url. Page-load errors and errors
 * reported by WebJsMethod both show the reload view, and the reload button retries the same url.
 * Native results go back to the page through vueCommedJs.emit.
 */
package com.lanvalor.fee.main.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.config.AppConstants
import app.config.WebJsMethod
import app.util.CustomWebViewClient
import app.util2.DeviceUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.busineeslib.base.BaseActivity
import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseView
import com.lanvalor.lib.views.WebProgress
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import lib.common.feature.fee.R
import org.json.JSONObject

/**
 * @desc 通用网页：打开 h5 传来的地址（报表、新页面），标题来自参数，页面同样通过 stub 调用 native（frameType 1）
 */
@Route(path = AppConstants.ROUTE_COMMON_WEB)
class CommonWebActivity : BaseActivity<BasePresenter<BaseView, Any>, BaseRequest>() {
    /**
     * Built in code, not from the layout. It is first touched in initView, where it is added to
     * the container, and it is torn down in onDestroy.
     */
    private val webView: WebView by lazy { WebView(this) }
    /**
     * These lazies resolve on first use, which comes after BaseActivity's setContentView.
     */
    private val progressBar: WebProgress by lazy { requireViewById<WebProgress>(R.id.web_progress) }
    private val reloadView: View by lazy { requireViewById<View>(R.id.reload_view) }
    private val reloadButton: Button by lazy { requireViewById<Button>(R.id.btn_reload) }
    /**
     * Kept so the reload button can retry the same address.
     */
    private var url = ""

    override fun getLayoutId(): Int = R.layout.activity_common_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // A missing extra gives an empty Bundle, so the url and the title both fall back to "".
        val bundle = intent.getBundleExtra(AppConstants.ROUTE_COMMON_WEB) ?: Bundle()
        url = bundle.getString("url", "")
        // Safe call because titleBar is null when the layout has no title_bar.
        titleBar?.setTitle(bundle.getString("title", ""))
        progressBar.setColor(ContextCompat.getColor(this, R.color.progress_start), ContextCompat.getColor(this, R.color.progress_end))
        webView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )
        requireViewById<RelativeLayout>(R.id.web_container).addView(webView)
        DeviceUtils.configureWebSettings(webView)
        webView.webViewClient = CustomWebViewClient().apply {
            setObserver(object : CustomWebViewClient.WebObserver {
                override fun onLoadError() = showLoadFail(true)

                override fun onImageFound(imageUrl: String) {}
            })
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // At 100 the bar is hidden, and any other value updates it.
                if (newProgress == 100) progressBar.hide() else progressBar.setWebProgress(newProgress)
            }
        }
        // The page reaches JsBridge as window.stub, so it calls stub.getAppMethodJsonString(json).
        webView.addJavascriptInterface(JsBridge(), "stub")
        webView.loadUrl(url)
    }

    override fun initListeners() {
        reloadButton.setOnClickListener {
            // Starts the reload first, then hides the failure view.
            webView.loadUrl(url)
            showLoadFail(false)
        }
    }

    private fun showLoadFail(isFail: Boolean) {
        // Loading about:blank clears the error page behind the reload view.
        if (isFail) webView.loadUrl("about:blank")
        reloadView.visibility = if (isFail) View.VISIBLE else View.GONE
        // The button always follows the reload view's visibility.
        reloadButton.visibility = reloadView.visibility
    }

    override fun onBackPressed() {
        // Back goes through the page's history first and leaves the screen only when there is
        // none.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // The WebView is torn down before super, which detaches the presenter.
        DeviceUtils.destroyWebView(webView)
        super.onDestroy()
    }

    /**
     * Android calls JavascriptInterface methods on a background thread, not the main thread, which
     * is why callBack switches to the UI thread before touching views.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun getAppMethodJsonString(json: String) {
            // Passes callBack so that WebJsMethod can report errors and results back to this
            // screen.
            WebJsMethod.getInstance().dispatchJsCall(json, callBack, 1)
        }
    }

    /**
     * Set when the activity is constructed, so it exists before initView creates the JsBridge that
     * uses it.
     */
    private val callBack = object : WebJsMethod.JsCallback {
        override fun onError(errorMsg: String) {
            runOnUiThread {
                // Shows the error text in tv_load_fail before showing the reload view.
                requireViewById<TextView>(R.id.tv_load_fail).text = errorMsg
                showLoadFail(true)
            }
        }

        override fun onResult(cb: String, key: String, msg: String) {
            // An empty cb means the page asked for no callback, so nothing is sent back.
            if (cb.isEmpty()) return
            runOnUiThread {
                // JSONObject.quote makes both values JavaScript string literals. For example, cb
                // onPay with msg {"ok":1} runs vueCommedJs.emit("onPay","{\"ok\":1}").
                webView.evaluateJavascript("javascript:vueCommedJs.emit(${JSONObject.quote(cb)},${JSONObject.quote(msg)})", null)
            }
        }
    }
}
