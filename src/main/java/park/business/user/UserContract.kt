/*
 * Declares how the account screen's view, presenter and model fit together. The presenter base
 * offers one action per account call. The model returns each call as an RxJava 1 Observable, and
 * the view receives the results. Presenter members typed Unit return no value, while the model
 * members with the same names return Observables.
 */
package park.business.user

import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseResponse
import com.lanvalor.busineeslib.base.BaseView
import com.lanvalor.busineeslib.network.UserInfo
import com.lanvalor.busineeslib.network.bean.CheckVersion
import com.lanvalor.busineeslib.network.bean.PushIdUpLoadEntity
import com.lanvalor.busineeslib.network.bean.SignUserIdEntity
import com.lanvalor.busineeslib.network.bean.SummarylEntity
import com.lanvalor.busineeslib.network.bean.user.UserRoleListEntity
import net.exception.ApiException
import rx.Observable

/**
 * 账号相关：角色、对讲签名、消息汇总、用户信息、角色类型、退出、版本检查、推送ID、已读状态
 */
interface UserContract {
    /**
     * Four of these callbacks pair a nullable response with a nullable ApiException, so a handler
     * must check which of the two it got.
     */
    interface UserView : BaseView {
        fun onSignUserId(response: SignUserIdEntity.response?, ex: ApiException?)

        fun onSummary(summary: SummarylEntity.response?, ex: ApiException?)

        /**
         * This callback has no error parameter, so a failed user-info call cannot be reported to
         * the view through it.
         */
        fun onUserInfo(info: UserInfo.response?)

        fun onUserRoleType(type: UserInfo.UserRoleType?, ex: ApiException?)

        fun onCheckVersion(version: CheckVersion.response?, ex: ApiException?)

        /**
         * Only failures of the push ID upload reach the view, as a code and a message; there is no
         * success callback.
         */
        fun onPushIdError(code: String?, msg: String)
    }

    /**
     * A presenter fixed to UserView and UserModel, so every call it makes goes through the model
     * below.
     */
    abstract class UserPresenterBase : BasePresenter<UserView, UserModel>() {
        abstract val roleList: Unit

        abstract fun loadSignUserId()

        abstract fun loadSummary(type: Int)

        abstract val userInfo: Unit

        abstract val userType: Unit

        abstract fun logout()

        abstract fun checkVersion(version: String?, phone: String?)

        abstract fun uploadPushId(id: String?)

        abstract fun updateReadStatus(msgUserId: Long)

        /**
         * Gives the view held by BasePresenter, typed as UserView.
         */
        fun view(): UserView = view
    }

    /**
     * Each call is an Observable that an implementation builds on BaseRequest. The logout and
     * read-status calls yield a plain BaseResponse with no typed payload.
     */
    abstract class UserModel : BaseRequest() {
        abstract val roleList: Observable<UserRoleListEntity.response>

        abstract fun getSignUserId(): Observable<SignUserIdEntity.response>

        abstract fun getSummary(type: Int): Observable<SummarylEntity.response>

        abstract val userInfo: Observable<UserInfo.response>

        abstract val userType: Observable<UserInfo.UserRoleType>

        abstract fun loginOut(): Observable<BaseResponse<*>>

        abstract fun checkVersion(version: String?, phone: String?): Observable<CheckVersion.response>

        abstract fun uploadPushId(id: String?): Observable<PushIdUpLoadEntity.response>

        abstract fun updateReadStatus(msgUserId: Long): Observable<BaseResponse<*>>
    }
}
