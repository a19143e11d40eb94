/*
 * Builds the Observables for user-account requests by taking the shared API service from
 * PubDataCenter and wrapping each call in one of two base-class helpers. Most methods pass their
 * arguments straight through. uploadPushId builds a request body from a prepared request object,
 * and loginOut adds a bearer authorization value from the stored session token. Nothing is
 * subscribed here; callers such as UserPresenter subscribe to the returned Observables.
 */
package park.business.user

import app.config.UserSession
import app.util2.ApiSigner
import com.lanvalor.busineeslib.base.BaseResponse
import com.lanvalor.busineeslib.network.PubDataCenter
import com.lanvalor.busineeslib.network.PublicApiService
import com.lanvalor.busineeslib.network.UserInfo
import com.lanvalor.busineeslib.network.bean.CheckVersion
import com.lanvalor.busineeslib.network.bean.PushIdUpLoadEntity
import com.lanvalor.busineeslib.network.bean.SignUserIdEntity
import com.lanvalor.busineeslib.network.bean.SummarylEntity
import com.lanvalor.busineeslib.network.bean.user.UserRoleListEntity
import rx.Observable

class UserRemoteModel : UserContract.UserModel() {
    override val roleList: Observable<UserRoleListEntity.response>
        get() {
            // Role list, sign id, user type and push id go through getNewObservable; the rest use
            // getNewResponseObservable. Switching one call to the other wrapper changes how its response
            // is processed.
            return getNewObservable(PubDataCenter.getInstance().apiService.userRoleList())
        }

    override fun getSignUserId(): Observable<SignUserIdEntity.response> {
        return getNewObservable(PubDataCenter.getInstance().apiService.sign)
    }

    override fun getSummary(type: Int): Observable<SummarylEntity.response> {
        return getNewResponseObservable(PubDataCenter.getInstance().apiService.summary(type))
    }

    override val userInfo: Observable<UserInfo.response>
        get() {
            return getNewResponseObservable(PubDataCenter.getInstance().apiService.userInfo)
        }

    override val userType: Observable<UserInfo.UserRoleType>
        get() {
            return getNewObservable(PubDataCenter.getInstance().apiService.currentUserRoleType)
        }

    override fun loginOut(): Observable<BaseResponse<*>> {
        // The token is taken now: the session is cleared before the request runs.
        val authorization = UserSession.getInstance().loginInfo.accessToken?.let { ApiSigner.buildAuthorization("bearer", it) }
        return getNewResponseObservable(PubDataCenter.getInstance().apiService.loginOut(authorization))
    }

    override fun checkVersion(version: String?, phone: String?): Observable<CheckVersion.response> {
        // The constant "boss" is sent as the third argument on every version check.
        return getNewResponseObservable(PubDataCenter.getInstance().apiService.checkVersion(version, phone, "boss"))
    }

    override fun uploadPushId(id: String?): Observable<PushIdUpLoadEntity.response> {
        // initRequest prepares the request object before the device fields are set, and
        // getRequestBody then turns it into the body passed to the API.
        val request = initRequest(PushIdUpLoadEntity.request())
        request.deviceType = "ANDROID"
        // The id is passed through as given, so a null id leaves deviceId null.
        request.deviceId = id
        return getNewObservable(PubDataCenter.getInstance().apiService.uploadPushId(
            getRequestBody(request)
        ))
    }

    override fun updateReadStatus(msgUserId: Long): Observable<BaseResponse<*>> {
        return getNewResponseObservable(PubDataCenter.getInstance().apiService.updateReadStatus(msgUserId))
    }
}
