/*
 * Chooses between a phone section and a password section from the int "type". Types 1 and 2 show
 * only the phone fields; 3, also the default, shows only the password fields. Sending a code
 * checks the phone format, asks LoginModel for an SMS with the current type, and starts the
 * countdown only after that request succeeds. The submit button validates the three password
 * fields and calls the presenter. onChangeSuccess posts the session's mobile on the RxBus tag
 * setPwdOrPhoneResult and closes the screen.
 */
package com.lanvalor.fee.setting.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.config.AppConstants
import app.config.UserSession
import app.core.fee.setting.R
import app.util2.ApiSigner
import app.util2.ToastUtils
import c.c.c.b.e.password.ChangePasswordContract
import c.c.c.b.e.password.ChangePasswordPresenter
import c.c.c.b.e.password.ChangePasswordRemote
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.busineeslib.base.BaseActivity
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.base.BaseSubscriber
import com.lanvalor.busineeslib.views.CountdownButton
import net.exception.ApiException
import park.login.LoginModel
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus

/**
 * @desc 绑定手机（type 1）、更换手机（type 2）、修改密码（type 3）
 */
@Route(path = AppConstants.ROUTE_PWD_PHONE)
class PwdAndPhoneActivity : BaseActivity<ChangePasswordPresenter, ChangePasswordRemote>(), ChangePasswordContract.ChangePasswordView {
    private val etPhone by lazy { findViewById<EditText>(R.id.et_phone) }
    private val btnSendCode by lazy { findViewById<CountdownButton>(R.id.btn_send_code) }
    private val etOldPwd by lazy { findViewById<EditText>(R.id.et_old_pwd) }
    private val etNewPwd by lazy { findViewById<EditText>(R.id.et_new_pwd) }
    private val etConfirmPwd by lazy { findViewById<EditText>(R.id.et_confirm_pwd) }
    private val loginModel = LoginModel()
    private var type = 3

    override fun getLayoutId(): Int = R.layout.activity_pwd_and_phone

    override fun initView() {
        // Takes the bundle stored under the route path first, then the plain extras, then an empty
        // bundle, so a missing type falls back to 3.
        val args = intent.getBundleExtra(AppConstants.ROUTE_PWD_PHONE) ?: intent.extras ?: Bundle()
        type = args.getInt("type", 3)
        titleBar.setTitle(
            when (type) {
                1 -> "绑定手机"
                2 -> "更换手机"
                else -> "修改密码"
            }
        )
        btnSendCode.setSecondText(getString(R.string.send_code))
        findViewById<View>(R.id.layout_phone).visibility = if (type == 3) View.GONE else View.VISIBLE
        findViewById<View>(R.id.layout_password).visibility = if (type == 3) View.VISIBLE else View.GONE
    }

    override fun initListeners() {
        btnSendCode.setOnClickListener { sendCode() }
        findViewById<View>(R.id.btn_submit).setOnClickListener { changePassword() }
    }

    private fun sendCode() {
        val phone = etPhone.text.toString().trim()
        if (!ApiSigner.isPhoneValid(phone)) {
            ToastUtils.showShortToast("请输入正确的手机号")
            return
        }
        loginModel.sendSms(phone, type).subscribe(object : BaseSubscriber<BaseResult>(application, this) {
            override fun onSuccess(result: BaseResult) {
                ToastUtils.showShortToast("验证码已发送")
                // Started only in onSuccess, so a failed request leaves the button as it was.
                btnSendCode.start()
            }
        })
    }

    private fun changePassword() {
        val oldPassword = etOldPwd.text.toString()
        val newPassword = etNewPwd.text.toString()
        // The first failing check shows its toast and stops. For example, a filled old password, a
        // new password abc and a confirmation abd stop at the mismatch. The presenter takes the
        // new password before the old one.
        when {
            oldPassword.isEmpty() -> ToastUtils.showShortToast("请输入原密码")
            newPassword.isEmpty() -> ToastUtils.showShortToast("请输入新密码")
            newPassword != etConfirmPwd.text.toString() -> ToastUtils.showShortToast("两次输入的新密码不一致")
            else -> presenter.changePassword(newPassword, oldPassword)
        }
    }

    override fun showError(ex: ApiException) {
        ToastUtils.showShortToast(ex.errorMessage)
    }

    override fun onChangeSuccess() {
        ToastUtils.showShortToast("密码修改成功")
        // An empty string stands in when the session has no mobile, so a String is posted either
        // way.
        RxBus.getDefault().post(UserSession.getInstance().loginInfo.mobile ?: "", "setPwdOrPhoneResult")
        finish()
    }

    override fun onDestroy() {
        // Stops the countdown before the base class tears the activity down.
        btnSendCode.stop()
        super.onDestroy()
    }
}
