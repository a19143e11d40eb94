/*
 * Builds the password change request from the API service and wraps the call with
 * getNewObservable.
 */
package c.c.c.b.e.password

import fee.setting.ApiClient
import com.lanvalor.busineeslib.base.BaseResult
import rx.Observable

class ChangePasswordRemote : ChangePasswordContract.ChangePasswordModel() {

    override fun changePassword(newPassword: String, oldPassword: String): Observable<BaseResult> {
        return ApiClient.instance.apiService.let {
            // The service takes the old password first, so the argument order is swapped from this
            // method's signature.
            getNewObservable(it.changePassword(oldPassword, newPassword))
        }
    }
}
