/*
 * Builds the user-info request from the service held by PubDataCenter rather than ApiDataCenter,
 * and wraps it in an observable.
 */
package park.userinfo

import com.lanvalor.busineeslib.network.PubDataCenter
import com.lanvalor.busineeslib.network.UserInfo
import rx.Observable

class UserInfoModelImpl : UserInfoContract.UserInfoModel() {
    override fun fetchUserInfo(): Observable<UserInfo.response> {
        val apiService = PubDataCenter.getInstance().apiService
        // Uses getNewResponseObservable, while the upload model uses getNewObservable.
        return getNewResponseObservable(apiService.userInfo)
    }
}
