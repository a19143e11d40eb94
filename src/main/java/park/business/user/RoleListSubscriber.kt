/*
 * Subscribes to the user role list for a UserContract.UserView given to the base class, but its
 * success and both error handlers have empty bodies, so the response is dropped here.
 */
package park.business.user

import android.app.Application
import com.lanvalor.busineeslib.base.BaseSubscriber
import com.lanvalor.busineeslib.network.bean.user.UserRoleListEntity
import net.exception.ApiException

class RoleListSubscriber(application: Application, view: UserContract.UserView) : BaseSubscriber<UserRoleListEntity.response>(application, view) {
    override fun showBusinessError(ex: ApiException) {}

    override fun showRequestError(ex: ApiException) {}

    override fun onSuccess(response: UserRoleListEntity.response) {}
}
