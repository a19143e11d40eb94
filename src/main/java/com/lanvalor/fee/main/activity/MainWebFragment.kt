/*
 * Hosts the app's main H5 page in a WebView and links it to native features. The page sends JSON
 * commands through the "stub" JavaScript interface; WebJsMethod dispatches them back to callBack,
 * which opens the plate camera, uploads Base64 images through the presenter, or answers with
 * vueCommedJs.emit calls. Intercom calls arrive as RxBus events: an incoming call wakes and
 * unlocks the screen, posts a notification and starts the audio or video call page, and a
 * "showFloat" event turns an ongoing call into an EasyFloat window with its own one-second timer
 * thread. The callback IDs carBackCb and uploadFileBackCb are recorded before the camera or upload
 * result comes back and is emitted to the page. The IM login flags decide whether a reload also
 * logs in again.
 */
package com.lanvalor.fee.main.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.PowerManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.busineeslib.base.BaseFragment
import com.lanvalor.busineeslib.network.bean.UploadEntity
import com.lanvalor.fee.main.bean.CarNoInfo
import com.lanvalor.lib.views.WebProgress
import com.google.gson.Gson
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.utils.DisplayUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.liteav.basic.UserModelManager
import com.tencent.liteav.trtccalling.model.CallModel
import com.tencent.liteav.trtccalling.model.CallingModel
import com.tencent.liteav.trtccalling.model.TRTCCalling
import com.tencent.liteav.trtccalling.model.TUICalling
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import app.util2.CollectionUtils
import app.core.ActivityStack
import app.core.NotificationHelper
import app.util.CustomWebViewClient
import app.config.AppRuntime
import app.config.UrlConfig
import app.config.UserSession
import app.config.WebJsMethod
import app.router.ArouterNavigator
import lib.common.feature.fee.R
import park.upload.UploadContract
import park.upload.UploadModelImpl
import park.upload.UploadPresenterImpl
import app.util2.Base64Codec
import lib.common.util.tools.DesktopUtils
import app.util2.DeviceUtils
import app.util2.ToastUtils
import net.exception.ApiException
import net.util.AppConfig
import net.util.LogUtil
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact

/**
 * @desc 包含页面 webview 容器 fragment
 */
@Route(path = "/feemain/bossmain")
class MainWebFragment : BaseFragment<UploadPresenterImpl, UploadModelImpl>(), UploadContract.UploadView {
    /******* 对讲相关开始 *******/

    //是否已被踢 是否登录成功
    private var isKickedOffline = false
    /**
     * Set by the login callback in doCallLogin; the other two flags are set by the SDK listener
     * registered there. onReloadClick reads all three, and onLoginOut clears them.
     */
    private var isCallLogin = false
    private var isUserSigExpired = false
    //调用参数
    private var callModel: CallModel? = null
    /**
     * Both views come from the float layout in bindFloatView and stay null until a float has been
     * shown.
     */
    private var callTextView: TextView? = null
    private  var callRoot : View? = null
    private var timeRunnable: Runnable? = null
    /**
     * Seconds of the accepted call. tickCallTimer increments it on the timer thread, and the UI
     * thread reads it to format the text.
     */
    private var timeCount = 0//通话时间
    //悬浮窗是否停靠在左侧
    private var isFloatOnLeft = false

    /**
     * The handler runs on timeHandlerThread. startCallTimer creates both once, and onDestroyView
     * quits the thread.
     */
    private var timeHandler: Handler? = null
    private var timeHandlerThread: HandlerThread? = null
    //来电时解除的锁屏，回到应用时恢复
    private var keyguardLock: KeyguardManager.KeyguardLock? = null

    /******* 对讲相关结束 *******/
    private val webView: WebView by lazy {
        // Built on the application context and added by code to web_container in initWebView, not
        // inflated from the layout.
        WebView(context?.applicationContext)
    }

    private  val progressBar:WebProgress by  lazy {findView(R.id.web_progress)}
    private val tvLoadFail: TextView by lazy {findView(R.id.tv_load_fail)}
    //首页链接，刷新时重新加载
    private var curUrl = ""
    //刷新view
    private val reloadView: View by lazy { findView(R.id.reload_view)}
    private val reloadButton: Button by lazy {findView(R.id.btn_reload)}
    /**
     * Chooses a blue or white status bar in setupImmersionBar; the "showBlueTop" event changes it.
     */
    private var isShowBlueTop: Boolean = true

    //扫描车牌回调ID
    private var carBackCb = ""
    //上传图片回调ID
    private var uploadFileBackCb = ""
    /**
     * uploadFileValue keeps the last Base64 string that was uploaded, and uploadFileUrl keeps the
     * URL returned for it, so the same image is not uploaded twice.
     */
    private var uploadFileUrl = ""
    private var uploadFileValue = ""

