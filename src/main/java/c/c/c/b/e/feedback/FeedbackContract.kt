/*
 * Defines the MVP contract for the feedback screen. The presenter takes the feedback text, the
 * phone and the picture URLs, and it also takes picture uploads given as a path or as bytes. The
 * model turns each of these into an RxJava Observable. The view gets each result paired with an
 * ApiException.
 */
package c.c.c.b.e.feedback

import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.base.BaseView
import com.lanvalor.busineeslib.network.bean.UploadEntity
import net.exception.ApiException
import rx.Observable

/**
 * 意见反馈：图片上传（文件或数据）与提交
 */
interface FeedbackContract {
    interface View : BaseView {
        fun onFeedbackResult(result: BaseResult?, ex: ApiException?)

        /**
         * The model's upload takes no index, so the presenter has to carry index itself. It hands
         * index back here with picture and isUp, so the view can match the result to the upload it
         * started.
         */
        fun onUploadPictureResult(response: UploadEntity.response?, ex: ApiException?, picture: String, index: Int, isUp: Boolean)
    }

    abstract class Presenter : BasePresenter<View, Model>() {
        /**
         * Gives subclasses the base presenter's subscriptions, so they can keep their request
         * subscriptions there.
         */
        protected val subscriptionHelper get() = subscriptions

        abstract fun submitFeedback(content: String, phone: String, pictureUrls: MutableList<String>)

        /**
         * picture may be null here, but the model's uploadPicture needs a non-null String, so an
         * implementation must settle a null before it calls the model.
         */
        abstract fun uploadPicture(picture: String?, data: ByteArray?, index: Int, isUp: Boolean)
    }

    abstract class Model : BaseRequest() {
        abstract fun submitFeedback(content: String, phone: String, pictureUrls: MutableList<String>): Observable<BaseResult>

        abstract fun uploadPicture(picture: String, data: ByteArray?, isUp: Boolean): Observable<UploadEntity.response>
    }
}
