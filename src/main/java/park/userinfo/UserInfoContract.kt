/*
 * Defines the user-info contract: the presenter starts a request with no arguments, the model
 * supplies an observable response, and the view displays the result.
 */
package park.userinfo

import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseView
import com.lanvalor.busineeslib.network.UserInfo
import rx.Observable

interface UserInfoContract {
    interface UserInfoView : BaseView {
        fun showUserInfo(userInfo: UserInfo.response)
    }

    abstract class UserInfoPresenter : BasePresenter<UserInfoView, UserInfoModel>() {

        abstract fun requestUserInfo()
    }

    abstract class UserInfoModel : BaseRequest() {
        abstract fun fetchUserInfo(): Observable<UserInfo.response>
    }
}
