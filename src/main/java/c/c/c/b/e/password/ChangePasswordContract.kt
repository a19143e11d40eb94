/*
 * Defines the MVP contract for changing the password. The presenter's changePassword goes through
 * the model's Observable of BaseResult, and the view has onChangeSuccess for success and
 * showError, with a non-null ApiException, for failure.
 */
package c.c.c.b.e.password

import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.base.BaseView
import net.exception.ApiException
import rx.Observable

/**
 * 修改密码
 */
interface ChangePasswordContract {
    interface ChangePasswordView : BaseView {
        fun showError(ex: ApiException)

        fun onChangeSuccess()
    }

    abstract class ChangePasswordBasePresenter : BasePresenter<ChangePasswordView, ChangePasswordModel>() {
        /**
         * Short aliases of the base presenter's view and subscriptions.
         */
        protected val mView: ChangePasswordView get() = view
        protected val mRxManager get() = subscriptions

        /**
         * The new password comes before the old one, here and in the model, so callers must keep
         * that order.
         */
        abstract fun changePassword(newPassword: String, oldPassword: String)
    }

    abstract class ChangePasswordModel : BaseRequest() {
        abstract fun changePassword(newPassword: String, oldPassword: String): Observable<BaseResult>
    }
}
