/*
 * Shows a paged list of repair reports for the current parking lot, and lets the user rate a
 * finished report or urge a pending one. initView registers with RxBus, builds the adapter and
 * RecyclerViewHelper, then calls refreshData. onRefresh and onLoadMore ask the presenter for a
 * page, and the results come back through the FixResultListener callbacks. parkId holds the lot
 * whose list was last requested. refreshData and the bus handlers compare or clear it, so the list
 * reloads when the lot changes. curItem and curPosition remember the row last acted on, so the
 * evaluation result can update that row.
 */
package app.fix.report

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.config.AppRuntime
import app.config.UserSession
import app.core.RecyclerViewHelper
import app.fix.R
import app.repair.evaluation2.FixCallbacks
import app.repair.evaluation2.FixModel
import app.repair.evaluation2.FixPresenter
import app.util2.ActivityNavigator
import app.util2.ToastUtils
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

/**
 * des:报修列表
 */
@Route(path = "/feeuisetting/reportfragment")
class FixListFragment : BaseFragment<FixPresenter, FixModel>(), RecyclerViewHelper.LoadingListener, FixCallbacks.FixResultListener {
    private var recyclerView: XXRecyclerView? = null
    private var parkListAdapter: BaseRecyclerAdapter<FixListEntity.ItemBean>? = null
    private var listHelper: RecyclerViewHelper<Any>? = null
    private var noneDataView: View? = null

    /**
     * 车场切换记录
     */
    private var parkId: String = ""
    /**
     * Built on first use in showRatingDialog. On submit it sends an evaluation for curItem, and
     * does nothing if no row has been chosen yet.
     */
    private val ratingDialog: RatingDialog by lazy {
        RatingDialog(activity, ImmersionBar.getNavigationBarHeight(this@FixListFragment)).apply {
            setOnSubmitListener { callProductiveLevel, callCon ->
                    curItem?.let { presenter.submitEvaluation(callCon, it.repairOrderId.toLong(), callProductiveLevel, 0L, "") }
                }
        }
    }
    private val tvTip: TextView by lazy { findView<TextView>(R.id.tv_none) }
    /**
     * Set by the row button or a row click. Read by the rating dialog's submit and by
     * onEvaluationResult.
     */
    private var curItem: FixListEntity.ItemBean? = null
    /**
     * One more than the holder's item position; the third row (position 2) stores 3. This is the
     * index later passed to notifyItemChanged.
     */
    private var curPosition = 0
    private var allList = mutableListOf<FixListEntity.ItemBean>()
    /**
     * Skips the first visible-hint refresh, because initView already loads once.
     */
    private var isFirst = true

    override fun getLayoutResId(): Int {
        return R.layout.fee_fragment_report
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        // Tapping the empty view reloads only when a parking lot is selected.
        noneDataView?.setOnClickListener { v: View? ->
            if (!TextUtils.isEmpty(AppRuntime.currentParkingInfo)) {
                showLoading()
                onRefresh()
            }
        }
    }

