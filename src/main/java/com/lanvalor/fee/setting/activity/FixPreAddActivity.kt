/*
 * Shows the repair-request category list and sends the user on to FixAddPhotoActivity with the
 * chosen category. RepairPresenter loads the categories. A successful result is stored in
 * UserSession, and a ProblemAdapter is then attached to the expandable list. Group taps expand one
 * category at a time. A category without children, or a child item, opens the photo screen with
 * its id and name under request code 1111. An OK result from that screen closes this one as well.
 */
package com.lanvalor.fee.setting.activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView

import app.config.UserSession
import app.core.fee.setting.R
import app.core.fee.setting.adapter.ProblemAdapter
import c.c.c.b.e.repair.RepairContract
import c.c.c.b.e.repair.RepairRemoteSource
import c.c.c.b.e.repair.RepairPresenter
import app.util2.ActivityNavigator
import app.util2.ToastUtils
import net.exception.ApiException

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.busineeslib.base.BaseActivity
import com.lanvalor.busineeslib.network.bean.UploadEntity
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity

@Route(path = "/feeuisetting/preaddactivity")
class FixPreAddActivity : BaseActivity<RepairPresenter, RepairRemoteSource>(), RepairContract.View, ExpandableListView.OnGroupClickListener{
    private val mExlistview by lazy { ActivityNavigator.findView<ExpandableListView>(this, R.id.ex_listview) }
    private val tvTop by lazy { ActivityNavigator.findView<TextView>(this, R.id.tv_top) }
    private var problemId: Long = -1
    /**
     * Index of the only expanded group, or -1 when none is open. onGroupClick reads and updates it
     * to keep at most one group expanded.
     */
    private var mCurrentGroupPosition: Int = -1
    override fun getLayoutId(): Int {
        return R.layout.activity_fix_pre_add
    }

    override fun loadData() {
        super.loadData()
        showLoading()
        presenter.loadProblemList("problem")
    }
    private var adapter: ProblemAdapter? = null

    override fun initListeners() {
        super.initListeners()
        mExlistview.setOnGroupClickListener(this)
    }
    override fun initView() {
        titleBar.setTitle("报修单");
        window.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.page_background)))
        showLoading()
        presenter.loadProblemList("problem");
    }

    override fun showLoading(){
        showLoadingDialog()
    }

    override fun showMessage(message: String?) {
        ToastUtils.showShortToast(message)
    }

    /**
     * 获取问题分类列表
     */
    override fun onProblemListResult(response: FixAddProblemListEntity.response?, ex: ApiException?) {
        // On success the response is saved in UserSession before the adapter is built.
        // onGroupClick later reads the categories back from UserSession.problemType by group
        // position.
        if(ex == null){
            tvTop.visibility = View.VISIBLE;
            UserSession.getInstance().setProblemType(response);
            initAdapter();
        }else{
            // Error code 1002 is treated as an expired login. Any other error is only shown as a
            // short toast.
            if("1002" == ex.code)
                handleLoginExpired(null,true)
            else
                showMessage(ex.errorMessage)
        }
    }

    private fun initAdapter(){
        adapter = ProblemAdapter(this);
        mExlistview.setAdapter(adapter)
        // A tapped child item passes its id and name the same way a childless group does, using
        // the same request code 1111.
        adapter?.setOnItemClick { id, name ->
            val  bundle = Bundle();
            bundle.putString("id",id)
            bundle.putString("name",name)
            ActivityNavigator.startActivityForResultWithBundle(this,FixAddPhotoActivity::class.java,1111,bundle);
        }
    }

    override fun dismissLoading(){
        hideLoadingDialog();
    }

    override fun onUploadPictureResult(response: UploadEntity.response?, ex: ApiException?, isUp: Boolean) {
    }

    override fun onSubmitRepairResult(ex: ApiException?) {
        // On success, shows a result toast, returns RESULT_OK to the caller and closes. A failure
        // only shows the error message and leaves the screen open.
        if (ex == null) {
            ToastUtils.showResultToast(this, "操作成功", true)
            setResult(RESULT_OK)
            finish()
            return
        }
        ToastUtils.showShortToast(ex.errorMessage)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the photo screen started with 1111 closes this screen. Any other
        // result leaves the category list in place. overridePendingTransition(0, 0) removes the
        // closing animation.
        if(requestCode == 1111&&resultCode == RESULT_OK){
            finish()
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Always returns true, which marks the tap as handled, so the list's own expand and collapse
     * behaviour never runs.
     */
    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
        // 有子分类时展开或收起，否则直接进入添加照片页
        if (UserSession.getInstance().problemType.Datalist[groupPosition].children != null
                && (UserSession.getInstance().problemType.Datalist[groupPosition].children.size != 0)) {

            // Example: with nothing open, tapping group 2 expands it and stores 2. Tapping group 5
            // next collapses 2 and expands 5. Tapping 5 again collapses it and resets the field to
            // -1.
            if (mCurrentGroupPosition == -1)  //如果mCurrentGroupPosition == -1说明用户之前未点击过分类。
            {
                //展开被选的group
                mExlistview.expandGroup(groupPosition);
                // 设置被选中的group置于顶端。
                mExlistview.setSelectedGroup(groupPosition);
                mCurrentGroupPosition = groupPosition;
            } else if (groupPosition == mCurrentGroupPosition)   //如果重复点击已展开的父项，就关闭该展开项。
            {
                mExlistview.collapseGroup(groupPosition);
                mCurrentGroupPosition = -1;
            } else //如果前后点击不是同一个父项，就关闭前一个，展开后一个。
            {
                mExlistview.collapseGroup(mCurrentGroupPosition);
                mExlistview.expandGroup(groupPosition);
                mExlistview.setSelectedGroup(groupPosition);
                mCurrentGroupPosition = groupPosition;
            }

            return true;
        }else{
            // A group with null or empty children is itself a leaf, so it opens the photo screen
            // directly with its own id and name.
            var  id: String = UserSession.getInstance().problemType.Datalist[groupPosition].id;
            var  name: String = UserSession.getInstance().problemType.Datalist[groupPosition].name;
            var  bundle = Bundle();
            bundle.putString("id",id)
            bundle.putString("name",name)
            ActivityNavigator.startActivityForResultWithBundle(this,FixAddPhotoActivity::class.java,1111,bundle)
        }
        return true
    }
}
