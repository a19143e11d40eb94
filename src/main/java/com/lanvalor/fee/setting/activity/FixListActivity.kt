/*
 * Shows the user's repair orders as a paged list. From the list the user can open an order's
 * details, urge a pending order, rate a finished one, file a new report or dial a hotline.
 * onRefresh and onLoadMore ask the presenter for a page, and onFixListResult fills the list or
 * shows the empty view. Click handlers store curItem and curPosition, which the rating submit,
 * onEvaluationResult and the "setFixEditEntity" bus event later read to update that one row. RxBus
 * registration in initData is undone in onDestroy.
 */
package com.lanvalor.fee.setting.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.UserSession
import app.config.AppConstants
import app.config.AppRuntime
import com.alibaba.android.arouter.facade.annotation.Route
import app.core.RecyclerViewHelper
import app.common.fee.setting.R
import app.repair.evaluation2.FixCallbacks
import app.repair.evaluation2.FixModel
import app.repair.evaluation2.FixPresenter
import app.util2.ActivityNavigator
import app.util2.ToastUtils
import net.exception.ApiException
import com.lanvalor.busineeslib.base.BaseActivity
import com.lanvalor.busineeslib.base.BaseRecyclerAdapter
import com.lanvalor.busineeslib.base.BaseViewHolder
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity
import com.lanvalor.busineeslib.network.bean.fix.FixListEntity
import com.lanvalor.busineeslib.views.BottomMessageDialog
import com.lanvalor.busineeslib.views.RatingDialog
import com.gyf.immersionbar.ImmersionBar
import com.jcodecraeer.xrecyclerview.XRecyclerView
import java.io.Serializable
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact

@Route(path = AppConstants.ROUTE_FIX)
class FixListActivity : BaseActivity<FixPresenter,FixModel>(), FixCallbacks.FixResultListener, RecyclerViewHelper.LoadingListener {

    /**
     * Created on first use. Its call button only opens the dialer through dialHotline.
     */
    private val bottomView by lazy { BottomMessageDialog(this@FixListActivity).apply {
        setCallListener {
            dialHotline()
        }
    } }
    private val mXRecyclerView by lazy{ ActivityNavigator.findView(this, R.id.recycler_view) as XRecyclerView }

    /**
     * On submit the rating is sent for whatever curItem holds at that moment. If curItem is null,
     * nothing is sent.
     */
    private val ratingDialog by lazy { RatingDialog(this@FixListActivity, ImmersionBar.getNavigationBarHeight(this)).apply {
        setOnSubmitListener{ starValue, content ->
            curItem?.let {
                // The presenter's reply arrives in onEvaluationResult, which updates the row at
                // curPosition.
                presenter.submitEvaluation(content, it.repairOrderId.toLong(), starValue, 0, "")
            }
        }
    } }
    private val tvTip by lazy { findViewById<TextView>(R.id.tv_tip) }
    private val top by lazy { resources.getDimensionPixelSize(R.dimen.fix_list_margin) }
    private val parkListAdapter by lazy { ParkListAdapter(mXRecyclerView).apply {
        // Clicking a row stores it as the current item and opens FixDetailActivity with the item
        // passed as the serializable "entity" extra.
        setOnItemClickListener{ t, position ->
            curItem = t as FixListEntity.ItemBean
            // This is the same one-higher offset the action button uses. curPosition is passed
            // unchanged to notifyItemChanged.
            curPosition = position + 1
            Bundle().apply {
                putSerializable("entity", t as Serializable)
                ActivityNavigator.startActivityWithBundle(this@FixListActivity, FixDetailActivity::class.java, this)
            }
        }
    } }
    private val mXRecyclerViewHelper by lazy {
        // Registers this activity as the refresh and load-more listener, so pulling the list calls
        // onRefresh or onLoadMore.
        RecyclerViewHelper<FixListEntity.ItemBean>(mXRecyclerView).configureRefresh(parkListAdapter, null, true, true, this)
            .addDivider(17, 1, R.color.fix_list_divider)
    }

    private var curPosition: Int = 0  //当前操作项的列表位置
    private var curItem:FixListEntity.ItemBean? = null
    private val noneDataV  by lazy{ findViewById<RelativeLayout>(R.id.rl_none_data) } //暂无数据
    /**
     * Stays true until the first onPause. While it is true, an empty result opens the add screen
     * automatically.
     */
    private var isFirst = true
    /**
     * Replaced by the response's own list on each successful load, so later clear() calls empty
     * that list.
     */
    private var allList: MutableList<FixListEntity.ItemBean> = mutableListOf()

