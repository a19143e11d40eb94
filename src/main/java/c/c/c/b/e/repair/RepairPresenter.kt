/*
 * Drives the new-repair screen through three independent requests: loading problem types,
 * submitting a repair order and uploading a picture. Each method builds a BaseSubscriber that
 * hands the result or ApiException to the view, subscribes it to the matching model Observable and
 * adds the subscription to subscriptionHelper. Errors always call dismissLoading. A successful
 * file upload is the one case that leaves the loading dialog open.
 */
package c.c.c.b.e.repair

import app.config.AppRuntime
import net.exception.ApiException
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.base.BaseSubscriber
import com.lanvalor.busineeslib.network.bean.UploadEntity
import com.lanvalor.busineeslib.network.bean.fix.AppFixBack
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity

/**
 * 新增报修页面逻辑
 */
class RepairPresenter : RepairContract.Presenter() {

    /**
     * type goes to the model unchanged, and the view gets either the problem list response or the
     * exception.
     */
    override fun loadProblemList(type: String) {
        val subscriber = object : BaseSubscriber<FixAddProblemListEntity.response>(AppRuntime.application, getView()) {
            override fun showBusinessError(ex: ApiException) {
                getView().onProblemListResult(null, ex)
                getView().dismissLoading()
            }

            override fun showRequestError(ex: ApiException) {
                getView().onProblemListResult(null, ex)
                getView().dismissLoading()
            }

            override fun onSuccess(result: FixAddProblemListEntity.response) {
                getView().onProblemListResult(result, null)
                getView().dismissLoading()
            }
        }
        val subscription = model
                .getProblemList(type)
                .subscribe(subscriber)
        subscriptionHelper.add(subscription)
    }

    /**
     * All arguments are forwarded to the model in the same order. The park id and name are not
     * parameters because the remote source reads them from AppRuntime.
     */
    override fun submitRepair(createUserName: String, orderFrom: Int, problemType: Int, phone: String, remark: String, repairPeopleName: String, pictureUrls: List<AppFixBack.ProblemImageDTOS>) {
        val subscriber = object : BaseSubscriber<BaseResult>(AppRuntime.application, getView()) {
            override fun showBusinessError(ex: ApiException) {
                // onSubmitRepairResult gets only an exception, so null means success. The
                // BaseResult body from onSuccess is never passed to the view.
                getView().onSubmitRepairResult(ex)
                getView().dismissLoading()
            }

            override fun showRequestError(ex: ApiException) {
                getView().onSubmitRepairResult(ex)
                getView().dismissLoading()
            }

            override fun onSuccess(result: BaseResult) {
                getView().onSubmitRepairResult(null)
                getView().dismissLoading()
            }
        }
        val subscription = model
                .submitRepair(createUserName, orderFrom, problemType, phone, remark, repairPeopleName, pictureUrls)
                .subscribe(subscriber)
        subscriptionHelper.add(subscription)
    }

    override fun uploadPicture(picture: String?, isUp: Boolean) {
        // A null or empty path returns without a request or any view callback, and this method
        // calls no dismissLoading for it.
        if (picture == null || picture.isEmpty()) {
            return
        }
        val subscriber = object : BaseSubscriber<UploadEntity.response>(AppRuntime.application, getView()) {
            override fun showBusinessError(ex: ApiException) {
                // isUp is echoed back so the view knows whether the response came from a file
                // upload or a path-string upload.
                getView().onUploadPictureResult(null, ex, isUp)
                getView().dismissLoading()
            }

            override fun showRequestError(ex: ApiException) {
                getView().onUploadPictureResult(null, ex, isUp)
                getView().dismissLoading()
            }

            // With isUp true, onUploadPictureResult runs but dismissLoading does not, so nothing
            // in this method closes the dialog. With isUp false, both calls run.
            override fun onSuccess(result: UploadEntity.response) {
                getView().onUploadPictureResult(result, null, isUp)
                // 上传文件成功时不在这里关闭加载框
                if (!isUp) {
                    getView().dismissLoading()
                }
            }
        }
        val subscription = model
                .uploadPicture(picture, isUp)
                .subscribe(subscriber)
        subscriptionHelper.add(subscription)
    }
}
