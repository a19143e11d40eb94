/*
 * Defines the MVP contract for adding a repair request. The presenter loads the problem categories
 * for a type string, uploads pictures and submits the repair form. The model answers each of these
 * with an Observable. The view gets each result, with an ApiException on failure.
 */
package c.c.c.b.e.repair

import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.base.BaseView
import com.lanvalor.busineeslib.network.bean.UploadEntity
import com.lanvalor.busineeslib.network.bean.fix.AppFixBack
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity
import net.exception.ApiException
import rx.Observable

/**
 * 新增报修：问题分类、图片上传、提交报修
 */
interface RepairContract {
    interface View : BaseView {
        fun onProblemListResult(response: FixAddProblemListEntity.response?, ex: ApiException?)

        fun onSubmitRepairResult(ex: ApiException?)

        /**
         * Unlike the feedback contract, the upload result carries only isUp, with no picture path
         * or index, so the view cannot tell concurrent uploads apart from these arguments.
         */
        fun onUploadPictureResult(response: UploadEntity.response?, ex: ApiException?, isUp: Boolean)
    }

    abstract class Presenter : BasePresenter<View, Model>() {
        protected val subscriptionHelper get() = subscriptions

        /**
         * type is passed as it stands to the model's getProblemList.
         */
        abstract fun loadProblemList(type: String)

        /**
         * The pictures are AppFixBack.ProblemImageDTOS objects, not plain URL strings, so upload
         * results have to be turned into these before submitting.
         */
        abstract fun submitRepair(createUserName: String, orderFrom: Int, problemType: Int, phone: String, remark: String, repairPeopleName: String, pictureUrls: List<AppFixBack.ProblemImageDTOS>)

        /**
         * picture may be null here but must be non-null for the model's uploadPicture.
         */
        abstract fun uploadPicture(picture: String?, isUp: Boolean)
    }

    abstract class Model : BaseRequest() {
        abstract fun getProblemList(type: String): Observable<FixAddProblemListEntity.response>

        abstract fun submitRepair(createUserName: String, orderFrom: Int, problemType: Int, phone: String, remark: String, repairPeopleName: String, pictureUrls: List<AppFixBack.ProblemImageDTOS>): Observable<BaseResult>

        abstract fun uploadPicture(picture: String, isUp: Boolean): Observable<UploadEntity.response>
    }
}
