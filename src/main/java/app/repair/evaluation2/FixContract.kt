/*
 * Declares the repair list's presenter and model. The presenter reports to
 * FixCallbacks.FixResultListener rather than to a View of its own. Each of the four presenter
 * actions has a model method with the same name and arguments that returns an Observable. Its
 * outcome then has a matching callback on the listener: evaluation, list page, problem categories
 * or repair.
 */
package app.repair.evaluation2

import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity
import com.lanvalor.busineeslib.network.bean.fix.FixListEntity
import rx.Observable

/**
 * 报修列表：评价、列表分页、问题分类、催一下
 */
interface FixContract {
    abstract class Presenter : BasePresenter<FixCallbacks.FixResultListener, Model>() {
        protected val subscriptionHelper get() = subscriptions

        abstract fun submitEvaluation(feedback: String, repairOrderId: Long, serviceScore: Int, submitUserId: Long, submitUserName: String)

        /**
         * isComplete is nullable here and in the model's loadFixList alike.
         */
        abstract fun loadFixList(pageNum: Int, isComplete: Boolean?)

        abstract fun loadProblemList(type: String)

        abstract fun addRepair(parkName: String, phone: String, repairNo: String, repairPeopleName: String)
    }

    abstract class Model : BaseRequest() {
        abstract fun submitEvaluation(feedback: String, repairOrderId: Long, serviceScore: Int, submitUserId: Long, submitUserName: String): Observable<BaseResult>

        abstract fun loadFixList(pageNum: Int, isComplete: Boolean?): Observable<FixListEntity.response>

        abstract fun loadProblemList(type: String): Observable<FixAddProblemListEntity.response>

        abstract fun addRepair(parkName: String, phone: String, repairNo: String, repairPeopleName: String): Observable<BaseResult>
    }
}
