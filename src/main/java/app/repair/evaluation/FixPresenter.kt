/*
 * Forwards each screen action to the model and subscribes with a BaseSubscriber. Success, or the
 * ApiException from either error path, goes to one view method per action. The two submit actions
 * show a loading indicator before subscribing, while the three load actions only dismiss it. Every
 * path ends with a dismissLoading call. Each subscription is handed to rxManager after subscribe
 * returns.
 */
package app.repair.evaluation

import app.config.AppRuntime
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.base.BaseSubscriber
import com.lanvalor.busineeslib.network.bean.fix.DetailListEntity
import com.lanvalor.busineeslib.network.bean.fix.FixDetailEntity
import com.lanvalor.busineeslib.network.bean.fix.FixOrderDetailEntity
import net.exception.ApiException

/**
 * Presenter for evaluation and repair screens; every call ends in exactly one view callback whose
 * second value, or only value, is null on success and the ApiException on failure.
 */
class FixPresenter : FixContract.FixPresenterBase() {

    /**
     * Loading is shown before subscribe, so it is already visible if the result arrives at once.
     * On every outcome, onSubmitResult runs first and dismissLoading second.
     */
    override fun submitEvaluation(feedback: String, repairOrderId: Long, serviceScore: Int, submitUserId: Long, submitUserName: String) {
        view.showLoading()
        val subscription = model.submitEvaluation(feedback, repairOrderId, serviceScore, submitUserId, submitUserName)
                .subscribe(object : BaseSubscriber<BaseResult>(AppRuntime.application, view) {
                    override fun onSuccess(result: BaseResult) {
                        view.onSubmitResult(null)
                        view.dismissLoading()
                    }

                    // Business and request errors are handled the same way here. The exception
                    // goes to onSubmitResult unchanged, so the view must tell them apart from the
                    // ApiException itself if it needs to.
                    override fun showBusinessError(ex: ApiException) {
                        view.onSubmitResult(ex)
                        view.dismissLoading()
                    }

                    override fun showRequestError(ex: ApiException) {
                        view.onSubmitResult(ex)
                        view.dismissLoading()
                    }
                })

        // Registering with rxManager keeps the subscription reachable from the presenter. Each
        // call adds a new one, so repeated submits each stay registered.
        rxManager.add(subscription)
    }

    /**
     * There is no showLoading call here, yet every branch calls dismissLoading. The whole response
     * object, not its data field, goes to showDetailList.
     */
    override fun loadDetailList(orderId: String) {
        val subscription = model.getDetailList(orderId)
                .subscribe(object : BaseSubscriber<DetailListEntity.response>(AppRuntime.application, view) {
                    override fun onSuccess(result: DetailListEntity.response) {
                        view.showDetailList(result, null)
                        view.dismissLoading()
                    }

                    override fun showBusinessError(ex: ApiException) {
                        view.showDetailList(null, ex)
                        view.dismissLoading()
                    }

                    override fun showRequestError(ex: ApiException) {
                        view.showDetailList(null, ex)
                        view.dismissLoading()
                    }
                })

        rxManager.add(subscription)
    }

    /**
     * Unlike loadDetailList, only result.data reaches the view, so the view never sees the
     * response's other fields.
     */
    override fun loadFixOrderDetail(orderId: String) {
        val subscription = model.getFixOrderDetail(orderId)
                .subscribe(object : BaseSubscriber<FixOrderDetailEntity.response>(AppRuntime.application, view) {
                    override fun onSuccess(result: FixOrderDetailEntity.response) {
                        view.showFixOrderDetail(result.data, null)
                        view.dismissLoading()
                    }

                    override fun showBusinessError(ex: ApiException) {
                        view.showFixOrderDetail(null, ex)
                        view.dismissLoading()
                    }

                    override fun showRequestError(ex: ApiException) {
                        view.showFixOrderDetail(null, ex)
                        view.dismissLoading()
                    }
                })

        rxManager.add(subscription)
    }

    /**
     * Same shape as loadFixOrderDetail: result.data on success, and null with the exception on
     * either error path.
     */
    override fun loadFixDetail(orderId: String) {
        val subscription = model.getFixDetail(orderId)
                .subscribe(object : BaseSubscriber<FixDetailEntity.response>(AppRuntime.application, view) {
                    override fun onSuccess(result: FixDetailEntity.response) {
                        view.showFixDetail(result.data, null)
                        view.dismissLoading()
                    }

                    override fun showBusinessError(ex: ApiException) {
                        view.showFixDetail(null, ex)
                        view.dismissLoading()
                    }

                    override fun showRequestError(ex: ApiException) {
                        view.showFixDetail(null, ex)
                        view.dismissLoading()
                    }
                })

        rxManager.add(subscription)
    }

    /**
     * Here dismissLoading runs before showRepairResult in every branch, the reverse of
     * submitEvaluation. The indicator is already gone when the view handles the result.
     */
    override fun submitRepairInfo(parkName: String, phone: String, repairNo: String, repairPeopleName: String) {
        view.showLoading()
        val subscription = model.submitRepairInfo(parkName, phone, repairNo, repairPeopleName)
                .subscribe(object : BaseSubscriber<BaseResult>(AppRuntime.application, view) {

                    override fun onSuccess(result: BaseResult) {
                        view.dismissLoading()
                        view.showRepairResult(null)
                    }

                    override fun showBusinessError(ex: ApiException) {
                        view.dismissLoading()
                        view.showRepairResult(ex)
                    }

                    override fun showRequestError(ex: ApiException) {
                        view.dismissLoading()
                        view.showRepairResult(ex)
                    }
                })
        rxManager.add(subscription)
    }
}