    private fun initRecyclerView() {
        recyclerView = findView(R.id.re_park)
        recyclerView?.clearFootView()
        noneDataView = findView(R.id.rl_none)
        parkListAdapter = object : BaseRecyclerAdapter<FixListEntity.ItemBean>(recyclerView, activity) {
            override fun getItemLayoutId(): Int {
                return R.layout.fee_item_fix
            }

            override fun bindItem(holder: BaseViewHolder, bean: FixListEntity.ItemBean) {
                // Status 0 to 2 reads as in progress in orange. Status 3 and above reads as done
                // in green.
                holder.setText(R.id.status, if (bean.orderStatus <= 2) "处理中" else "已完成")
                holder.setTextColor(R.id.status, if (bean.orderStatus >= 3) Color.parseColor("#449332") else Color.parseColor("#FF9024"))
                holder.setText(R.id.time, "报修时间：" + bean.createTime)
                holder.setText(R.id.type, bean.problemTypeName)
                holder.setText(R.id.content, bean.remark)
                // The action button shows only below status 4. Status 3 offers rating; lower
                // statuses offer an urge. Once onEvaluationResult sets status 4, the button hides
                // on rebind.
                holder.setViewVisibility(R.id.opt, bean.orderStatus < 4)
                if (bean.orderStatus < 4) {
                    if (bean.orderStatus == 3) {
                        holder.findView<View>(R.id.opt).setBackgroundResource(R.drawable.fee_bg_12_grad_396afc)
                        holder.setText(R.id.opt, "去评价")
                        holder.setTextColor(R.id.opt, Color.parseColor("#5374EC"))
                    } else {
                        holder.findView<View>(R.id.opt).setBackgroundResource(R.drawable.fee_bg_12_grad_ffee75)
                        holder.setText(R.id.opt, "催一下")
                        holder.setTextColor(R.id.opt, Color.parseColor("#333333"))
                    }
                }
                // Status 3 opens the rating dialog. Below 3 it resends the repair with the current
                // lot name and the repair number; the outcome arrives in onRepairResult.
                holder.setOnClickListener(R.id.opt) { v: View? ->
                    curItem = bean
                    curPosition = holder.getItemPosition() + 1
                    if (bean.orderStatus == 3) {
                        showRatingDialog()
                    } else if (bean.orderStatus < 3) {
                        presenter.addRepair(AppRuntime.currentParkingName, "", bean.repairNo, "")
                    }
                }
            }
        }.apply {
            // Passes the whole item to the detail screen under the "entity" key.
            setOnItemClickListener { item, position ->
                curItem = item as FixListEntity.ItemBean
                curPosition = position + 1
                val bundle = Bundle()
                bundle.putSerializable("entity", item)
                ActivityNavigator.startActivityWithBundle(activity, FixDetailActivity::class.java, bundle)
            }
        }
        // This fragment is the loading listener, so pull-to-refresh calls onRefresh and scrolling
        // to the end calls onLoadMore.
        listHelper = RecyclerViewHelper<Any>(recyclerView)
                .configureRefresh(parkListAdapter, null, true, true, this)
                .addDivider(17, 1, R.color.color_E1E1E1)
    }

    override fun initView() {
        RxBus.getDefault().register(this)
        initRecyclerView()
        showLoading()
        refreshData()
    }


    override fun onRetry() {
        super.onRetry()
        showLoading()
        onRefresh()
    }

    override fun onRefresh() {
        // The recycler is hidden only when the empty view was showing. onFixListResult shows the
        // recycler again once rows arrive.
        if (noneDataView?.visibility == View.VISIBLE) recyclerView?.visibility = View.GONE
        noneDataView?.setVisibility(View.GONE)
        // Resets paging and requests the first page; falls back to page 1 if the helper is null.
        presenter.loadFixList(listHelper?.resetToFirstPage() ?: 1, null)
    }

    override fun onLoadMore() {
        noneDataView?.visibility = View.GONE
        // Requests whatever page the helper currently points at.
        presenter.loadFixList(listHelper?.currentPage ?: 1, null)
    }

    override fun onEvaluationResult(exception: ApiException?) {
        if (exception == null) {
            // Marks the rated row as status 4 and rebinds only that row, with a payload.
            curItem?.orderStatus = 4
            parkListAdapter?.notifyItemChanged(curPosition, "onChange")
        } else {
            ToastUtils.showShortToast(exception.errorMessage)
        }
    }

    override fun dismissLoading() {
        cancelLoading()
    }

    override fun onRepairResult(exception: ApiException?) {
        if (exception == null) {
            ToastUtils.showResultToast(activity, "操作成功", true)
        } else {
            ToastUtils.showShortToast(exception.errorMessage)
        }
    }

