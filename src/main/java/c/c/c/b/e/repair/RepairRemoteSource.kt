/*
 * Builds the Observables behind the repair screen from the apiService held by ApiClient.instance,
 * and each one is wrapped by getNewObservable. The problem list is fetched by type. A repair
 * submission combines the caller's arguments with the current park id and name from AppRuntime
 * before addSign and getRequestBody. A picture upload sends either the path string or the file at
 * that path as a multipart part.
 */
package c.c.c.b.e.repair

import app.config.AppRuntime
import fee.setting.ApiClient
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.network.bean.UploadEntity
import com.lanvalor.busineeslib.network.bean.fix.AppFixBack
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observable

/**
 * 新增报修页面数据
 */
class RepairRemoteSource : RepairContract.Model() {

    override fun getProblemList(type: String): Observable<FixAddProblemListEntity.response> {
        val apiClient = ApiClient.instance
        val apiService = apiClient.apiService
        // type is passed straight to apiService.getProblemList with no checks.
        val observable = apiService.getProblemList(type)
        return getNewObservable(observable)
    }

    override fun submitRepair(createUserName: String, orderFrom: Int, problemType: Int, phone: String, remark: String, repairPeopleName: String, pictureUrls: List<AppFixBack.ProblemImageDTOS>): Observable<BaseResult> {
        val request = initRequest(AppFixBack.request())
        // The park id and name are read from AppRuntime when submitRepair runs, so they reflect
        // whichever park is current at that moment rather than any caller argument.
        request.parkId = AppRuntime.currentParkingInfo
        request.parkName = AppRuntime.currentParkingName
        request.createUserName = createUserName
        request.orderFrom = orderFrom
        request.problemType = problemType
        request.phone = phone
        request.remark = remark
        request.repairPeopleName = repairPeopleName
        // The ProblemImageDTOS list from the caller is stored as imageDTOS without copying or
        // filtering.
        request.imageDTOS = pictureUrls
        val apiClient = ApiClient.instance
        val apiService = apiClient.apiService
        // addSign is applied only after every field, including the park values, has been set on
        // the request.
        val body = getRequestBody(addSign(request))
        val observable = apiService.submitRepair(body)
        return getNewObservable(observable)
    }

    override fun uploadPicture(picture: String, isUp: Boolean): Observable<UploadEntity.response> {
        // When isUp is false, the path string goes directly to uploadPictureByUrl and no file is
        // opened.
        if (!isUp) {
            val apiClient = ApiClient.instance
            val apiService = apiClient.apiService
            return getNewObservable(apiService.uploadPictureByUrl(picture))

        } else {
            // This source has no byte-array option, so the body is always read from the file at
            // the path. Its name becomes the part's file name under the form field
            // "multipartFile".
            val file = File(picture)
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val body = MultipartBody.Part.createFormData("multipartFile", file.name, requestFile)

            val apiClient = ApiClient.instance
            val apiService = apiClient.apiService
            val observable = apiService.uploadFile(body)
            return getNewObservable(observable)
        }
    }
}
