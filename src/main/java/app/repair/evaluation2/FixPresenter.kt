/*
 * Drives the repair screens by subscribing to each FixContract.Model call and passing the outcome
 * to the view. Every callback reports through a view method whose exception argument is null on
 * success and holds the ApiException otherwise. Business errors and request errors are handled the
 * same way. Each subscription is added to subscriptionHelper as soon as it is created.
 * submitEvaluation and addRepair show a loading indicator before subscribing and dismiss it in
 * every outcome.
 */
package app.repair.evaluation2

import app.config.AppRuntime
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.base.BaseSubscriber
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity
import com.lanvalor.busineeslib.network.bean.fix.FixListEntity
import net.exception.ApiException
import rx.Subscription

class FixPresenter : FixContract.Presenter() {
    override fun submitEvaluation(
        feedback: String,
        repairOrderId: Long,
        serviceScore: Int,
        submitUserId: Long,
        submitUserName: String
    ) {
        // The indicator is shown before the subscription exists, so it is already up by the time
        // any callback dismisses it.
        view.showLoading()
        val s = model.submitEvaluation(
            feedback,
            repairOrderId, serviceScore, submitUserId, submitUserName
        ).subscribe(object : BaseSubscriber<BaseResult>(AppRuntime.application, view) {
            override fun showBusinessError(ex: ApiException) {
                view.dismissLoading()
                view.onEvaluationResult(ex)
            }

            override fun showRequestError(ex: ApiException) {
                view.dismissLoading()
                view.onEvaluationResult(ex)
            }

            // Success is signalled as onEvaluationResult(null); the returned BaseResult itself is
            // not passed to the view.
            override fun onSuccess(login: BaseResult) {
                view.dismissLoading()
                view.onEvaluationResult(null)
            }

        })
        subscriptionHelper.add(s)
    }

    /**
     * No showLoading is issued here, yet every outcome calls dismissLoading. It does so after the
     * list result is delivered rather than before.
     */
    override fun loadFixList(pageNum: Int, isComplete: Boolean?) {
        val s: Subscription = model.loadFixList(pageNum, isComplete)
            .subscribe(object : BaseSubscriber<FixListEntity.response>(AppRuntime.application, view) {
                override fun showBusinessError(ex: ApiException) {
                    view.onFixListResult(null, ex)
                    view.dismissLoading()
                }

                override fun showRequestError(ex: ApiException) {
                    view.onFixListResult(null, ex)
                    view.dismissLoading()
                }

                override fun onSuccess(response: FixListEntity.response) {
                    // Only response.data reaches the view; on either failure path the view gets a
                    // null list together with the exception.
                    view.onFixListResult(response.data, null)
                    view.dismissLoading()
                }
            })

        subscriptionHelper.add(s)

    }

    /**
     * Leaves the loading indicator untouched in every case, and on success passes the whole
     * response object rather than its data field.
     */
    override fun loadProblemList(type: String) {
        val subscription = model.loadProblemList(type).subscribe(
            object : BaseSubscriber<FixAddProblemListEntity.response>(AppRuntime.application, view) {
                override fun showBusinessError(ex: ApiException) {
                    view.onProblemListResult(null, ex)
                }

                override fun showRequestError(ex: ApiException) {
                    view.onProblemListResult(null, ex)
                }

                override fun onSuccess(login: FixAddProblemListEntity.response) {
                    view.onProblemListResult(login, null)
                }

            })
        subscriptionHelper.add(subscription)
    }

    /**
     * Same pattern as submitEvaluation: loading is shown first and dismissed in all three
     * callbacks. onRepairResult receives null on success or the ApiException on failure.
     */
    override fun addRepair(parkName: String, phone: String, repairNo: String, repairPeopleName: String) {
        view.showLoading()
        val subscription = model.addRepair(parkName, phone, repairNo, repairPeopleName).subscribe(
            object : BaseSubscriber<BaseResult>(AppRuntime.application, view) {
                override fun showBusinessError(ex: ApiException) {
                    view.dismissLoading()
                    view.onRepairResult(ex)
                }

                override fun showRequestError(ex: ApiException) {
                    view.dismissLoading()
                    view.onRepairResult(ex)
                }

                override fun onSuccess(login: BaseResult) {
                    view.dismissLoading()
                    view.onRepairResult(null)
                }

            }
        )
        subscriptionHelper.add(subscription)
    }

}
