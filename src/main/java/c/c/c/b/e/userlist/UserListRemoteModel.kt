/*
 * Requests one page of users matching a name from the API service, fixed at 10 per page, wrapped
 * by getNewResponseObservable.
 */
package c.c.c.b.e.userlist

import fee.setting.ApiClient
import com.lanvalor.busineeslib.network.bean.user.UserListEntity
import rx.Observable

class UserListRemoteModel : UserListContract.UserListModel() {

    override fun queryUserList(userName: String, pageNum: Int): Observable<UserListEntity.response> {
        return ApiClient.instance.apiService.let {
            getNewResponseObservable(it.getUserList(userName, pageNum, 10))
        }
    }
}
