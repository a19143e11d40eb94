/*
 * Runs an upload through the model and reports its single outcome to the view, hiding the loading
 * indicator on every path.
 */
package park.upload

import app.config.AppRuntime
import net.exception.ApiException
import com.lanvalor.busineeslib.base.BaseSubscriber
import com.lanvalor.busineeslib.network.bean.UploadEntity

class UploadPresenterImpl : UploadContract.UploadPresenter() {

    override fun requestUpload(picture:ByteArray) {

        val observable = model.uploadPicture(picture)
        // The error callbacks report a null response together with the exception.
        val subscription = observable.subscribe(object : BaseSubscriber<UploadEntity.response>(AppRuntime.application, view) {
            override fun showBusinessError(ex: ApiException) {
                view.onUploadResult(null, ex)
                view.dismissLoading()
            }

            override fun showRequestError(ex: ApiException) {
                view.onUploadResult(null, ex)
                view.dismissLoading()
            }

            override fun onSuccess(response: UploadEntity.response) {
                // On success the loading indicator is dismissed before the result is delivered,
                // which is the reverse of the error paths.
                view.dismissLoading()
                view.onUploadResult(response, null)
            }
        })
        subscriptions.add(subscription)
    }
}