    private fun showBottomMessage(type: String, msg: String, color: Int){
        bottomView.show()
        bottomView.setMessage(msg, type, color)
    }

    private fun showRatingDialog(){
        ratingDialog.showWithPadding(ImmersionBar.getNavigationBarHeight(this))
    }

    private fun dialHotline(){
        try {
            // Dialing is offered only when AppRuntime.isKnownDevice() is false. ACTION_DIAL only
            // fills in the dialer and does not place the call.
            if (!AppRuntime.isKnownDevice()) {
                val dialintent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"))
                startActivity(dialintent)
            } else {
                ToastUtils.showShortToast(getString(R.string.dial_not_supported))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShortToast(getString(R.string.dial_failed))
        }
    }

    @Synchronized
    @RxBusReact(clazz = Int::class, tag = "setFixEditEntity")
    fun onFixEditEntity(stars: Int){
        // A value of -1 means nothing changed. Any other value marks the current order as status
        // 4, which hides its action button on rebind.
        curItem?.let {
            if (stars != -1){
                it.orderStatus = 4
                parkListAdapter.notifyItemChanged(curPosition,"onChange")
            }
        }
    }

    @Synchronized
    @RxBusReact(tag = "addFixResult")
    fun onAddFixResult(){
        // Reuses the add-screen return path: request 1111 with RESULT_OK clears the list and
        // reloads from the first page.
        onActivityResult(1111, Activity.RESULT_OK, null)
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<View>(R.id.btn_add_fix).setOnClickListener {openAddFix(it)}
        findViewById<View>(R.id.btn_hotline).setOnClickListener {callHotline(it)}
        noneDataV.setOnClickListener{refreshOnNoData(it)}
    }

    override fun initData() {
        // Must run before any bus event can reach onFixEditEntity or onAddFixResult.
        RxBus.getDefault().register(this)
        titleBar.setTitle("故障报修")
        showLoading()
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        noneDataV.visibility = View.GONE
        // resetToFirstPage supplies the page number, so a refresh always starts over.
        presenter.loadFixList(mXRecyclerViewHelper.resetToFirstPage(), null)
    }

    override fun onLoadMore() {
        noneDataV.visibility = View.GONE
        // Requests the helper's current page. On failure, onFixListResult calls
        // restorePageAndFinish.
        presenter.loadFixList(mXRecyclerViewHelper.currentPage, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fix_list
    }

    override fun onEvaluationResult(ex: ApiException?) {
        // On success the order becomes status 4, so its row loses the "去评价" button. On failure the
        // server message is shown and the row is unchanged.
        if (ex == null){
            curItem?.let{
                it.orderStatus = 4
            }
            // This runs even when curItem is null. In that case it only rebinds the row at
            // curPosition.
            parkListAdapter.notifyItemChanged(curPosition,"onChange")
        }else{
            ToastUtils.showShortToast(ex.message)
        }
    }
    override fun onRefreshData() {
        super.onRefreshData()
        showLoading()
        onRefresh()
    }

    override fun dismissLoading() {
        hideLoadingDialog()
    }

    override fun onRepairResult(ex: ApiException?) {
        // Result of an urge request from addRepair. Only a toast is shown; the list is not
        // reloaded.
        if (ex == null) {
            ToastUtils.showResultToast(this, "操作成功", true)
        } else {
            ToastUtils.showShortToast(ex.message)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK){
            mXRecyclerViewHelper.finishLoadingAndNotify()
            onRefresh()
        }else if(requestCode == 1111 && resultCode == Activity.RESULT_OK){
            // The old rows are cleared and shown as empty first, so stale orders disappear while
            // the reload runs.
            allList.clear()
            mXRecyclerViewHelper.showData(allList)
            mXRecyclerViewHelper.finishLoadingAndNotify()
            onRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // The auto-opened add screen itself pauses this activity. So after one empty load opens
        // FixPreAddActivity, returning with a still-empty list does not open it again.
        isFirst = false
    }
    inner class ParkListAdapter(recyclerView: XRecyclerView): BaseRecyclerAdapter<FixListEntity.ItemBean>(recyclerView,this@FixListActivity){
        override fun getItemLayoutId(): Int {
            return R.layout.item_fix_list
        }

        /**
         * Every item gets side margins of top. Only the item at position 0 also gets a top margin.
         */
        override fun bindItem(holder: BaseViewHolder, entity: FixListEntity.ItemBean) {
            (holder.findView<View>(R.id.item_container).layoutParams as RecyclerView.LayoutParams).setMargins(
                top, if (holder.itemPosition == 0) top else 0, top, 0
            )

            // Status 0–2 shows "处理中" in orange, and 3 or higher shows "已完成" in green. For example,
            // status 3 reads "已完成" and still offers "去评价", while status 4 reads "已完成" with no
            // button.
            holder.setText(R.id.tv_status, if (entity.orderStatus <= 2) "处理中" else "已完成")
            holder.setTextColor(
                R.id.tv_status,
                if (entity.orderStatus >= 3) Color.parseColor("#449332") else Color.parseColor("#FF9024")
            )
            holder.setText(R.id.tv_create_time, entity.createTime)
            holder.setText(R.id.tv_problem_type, entity.problemTypeName)

            holder.setText(R.id.tv_remark, entity.remark)
            // The action button shows only below status 4. Status 3 styles it for rating, and
            // lower values style it for urging.
            holder.setViewVisibility(R.id.tv_action, entity.orderStatus < 4)
            if (entity.orderStatus < 4) {
                if (entity.orderStatus == 3) {
                    holder.findView<View>(R.id.tv_action).setBackgroundResource(R.drawable.bg_fix_evaluate)
                    holder.setText(R.id.tv_action, "去评价")
                    holder.setTextColor(R.id.tv_action, Color.parseColor("#5374EC"))
                } else {
                    holder.findView<View>(R.id.tv_action).setBackgroundResource(R.drawable.bg_fix_urge)
                    holder.setText(R.id.tv_action, "催一下")
                    holder.setTextColor(R.id.tv_action, Color.parseColor("#777777"))
                }
            }
            // The click stores the item and its offset position. Status 3 opens the rating dialog,
            // and lower statuses send an urge request with the order's repairNo. Status 4 has no
            // visible button, so nothing happens.
            holder.setOnClickListener(R.id.tv_action){
                curItem = entity
                curPosition = holder.itemPosition + 1
                when{
                    entity.orderStatus == 3 -> showRatingDialog()
                    entity.orderStatus < 3 -> presenter.addRepair(AppRuntime.currentParkingName, "", entity.repairNo, "")
                }
            }
        }
    }

    override fun onProblemListResult(response: FixAddProblemListEntity.response?, ex: ApiException?) {
        // Caches the problem types in UserSession. An error or a null response is ignored.
        response?.apply {
            UserSession.getInstance().setProblemType(this)
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun onFixListResult(response: FixListEntity.response?, ex: ApiException?) {
        if(ex == null){
            allList.clear()
            // If Datalist is null, allList stays the list that was just cleared, so the empty view
            // is shown.
            response?.Datalist?.let{ allList = it }
            mXRecyclerViewHelper.showData(allList)
            tvTip.text = "暂无数据"
            // Emptiness is judged from the adapter's items after showData, not from allList.
            if((mXRecyclerView.adapter as BaseRecyclerAdapter<*>).items.size == 0){
                noneDataV.visibility = View.VISIBLE
                if (isFirst){
                    ActivityNavigator.startActivityForResult(this,FixPreAddActivity::class.java, 1111)
                }
            }else{
                noneDataV.visibility = View.GONE
            }
        }else if("1002" == ex.code){
            mXRecyclerViewHelper.restorePageAndFinish()
            tvTip.text = "没有网络连接，请稍后重试"
            noneDataV.visibility = View.VISIBLE
        }else{
            mXRecyclerViewHelper.restorePageAndFinish()
            tvTip.text = ex.message
            noneDataV.visibility = View.VISIBLE
        }
    }

    private fun openAddFix(view: View) {
        ActivityNavigator.startActivityForResult(this,FixPreAddActivity::class.java, 1111)
    }

    private fun callHotline(view: View) {
        showBottomMessage("客服热线", "拨打 400-000-0000", Color.parseColor("#5177F1"))
    }
    /**
     * Retrying from the empty view calls onLoadMore, so it asks for the helper's current page
     * rather than resetting to the first.
     */
    private fun refreshOnNoData(view: View) {
        showLoading()
        onLoadMore()
    }
}