    override fun getLayoutResId(): Int {
        return R.layout.fragment_main_web
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        // The reload button is bound only after the base class reports the data as loaded.
        reloadButton.setOnClickListener(this::onReloadClick)
    }

    override fun initView() {
        // Registers for RxBus before the page loads, so every @RxBusReact method below can receive
        // events; onDestroyView unregisters it.
        RxBus.getDefault().register(this)
        initWebView()
    }


    override fun dismissLoading() {
        cancelLoading()
    }

    /**
     * @desc 退出登录
     */
    @RxBusReact(clazz = Boolean::class, tag = "loginOut")
    @Synchronized
    fun onLoginOut(isLogout: Boolean) {
        // Tells the page "loginOut", resets the IM flags, and then either defers the IM logout
        // until the float closes or tears the call down at once. It posts "loginOutMain" whichever
        // branch runs.
        LogUtil.d("aaaaa MainWebFragment loginOut")
        webView.evaluateJavascript("javascript:vueCommedJs.emit(\"loginOut\")") { value ->
            val log2 = "NewWeb_pageFinish javascript返回值" + value
            LogUtil.d(log2)
        }
        isKickedOffline = false
        isCallLogin = false
        isUserSigExpired = false
        // isStart false means a float was open at logout, so the float's dismiss callback calls
        // logoutIm later, provided the access token is empty by then.
        isStart = true
        //存在悬浮窗
        if (EasyFloat.isShow()|| AppRuntime.isCallFloatShown){
            isStart = false
        }else{
            if(isLogout){
                NotificationHelper.cancelAllUnless(true)
                if(EasyFloat.isShow()){
                    EasyFloat.dismiss()
                }
                // finishCallIfActive returns true only if it closed a call page, so hangup is
                // skipped when no call page was on top.
                if (finishCallIfActive()) {
                    TRTCCalling.sharedInstance(hostContext).hangup()
                }

                // logoutIm runs 800 ms after the hangup request has been issued.
                mainHandler.postDelayed({
                    logoutIm()
                }, 800)
            }

        }
        RxBus.getDefault().post("loginOutMain")
    }

    /**
     * 收到的对讲请求。
     */
    @SuppressLint("InvalidWakeLockTag")
    @RxBusReact(clazz = CallModel::class, tag = "receiveMyAPNSCalled")
    @Synchronized
    @Throws(JSONException::class)
    fun onReceiveApnsCall(model: CallModel) {
        LogUtil.d("aaaaa receiveMyAPNSCalled="+model)
        // Handles an incoming call: closes any float, resets its position, skips error models,
        // wakes and unlocks the screen, shows a notification and then opens the call page. For a
        // non-negative code, toCallActivity runs exactly once, either in the direct branch or at
        // the end.
        callModel = model
        var isResume = true//应用是否是被拉起到前台
        //先把悬浮窗关了
        if (EasyFloat.isShow()) {
            EasyFloat.dismiss()
        }
        // The next float starts on the right side, 120 dp from the top.
        topDis = CollectionUtils.dpToPx(AppRuntime.application,120F)
        isStart = true
        isFloatOnLeft = false
        // A negative code cancels notification 9999 and shows the model's message, and nothing
        // else happens.
        if(model.code< 0){
            NotificationHelper.cancelNotification(9999)
            ToastUtils.showShortToast(model.msg)
            return
        }
        // Default label. If data holds a non-empty parkName it is replaced, e.g.
        // {"parkName":"A","channelName":"East"} gives "A - East". Malformed data makes JSONObject
        // throw JSONException.
        var parkName = "xxxx出入口"
        if(!TextUtils.isEmpty(model.data)){
            val json = JSONObject(model.data)
            if(!TextUtils.isEmpty(json.optString("parkName"))){
                parkName = json.optString("parkName") + " - " +json.optString("channelName")
            }
        }
        //锁屏
        val km: KeyguardManager = activity?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        //true 锁屏 （判断手机是否锁屏）
        val inKeyguardRestrictedInputMode =
            km.inKeyguardRestrictedInputMode()
        // The keyguard is disabled only when the screen is locked, so the incoming call UI can
        // appear over it; onResume enables it again once the app is back in front.
        if (inKeyguardRestrictedInputMode) {
            val mKeyguardLock: KeyguardManager.KeyguardLock =
                km.newKeyguardLock("unLock")
            mKeyguardLock.disableKeyguard()
            keyguardLock = mKeyguardLock
        }
        //屏幕唤醒
        val pm: PowerManager? = activity?.getSystemService(Context.POWER_SERVICE) as PowerManager?
        val isOn = pm?.isScreenOn ?: false
        // The ACQUIRE_CAUSES_WAKEUP flag turns the screen on when the lock is acquired; the lock
        // is released right after.
        if(!isOn){
            val wl = pm?.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP
                        or PowerManager.SCREEN_DIM_WAKE_LOCK, "target"
            )
            wl?.acquire(10 * 60 * 1000L /*10 minutes*/)
            wl?.release()
        }
        // True only when both DeviceUtils checks report true. AppRuntime.isDemoMode is set to its
        // negation on the next line.
        val isRun = DeviceUtils.isAppOnTop(activity) && DeviceUtils.isAppInBackground(activity)

