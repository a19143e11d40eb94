/*
 * Starts each user-related model request and passes its outcome to the view. Every call subscribes
 * to an Observable from model with a BaseSubscriber built on AppRuntime.application, usually with
 * the current view, and adds the result to the shared subscriptions collection. Most handlers
 * report a (data, error) pair to the view with one side null. Role list and logout use the
 * standalone subscribers, whose handlers do nothing. loadSummary and updateReadStatus also write
 * the global AppRuntime.enableFeature flag, so whichever of them succeeds last decides its value.
 */
package park.business.user

import android.text.TextUtils
import app.config.AppRuntime
import com.lanvalor.busineeslib.base.BaseResponse
import com.lanvalor.busineeslib.base.BaseSubscriber
import com.lanvalor.busineeslib.network.UserInfo
import com.lanvalor.busineeslib.network.bean.CheckVersion
import com.lanvalor.busineeslib.network.bean.PushIdUpLoadEntity
import com.lanvalor.busineeslib.network.bean.SignUserIdEntity
import com.lanvalor.busineeslib.network.bean.SummarylEntity
import net.exception.ApiException

open class UserPresenter : UserContract.UserPresenterBase() {
    /**
     * Reading this property starts the request as a side effect and returns Unit; each read adds
     * another subscription.
     */
    override val roleList: Unit
        get() {
            // RoleListSubscriber ignores every outcome, so the view gets no callback from this
            // request.
            subscriptions.add(model.roleList.subscribe(RoleListSubscriber(AppRuntime.application, view())))
        }

    override fun loadSignUserId() {
        subscriptions.add(model.getSignUserId().subscribe(object : BaseSubscriber<SignUserIdEntity.response>(AppRuntime.application, view()) {
            override fun showBusinessError(ex: ApiException) {
                // Business and request errors are reported the same way: null data plus the
                // exception.
                this@UserPresenter.view().onSignUserId(null, ex)
            }

            override fun showRequestError(ex: ApiException) {
                this@UserPresenter.view().onSignUserId(null, ex)
            }

            override fun onSuccess(login: SignUserIdEntity.response) {
                this@UserPresenter.view().onSignUserId(login, null)
            }
        }))
    }

    override fun loadSummary(type: Int) {
        subscriptions.add(model.getSummary(type).subscribe(object : BaseSubscriber<SummarylEntity.response>(AppRuntime.application, view()) {
            override fun showBusinessError(ex: ApiException) {
                this@UserPresenter.view().onSummary(null, ex)
            }

            override fun showRequestError(ex: ApiException) {
                this@UserPresenter.view().onSummary(null, ex)
            }

            override fun onSuccess(login: SummarylEntity.response) {
                // The view receives only the data part of the response, not the whole response.
                this@UserPresenter.view().onSummary(login.data, null)
                // Success clears the shared flag, while a successful updateReadStatus sets it
                // again, so the order in which the two complete sets its final value.
                AppRuntime.enableFeature = false
            }
        }))
    }

    override val userInfo: Unit
        get() {
            // Like roleList, each read of this property starts a new request.
            subscriptions.add(model.userInfo.subscribe(object : BaseSubscriber<UserInfo.response>(AppRuntime.application, view()) {
                // Both error handlers are empty, so onUserInfo is called only on success and a
                // failed fetch gives the view no callback.
                override fun showBusinessError(ex: ApiException) {}

                override fun showRequestError(ex: ApiException) {}

                override fun onSuccess(login: UserInfo.response) {
                    this@UserPresenter.view().onUserInfo(login.data)
                }
            }))
        }

    override val userType: Unit
        get() {
            // Each read of this property starts a new request whose outcome reaches
            // onUserRoleType.
            subscriptions.add(model.userType.subscribe(object : BaseSubscriber<UserInfo.UserRoleType>(AppRuntime.application, view()) {
                override fun showBusinessError(ex: ApiException) {
                    this@UserPresenter.view().onUserRoleType(null, ex)
                }

                override fun showRequestError(ex: ApiException) {
                    this@UserPresenter.view().onUserRoleType(null, ex)
                }

                override fun onSuccess(type: UserInfo.UserRoleType) {
                    this@UserPresenter.view().onUserRoleType(type, null)
                }
            }))
        }

    override fun logout() {
        // LogoutSubscriber has no view and empty handlers, so nothing observes the logout result.
        subscriptions.add(model.loginOut().subscribe(LogoutSubscriber(AppRuntime.application)))
    }

    override fun checkVersion(version: String?, phone: String?) {
        subscriptions.add(model.checkVersion(version, phone).subscribe(object : BaseSubscriber<CheckVersion.response>(AppRuntime.application, view()) {
            override fun showBusinessError(ex: ApiException) {
                this@UserPresenter.view().onCheckVersion(null, ex)
            }

            override fun showRequestError(ex: ApiException) {
                this@UserPresenter.view().onCheckVersion(null, ex)
            }

            override fun onSuccess(login: CheckVersion.response) {
                this@UserPresenter.view().onCheckVersion(login.data, null)
            }
        }))
    }

    override fun uploadPushId(id: String?) {
        subscriptions.add(model.uploadPushId(id).subscribe(object : BaseSubscriber<PushIdUpLoadEntity.response>(AppRuntime.application, view()) {
            override fun showBusinessError(ex: ApiException) {
                // TextUtils.isEmpty is true for null and for "", so the view always gets a
                // non-null message, with "" standing in when there is no text.
                this@UserPresenter.view().onPushIdError(ex.code, if (TextUtils.isEmpty(ex.msg)) "" else ex.msg)
            }

            override fun showRequestError(ex: ApiException) {
                this@UserPresenter.view().onPushIdError(ex.code, if (TextUtils.isEmpty(ex.msg)) "" else ex.msg)
            }

            // Success gives no callback; only failures reach the view.
            override fun onSuccess(login: PushIdUpLoadEntity.response) {}
        }))
    }

    override fun updateReadStatus(msgUserId: Long) {
        subscriptions.add(model.updateReadStatus(msgUserId).subscribe(object : BaseSubscriber<BaseResponse<*>>(AppRuntime.application, view()) {
            override fun showBusinessError(ex: ApiException) {
                // dismissLoading runs on every outcome, whether business error, request error or
                // success.
                this@UserPresenter.view().dismissLoading()
            }

            override fun showRequestError(ex: ApiException) {
                this@UserPresenter.view().dismissLoading()
            }

            override fun onSuccess(login: BaseResponse<*>) {
                this@UserPresenter.view().dismissLoading()
                // Only a successful update sets the flag to true; failures leave it as it was.
                AppRuntime.enableFeature = true
            }
        }))
    }

}
