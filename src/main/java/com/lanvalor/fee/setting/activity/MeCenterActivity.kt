/*
 * Shows a personal center screen: it fills the title, background, park count, logout label and
 * phone-binding status from the shared UserSession, and routes taps on each menu row to other
 * screens. All taps go through one onClick that switches on the view id. The activity registers
 * with the default RxBus in initData and unregisters in onDestroy, so onPhoneBindResult receives
 * "setPwdOrPhoneResult" posts only between those calls. Logging out goes through a confirmation
 * dialog whose cancel callback posts true with tag "loginOut".
 */
package com.lanvalor.fee.setting.activity

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import app.router.ArouterNavigator
import app.config.UserSession
import app.core.resources.base.ResourceIds
import app.util2.ActivityNavigator
import com.lanvalor.busineeslib.base.BaseActivity
import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseView
import com.lanvalor.busineeslib.views.CommonDialog
import android.widget.TextView
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact

class MeCenterActivity : BaseActivity<BasePresenter<BaseView, Any>, BaseRequest>(), View.OnClickListener {
    /**
     * Each lazy view is looked up on first access, not when the activity is constructed.
     */
    private val tvPhoneStatus by lazy { ActivityNavigator.findView<TextView>(this, ResourceIds.ViewIds.tv_phone_status) }
    private val tvParkListSum by lazy { ActivityNavigator.findView<TextView>(this, ResourceIds.ViewIds.tv_park_list_sum) }
    private val tvLoginOut by lazy { ActivityNavigator.findView<TextView>(this, ResourceIds.ViewIds.tv_login_out) }
    /**
     * Built once and reused by every logout tap, so repeated taps show the same dialog instance.
     */
    private val logoutDialog: LogoutDialog by lazy { LogoutDialog(this) }
    override fun getLayoutId(): Int = ResourceIds.LayoutIds.activity_me_center

    override fun initListeners() {
        findViewById<View>(ResourceIds.ViewIds.item_navigate).setOnClickListener(this)
        findViewById<View>(ResourceIds.ViewIds.item_bind_phone).setOnClickListener(this)
        findViewById<View>(ResourceIds.ViewIds.item_change_pwd).setOnClickListener(this)
        tvLoginOut.setOnClickListener(this)
        findViewById<View>(ResourceIds.ViewIds.item_feedback).setOnClickListener(this)
        findViewById<View>(ResourceIds.ViewIds.item_user_list).setOnClickListener(this)
        findViewById<View>(ResourceIds.ViewIds.item_coop).setOnClickListener(this)
    }

    override fun initData() {
        RxBus.getDefault().register(this)
        titleBar.setTitle(getString(ResourceIds.StringIds.me_center_title))
        window.setBackgroundDrawable(ColorDrawable(resources.getColor(ResourceIds.ColorIds.page_background)))
        // The count is set only when both parkList and its DataList are non-null, e.g. 3 entries
        // shows "3个"; otherwise the label keeps its layout text.
        UserSession.getInstance().parkList?.DataList?.let {
            tvParkListSum.text = it.size.toString() + "个"
        }
        tvLoginOut.text = "退出下班"
        // A null or empty mobile shows the bind prompt; any other value shows the bound label.
        UserSession.getInstance().loginInfo.mobile.let {
            if (it.isNullOrEmpty()) {
                tvPhoneStatus.text = "绑定手机"
            } else {
                tvPhoneStatus.text = "已绑定"
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            ResourceIds.ViewIds.item_navigate -> {
                val bundle = Bundle()
                // Opens the park list with isCanProcess set to false.
                bundle.putBoolean("isCanProcess", false)
                ArouterNavigator.openParkList(this, bundle)
            }
            ResourceIds.ViewIds.item_bind_phone, ResourceIds.ViewIds.item_change_pwd -> {
                val bundle = Bundle()
                // Both rows open PwdAndPhoneActivity, told apart by "type": 1 when no mobile is
                // bound, 2 when one is, and 3 for the password row.
                when (v.id) {
                    ResourceIds.ViewIds.item_bind_phone -> {
                        UserSession.getInstance().loginInfo.mobile.let {
                            if (it.isNullOrEmpty()) {
                                bundle.putInt("type", 1)
                            } else {
                                bundle.putInt("type", 2)
                            }
                        }
                    }
                    else -> {
                        bundle.putInt("type", 3)
                    }
                }
                ActivityNavigator.startActivityWithBundle(this, PwdAndPhoneActivity::class.java, bundle)
            }
            ResourceIds.ViewIds.tv_login_out -> {
                showLogoutDialog()
            }
            ResourceIds.ViewIds.item_feedback -> ActivityNavigator.startActivity(this, FeedbackActivity::class.java)
            ResourceIds.ViewIds.item_user_list -> ActivityNavigator.startActivity(this, UserListActivity::class.java)
            ResourceIds.ViewIds.item_coop -> ArouterNavigator.openCoop(this)
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops further bus events from reaching this
        // activity once it is being destroyed.
        RxBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The cancel callback is the logout action: it posts true with tag "loginOut" instead of
     * closing quietly.
     */
    class LogoutDialog(activity: MeCenterActivity) : CommonDialog(activity, "确定退出下班吗？", "") {
        override fun onCancel() {
            RxBus.getDefault().post(true, "loginOut")
        }
    }

    /**
     * Fires on a String posted with tag "setPwdOrPhoneResult": the mobile now stored, empty when
     * none is bound.
     */
    @RxBusReact(clazz = String::class, tag = "setPwdOrPhoneResult")
    @Synchronized
    fun onPhoneBindResult(phone: String) {
        // Uses the same rule as initData, so an empty phone string switches the label back to the
        // bind prompt.
        tvPhoneStatus.text = if (phone.isEmpty()) "绑定手机" else "已绑定"
    }

    private fun showLogoutDialog() {
        logoutDialog.show()
        // Runs after show, relabeling the cancel button with the logout text in red and resetting
        // the title on every display.
        logoutDialog.setCancelButton("退出下班", "#F35C4C")
        logoutDialog.setTitleText("确定退出下班吗？")
    }
}
