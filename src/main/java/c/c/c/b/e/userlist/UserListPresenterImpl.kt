/*
 * Loads a page of users for the view and keeps at most one query running. Each call first cancels
 * the previous subscription if it is still active. Every outcome passes either the result or the
 * error to onUserList and then dismisses loading. Loading is never shown here.
 */
package c.c.c.b.e.userlist

import app.config.AppRuntime
import net.exception.ApiException
import com.lanvalor.busineeslib.base.BaseSubscriber
import com.lanvalor.busineeslib.network.bean.user.UserListEntity
import rx.Subscription

class UserListPresenterImpl : UserListContract.UserListPresenter() {


    /**
     * Holds the latest query so the next call can cancel it. It keeps the old value after
     * cancelling, until a new query replaces it.
     */
    private var subscription : Subscription? = null

    override fun loadUsers(userName: String, pageNum: Int) {
        val subscriber = object : BaseSubscriber<UserListEntity.response>(AppRuntime.application, mView) {
            override fun showBusinessError(ex: ApiException) {
                mView.onUserList(null,ex)
                mView.dismissLoading()
            }
            override fun showRequestError(ex: ApiException) {
                mView.onUserList(null,ex)
                mView.dismissLoading()
            }
            override fun onSuccess(response: UserListEntity.response) {
                // The view gets response.data, not the response object itself.
                mView.onUserList(response.data,null)
                mView.dismissLoading()
            }
        }
        // Cancelling first stops a stale page from reaching the view after a newer request. For
        // example, with two quick searches, only the second one reports.
        if (subscription != null && !subscription!!.isUnsubscribed){
            subscription!!.unsubscribe()
        }
        // -99 only cancels the running query without starting a new one
        if (pageNum != -99){
            subscription = model.queryUserList(userName, pageNum).subscribe(subscriber)
            mRxManager.add(subscription!!)
        }
    }

}
