/*
 * Declares the user list pieces. The model fetches one page of users by name. The presenter
 * declares the load call, and the view receives either a result or an exception.
 */
package c.c.c.b.e.userlist

import net.exception.ApiException
import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseView
import com.lanvalor.busineeslib.network.bean.user.UserListEntity
import rx.Observable

interface UserListContract {

    abstract class UserListModel : BaseRequest() {
        abstract fun queryUserList(userName: String, pageNum: Int): Observable<UserListEntity.response>

    }

    abstract class UserListPresenter : BasePresenter<UserListView, UserListModel>() {
        /**
         * These expose the base class's view and subscriptions under the mView and mRxManager
         * names that the presenter code uses.
         */
        protected val mView: UserListView get() = view
        protected val mRxManager get() = subscriptions

        abstract fun loadUsers(userName: String, pageNum: Int)
    }

    interface UserListView : BaseView {
        //查询结果
        fun onUserList(response: UserListEntity.response?, ex: ApiException?)
    }

}
