/*
 * Declares the Retrofit endpoints behind the settings, repair, feedback and staff screens. Each
 * returns an RxJava 1 Observable that makes its request when subscribed. Query arguments go into
 * the URL, @Body calls send a RequestBody the caller builds, and the list calls take pageNum and
 * pageSize.
 */
package fee.setting

import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.network.bean.UploadEntity
import com.lanvalor.busineeslib.network.bean.fix.DetailListEntity
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity
import com.lanvalor.busineeslib.network.bean.fix.FixDetailEntity
import com.lanvalor.busineeslib.network.bean.fix.FixListEntity
import com.lanvalor.busineeslib.network.bean.fix.FixOrderDetailEntity
import com.lanvalor.busineeslib.network.bean.user.UserListEntity
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import rx.Observable

/**
 * 设置相关接口：修改密码、报修与评价、意见反馈、图片上传与删除、员工列表、合作申请
 */
interface ApiService {
    /**
     * Both passwords travel as query parameters, old before new, and the call sends no body.
     */
    @POST("usr/account/updatePassword")
    fun changePassword(@Query("oldPassword") oldPassword: String, @Query("newPassword") newPassword: String): Observable<BaseResult>

    @GET("parking/repair/problemList")
    fun getProblemList(@Query("type") type: String): Observable<FixAddProblemListEntity.response>

    @POST("parking/repair/add")
    fun submitRepair(@Body body: RequestBody): Observable<BaseResult>

    @POST("parking/feedback/add")
    fun submitFeedback(@Body body: RequestBody): Observable<BaseResult>

    /**
     * Sends one multipart part, whose field and file names come from the caller's
     * MultipartBody.Part.
     */
    @Multipart
    @POST("parking/file/oss/upload")
    fun uploadFile(@Part file: MultipartBody.Part): Observable<UploadEntity.response>

    /** 删除已上传的图片 */
    @POST("parking/file/oss/delete")
    fun uploadPictureByUrl(@Query("url") url: String): Observable<UploadEntity.response>

    @GET("parking/bossUser/list")
    fun getUserList(@Query("userName") userName: String, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<UserListEntity.response>

    /**
     * Retrofit leaves a null query parameter out of the URL, so a null parkGuid or isComplete
     * sends the request without that filter.
     */
    @GET("parking/repair/list")
    fun getFixList(@Query("parkGuid") parkGuid: String?, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("isComplete") isComplete: Boolean?): Observable<FixListEntity.response>

    @POST("parking/repair/evaluation/add")
    fun addEvaluation(@Body body: RequestBody): Observable<BaseResult>

    /** 催一下 */
    @POST("parking/repair/remind")
    fun addRepair(@Body body: RequestBody): Observable<BaseResult>

    /** 催一下（详情页） */
    @POST("parking/repair/remind")
    fun addRepairInfo(@Body body: RequestBody): Observable<BaseResult>

    /**
     * This and the two repair lookups below take the order id as a string query parameter.
     */
    @GET("parking/repair/progress")
    fun getDetailList(@Query("repairOrderId") repairOrderId: String): Observable<DetailListEntity.response>

    @GET("parking/repair/orderDetail")
    fun getFixOrderDetail(@Query("repairOrderId") repairOrderId: String): Observable<FixOrderDetailEntity.response>

    @GET("parking/repair/detail")
    fun getFixDetail(@Query("repairOrderId") repairOrderId: String): Observable<FixDetailEntity.response>

    /**
     * A null deviceId likewise drops the parameter from the URL.
     */
    @GET("app/boss/pushInfo")
    fun getPushInfo(@Query("deviceId") deviceId: String?): Observable<BaseResult>

    @POST("parking/cooperation/apply")
    fun submitCooperation(@Body body: RequestBody): Observable<BaseResult>
}
