/*
 * Shows a paged list of repair orders for the current parking lot, with a button on each row to
 * rate a finished order or urge a pending one. When the fragment becomes visible,
 * setUserVisibleHint calls refreshOnVisible, then reloadIfParkChanged, then reloadList. These
 * reset the list and ask the presenter for page one whenever the stored parkId differs from
 * AppRuntime.currentParkingInfo. The presenter answers through the FixResultListener callbacks,
 * which fill allList, toggle the empty view and stop paging once the total is reached. curItem and
 * curPosition remember the row last acted on, so a rating result or an RxBus "setFixEditEntity"
 * event can set it to status 4 and redraw just that row.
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
import app.res.ResourceIds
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

@Route(path = "/feeuisetting/reportfragment2")
class FixReportFragment : BaseFragment<FixPresenter, FixModel>(), RecyclerViewHelper.LoadingListener, FixCallbacks.FixResultListener {

    /**
     * Row position passed to notifyItemChanged; it is set to the clicked holder or item position
     * plus one.
     */
    private var curPosition: Int = 0
    /**
     * Row whose action button or detail screen was last opened. The rating submit and both result
     * callbacks read it, and onFixEditEvent clears it.
     */
    private var curItem: FixListEntity.ItemBean? = null
    private var recyclerView: XXRecyclerView? = null
    private var parkListAdapter: BaseRecyclerAdapter<FixListEntity.ItemBean>? = null

    private var recyclerViewHelper: RecyclerViewHelper<Any>? = null


    /**
     * Built once, on first use. Its submit listener sends the stars and text for curItem's
     * repairOrderId, and does nothing if no row is selected.
     */
    private val ratingDialog: RatingDialog by lazy {
        RatingDialog(activity, ImmersionBar.getNavigationBarHeight(this@FixReportFragment)).apply {
            setOnSubmitListener { stars, value ->
                curItem?.let {
                    presenter.submitEvaluation(value, it.repairOrderId.toLong(), stars, 0, "")
                }
            }
        }
    }

    private val noneDataView by lazy { findView(ResourceIds.id.rl_none_data) as RelativeLayout }

    private val tipView by lazy { findView(ResourceIds.id.tv_tip) as TextView }

    /**
     * List handed to recyclerViewHelper.showData; onFixListResult may replace it with the
     * response's own Datalist object.
     */
    private var allList: MutableList<FixListEntity.ItemBean> = ArrayList()


    /**
     *  显示评价弹框，并初始化它底部安全区的导航栏
     */
    private fun showRatingDialog() {
        ratingDialog.showWithPadding(ImmersionBar.getNavigationBarHeight(this@FixReportFragment))
        activity?.let {
            // Applies the navigation bar colour to the dialog's window each time the dialog is
            // shown.
            ImmersionBar.with(it, ratingDialog).navigationBarColor(ResourceIds.color.navigation_bar).init()
        }
    }

    /**
     * Park id the list was last loaded for. Empty means none, so any non-empty current park
     * triggers a reload.
     */
    private var parkId: String = ""

    private var isFirst: Boolean = true

    /**
     * Empties the visible list first so rows from the previous park are not shown while the
     * request runs. The loading dialog appears only on the first load, and parkId is recorded
     * after the request is sent.
     */
    private fun reloadList() {
        allList.clear()
        recyclerViewHelper?.showData(allList)
        recyclerViewHelper?.finishLoadingAndNotify()
        if (isFirst) {
            showLoading()
        }
        isFirst = false
        onRefresh()
        parkId = AppRuntime.currentParkingInfo
    }

    /**
     * 页面展示时，如果切换了停车场，需要重新刷新数据
     */
    private fun reloadIfParkChanged() {
        if (!AppRuntime.currentParkingInfo.equals(parkId)) {
            reloadList()
        }
    }

    override fun getLayoutResId(): Int {
        return ResourceIds.layout.fragment_fix_list
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        // Tapping the empty view retries only when a park is selected; with no park it does
        // nothing.
        noneDataView.setOnClickListener { onNoDataClick(it) }
    }

    private fun onNoDataClick(v: View) {
        val currentParkingInfo = AppRuntime.currentParkingInfo
        if (!TextUtils.isEmpty(currentParkingInfo)) {
            showLoading()
            onRefresh()
        }
    }

    override fun initView() {
        // Pairs with the unregister in onDestroy; registration is what lets the @RxBusReact
        // handler below receive events.
        RxBus.getDefault().register(this@FixReportFragment)
        initRecyclerView()
    }

    override fun onRetry() {
        super.onRetry()
        showLoading()
        onRefresh()
    }

    override fun onRefresh() {
        // When leaving the empty state, the list stays hidden until onFixListResult decides which
        // view to show.
        if (noneDataView.visibility == View.VISIBLE) {
            recyclerView?.visibility = View.GONE
        }
        noneDataView.visibility = View.GONE
        // Falls back to page 1 if the helper has not been created yet.
        val page = recyclerViewHelper?.resetToFirstPage() ?: 1
        presenter.loadFixList(page,true)
    }

    override fun onLoadMore() {
        noneDataView.visibility = View.GONE
        val page = recyclerViewHelper?.getCurrentPage() ?: 1
        presenter.loadFixList(page,true)
    }

    private fun initRecyclerView() {
        recyclerView = findView(ResourceIds.id.recycler_view) as XXRecyclerView?
        recyclerView?.clearFootView()

        parkListAdapter = object : BaseRecyclerAdapter<FixListEntity.ItemBean>(recyclerView, activity) {
            override fun getItemLayoutId(): Int {
                return ResourceIds.layout.item_fix_list
            }


            override fun bindItem(holder: BaseViewHolder, entity: FixListEntity.ItemBean) {
                // Any status up to 2 is labelled in progress in orange; 3 and above is labelled
                // completed in green.
                holder.setText(ResourceIds.id.tv_status, if (entity.orderStatus <= 2) "处理中" else "已完成")
                holder.setTextColor(ResourceIds.id.tv_status, Color.parseColor(if (entity.orderStatus >= 3) "#449332" else "#FF9024"))
                holder.setText(ResourceIds.id.tv_time, "报修时间：" + entity.createTime)
                holder.setText(ResourceIds.id.tv_problem_type, entity.problemTypeName)
                holder.setText(ResourceIds.id.tv_remark, entity.remark)
                // The action button exists only below status 4. Status 3 gets the rate style;
                // lower statuses get the urge style.
                holder.setViewVisibility(ResourceIds.id.tv_action, entity.orderStatus < 4)


                if (entity.orderStatus < 4) {
                    if (entity.orderStatus == 3) {
                        holder.findView<View>(ResourceIds.id.tv_action).setBackgroundResource(ResourceIds.drawable.bg_evaluate)
                        holder.setText(ResourceIds.id.tv_action, "去评价")
                        holder.setTextColor(ResourceIds.id.tv_action, Color.parseColor("#5374EC"))
                    } else {
                        holder.findView<View>(ResourceIds.id.tv_action).setBackgroundResource(ResourceIds.drawable.bg_urge)
                        holder.setText(ResourceIds.id.tv_action, "催一下")
                        holder.setTextColor(ResourceIds.id.tv_action, Color.parseColor("#333333"))
                    }
                }

                // Status 3 opens the rating dialog. Below 3, it sends an urge through addRepair
                // with the current park name and the repair number. Status 4 never reaches here
                // because the button is hidden.
                holder.setOnClickListener(ResourceIds.id.tv_action, View.OnClickListener { v ->
                    curItem = entity
                    curPosition = holder.itemPosition + 1
                    when {
                        entity.orderStatus == 3 -> showRatingDialog()
                        entity.orderStatus < 3 -> presenter.addRepair(AppRuntime.currentParkingName, "", entity.repairNo, "")
                    }
                })
            }
        }

        // Opening the details also sets curItem, so a later "setFixEditEntity" event can update
        // this row.
        parkListAdapter!!.setOnItemClickListener { item, position ->
            curItem = item as FixListEntity.ItemBean
            curPosition = position + 1
            val bundle = Bundle()
            bundle.putSerializable("entity", item)
            ActivityNavigator.startActivityWithBundle(activity, FixDetailActivity::class.java, bundle)
        }

        // Registers this fragment as the listener for both refresh and load-more; the divider
        // arguments are passed as given.
        recyclerViewHelper = RecyclerViewHelper<Any>(recyclerView).configureRefresh(parkListAdapter, null, true, true, this@FixReportFragment).addDivider(17, 1, ResourceIds.color.divider)
    }


    override fun onEvaluationResult(exception: ApiException?) {
        if (exception == null) {
            // Status 4 hides the action button on the next bind, and the "onChange" payload
            // redraws only that row. The post tagged "setFixEditEntity1" tells other subscribers.
            curItem?.orderStatus = 4
            parkListAdapter?.notifyItemChanged(curPosition, "onChange")
            RxBus.getDefault().post(1, "setFixEditEntity1")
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

    fun refreshOnVisible() {
        // With no park selected, any rows shown are cleared and parkId is reset, so the next park
        // selection always reloads.
        if (TextUtils.isEmpty(AppRuntime.currentParkingInfo)) {
            parkListAdapter?.apply {
                if (items.size > 0) {
                    allList.clear()
                    recyclerViewHelper?.showData(allList)
                }
            }
            parkId = ""
            return
        }
        // Reloads only when the fragment is visible and the park has changed since the last load.
        if (userVisibleHint) {
            reloadIfParkChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().unregister(this)
    }

    override fun onProblemListResult(data: FixAddProblemListEntity.response?, exception: ApiException?) {
        if (data != null) {
            // Stores the problem types in the session only when data is present; errors are
            // ignored.
            UserSession.getInstance().setProblemType(data)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        LogUtil.debug("aaaaa setUserVisibleHint FixListFragment2 = $isVisibleToUser")
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshOnVisible()
        }
    }


    override fun showLoading() {
        showLoadingDialog()
    }

    override fun onFixListResult(data: FixListEntity.response?, exception: ApiException?) {
        if (exception == null) {
            allList.clear()
            data?.let {
                if (it.Datalist != null) {
                    // Assigns the response list itself rather than copying it, so later clear()
                    // calls empty that same list.
                    allList = it.Datalist
                }
            }
            recyclerViewHelper?.showData(allList)
            tipView.text = "暂无数据"
            // Example: an empty or null Datalist leaves the adapter with 0 items, so the empty
            // view shows "暂无数据".
            if ((recyclerView?.adapter as BaseRecyclerAdapter<*>).items.size == 0) {//暂无数据
                noneDataView.visibility = View.VISIBLE
            } else {
                noneDataView.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
                // Paging stops once every record of the total is in the list.
                if ((recyclerView?.adapter as BaseRecyclerAdapter<*>).items.size >= (data?.total ?: 0)) {
                    // Example: with total 25 and 25 items shown, paging stops. If data is null the
                    // total counts as 0, so any non-empty list also stops paging.
                    recyclerViewHelper?.setNoMoreData(true)
                }
            }
        } else {

            // Every error rolls the page counter back via restorePageAndFinish; "1002" has its
            // own tip.
            recyclerViewHelper?.restorePageAndFinish()
            // Error code "1002" gets a fixed no-network tip; any other error shows the server's
            // message.
            if ("1002" == exception.errorCode) {
                tipView.text = "没有网络连接，请稍后重试"
            } else {
                tipView.text = exception.errorMessage
            }
            noneDataView.visibility = View.VISIBLE
        }
    }


    /**
     * Runs on RxBus Int events tagged "setFixEditEntity". Any code except -1 sets the remembered
     * row to status 4 and redraws it. curItem is cleared either way, so a second event without a
     * new selection does nothing.
     */
    @Synchronized
    @RxBusReact(clazz = Int::class, tag = "setFixEditEntity")
    fun onFixEditEvent(code: Int) {
        if (curItem != null) {
            if (code != -1) {
                curItem?.run {
                    orderStatus = 4
                    parkListAdapter?.notifyItemChanged(curPosition, "onChange")
                }
            }
            curItem = null
        }
    }
}
