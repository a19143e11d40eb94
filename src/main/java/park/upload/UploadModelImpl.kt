/*
 * Wraps image bytes as a multipart form part and sends it through the shared API service,
 * returning the call as an observable.
 */
package park.upload

import fee.main.api.ApiDataCenter
import com.lanvalor.busineeslib.network.bean.UploadEntity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observable

class UploadModelImpl : UploadContract.UploadModel() {
    override fun uploadPicture(picture: ByteArray): Observable<UploadEntity.response> {

        val requestFile = RequestBody.create(
                MediaType.parse("multipart/form-data"), picture)

        // The part is named multipartFile and gets a fixed file name, whatever the bytes contain.
        val body = MultipartBody.Part.createFormData(
                "multipartFile", "车牌.png", requestFile)

        val apiService = ApiDataCenter.instance.apiService
        return getNewObservable(apiService.uploadCarPic(body))
    }

}
