package park.userinfo

import com.lanvalor.busineeslib.network.PubDataCenter
import com.lanvalor.busineeslib.network.PublicApiService
import com.lanvalor.busineeslib.network.UserInfo
import rx.Observable

class UserInfoModelImpl : UserInfoContract.UserInfoModel() {
    override fun fetchUserInfo(): Observable<UserInfo.response> {
        // The cast fails at runtime if the data center holds another service type.
        val apiService = PubDataCenter.getInstance().apiService as PublicApiService
        // Uses getNewResponseObservable, while the upload model uses getNewObservable.
        return getNewResponseObservable(apiService.userInfo)
    }
}
