/*
 * Checks for a new version on every launch, and runs the account calls only if AppRuntime reports
 * a signed-in user. The same account calls run again on the "setFragmentName" event. Subscribes to
 * RxBus in initView and unsubscribes in onDestroy. The presenter's answers are written back into
 * UserSession's login info, or handed to the call, update and logging helpers.
 */
package com.lanvalor.fee.main.activity

import android.content.Intent
import android.view.View
import app.config.AppPreferences
import app.config.AppRuntime
import app.config.UserSession
import app.core.AppUpdateManager
import app.router.ArouterNavigator
import app.util2.ActivityNavigator
import app.util2.DeviceUtils
import app.util2.ToastUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.busineeslib.base.BaseActivity
import com.lanvalor.busineeslib.network.UserInfo
import com.lanvalor.busineeslib.network.bean.CheckVersion
import com.lanvalor.busineeslib.network.bean.SignUserIdEntity
import com.lanvalor.busineeslib.network.bean.SummarylEntity
import com.lanvalor.busineeslib.network.bean.feeuisetting.UpdateInfo
import com.lanvalor.fee.setting.activity.FeeAboutActivity
import com.lanvalor.fee.setting.activity.MeCenterActivity
import com.tencent.liteav.basic.UserModel
import com.tencent.liteav.basic.UserModelManager
import lib.common.feature.fee.R
import net.exception.ApiException
import net.util.LogUtil
import park.business.user.UserContract
import park.business.user.UserPresenter
import park.business.user.UserRemoteModel
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact

/**
 * The launcher screen: hosts the operator's web page (MainWebFragment), runs the account calls once
 * the user is signed in, and opens the native screens the page asks for.
 */
class FeeMainActivity : BaseActivity<UserPresenter, UserRemoteModel>(), UserContract.UserView {
    private var mainFragment: MainWebFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_fee_main

    override fun initView() {
        // Registered in initView, which BaseActivity runs after initMvp, so the presenter exists
        // before any RxBus event can reach loadAccount.
        RxBus.getDefault().register(this)
        // The cast throws if the route yields anything other than a MainWebFragment, null
        // included.
        val fragment = ARouter.getInstance().build("/feemain/bossmain").navigation(this) as MainWebFragment
        mainFragment = fragment
        // commitNow attaches the fragment at once, before loadData runs and before back presses or
        // activity results are passed to it.
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).commitNow()
    }

    override fun initListeners() {
        requireViewById<View>(R.id.tv_me).setOnClickListener {
            ActivityNavigator.startActivity(this, MeCenterActivity::class.java)
        }
        requireViewById<View>(R.id.tv_about).setOnClickListener {
            ActivityNavigator.startActivity(this, FeeAboutActivity::class.java)
        }
    }

    override fun loadData() {
        // Runs whether or not the user is signed in, with whatever mobile the session holds.
        presenter.checkVersion(DeviceUtils.getVersionName(this), UserSession.getInstance().loginInfo.mobile)
        if (AppRuntime.isLoggedIn()) {
            loadAccount()
        }
    }

    /** The page has signed the user in (pushUserInfo). */
    @RxBusReact(tag = "setFragmentName")
    fun loadAccount() {
        // Kotlin property reads call getUserInfo() and getUserType(). They are used only for the
        // call, and the values are discarded.
        presenter.userInfo
        presenter.userType
        presenter.uploadPushId(AppPreferences.getInstance().pushId)
        presenter.loadSignUserId()
        presenter.loadSummary(0)
    }

    @RxBusReact(clazz = String::class, tag = "toAppMethod")
    fun onAppMethod(method: String) {
        // Method names with no mapping are only logged.
        when (method) {
            "toFixList" -> ArouterNavigator.checkParkingAndLogin(this, true)
            "toInOutParkRecord" -> ArouterNavigator.openOutInParkRecord(this)
            else -> LogUtil.d("aaaaa toAppMethod 无对应页面: $method")
        }
    }

    @RxBusReact(tag = "loginOutMain")
    fun onLoginOutMain() {
        // Signs out through the presenter, then clears the local session.
        presenter.logout()
        UserSession.getInstance().logout(true)
    }

    /** How the app update download is going. */
    @RxBusReact(clazz = String::class, tag = "updateApkToast")
    fun onUpdateApkToast(message: String) {
        ToastUtils.showShortToast(message)
    }

    override fun onSignUserId(response: SignUserIdEntity.response?, ex: ApiException?) {
        // A null response or null data is ignored, and ex is not checked.
        val data = response?.data ?: return
        UserModelManager.getInstance().userModel = UserModel().apply {
            userId = data.userId
            userSig = data.sign
        }
        // The flag is set before "doCallLogin" is posted, so subscribers see it set.
        AppRuntime.isLoadingInProgress = true
        RxBus.getDefault().post("doCallLogin")
    }

    override fun onSummary(summary: SummarylEntity.response?, ex: ApiException?) {
        // The unread count is only logged.
        LogUtil.d("aaaaa 未读消息=" + summary?.unReadCount)
    }

    override fun onUserInfo(info: UserInfo.response?) {
        val login = UserSession.getInstance().loginInfo
        // A null info leaves the session as it was. Otherwise mobile, nickname and username are
        // overwritten and saved together.
        info?.let {
            login.mobile = it.mobile
            login.nickname = it.nickname
            login.username = it.username
            UserSession.getInstance().saveLoginInfo(login)
        }
    }

    override fun onUserRoleType(type: UserInfo.UserRoleType?, ex: ApiException?) {
        // A null role type is ignored, and any stored roleType is kept.
        type ?: return
        val login = UserSession.getInstance().loginInfo
        login.roleType = type.type
        UserSession.getInstance().saveLoginInfo(login)
    }

    override fun onCheckVersion(version: CheckVersion.response?, ex: ApiException?) {
        // Does nothing when the answer is missing or needUpdate is false.
        if (version == null || !version.needUpdate) return
        val info = UpdateInfo.response().apply {
            versionName = version.newVersion
            reMark = version.updateDescription
            isFore = version.forceUpdate
            path = version.apkUrl
        }
        // The info is stored in the static field and then handed to onUpdateInfo.
        AppUpdateManager.updateInfo = info
        AppUpdateManager.getInstance().onUpdateInfo(info)
    }

    override fun onPushIdError(code: String?, msg: String) {
        LogUtil.d("aaaaa 推送ID上传失败 $code $msg")
    }

    override fun onBackPressed() {
        // If the fragment reports true, the press is treated as handled. False or a null fragment
        // falls through to the default back.
        if (mainFragment?.canGoBack() != true) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to the fragment.
        mainFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no RxBus event reaches a detached presenter.
        RxBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
