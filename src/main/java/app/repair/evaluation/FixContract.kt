/*
 * Declares the repair detail screen's view, presenter and model. Each of the five presenter
 * actions has a model call of its own that returns an Observable. View has five callbacks,
 * matching these actions by name. The three loaders (detail list, order detail, detail) deliver a
 * response together with an ApiException, and either may be null. The two submissions deliver only
 * the exception. Order ids travel as String when loading, but as a Long repairOrderId in
 * submitEvaluation.
 */
package app.repair.evaluation

import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.base.BaseView
import com.lanvalor.busineeslib.network.bean.fix.DetailListEntity
import com.lanvalor.busineeslib.network.bean.fix.FixDetailEntity
import com.lanvalor.busineeslib.network.bean.fix.FixOrderDetailEntity
import net.exception.ApiException
import rx.Observable

/**
 * 报修详情：工单详情、处理进度、评价、催一下
 */
interface FixContract {
    interface View : BaseView {
        fun onSubmitResult(ex: ApiException?)

        fun showDetailList(response: DetailListEntity.response?, ex: ApiException?)

        fun showFixOrderDetail(response: FixOrderDetailEntity.response?, ex: ApiException?)

        fun showFixDetail(response: FixDetailEntity.response?, ex: ApiException?)

        fun showRepairResult(ex: ApiException?)
    }

    abstract class FixPresenterBase : BasePresenter<View, FixModel>() {
        /**
         * BasePresenter's subscriptions, exposed to subclasses as rxManager.
         */
        protected val rxManager get() = subscriptions

        abstract fun submitEvaluation(feedback: String, repairOrderId: Long, serviceScore: Int, submitUserId: Long, submitUserName: String)

        abstract fun loadDetailList(orderId: String)

        abstract fun loadFixOrderDetail(orderId: String)

        abstract fun loadFixDetail(orderId: String)

        abstract fun submitRepairInfo(parkName: String, phone: String, repairNo: String, repairPeopleName: String)
    }

    abstract class FixModel : BaseRequest() {
        abstract fun submitEvaluation(feedback: String, repairOrderId: Long, serviceScore: Int, submitUserId: Long, submitUserName: String): Observable<BaseResult>

        abstract fun getDetailList(orderId: String): Observable<DetailListEntity.response>

        abstract fun getFixOrderDetail(orderId: String): Observable<FixOrderDetailEntity.response>

        abstract fun getFixDetail(orderId: String): Observable<FixDetailEntity.response>

        abstract fun submitRepairInfo(parkName: String, phone: String, repairNo: String, repairPeopleName: String): Observable<BaseResult>
    }
}
