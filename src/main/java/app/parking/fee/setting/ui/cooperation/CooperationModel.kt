/*
 * Builds the two network calls behind the cooperation screen: a push-info lookup keyed by the
 * stored push id, and a cooperation submission. Each call goes through ApiClient's service and is
 * handed back wrapped by getNewObservable, so callers only subscribe to an Observable of
 * BaseResult. The submission creates an AppCoopBack request, fills it, signs it and turns it into
 * a request body.
 */
package app.parking.fee.setting.ui.cooperation

import app.config.AppPreferences
import fee.setting.ApiClient
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.network.bean.AppCoopBack
import rx.Observable

class CooperationModel : CooperationContract.Model() {

    override fun fetchPushInfo(): Observable<BaseResult> {
        return getNewObservable(ApiClient.instance.apiService.getPushInfo(
               AppPreferences.getInstance().pushId
        ))
    }

    override fun submitCooperation(
        cityId: Int,
        city: String,
        parkName: String,
        sum: Long,
        mobile: String,
        contact: String,
        contactType: String,
        address: String
    ): Observable<BaseResult> {
        // The request goes through initRequest first and the fields are filled next. addSign
        // runs last, so whatever it adds is computed from the fully filled request.
        val request: AppCoopBack.request = initRequest(AppCoopBack.request())
        request.apply {
            this.cityId=cityId.toLong()
            this.cityName=city
            this.parkName=parkName
            this.parkCarCount=sum
            this.contactName=contact
            this.contactMobile=contactType
            this.contactAddress=address
            this.mobile=mobile
            // deviceId reuses the same stored push id that fetchPushInfo sends.
            this.deviceId=AppPreferences.getInstance().pushId
        }


        return getNewObservable(ApiClient.instance.apiService.submitCooperation(getRequestBody(
            addSign(request)
        )))
    }

}