    @RxBusReact(tag = "addFixResult")
    @Synchronized
    fun onAddFixResult() {
        // When visible, reloads at once. Otherwise clearing parkId makes the next refreshData see
        // a changed lot and reload.
        if (userVisibleHint) {
            resetList()
        } else {
            parkId = ""
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().unregister(this)
    }

    fun refreshData() {
        // With no lot selected, any rows on screen are cleared and parkId is emptied. Choosing any
        // lot later then forces a reload.
        if (TextUtils.isEmpty(AppRuntime.currentParkingInfo)) {
            val adapter = parkListAdapter
            if (adapter != null && adapter.items.size > 0) {
                allList.clear()
                listHelper?.showData(allList)
            }
            parkId = ""
            return
        }
        // Only a visible fragment reloads, and only when the lot differs from the last requested
        // one.
        if (userVisibleHint) {
            reloadIfParkChanged()
        }
    }

    override fun onProblemListResult(response: FixAddProblemListEntity.response?, exception: ApiException?) {
        // Stores the problem types in the session when a response arrives; errors are ignored.
        response?.let { UserSession.getInstance().problemType = it }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        LogUtil.debug("aaaaa setUserVisibleHint FixListFragment = $isVisibleToUser")
        super.setUserVisibleHint(isVisibleToUser)
        // Every time the fragment becomes visible, except the first, it runs refreshData.
        if (isVisibleToUser) {
            if (isFirst) {
                isFirst = false
            } else {
                refreshData()
            }
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun onFixListResult(response: FixListEntity.response?, exception: ApiException?) {
        if (exception == null) {
            allList.clear()
            // allList becomes the response's own list object, not a copy. If Datalist is null,
            // allList stays as the empty list just cleared.
            response?.Datalist?.let {
                allList = it
            }
            listHelper?.showData(allList)
            // Set before the empty check so the empty view reads the no-data tip, replacing any
            // earlier error text.
            tvTip.text = "暂无数据"
            // Emptiness is judged from the adapter's items after showData, not from the response.
            if ((recyclerView?.adapter as BaseRecyclerAdapter<*>).items.size == 0) {
                noneDataView?.visibility = View.VISIBLE
            } else {
                recyclerView?.visibility = View.VISIBLE
                noneDataView?.visibility = View.GONE
                // Paging ends once every record of the total is in the list.
                if ((recyclerView?.adapter as BaseRecyclerAdapter<*>).items.size >= (response?.total ?: 0)) listHelper?.setNoMoreData(true)
            }
        } else {
            // Every error restores the page counter and ends the loading state; code 1002 has its
            // own tip.
            listHelper?.restorePageAndFinish()
            // Code "1002" gets a fixed no-network tip; any other code shows the server message.
            if ("1002" == exception.code) tvTip.text = "没有网络连接，请稍后重试" else {
                tvTip.text = exception.errorMessage
            }
            noneDataView?.visibility = View.VISIBLE
        }
    }

    @RxBusReact(clazz = Int::class, tag = "setFixEditEntity")
    @Synchronized
    fun onFixEditEntity(stars: Int) {
        // A value of -1 is ignored. Any other value reloads now or marks the list stale, as in
        // onAddFixResult.
        if (stars != -1) {
            if (userVisibleHint) {
                resetList()
            } else {
                parkId = ""
            }
        }
    }

    @RxBusReact(clazz = Int::class, tag = "setFixEditEntity1")
    @Synchronized
    fun onFixEditEntity1(stars: Int) {
        // Same handling as onFixEditEntity, for the second tag.
        if (stars != -1) {
            if (userVisibleHint) {
                resetList()
            } else {
                parkId = ""
            }
        }
    }

    /**
     * Clears the rows and ends any loading state before requesting page one. parkId is recorded
     * after the request, so reloadIfParkChanged will not repeat the load until the lot changes.
     */
    private fun resetList() {
        allList.clear()
        listHelper?.showData(allList)
        listHelper?.finishLoadingAndNotify()
        onRefresh()
        parkId = AppRuntime.currentParkingInfo
    }

    private fun reloadIfParkChanged() {
        // An emptied parkId never equals a non-empty lot, so a cleared parkId always forces a
        // reload here.
        if (!AppRuntime.currentParkingInfo.equals(parkId)) {
            resetList()
        }
    }

    private fun showRatingDialog() {
        // The dialog is padded by the navigation bar height, and the bar is recolored for the
        // dialog.
        ratingDialog.showWithPadding(ImmersionBar.getNavigationBarHeight(this))
        activity?.let { ImmersionBar.with(it, ratingDialog).navigationBarColor(R.color.navigation_bar).init() }
    }
}
