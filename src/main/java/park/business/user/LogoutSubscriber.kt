/*
 * Subscribes to a logout response with no view and gives success, business-error and request-error
 * handlers empty bodies.
 */
package park.business.user

import android.app.Application
import com.lanvalor.busineeslib.base.BaseResponse
import com.lanvalor.busineeslib.base.BaseSubscriber
import net.exception.ApiException

class LogoutSubscriber(application: Application) : BaseSubscriber<BaseResponse<*>>(application, null) {
    override fun showBusinessError(ex: ApiException) {}

    override fun showRequestError(ex: ApiException) {}

    override fun onSuccess(login: BaseResponse<*>) {}
}
