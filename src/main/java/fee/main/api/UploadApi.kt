/*
 * Retrofit declaration for uploading a car picture as a single multipart part, with the parsed
 * reply emitted through an RxJava Observable.
 */
package fee.main.api

import com.lanvalor.busineeslib.network.bean.UploadEntity
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import rx.Observable

interface UploadApi {

    @Multipart
    @Streaming
    @POST("parking/file/oss/carPicUpload")
    fun uploadCarPic(@Part file: MultipartBody.Part): Observable<UploadEntity.response>
}
