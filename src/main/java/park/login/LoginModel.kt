/*
 * Builds signed request bodies for sending an SMS code and for logging in, and returns the API
 * service calls wrapped as observables. The login type chooses between SMS-code login and
 * username-password login, which use different request fields and endpoints.
 */
package park.login

import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.network.PubDataCenter
import com.lanvalor.busineeslib.network.bean.ResLogin1
import com.lanvalor.busineeslib.network.bean.SendSmsRes
import rx.Observable

class LoginModel : LoginContract.Base() {

    override fun sendSms(mobile: String, scene: Int): Observable<BaseResult> {
        // initRequest prepares the request object first; mobile and scene are set afterwards, so
        // addSign and getRequestBody both see them.
        val request = initRequest(SendSmsRes.request()).apply {
            this.mobile = mobile
            this.scene = scene
        }
        return getNewObservable(PubDataCenter.getInstance().apiService.sendSm(getRequestBody(addSign(request))))
    }

    override fun login(userName: String, password: String, loginType: String): Observable<ResLogin1.response> {

        val request = initRequest(ResLogin1.request())
        val observer =
                if ("2" == loginType) {
                    request.mobile = userName
                    request.code = password
                    PubDataCenter.getInstance().apiService.loginBySms(getRequestBody(addSign(request)))
                } else {
                    request.username = userName
                    request.password = password
                    PubDataCenter.getInstance().apiService.login(getRequestBody(addSign(request)))
                }

        // Both branches produce the raw service observable, which is wrapped the same way here.
        return getNewResponseObservable(observer)
    }
}
