/*
 * Requests user info from the model and, on success, hands the response's data to the view.
 */
package park.userinfo

import app.config.AppRuntime
import net.exception.ApiException
import com.lanvalor.busineeslib.base.BaseSubscriber
import com.lanvalor.busineeslib.network.UserInfo

class UserInfoPresenterImpl : UserInfoContract.UserInfoPresenter() {

    override fun requestUserInfo() {

        val observable = model.fetchUserInfo()
        val subscription = observable.subscribe(object : BaseSubscriber<UserInfo.response>(AppRuntime.application, view) {
            // Both error callbacks are empty, so a failed request calls no view method.
            override fun showBusinessError(ex: ApiException) {

            }

            override fun showRequestError(ex: ApiException) {

            }

            override fun onSuccess(login: UserInfo.response) {
                // Passes the data field rather than the whole response.
                view.showUserInfo(login.data)
            }
        })
        subscriptions.add(subscription)
    }
}
