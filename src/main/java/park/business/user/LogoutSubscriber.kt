package park.business.user

import android.app.Application
import com.lanvalor.busineeslib.base.BaseResponse
import com.lanvalor.busineeslib.base.BaseSubscriber
import net.exception.ApiException2

/**
 * BaseSubscriber gets a null view, so nothing from logout can reach a screen. Every handler is
 * empty.
 */
class LogoutSubscriber(application: Application) : BaseSubscriber<BaseResponse<*>>(application, null) {
    override fun showBusinessError(ex: ApiException2) {}

    override fun showRequestError(ex: ApiException2) {}

    override fun onSuccess(login: BaseResponse<*>) {}
}
