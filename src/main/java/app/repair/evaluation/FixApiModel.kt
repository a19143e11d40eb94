/*
 * Builds the network calls for repair evaluation and repair records, and hands them to the
 * presenter as rx Observables. The two submit methods create a request bean through initRequest
 * and fill every field from the arguments. They then pass it through addSign and getRequestBody
 * and post it. The three lookups send the order id to the service unchanged, with no request bean.
 * Every call is wrapped by one of two inherited helpers before it is returned.
 */
package app.repair.evaluation

import fee.setting.ApiClient
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.network.bean.fix.AddEvaluationBack
import com.lanvalor.busineeslib.network.bean.fix.DetailListEntity
import com.lanvalor.busineeslib.network.bean.fix.FixDetailEntity
import com.lanvalor.busineeslib.network.bean.fix.FixOrderDetailEntity
import rx.Observable

class FixApiModel : FixContract.FixModel() {

    /**
     * All fields are set before addSign is called, so the signing step receives the finished
     * request. The signed bean is then turned into a body by getRequestBody and posted through
     * addEvaluation.
     */
    override fun submitEvaluation(feedback: String, repairOrderId: Long, serviceScore: Int, submitUserId: Long, submitUserName: String): Observable<BaseResult> {
        val request = initRequest<AddEvaluationBack.request>(AddEvaluationBack.request())
        request.feedback = feedback
        request.repairOrderId = repairOrderId
        request.serviceScore = serviceScore
        request.submitUserId = submitUserId
        request.submitUserName = submitUserName

        return getNewObservable(ApiClient.instance.apiService.addEvaluation(getRequestBody(addSign(request))))
    }

    /**
     * The order id goes straight to the service as given, with no initRequest or addSign step.
     */
    override fun getDetailList(orderId: String): Observable<DetailListEntity.response> {
        return getNewObservable(ApiClient.instance.apiService.getDetailList(orderId))
    }

    override fun getFixOrderDetail(orderId: String): Observable<FixOrderDetailEntity.response> {
        // Both detail lookups wrap with getNewResponseObservable, not getNewObservable like the list and
        // submit calls.
        return getNewResponseObservable(ApiClient.instance.apiService.getFixOrderDetail(orderId))
    }

    override fun getFixDetail(orderId: String): Observable<FixDetailEntity.response> {
        return getNewResponseObservable(ApiClient.instance.apiService.getFixDetail(orderId))
    }

    /**
     * Follows the same fill, sign and encode order as submitEvaluation, but uses the request1 bean
     * from AddEvaluationBack and posts through addRepairInfo.
     */
    override fun submitRepairInfo(parkName: String, phone: String, repairNo: String, repairPeopleName: String): Observable<BaseResult> {
        val request = initRequest<AddEvaluationBack.request1>(AddEvaluationBack.request1())
        request.parkName = parkName
        request.phone = phone
        request.repairNo = repairNo
        request.repairPeopleName = repairPeopleName

        return getNewObservable(ApiClient.instance.apiService.addRepairInfo(getRequestBody(addSign(request))))
    }
}
