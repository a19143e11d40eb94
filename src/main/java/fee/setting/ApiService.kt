package fee.setting

import com.lanvalor.busineeslib.base.BaseResult
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 * 设置相关接口：修改密码
 */
interface ApiService {
    @POST("usr/account/updatePassword")
    fun changePassword(@Query("oldPassword") oldPassword: String, @Query("newPassword") newPassword: String): Observable<BaseResult>
}
