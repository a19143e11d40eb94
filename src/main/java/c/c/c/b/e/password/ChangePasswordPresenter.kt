/*
 * Runs a password change for the view. It shows a loading indicator, subscribes to the model's
 * request, and on every outcome hides the indicator before it reports either the error or success.
 * The resulting subscription is added to mRxManager.
 */
package c.c.c.b.e.password

import app.config.AppRuntime
import net.exception.ApiException
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.base.BaseSubscriber

class ChangePasswordPresenter : ChangePasswordContract.ChangePasswordBasePresenter() {

    override fun changePassword(newPassword: String, oldPassword: String) {
        mView.showLoading()
        val subscription = model.changePassword(newPassword, oldPassword)
                .subscribe(object : BaseSubscriber<BaseResult>(AppRuntime.application, mView) {
                    // Business and request failures are handled the same way: the indicator closes
                    // and the exception goes to showError.
                    override fun showBusinessError(ex: ApiException) {
                        mView.dismissLoading()
                        mView.showError(ex)
                    }

                    override fun showRequestError(ex: ApiException) {
                        mView.dismissLoading()
                        mView.showError(ex)
                    }

                    // The returned BaseResult is not inspected, so reaching onSuccess is enough to
                    // report the change as done.
                    override fun onSuccess(login: BaseResult) {
                        mView.dismissLoading()
                        mView.onChangeSuccess()
                    }
                })
        mRxManager.add(subscription)
    }
}
