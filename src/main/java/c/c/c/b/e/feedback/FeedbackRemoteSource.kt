/*
 * Builds the network Observables for the feedback screen from the apiService held by
 * ApiClient.instance. Submission fills an AppFeedBack request, passes it through addSign and
 * getRequestBody, and posts it. Picture upload either sends the path string to uploadPictureByUrl
 * or sends file contents as a multipart part. Each result is wrapped by getNewObservable before it
 * goes to the presenter.
 */
package c.c.c.b.e.feedback

import fee.setting.ApiClient
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.network.bean.AppFeedBack
import com.lanvalor.busineeslib.network.bean.UploadEntity
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observable

/**
 * 意见反馈页面数据
 */
class FeedbackRemoteSource : FeedbackContract.Model() {

    override fun submitFeedback(content: String, phone: String, pictureUrls: MutableList<String>): Observable<BaseResult> {
        // initRequest runs first and the feedback fields are set after it; addSign is applied only
        // once every field is set.
        val request = initRequest(AppFeedBack.request())
        request.content = content
        request.phone = phone
        request.pictureUrls = pictureUrls
        val apiClient = ApiClient.instance
        val apiService = apiClient.apiService
        val body = getRequestBody(addSign(request))
        val observable = apiService.submitFeedback(body)
        return getNewObservable(observable)
    }

    override fun uploadPicture(picture: String, data: ByteArray?, isUp: Boolean): Observable<UploadEntity.response> {
        // When isUp is false, picture is treated as a string for uploadPictureByUrl and data is
        // ignored.
        if (!isUp) {
            val apiClient = ApiClient.instance
            val apiService = apiClient.apiService
            return getNewObservable(apiService.uploadPictureByUrl(picture))
        } else {
            val file = File(picture)
            val requestFile: RequestBody
            // With data null, the body is read from the file at the path. Otherwise the bytes in
            // data are sent and the path only supplies the part's file name. For example,
            // File("/x/a.jpg").name gives "a.jpg".
            if (data == null) {
                requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            } else {
                requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), data)
            }
            // "multipartFile" is the form field name of the part, and file.name is its file name.
            val body = MultipartBody.Part.createFormData("multipartFile", file.name, requestFile)

            val apiClient = ApiClient.instance
            val apiService = apiClient.apiService
            val observable = apiService.uploadFile(body)
            return getNewObservable(observable)
        }
    }
}
