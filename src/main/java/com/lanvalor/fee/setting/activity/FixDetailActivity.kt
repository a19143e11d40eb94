/*
 * Shows one repair order passed in the intent as "entity" and keeps its status in step with the
 * server. loadData fires three separate requests for the detail, the progress rows and the order
 * detail, and each is answered by its own show method. showFixDetail writes the server's
 * orderStatus back into entity, and the action button reads that field on every click. The button
 * opens the rating dialog at status 3 and sends a reminder otherwise; a successful rating moves
 * the order to status 4 locally.
 */
package com.lanvalor.fee.setting.activity

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.common.fee.setting.R
import app.config.AppRuntime
import app.repair.evaluation.FixApiModel
import app.repair.evaluation.FixContract
import app.repair.evaluation.FixPresenter
import app.util2.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.busineeslib.base.BaseActivity
import com.lanvalor.busineeslib.network.bean.fix.DetailListEntity
import com.lanvalor.busineeslib.network.bean.fix.FixDetailEntity
import com.lanvalor.busineeslib.network.bean.fix.FixListEntity
import com.lanvalor.busineeslib.network.bean.fix.FixOrderDetailEntity
import com.lanvalor.busineeslib.views.RatingDialog
import net.exception.ApiException
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus

/**
 * 报修详情：工单信息、处理进度、评价（已完成时）或催一下（处理中时）。评价成功后发出 setFixEditEntity（星级）。
 */
class FixDetailActivity : BaseActivity<FixPresenter, FixApiModel>(), FixContract.View {
    private val tvStatus by lazy { findViewById<TextView>(R.id.tv_status) }
    private val tvAction by lazy { findViewById<TextView>(R.id.tv_action) }
    private val llProgress by lazy { findViewById<LinearLayout>(R.id.ll_progress) }
    /**
     * Created on first tap. Its listener saves the stars before the request because onSubmitResult
     * needs them to show and post the score.
     */
    private val ratingDialog by lazy {
        RatingDialog(this, ImmersionBar.getNavigationBarHeight(this)).apply {
            setOnSubmitListener { stars, content ->
                this@FixDetailActivity.stars = stars
                presenter.submitEvaluation(content, entity.repairOrderId.toLong(), stars, 0, "")
            }
        }
    }
    private lateinit var entity: FixListEntity.ItemBean
    /**
     * -1 until the rating dialog is submitted.
     */
    private var stars = -1

    override fun getLayoutId(): Int = R.layout.activity_fix_detail

    override fun initData() {
        // entity is lateinit, so the other callbacks need this to have run first; a missing extra
        // fails this cast.
        entity = intent.getSerializableExtra("entity") as FixListEntity.ItemBean
    }

    override fun initView() {
        titleBar.setTitle("报修详情")
        findViewById<TextView>(R.id.tv_repair_no).text = entity.repairNo
        findViewById<TextView>(R.id.tv_problem_type).text = entity.problemTypeName
        showStatus(entity.orderStatus)
    }

    override fun initListeners() {
        tvAction.setOnClickListener {
            if (entity.orderStatus == 3) {
                ratingDialog.showWithPadding(ImmersionBar.getNavigationBarHeight(this))
            } else {
                presenter.submitRepairInfo(AppRuntime.currentParkingName, "", entity.repairNo, "")
            }
        }
    }

    override fun loadData() {
        showLoading()
        presenter.loadFixDetail(entity.repairOrderId)
        presenter.loadDetailList(entity.repairOrderId)
        presenter.loadFixOrderDetail(entity.repairOrderId)
    }

    /**
     * Statuses up to 2 read as in progress, in one colour, with a reminder button. Status 3 reads
     * as completed, in the other colour, with the rating button. Status 4 or more reads as
     * completed with the button hidden.
     */
    private fun showStatus(status: Int) {
        tvStatus.text = if (status <= 2) "处理中" else "已完成"
        tvStatus.setTextColor(if (status >= 3) Color.parseColor("#449332") else Color.parseColor("#FF9024"))
        tvAction.visibility = if (status < 4) View.VISIBLE else View.GONE
        tvAction.text = if (status == 3) "去评价" else "催一下"
    }

    override fun showFixDetail(response: FixDetailEntity.response?, ex: ApiException?) {
        // Without a response only a toast is shown, and the status stays as it came in the intent.
        if (response == null) {
            ToastUtils.showShortToast(ex?.errorMessage)
            return
        }
        entity.orderStatus = response.orderStatus
        showStatus(response.orderStatus)
        findViewById<TextView>(R.id.tv_create_time).text = response.createTime
        findViewById<TextView>(R.id.tv_remark).text = response.remark
    }

    override fun showDetailList(response: DetailListEntity.response?, ex: ApiException?) {
        // Cleared first, so a reload after a reminder replaces the rows rather than adding to
        // them; a null response leaves the list empty.
        llProgress.removeAllViews()
        response?.DataList?.forEach {
            llProgress.addView(TextView(this).apply {
                text = "${it.createTime}  ${it.operatorName}  ${it.operatorRemark}"
            })
        }
    }

    override fun showFixOrderDetail(response: FixOrderDetailEntity.response?, ex: ApiException?) {
        response?.evaluation?.let {
            findViewById<TextView>(R.id.tv_evaluation).text = "评价：${it.serviceScore}星"
        }
    }

    override fun onSubmitResult(ex: ApiException?) {
        if (ex == null) {
            ToastUtils.showResultToast(this, "操作成功", true)
            // Status 4 hides the action button, so no second rating can be started from this
            // screen.
            entity.orderStatus = 4
            showStatus(4)
            findViewById<TextView>(R.id.tv_evaluation).text = "评价：${stars}星"
            RxBus.getDefault().post(stars, "setFixEditEntity")
        } else {
            ToastUtils.showShortToast(ex.errorMessage)
        }
    }

    override fun showRepairResult(ex: ApiException?) {
        if (ex == null) {
            ToastUtils.showResultToast(this, "操作成功", true)
            // Only the progress rows are reloaded; the status and detail stay as shown.
            presenter.loadDetailList(entity.repairOrderId)
        } else {
            ToastUtils.showShortToast(ex.errorMessage)
        }
    }
}
