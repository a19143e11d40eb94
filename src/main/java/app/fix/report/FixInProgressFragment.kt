/*
 * Shows a paged list of repair orders for the selected parking lot, with a per-row button to send
 * a reminder or rate an order, and a tap that opens a detail screen. RecyclerViewHelper calls
 * onRefresh and onLoadMore, which call presenter.loadFixList. The results come back through
 * onFixListResult, which fills the list and toggles the empty view. parkId remembers the lot last
 * loaded, so becoming visible reloads only when AppRuntime.currentParkingInfo has changed. curItem
 * and curPosition are set before a rating or reminder request so the result callbacks know which
 * row they concern.
 */
package app.fix.report

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.AppRuntime
import app.config.UserSession
import app.core.RecyclerViewHelper
import app.repair.evaluation2.FixCallbacks
import app.repair.evaluation2.FixModel
import app.repair.evaluation2.FixPresenter
import app.util2.ActivityNavigator
import app.util2.ToastUtils
import app.fix.ResourceIds
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.busineeslib.base.BaseFragment
import com.lanvalor.busineeslib.base.BaseRecyclerAdapter
import com.lanvalor.busineeslib.base.BaseViewHolder
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity
import com.lanvalor.busineeslib.network.bean.fix.FixListEntity
import com.lanvalor.busineeslib.views.RatingDialog
import com.lanvalor.fee.setting.activity.FixDetailActivity
import com.lanvalor.lib.views.XXRecyclerView
import com.gyf.immersionbar.ImmersionBar
import net.exception.ApiException
import net.util.LogUtil
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact

@Route(path = "/feeuisetting/reportfragment1")
class FixInProgressFragment : BaseFragment<FixPresenter, FixModel>(), RecyclerViewHelper.LoadingListener, FixCallbacks.FixResultListener {

    /**
     * Set by onActionClick and onItemClick to the adapter position plus one; onEvaluationResult
     * passes it to notifyItemChanged, so the same offset must be kept in both places.
     */
    private var curPosition = 0
    private var curItem: FixListEntity.ItemBean? = null
    private var mXRecyclerView: XXRecyclerView? = null
    private var parkListAdapter: BaseRecyclerAdapter<FixListEntity.ItemBean>? = null
    private var mXRecyclerViewHelper: RecyclerViewHelper<Any>? = null
    /**
     * Built on the first showRatingDialog call; its submit callback goes to submitRating, which
     * acts on whatever curItem holds at that moment.
     */
    private val ratingDialog by lazy {
        RatingDialog(activity, ImmersionBar.getNavigationBarHeight(this)).apply {
            setOnSubmitListener { rating, content -> submitRating(rating, content) }
        }
    }

    /**
     * These lazy lookups need the layout to be inflated already; onRefresh, onLoadMore and
     * onFixListResult all read noneDataV.
     */
    private val noneDataV by lazy { findView(ResourceIds.ViewIds.noDataLayout) as RelativeLayout }
    private val tvTip by lazy { findView(ResourceIds.ViewIds.tipText) as TextView }
    /**
     * onFixListResult may replace this list with the response's own list instead of refilling it.
     */
    private var allList = mutableListOf<FixListEntity.ItemBean>()
    /**
     * An empty value forces a reload: after it is cleared, any non-empty currentParkingInfo
     * differs from it in loadIfParkChanged.
     */
    private var parkId = ""
    /**
     * Only the first resetAndLoad shows the loading dialog; later reloads run without it.
     */
    private var isFirst = true
    private fun showRatingDialog() {
        // Navigation bar padding and colour are applied again on every show, not only when the
        // lazy dialog is built.
        ratingDialog.showWithPadding(ImmersionBar.getNavigationBarHeight(this))
        activity?.let {
            ImmersionBar.with(it, ratingDialog).navigationBarColor(ResourceIds.ColorIds.navigationBar).init()
        }
    }

    override fun getLayoutResId(): Int = ResourceIds.LayoutIds.fragmentFixList

    override fun onDataLoaded() {
        super.onDataLoaded()
        // Tapping the empty view retries the load, but only while a parking lot is selected.
        noneDataV.setOnClickListener { onEmptyViewClick(it) }
    }

    override fun initView() {
        // Needed for the @RxBusReact handler onAddFixResult to receive events; onDestroy
        // unregisters it.
        RxBus.getDefault().register(this)
        initRecyclerView()
    }

    //重新加载第一页的数据
    private fun resetAndLoad() {
        allList.clear()
        // The cleared list is shown first so rows from the previous lot vanish before the new
        // request returns.
        mXRecyclerViewHelper?.showData(allList)
        mXRecyclerViewHelper?.finishLoadingAndNotify()
        if (isFirst) {
            showLoading()
        }
        isFirst = false
        onRefresh()
        // parkId is recorded after the request is sent; loadFixList is not given parkId, so the
        // order does not affect what is fetched.
        parkId = AppRuntime.currentParkingInfo
    }

