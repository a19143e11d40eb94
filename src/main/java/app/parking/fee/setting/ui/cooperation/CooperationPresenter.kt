/*
 * Drives the cooperation screen by subscribing to the model's Observables and reporting back to
 * the view. Both actions follow one shape. An anonymous BaseSubscriber passes null on success and
 * the ApiException on a business or request failure, and each callback also calls dismissLoading.
 * The resulting subscription is then registered with subscriptionHelper.
 */
package app.parking.fee.setting.ui.cooperation

import net.exception.ApiException
import app.config.AppRuntime
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.base.BaseSubscriber

class CooperationPresenter : CooperationContract.Presenter() {

    /**
     * Of the two actions, only this one calls showLoading. Its callbacks close the loading state
     * before delivering the result.
     */
    override fun loadPushInfo() {
        view.showLoading()

        val subscriber = object : BaseSubscriber<BaseResult>(AppRuntime.application, view) {
            // A null argument to onPushInfoResult signals success, and the BaseResult itself is
            // not passed on.
            override fun onSuccess(login: BaseResult) {
                this@CooperationPresenter.view.dismissLoading()
                this@CooperationPresenter.view.onPushInfoResult(null)
            }

            override fun showBusinessError(ex: ApiException) {
                this@CooperationPresenter.view.dismissLoading()
                this@CooperationPresenter.view.onPushInfoResult(ex)
            }

            override fun showRequestError(ex: ApiException) {
                this@CooperationPresenter.view.dismissLoading()
                this@CooperationPresenter.view.onPushInfoResult(ex)
            }
        }
        val subscription = model.fetchPushInfo().subscribe(subscriber)
        subscriptionHelper.add(subscription)
    }

    override fun submitCooperation(
        cityId: Int,
        city: String,
        parkName: String,
        sum: Long,
        mobile: String,
        contact: String,
        contactType: String,
        address: String
    ) {
        // Unlike loadPushInfo, these callbacks hand the result to the view before dismissing
        // loading, so onSubmitResult runs while loading is still shown.
        val subscriber = object : BaseSubscriber<BaseResult>(AppRuntime.application, view) {
            override fun onSuccess(baseResult: BaseResult?) {
                this@CooperationPresenter.view.onSubmitResult(null)
                this@CooperationPresenter.view.dismissLoading()

            }

            override fun showBusinessError(ex: ApiException) {
                this@CooperationPresenter.view.onSubmitResult(ex)
                this@CooperationPresenter.view.dismissLoading()
            }

            override fun showRequestError(ex: ApiException) {
                this@CooperationPresenter.view.onSubmitResult(ex)
                this@CooperationPresenter.view.dismissLoading()
            }
        }
        val subscription = model.submitCooperation(cityId, city, parkName, sum, mobile, contact, contactType, address)
            .subscribe(subscriber)
        subscriptionHelper.add(subscription)
    }

}
