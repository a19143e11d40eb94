/*
 * Builds the repair module's network calls. Each method fills a request bean or query arguments
 * and passes the apiService call to an inherited wrapper. It returns the Observable without
 * subscribing, so the presenter's subscribe is what starts each request.
 */
package app.repair.evaluation2

import app.config.AppRuntime
import fee.setting.ApiClient
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.network.bean.fix.AddEvaluationBack
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity
import com.lanvalor.busineeslib.network.bean.fix.FixListEntity
import rx.Observable

class FixModel : FixContract.Model(){
    override fun submitEvaluation(
        feedback: String,
        repairOrderId: Long,
        serviceScore: Int,
        submitUserId: Long,
        submitUserName: String
    ): Observable<BaseResult> {
        // All five fields are set on the bean from initRequest before it goes to addSign and then
        // getRequestBody, so addSign receives the fully populated request.
        val request = initRequest(AddEvaluationBack.request())
        request.feedback = feedback
        request.repairOrderId = repairOrderId
        request.serviceScore = serviceScore
        request.submitUserId = submitUserId
        request.submitUserName = submitUserName

        return getNewObservable(ApiClient.instance.apiService.addEvaluation(getRequestBody(addSign(request))))
    }

    /**
     * Unlike the other calls, this one is wrapped with getNewResponseObservable.
     * AppRuntime.currentParkingInfo is read each time the method runs, and a null isComplete is
     * forwarded unchanged.
     */
    override fun loadFixList(pageNum: Int, isComplete: Boolean?): Observable<FixListEntity.response> {
        // page size is fixed at 10
        return getNewResponseObservable(ApiClient.instance.apiService.getFixList(
            AppRuntime.currentParkingInfo, pageNum, 10, isComplete
        ))
    }

    override fun loadProblemList(type: String): Observable<FixAddProblemListEntity.response> {
        return getNewObservable(ApiClient.instance.apiService.getProblemList(type))
    }

    override fun addRepair(
        parkName: String,
        phone: String,
        repairNo: String,
        repairPeopleName: String
    ): Observable<BaseResult> {
        // Uses the request1 bean instead of request, but follows the same order as
        // submitEvaluation: populate the fields, then addSign, then getRequestBody.
        val request = initRequest(AddEvaluationBack.request1())
        request.parkName = parkName
        request.phone = phone
        request.repairNo = repairNo
        request.repairPeopleName = repairPeopleName

        return getNewObservable(ApiClient.instance.apiService.addRepair(getRequestBody(addSign(request))))
    }

}