    override fun onRetry() {
        super.onRetry()
        showLoading()
        onRefresh()
    }

    private fun onEmptyViewClick(view: View) {
        if (TextUtils.isEmpty(AppRuntime.currentParkingInfo)) return
        showLoading()
        onRefresh()
    }


    private fun loadIfParkChanged() {
        if (AppRuntime.currentParkingInfo != parkId) {
            resetAndLoad()
        }
    }


    private fun initRecyclerView() {
        mXRecyclerView = findView(ResourceIds.ViewIds.recyclerView) as XXRecyclerView?
        mXRecyclerView?.clearFootView()
        parkListAdapter = object : BaseRecyclerAdapter<FixListEntity.ItemBean>(mXRecyclerView, activity) {

            override fun getItemLayoutId(): Int {
                return ResourceIds.LayoutIds.itemFixList
            }

            override fun bindItem(holder: BaseViewHolder, item: FixListEntity.ItemBean) {
                //状态
                holder.setText(ResourceIds.ViewIds.statusText, if (item.orderStatus <= 2) "处理中" else "已完成")
                holder.setTextColor(ResourceIds.ViewIds.statusText, Color.parseColor(if (item.orderStatus >= 3) "#449332" else "#FF9024"))
                //时间
                holder.setText(ResourceIds.ViewIds.timeText, "报修时间：" + item.createTime)
                //报修类型
                holder.setText(ResourceIds.ViewIds.typeText, item.problemTypeName)
                //报修内容
                holder.setText(ResourceIds.ViewIds.remarkText, item.remark)
                //底部按钮

                holder.setViewVisibility(ResourceIds.ViewIds.actionButton, item.orderStatus < 4)
                // The button shows only below status 4. Status 3 gets the rating style, and 0 to 2
                // get the reminder style; for example, status 4 hides the button entirely.
                if (item.orderStatus < 4) {
                    if (item.orderStatus == 3) {
                        //如果状态为已修复(评论按钮)
                        holder.findView<View>(ResourceIds.ViewIds.actionButton).setBackgroundResource(ResourceIds.DrawableIds.evaluateButtonBackground)
                        holder.setText(ResourceIds.ViewIds.actionButton, "去评价")
                        holder.setTextColor(ResourceIds.ViewIds.actionButton, Color.parseColor("#5374EC"))
                    } else {
                        //其它状态
                        holder.findView<View>(ResourceIds.ViewIds.actionButton).setBackgroundResource(ResourceIds.DrawableIds.remindButtonBackground)
                        holder.setText(ResourceIds.ViewIds.actionButton, "催一下")
                        holder.setTextColor(ResourceIds.ViewIds.actionButton, Color.parseColor("#333333"))
                    }
                }
                // The listener is reattached on every bind, so it always captures the item and
                // holder currently shown in that row.
                holder.setOnClickListener(ResourceIds.ViewIds.actionButton) { view -> onActionClick(item, holder, view) }
            }
        }
        parkListAdapter?.setOnItemClickListener { item, position -> onItemClick(item as FixListEntity.ItemBean, position) }
        mXRecyclerViewHelper = RecyclerViewHelper<Any>(mXRecyclerView)
                .configureRefresh(parkListAdapter, null, true, true, this)
                .addDivider(17, 1, ResourceIds.ColorIds.divider)
    }

    /**
     * 底部Button点击事件
     */
    private fun onActionClick(item: FixListEntity.ItemBean, holder: BaseViewHolder, view: View) {
        curItem = item
        // Adds one, the same as onItemClick, so both entry points store curPosition the same way.
        curPosition = holder.itemPosition + 1
        when {
            item.orderStatus == 3 -> showRatingDialog()    //待评价
            // Any status above 3 does nothing here; status 4 has no visible button anyway.
            item.orderStatus < 3 -> presenter.addRepair(AppRuntime.currentParkingName, "", item.repairNo, "")  //催一下
        }
    }

    /**
     * 列表项点击
     */
    private fun onItemClick(item: FixListEntity.ItemBean, position: Int) {
        curItem = item
        curPosition = position + 1
        val bundle = Bundle()
        // The whole item is passed as a Serializable under the key "entity".
        bundle.putSerializable("entity", item)
        ActivityNavigator.startActivityWithBundle(activity, FixDetailActivity::class.java, bundle)
    }

