/*
 * Defines the picture-upload contract: the presenter takes raw image bytes, the model returns an
 * observable response, and the view receives the outcome.
 */
package park.upload

import net.exception.ApiException
import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseView
import com.lanvalor.busineeslib.network.bean.UploadEntity
import rx.Observable

interface UploadContract {
    interface UploadView : BaseView {
        /**
         * In the presenter's calls, exactly one of the two arguments is non-null.
         */
        fun onUploadResult(resLogin: UploadEntity.response?, ex: ApiException?)
    }

    abstract class UploadPresenter : BasePresenter<UploadView, UploadModel>() {

        abstract fun requestUpload(picture: ByteArray)
    }

    abstract class UploadModel : BaseRequest() {
        abstract fun uploadPicture(picture: ByteArray): Observable<UploadEntity.response>
    }
}