        LogUtil.d("aaaaa 屏幕是否亮着="+isOn)
        LogUtil.d("aaaaa 屏幕是否锁着="+inKeyguardRestrictedInputMode)
        LogUtil.d("aaaaa 应用是否在前台运行="+isRun)
        AppRuntime.isDemoMode = !isRun
        // With the screen on and unlocked, and isRun false, the call page opens immediately; both
        // desktop branches open it, and the desktop one also clears isDemoMode. In every other
        // case isResume becomes false and the page opens after the notification step.
        if(isOn && !inKeyguardRestrictedInputMode && !isRun){
            val isOnDesktop = DesktopUtils.getInstance().isOnDesktop(activity)
            LogUtil.d("aaaaa 是否在手机桌面="+isOnDesktop)
            //直接拉起到前台
            if(!isOnDesktop){
                callModel?.apply { toCallActivity(this) }
            }else{//有桌面情况下
                LogUtil.d("aaaaa 在桌面情况下直接到应用通话页面")
                AppRuntime.isDemoMode = false
                callModel?.apply { toCallActivity(this) }
            }
        }else{
            isResume = false
        }
        // The notification carries the whole model as JSON. If notifications are disabled,
        // "doCheckNotification" is posted instead.
        if (NotificationHelper.areNotificationsEnabled(activity)) {
            NotificationHelper.showCallNotification(
                "车主正在呼叫…",
                parkName,
                Gson().toJson(model)
            )
        }else{
            RxBus.getDefault().post("doCheckNotification")
        }
        //应用未被拉起时直接打开通话页面
        if(!isResume){
            callModel?.apply { toCallActivity(this) }
        }


    }

    /**
     * 收到的对讲通知推送。
     */
    @RxBusReact(clazz = String::class, tag = "receiveNotiCalled")
    @Synchronized
    fun onReceiveNotiCall(jsonString:String) {
        LogUtil.d("aaaaa receiveNotiCalled="+jsonString)
        // isAccept and time are read before callModel is replaced, so the accept state and elapsed
        // time survive the new model taken from the notification. Only code 0 opens the call page.
        val isAccept=  callModel?.isAccept
        val time = callModel?.time
        val notModel = Gson().fromJson(jsonString, CallModel::class.java)
        if (EasyFloat.isShow()) {
            EasyFloat.dismiss()
        }
        if(notModel.code == 0){
            callModel = notModel
            callModel?.isAccept = isAccept
            callModel?.time = time
            toCallActivity(notModel)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //扫车牌返回
        if(1024 == requestCode && resultCode == Activity.RESULT_OK && data != null){
            val info  = data.getSerializableExtra("data") as CarNoInfo
            sendCarNoInfoToWeb(info)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the keyguard that onReceiveApnsCall disabled on a locked screen. The field is
        // cleared so that happens only once.
        keyguardLock?.reenableKeyguard()
        keyguardLock = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering first stops bus events from reaching the WebView after it is destroyed.
        // The thread field is cleared so the next startCallTimer builds a new thread.
        RxBus.getDefault().unregister(this)
        DeviceUtils.destroyWebView(webView)
        timeHandlerThread?.quitSafely()
        timeHandlerThread = null
    }

    @RxBusReact(clazz = Boolean::class, tag ="showBlueTop" )
    @Synchronized
    fun onShowBlueTop(isShow:Boolean){
        isShowBlueTop = isShow
        setupImmersionBar()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The bar is set up only while attached to an activity; setupImmersionBar also checks
        // userVisibleHint.
        if (activity != null) {
            setupImmersionBar()
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    @RxBusReact(clazz = CallingModel::class, tag = "showFloat")
    @Synchronized
    fun onShowFloat(model:CallingModel) {
        // isCheck false builds the float on the application context with ShowPattern.ALL_TIME and
        // shows it at once. isCheck true attaches it to the host activity and shows it after 500
        // ms. Afterwards, any method carried by the model is emitted to the page.
        val isPerm = model.isCheck
        // The float copies this state, so a later tap reopens the call page where it left off.
        callModel?.apply {
            this.isAccept= model.isAccept
            this.time = model .time
            this.mIsHandsFree = model.mIsHandsFree
            this.mIsMuteMic  = model.mIsMuteMic
        }
        //弹出悬浮窗到app界面上或系统桌面上
        LogUtil.d("aaaaa 是否有悬浮窗权限=" + (!isPerm))
        if (EasyFloat.isShow()) {
            EasyFloat.dismiss()
        }
        val builder = if (!isPerm) {
            EasyFloat.with(AppRuntime.application)
        } else {
            EasyFloat.with(activity as FeeMainActivity)
        }
        if (!isPerm) {
            builder.setShowPattern(ShowPattern.ALL_TIME)
        }
        // Docked 15 dp past the right edge, or -15 dp on the left, at topDis from the top. The
        // layout is an accepted or waiting variant for the current side, giving four possible
        // layouts.
        builder
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setImmersionStatusBar(true)
            .setGravity(
                if (isFloatOnLeft) Gravity.START else Gravity.END,
                CollectionUtils.dpToPx(activity, if (isFloatOnLeft) (-15).toFloat() else 15f),
                topDis
            )
            .setLayout(
                if (callModel?.isAccept == true) {
                    if (isFloatOnLeft) R.layout.float_call_accepted_left else R.layout.float_call_accepted_right
                } else {
                    if (isFloatOnLeft) R.layout.float_call_waiting_left else R.layout.float_call_waiting_right
                }
            ) {
                // Runs on every newly inflated float, so the text view and root are bound again on
                // each show.
                bindFloatView(it)
            }
            .registerCallback {
                // Creation and show both mark the float as shown and close any call page, so the
                // call is not displayed twice.
                createResult { isCreated: Boolean, _: String?, _: View? ->
                    LogUtil.d("aaaaa isCreated")
                    if(isCreated){
                        AppRuntime.isCallFloatShown = true
                        finishCallIfActive()
                    }
                }
                show {
                    LogUtil.d("aaaaa show")
                    AppRuntime.isCallFloatShown = true
                    finishCallIfActive()
                }
                // Closing the float stops the timer. If logout happened while the float was open
                // (isStart false) and the token is now empty, IM is logged out.
                dismiss {
                    LogUtil.d("aaaaa dismiss")
                    AppRuntime.isCallFloatShown = false
                    stopCallTimer()
                    if(!isStart && TextUtils.isEmpty(UserSession.getInstance().loginInfo.accessToken)){
                        logoutIm()
                    }
                }
                // x 为 SIDE_LEFT/SIDE_RIGHT 时记录贴边后的位置，为 0/1 时只切换所在侧的背景
                drag { _, x, y ->
                    when (x) {
                        EasyFloat.SIDE_RIGHT, EasyFloat.SIDE_LEFT -> {
                            // Stores the docked y position plus the status bar height, so the next
                            // float opens at the same height.
                            topDis = y + DisplayUtils.getStatusBarHeight(requireActivity())
                            isFloatOnLeft = x == EasyFloat.SIDE_LEFT
                        }
                        0 -> {
                            callRoot?.setBackgroundResource(R.drawable.bg_call_float_right)
                            isFloatOnLeft = false
                        }
                        1 -> {
                            callRoot?.setBackgroundResource(R.drawable.bg_call_float_left)
                            isFloatOnLeft = true
                        }
                    }
                }
                // The pressed background is set on ACTION_DOWN; drag values 0 and 1 switch it back
                // to a side background.
                touchEvent { _, event ->
                    if(event.action == MotionEvent.ACTION_DOWN){
                        callRoot?.setBackgroundResource(R.drawable.bg_call_float_pressed)
                    }
                }
            }
        if (!isPerm) {
            builder.show()
        } else {
            mainHandler.postDelayed(
                Runnable { builder.show() }, 500)
        }
        if(!TextUtils.isEmpty(model.method)){
            LogUtil.d("aaaaa 首页跳转方法=" + model.method+":"+model.methodData)
            // toJsArgument decides the second argument's form, e.g. method "goPage" with
            // methodData "{\"id\":1}" gives vueCommedJs.emit("goPage",{"id":1}).
            webView.evaluateJavascript("javascript:vueCommedJs.emit(${JSONObject.quote(model.method)},${toJsArgument(model.methodData)})" ) { value ->
                val log2 = "NewWeb_pageFinish javascript返回值" + value
                LogUtil.d(log2)
            }
        }
    }



    override fun onUploadResult(response: UploadEntity.response?, ex: ApiException?) {
        // Only acts while an upload callback is pending. On failure the response is null and
        // uploadFileUrl stays as callBack cleared it, so the page receives an empty string.
        if(!TextUtils.isEmpty(uploadFileBackCb)){
            if(response!= null){
                uploadFileUrl = response.url
            }
            sendUploadResultToJs()
        }
    }

    fun canGoBack(): Boolean {
        println("aaaaa "+"canGoBack url=" + webView.url)
        println("aaaaa "+"canGoBack originalUrl=" +  webView.originalUrl)
        // On the home URL, the home URL with "#/", or any URL containing "/login", it returns
        // false and keeps the WebView history untouched. Otherwise it goes back one page when
        // history exists and returns whether it did.
        if (webView.url == UrlConfig.buildIndexUrl() || webView.url == (UrlConfig.buildIndexUrl()+"#/")
            ||webView.url.indexOf("/login")>-1) {
            return false
        }
        val isCanBack = webView.canGoBack()
        if (isCanBack) {
            webView.goBack()
        }
        return isCanBack
    }

    private fun finishCallIfActive(): Boolean {
        // "finishCallActivity" is always posted. The current activity is finished only if its
        // class name contains "CallActivity", which matches both call pages started by
        // toCallActivity.
        RxBus.getDefault().post("finishCallActivity")
        val activityName: String = ActivityStack.getInstance().currentActivity.localClassName
        if (activityName.contains("CallActivity")) {
            ActivityStack.getInstance().currentActivity.finish()
            return true
        }
        return false
    }

    //为 false 时悬浮窗关闭后退出 IM
    private var isStart = true
    /**
     * Float's vertical offset in pixels; 120 dp by default, updated by drag and reset for each
     * incoming call.
     */
    private var topDis = CollectionUtils.dpToPx(AppRuntime.application,120F)

    private fun refreshCallStatusText() {
        // A waiting call shows the fixed prompt. An accepted call shows its elapsed time and
        // restarts the timer from callModel.time.
        callTextView?.apply {
            this.text = if (callModel?.isAccept == true) formatCallTime(callModel?.time ?: 0) else "请求接听"
        }
        if (callModel?.isAccept == true) {
            timeCount = callModel?.time ?: 0
            startCallTimer()
        }
    }

    private fun formatCallTime(time: Int): String {
        // Splits seconds into minutes and seconds, e.g. 125 gives 2 and 5 for the format string.
        return getString(
            R.string.trtccalling_called_time_format,
            time / 60,
            time % 60
        )
    }

    private fun initWebView() {
        activity?.also {
            webView.setBackgroundColor(it.resources.getColor(R.color.web_background))
            progressBar.setColor(
                ContextCompat.getColor(it, R.color.progress_start),
                ContextCompat.getColor(it, R.color.progress_end)
            )
        }
        webView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )
        (findView(R.id.web_container) as RelativeLayout).addView(webView)
        LogUtil.d("NewWeb_pageFinish " + webView.x5WebViewExtension)
        // Settings and the "stub" interface are installed before the home URL loads, so the page
        // can call native code from its first script.
        setupWebView(webView)
        addJsInterface(webView)
        //2.开始加载 h5
        curUrl = UrlConfig.buildIndexUrl()
        loadHomeUrl(curUrl)
    }


    private fun loadHomeUrl(url: String) {
        webView.loadUrl(url)
        // Hides the failure and reload views that a previous load error may have shown.
        showLoadState(false, "", false)
    }

    /**
     * 退出IM
     */
    private fun logoutIm() {
        // On error isStart becomes false, so a later float dismissal with an empty token tries the
        // logout again.
        TUILogin.logout(object : V2TIMCallback {
            override fun onError(code: Int, desc: String?) {
                isStart = false
                LogUtil.d("aaaaa MainWebFragment TUILogin logout onError:$code;desc=$desc")
            }

            override fun onSuccess() {
                LogUtil.d("aaaaa MainWebFragment TUILogin logout onSuccess")
            }
        })
    }

    private fun setupImmersionBar() {
        // Only the visible fragment styles the bars: a white navigation bar, a blue or white
        // status bar as isShowBlueTop selects, and a hidden navigation bar.
        if (userVisibleHint) {
            val blueTop = R.color.bar_blue
            val whiteTop = R.color.bar_white
            ImmersionBar.with(this)
                //底部导航颜色
                .navigationBarColor(whiteTop)
                .statusBarColor(if (isShowBlueTop) blueTop else whiteTop)
                //自动状态栏字体变色
                .autoStatusBarDarkModeEnable(true)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .fitsSystemWindows(true)
                .init()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // webView 通用设置区
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 添加 js 调用 native 的接口对象
     * @param view webView
     */
    private fun addJsInterface(view: WebView) {
        // The page reaches JsBridge as the global object "stub", e.g.
        // stub.getAppMethodJsonString(json).
        view.addJavascriptInterface(JsBridge(), "stub")
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(view: WebView) {
        val manager = DeviceUtils.configureWebSettings(view)
        context?.also {
            DeviceUtils.setWindowManager(it.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        }

        view.setDownloadListener(DownloadHandler())
        val metrics = DisplayMetrics()
        val service = activity?.windowManager
        val display = service?.defaultDisplay
        display?.getMetrics(metrics)
        // Only low, medium and high densities set a zoom level; other densities keep the default.
        when (metrics.densityDpi) {
            DisplayMetrics.DENSITY_LOW -> manager.setDefaultZoom(WebSettings.ZoomDensity.CLOSE)
            DisplayMetrics.DENSITY_MEDIUM -> manager.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM)
            DisplayMetrics.DENSITY_HIGH -> manager.setDefaultZoom(WebSettings.ZoomDensity.FAR)
        }
        // http resources are not loaded inside https pages.
        manager.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // Load errors reported by the client swap the page for the failure view; found images are
        // ignored.
        val client = CustomWebViewClient()
        client.setObserver(object : CustomWebViewClient.WebObserver{
            override fun onLoadError() {
                showLoadState(true, "", false)
            }

            override fun onImageFound(imageUrl: String) {
            }
        })
        view.webViewClient = client
        view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: com.tencent.smtt.sdk.WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the bar is hidden; any smaller value updates it.
                if (newProgress == 100) {
                    progressBar.hide()
                }else{
                    progressBar.setWebProgress(newProgress)
                }
            }

            override fun onReceivedTitle(view: com.tencent.smtt.sdk.WebView, title: String) {
                super.onReceivedTitle(view, title)
                LogUtil.debugTag("NewWeb_pageFinish", "onReceivedTitle: $title")

                //6.0以下版本根据标题判断网页页面错误
                if (Build.VERSION.SDK_INT < 23) {
                    if (title.contains("404") || title.contains("500") || title.contains(
                            "Error"
                        )
                        || title.contains("找不到网页") || title.contains("网页无法打开")
                    ) {
                        showLoadState(true, "", false)
                    }
                }
            }
        }
        view.settings.setDisplayZoomControls(false)
    }

    private fun showLoadState(isLoadBlank: Boolean, msg: String, isPark: Boolean) {
        if (isLoadBlank) {
            // An empty msg falls back to the default text. Loading about:blank clears the broken
            // page, and the park or generic icon is drawn above the text. With false, only the
            // reload views are hidden.
            tvLoadFail.text = if (msg.length > 0) msg else "数据加载失败"
            webView.loadUrl("about:blank")
            val img: Drawable? = if (isPark) {
                hostContext?.resources?.getDrawable(R.drawable.ic_load_fail_park)
            } else {
                hostContext.resources.getDrawable(R.drawable.ic_load_fail)
            }
            tvLoadFail.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null)
        }
        reloadButton.visibility = if (isLoadBlank) View.VISIBLE else View.GONE
        reloadView.visibility = if(isLoadBlank)View.VISIBLE else View.GONE
    }
///////////////////////////////////////////////////////////////////////////
// 对讲模块区
///////////////////////////////////////////////////////////////////////////
    private fun bindFloatView(view: View) {
        // Fills the text before the click listener is attached, so an accepted call starts its
        // timer as soon as the float appears.
        callTextView = view.findViewById(R.id.tv_call_time);
        //初始化
        refreshCallStatusText()
        callRoot = view.findViewById<View>(R.id.call_root)?.apply {
            setOnClickListener { v: View -> onFloatClick(v) }
        }

    }

    private fun onFloatClick(v: View) {
        callModel?.also {
            if(DeviceUtils.isAppOnTop(activity) && DeviceUtils.isAppInBackground(activity)){
                AppRuntime.isDemoMode = false
            }
            // The timer's count is handed to the call page so its duration continues. Dismissing
            // the float then fires the dismiss callback, which stops the timer.
            it.time = timeCount
            toCallActivity(it, true)
            if (EasyFloat.isShow()) {
                EasyFloat.dismiss()
            }
        }
    }

    private fun startCallTimer() {
        // The thread and its handler are created once and reused. Keeping one runnable lets
        // stopCallTimer remove exactly what was posted. The first tick comes after one second.
        if (timeHandlerThread == null) {
            timeHandlerThread = HandlerThread("time-count-thread")
            timeHandlerThread!!.start()
            val looper: Looper? = timeHandlerThread?.getLooper()
            looper?.apply {
                timeHandler = Handler(this)
            }
        }
        callTextView?.text = formatCallTime(timeCount)
        if(timeRunnable == null){
            timeRunnable = Runnable { tickCallTimer() }
        }
        timeHandler?.postDelayed(timeRunnable!!, 1000L)
    }

    private fun tickCallTimer() {
        // Runs on the timer thread. It increments the count, updates the text on the UI thread and
        // reposts itself, so it ticks every second until stopCallTimer removes it.
        ++this.timeCount
        val view = callTextView
        if (view != null) {
            activity?.apply {
                this.runOnUiThread { updateCallTimeText(view) }
            }
        }
        timeHandler?.postDelayed(timeRunnable!!, 1000L)
    }

    private fun updateCallTimeText(view: TextView) {
        // Skips the text update once the fragment is detached, since the tick can arrive after
        // that.
        if (!isDetached)
            view?.apply {
                text = formatCallTime(timeCount)
            }
    }

    private fun stopCallTimer() {
        if (timeRunnable != null) {
            timeHandler?.removeCallbacks(timeRunnable!!)
        }
    }
    private fun toCallActivity(model: CallModel,isFromFloat:Boolean = false) {
        LogUtil.d("aaaaa toCallActivity"+model.type)
        // A model without a type opens nothing. AUDIO opens the audio page and any other type
        // opens the video page, started from the top activity with FLAG_ACTIVITY_NEW_TASK.
        if(model.type == null){
            return
        }
        // 能拿到通话信息,开启页面
        var intent = Intent(
            ActivityStack.getInstance().currentActivity,
            TRTCAudioCallActivity::class.java
        )
        if (TUICalling.Type.AUDIO != model.type) {
            intent = Intent(ActivityStack.getInstance().currentActivity, TRTCVideoCallActivity::class.java)
        }
        intent.putExtra("role", model.role)
        intent.putExtra("sponsorID", model.sponsorID)
        intent.putExtra("isFromGroup", model.isFromGroup)
        intent.putExtra("userIDs", model.userIDs)
        intent.putExtra("groupId", model.groupID)
        intent.putExtra("isAccept", model.isAccept)
        intent.putExtra("mIsHandsFree", model.mIsHandsFree)
        intent.putExtra("mIsMuteMic", model.mIsMuteMic)
        intent.putExtra("time", model.time)
        intent.putExtra("isFromFloat", isFromFloat)
        intent.putExtra("data", model.data)

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }


    inner class JsBridge {
        /**
         * 接收 h5 调用 native 的 json 指令并分发
         */
        @JavascriptInterface
        fun getAppMethodJsonString(_json: String) {
            // Forwards the page's raw JSON with callBack, so every result or error comes back
            // through that object.
            WebJsMethod.getInstance().dispatchJsCall(_json, callBack, 0)
        }

    }
    private val callBack: WebJsMethod.JsCallback = object : WebJsMethod.JsCallback {
        override fun onError(msg: String) {
            // Called on the bridge's thread, like onResult: the views change on the UI thread.
            activity?.runOnUiThread { showLoadState(true, msg, false) }
        }

        // Ignored when both cb and key are empty. UI work is moved to the UI thread.
        override fun onResult(cb: String, key: String, msg: String) {
            if (cb.length > 0 || key.length > 0) {
                activity?.runOnUiThread(Runnable {
                    // Reads the camera options from msg, opens the camera with request code 1024
                    // and records cb, which onActivityResult later answers.
                    if(key.equals("toGetCarNoInfo")){
                        val bundle = Bundle()
                        val json = JSONObject(msg)
                        bundle.putString("parkName", json.optString("parkName"))
                        bundle.putString("type", json.optString("type"))
                        bundle.putInt("remainCarNum", json.optInt("remainCarNum"))
                        ArouterNavigator.openCamera(activity, bundle, 1024)
                        carBackCb = cb
                    } else if(key == "uploadFile" && msg.length > 0){
                        uploadFileBackCb = cb
                        //说明图片没有修改过
                        if(msg == uploadFileValue && uploadFileUrl.length > 0){
                            sendUploadResultToJs()
                        }else{
                            uploadFileUrl = ""
                            uploadFileValue =msg
                            val bytes = Base64Codec.decode(msg)
                            presenter.requestUpload(bytes)
                        }
                    } else if (cb.length > 0) {
                        // Both values are quoted as JS string literals, e.g. cb "cb1" and msg
                        // {"a":1} give emit("cb1","{\"a\":1}").
                        val jsCmd = "javascript:vueCommedJs.emit(${JSONObject.quote(cb)},${JSONObject.quote(msg)})"
                        LogUtil.d("NewWeb_pageFinish aaa$jsCmd")
                        webView.evaluateJavascript(jsCmd) { value ->
                            val log = "NewWeb_pageFinish ${cb}返回值$value"
                            LogUtil.d(log)
                        }
                    }

                })
            }
        }
    }

    private fun sendCarNoInfoToWeb(info: CarNoInfo){
        // Does nothing until a camera request has recorded a callback ID. The result is sent as a
        // Gson JSON string.
        if (carBackCb.length > 0) {
            val gson = Gson().toJson(info)
            val jsCmd = "javascript:vueCommedJs.emit(${JSONObject.quote(carBackCb)},${JSONObject.quote(gson)})"
            if (AppConfig.debug) LogUtil.d("NewWeb_pageFinish aaa$jsCmd")
            webView.evaluateJavascript(jsCmd) { value ->
                val log = "NewWeb_pageFinish ${carBackCb}返回值$value"
                LogUtil.d(log)
            }
        }
    }

    private fun toJsArgument(data: String?): String? {
        // Null or blank input is returned as it is. A JSON string is quoted again, while objects,
        // arrays, numbers and booleans pass through raw, e.g. "123" gives 123. Text that fails to
        // parse, such as "{bad", is quoted whole.
        if (data.isNullOrBlank()) return data
        return try {
            when (val value = JSONTokener(data).nextValue()) {
                is String -> JSONObject.quote(value)
                else -> value.toString()
            }
        } catch (e: JSONException) {
            JSONObject.quote(data)
        }
    }

    private fun sendUploadResultToJs(){
        // Sends uploadFileUrl as a string, empty when the upload failed.
        val jsCmd = "javascript:vueCommedJs.emit(${JSONObject.quote(uploadFileBackCb)},${JSONObject.quote(uploadFileUrl)})"
        LogUtil.d("NewWeb_pageFinish aaa$jsCmd")
        webView.evaluateJavascript(jsCmd) { value ->
            val log = "NewWeb_pageFinish ${uploadFileBackCb}返回值$value"
            LogUtil.d(log)
        }
    }


    private fun onReloadClick(v: View) {
            // Reloads the home URL kept in curUrl, not the page that failed.
            webView.loadUrl(curUrl)
            showLoadState(false, "", false)

        // While AppRuntime.isLoadingInProgress is set, it logs in to IM again if the user was
        // kicked, the signature expired, or no login succeeded.
        if (AppRuntime.isLoadingInProgress) {
            if (isKickedOffline || isUserSigExpired || !isCallLogin) {
                doCallLogin()
            }
        }
    }

    /**
     * 关闭所有通话页面和悬浮窗
     */
    @RxBusReact(tag = "closeAllCall")
    @Synchronized
    fun closeAllCall() {
        // Hangs up only when a call page was closed or a float is showing. Then it closes the
        // float and cancels notification 9999.
        if (finishCallIfActive() || EasyFloat.isShow()) {
            TRTCCalling.sharedInstance(hostContext).hangup()
        }
        if (EasyFloat.isShow()) {
            EasyFloat.dismiss()
        }
        NotificationHelper.cancelNotification(9999)
    }

    /**
     * @desc 重新登录im
     */
    @RxBusReact(tag = "doCallLogin")
    fun doCallLogin() {
        // Initialises the IM SDK with a listener that records kick-offs and expired signatures,
        // then logs in with the stored user ID and signature. isCallLogin reflects the result.
        val loginModel = UserModelManager.getInstance().userModel
        val config = V2TIMSDKConfig()
        config.logLevel = V2TIMSDKConfig.V2TIM_LOG_DEBUG
        // SDKAppID
        TUILogin.init(requireActivity(), 0, null, object : V2TIMSDKListener() {
            override fun onKickedOffline() {
                isKickedOffline = true
            }

            override fun onUserSigExpired() {
                isUserSigExpired = true
            }
        })
        TUILogin.login(loginModel.userId, loginModel.userSig, object : V2TIMCallback {
            override fun onError(code: Int, desc: String) {
                isCallLogin = false
                LogUtil.d("aaaaa TUILogin.login code: $code msg:$desc")
            }

            override fun onSuccess() {
                isCallLogin = true
                LogUtil.d("aaaaa TUILogin.login onSuccess")
            }
        })
    }
    /**
     * 下载回调
     */
    private inner class DownloadHandler :
        DownloadListener {
        /**
         * The download is not saved here. The URL is handed to an ACTION_VIEW intent, and the
         * other parameters are only logged.
         */
        override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long
        ) {
            LogUtil.d("url=$url")
            LogUtil.d("userAgent=$userAgent")
            LogUtil.d("contentDisposition=$contentDisposition")
            LogUtil.d("mimetype=$mimetype")
            LogUtil.d("contentLength=$contentLength")
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }



}
