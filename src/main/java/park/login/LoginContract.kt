/*
 * Declares the login model's two network calls as Observables: sending an SMS code for a numbered
 * scene, and logging in, which yields a ResLogin1 response.
 */
package park.login

import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.network.bean.ResLogin1
import rx.Observable

/**
 * 登录：短信验证码，账号密码或短信登录（loginType 为 "2" 时为短信登录）
 */
interface LoginContract {
    abstract class Base : BaseRequest() {
        abstract fun sendSms(mobile: String, scene: Int): Observable<BaseResult>

        abstract fun login(userName: String, password: String, loginType: String): Observable<ResLogin1.response>
    }
}
