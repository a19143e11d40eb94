/*
 * Ties the cooperation screen, its presenter and its model together, with the presenter typed on
 * this View and Model. The presenter loads push info and submits an application, and the view
 * receives each outcome as an ApiException that may be null. The model's submitCooperation takes
 * the same eight arguments in the same order as the presenter's.
 */
package app.parking.fee.setting.ui.cooperation

import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.base.BaseView
import net.exception.ApiException
import rx.Observable

/**
 * 合作申请：推送信息、提交申请
 */
interface CooperationContract {
    interface View : BaseView {
        fun onPushInfoResult(ex: ApiException?)

        fun onSubmitResult(ex: ApiException?)
    }

    abstract class Presenter : BasePresenter<View, Model>() {
        /**
         * BasePresenter's subscriptions, under the name subclasses use.
         */
        protected val subscriptionHelper get() = subscriptions

        abstract fun loadPushInfo()

        abstract fun submitCooperation(cityId: Int, city: String, parkName: String, sum: Long, mobile: String, contact: String, contactType: String, address: String)
    }

    abstract class Model : BaseRequest() {
        abstract fun fetchPushInfo(): Observable<BaseResult>

        abstract fun submitCooperation(cityId: Int, city: String, parkName: String, sum: Long, mobile: String, contact: String, contactType: String, address: String): Observable<BaseResult>
    }
}
