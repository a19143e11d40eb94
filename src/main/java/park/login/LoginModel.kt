package park.login

import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.network.PubDataCenter
import com.lanvalor.busineeslib.network.PublicApiService
import com.lanvalor.busineeslib.network.bean.ResLogin1
import com.lanvalor.busineeslib.network.bean.SendSmsRes
import rx.Observable

class LoginModel : LoginContract.Base() {

    override fun sendSms(mobile: String, scene: Int): Observable<BaseResult> {
        val request = initRequest(SendSmsRes.request()).apply {
            this.mobile = mobile
            this.scene = scene
        }
        return getNewObservable((PubDataCenter.getInstance().apiService as PublicApiService).sendSm(getRequestBody(addSign(request))))
    }

    override fun login2(userName: String, password: String, parkGuid: String): Observable<ResLogin1.response> {

        val request = initRequest(ResLogin1.request())
        val observer =
                if ("2" == parkGuid) {
                    request.mobile = userName
                    request.code = password
                    (PubDataCenter.getInstance().apiService as PublicApiService).loginBySms(getRequestBody(addSign(request)))
                } else {
                    request.username = userName
                    request.password = password
                    (PubDataCenter.getInstance().apiService as PublicApiService).login(getRequestBody(addSign(request)))
                }

        return getNewResponseObservable(observer)
    }
}