    /**
     * 提交评价
     */
    private fun submitRating(rating: Int, text: String) {
        // Does nothing if no row was chosen; repairOrderId is converted to Long for the request.
        curItem?.let { presenter.submitEvaluation(text, it.repairOrderId.toLong(), rating, 0L, "") }
    }

    override fun onEvaluationResult(ex: ApiException?) {
        if (ex == null) {
            // Setting status 4 locally, then asking the adapter to redraw the row, updates the row
            // without reloading the list.
            curItem?.orderStatus = 4
            parkListAdapter?.notifyItemChanged(curPosition, "onChange")
        } else ToastUtils.showShortToast(ex.errorMessage)
    }

    override fun onRepairResult(ex: ApiException?) {
        // A successful reminder only shows a toast; the list is not refreshed.
        if (ex == null) ToastUtils.showResultToast(activity, "操作成功", true)
        else ToastUtils.showShortToast(ex.errorMessage)
    }

    /**
     * 添加报事完成后 RxBus通知刷新列表
     */
    @Synchronized
    @RxBusReact(tag = "addFixResult")
    fun onAddFixResult() {
        // If hidden, clearing parkId makes the next refreshOnVisible reload, because
        // loadIfParkChanged will see a difference.
        if (userVisibleHint) {
            //如果当前用户可见,则只刷新第一页
            resetAndLoad()
        } else {
            //如果当前用户不可见则清空上一次停车场数据
            parkId = ""
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().unregister(this)
    }

    fun refreshOnVisible() {
        if (TextUtils.isEmpty(AppRuntime.currentParkingInfo)) {
            // With no parking lot selected, old rows are cleared only if the adapter still holds
            // some, and parkId is reset so that choosing a lot later triggers a load.
            if ((parkListAdapter?.items?.size ?: 0) > 0) {
                allList.clear()
                mXRecyclerViewHelper?.showData(allList)
            }
            parkId = ""
        } else if (userVisibleHint) {
            loadIfParkChanged()
        }
    }

    override fun onProblemListResult(response: FixAddProblemListEntity.response?, ex: ApiException?) {
        if (null != response) {
            // Caches the problem-type list in the session; errors and null responses leave the
            // cached value unchanged.
            UserSession.getInstance().problemType = response
        }
    }

    /**
     * 加载框
     */
    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        cancelLoading()
    }

    /**
     * RecyclerViewHelper.LoadingListener
     */
    override fun onRefresh() {
        // If the empty view was showing, the list stays hidden until onFixListResult finds data
        // and makes it visible again.
        if (noneDataV.visibility == View.VISIBLE) mXRecyclerView?.visibility = View.GONE
        noneDataV.visibility = View.GONE
        // Always requests the page returned by resetToFirstPage, or page 1 when the helper is
        // missing.
        presenter.loadFixList(mXRecyclerViewHelper?.resetToFirstPage() ?: 1, false)
    }

    override fun onLoadMore() {
        noneDataV.visibility = View.GONE
        presenter.loadFixList(mXRecyclerViewHelper?.currentPage ?: 1, false)
    }

    override fun onFixListResult(response: FixListEntity.response?, ex: ApiException?) {
        if (ex == null) {
            allList.clear()
            // A null Datalist leaves allList as the cleared empty list, so showData is then given
            // no rows.
            response?.Datalist?.let { allList = it }
            mXRecyclerViewHelper?.showData(allList)
            tvTip.text = "暂无数据"
            // Emptiness is judged by the adapter's items, not by allList, and this path returns
            // before the no-more-data check.
            if ((mXRecyclerView?.adapter as BaseRecyclerAdapter<*>).items.size == 0) {
                noneDataV.visibility = View.VISIBLE
                return
            }
            noneDataV.visibility = View.GONE
            mXRecyclerView?.visibility = View.VISIBLE
            // Paging stops once every record of the total is in the list.
            if ((mXRecyclerView?.adapter as BaseRecyclerAdapter<*>).items.size >= (response?.total ?: 0)) {
                mXRecyclerViewHelper?.setNoMoreData(true)
            }
        } else {
            // Every error restores the helper's page and ends the loading; 1002 has its own tip.
            mXRecyclerViewHelper?.restorePageAndFinish()
            if ("1002" == ex.errorCode) tvTip.text = "没有网络连接，请稍后重试"
            else {
                tvTip.text = ex.errorMessage
            }
            // The empty view with the error tip is shown even if rows from an earlier page are
            // still in the adapter.
            noneDataV.visibility = View.VISIBLE
        }
    }

    /**
     * 设置显隐
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        LogUtil.debug("aaaaa setUserVisibleHint FixListFragment1 = $isVisibleToUser")
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Only becoming visible triggers a check; hiding does nothing beyond the base class
            // call.
            refreshOnVisible()
        }
    }

}
