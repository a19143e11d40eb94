/*
 * Drives the feedback screen by pairing each model request with a BaseSubscriber that passes the
 * outcome to the view and then calls dismissLoading. Each method builds its subscriber, subscribes
 * it to the model's Observable and adds the subscription to subscriptionHelper. Feedback
 * submission and picture upload run independently. Every view callback here gets either a result
 * or an ApiException, with the other argument null.
 */
package c.c.c.b.e.feedback

import app.config.AppRuntime
import net.exception.ApiException
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.base.BaseSubscriber
import com.lanvalor.busineeslib.network.bean.UploadEntity

/**
 * 意见反馈页面逻辑
 */
class FeedbackPresenter : FeedbackContract.Presenter() {

    override fun submitFeedback(content: String, phone: String, pictureUrls: MutableList<String>) {
        // Business and request errors are handled the same way, so the view can only tell success
        // from failure by which argument is null.
        val subscriber = object : BaseSubscriber<BaseResult>(AppRuntime.application, getView()) {
            override fun showBusinessError(ex: ApiException) {
                getView().onFeedbackResult(null, ex)
                getView().dismissLoading()
            }

            override fun showRequestError(ex: ApiException) {
                getView().onFeedbackResult(null, ex)
                getView().dismissLoading()
            }

            override fun onSuccess(result: BaseResult) {
                getView().onFeedbackResult(result, null)
                getView().dismissLoading()
            }
        }
        // The subscription is added to subscriptionHelper right after subscribing, so it is held
        // alongside the presenter's other requests.
        val subscription = model
                .submitFeedback(content, phone, pictureUrls)
                .subscribe(subscriber)
        subscriptionHelper.add(subscription)
    }

    override fun uploadPicture(picture: String?, data: ByteArray?, index: Int, isUp: Boolean) {
        // A null or empty path returns before any request is made, so the view gets no
        // onUploadPictureResult and this method never calls dismissLoading for it.
        if (picture == null || picture.isEmpty()) {
            return
        }
        val subscriber = object : BaseSubscriber<UploadEntity.response>(AppRuntime.application, getView()) {
            override fun showBusinessError(ex: ApiException) {
                // picture, index and isUp are passed back unchanged so the view can tell which of
                // several independent uploads this response belongs to.
                getView().onUploadPictureResult(null, ex, picture, index, isUp)
                getView().dismissLoading()
            }

            override fun showRequestError(ex: ApiException) {
                getView().onUploadPictureResult(null, ex, picture, index, isUp)
                getView().dismissLoading()
            }

            override fun onSuccess(result: UploadEntity.response) {
                getView().onUploadPictureResult(result, null, picture, index, isUp)
                getView().dismissLoading()
            }
        }
        // data is passed on, and the remote source uses it in place of reading the file when isUp
        // is true.
        val subscription = model
                .uploadPicture(picture, data, isUp)
                .subscribe(subscriber)
        subscriptionHelper.add(subscription)
    }
}
