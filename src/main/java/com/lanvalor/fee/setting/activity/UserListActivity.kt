/*
 * Lists staff page by page, with refresh and load-more driven by RecyclerViewHelper and filtered
 * by the search box text. Refresh resets the helper to its first page, load-more asks for the
 * helper's current page, and both send the trimmed text. Every answer lands in onUserList, which
 * hands the rows to the helper or, on an error, restores its page and shows the message.
 */
package com.lanvalor.fee.setting.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import app.core.RecyclerViewHelper
import app.core.fee.setting.R
import app.util2.ToastUtils
import c.c.c.b.e.userlist.UserListContract
import c.c.c.b.e.userlist.UserListPresenterImpl
import c.c.c.b.e.userlist.UserListRemoteModel
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lanvalor.busineeslib.base.BaseActivity
import com.lanvalor.busineeslib.base.BaseRecyclerAdapter
import com.lanvalor.busineeslib.base.BaseViewHolder
import com.lanvalor.busineeslib.network.bean.user.UserListEntity
import net.exception.ApiException

/**
 * 员工列表：按姓名搜索，每页 10 条；修改搜索词时取消正在进行的查询（-99）。
 */
class UserListActivity : BaseActivity<UserListPresenterImpl, UserListRemoteModel>(), UserListContract.UserListView,
    RecyclerViewHelper.LoadingListener {
    private val etSearch by lazy { findViewById<EditText>(R.id.et_search) }
    private val recyclerView by lazy { findViewById<XRecyclerView>(R.id.recycler_view) }
    private val adapter by lazy {
        object : BaseRecyclerAdapter<UserListEntity.ItemBean>(recyclerView, this) {
            override fun getItemLayoutId(): Int = R.layout.item_user_list

            override fun bindItem(holder: BaseViewHolder, item: UserListEntity.ItemBean) {
                holder.setText(R.id.tv_name, item.realName)
                holder.setText(R.id.tv_login_name, item.loginName)
                holder.setText(R.id.tv_role, item.roleName)
            }
        }
    }
    /**
     * Building it wires the adapter to the list and registers this activity as the refresh and
     * load-more listener.
     */
    private val helper by lazy {
        RecyclerViewHelper<UserListEntity.ItemBean>(recyclerView).configureRefresh(adapter, null, true, true, this)
    }

    override fun getLayoutId(): Int = R.layout.activity_user_list

    override fun initView() {
        titleBar.setTitle(getString(R.string.user_list_title))
        // Reading helper forces that lazy setup, so the list is wired before any refresh or
        // load-more.
        helper
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_search).setOnClickListener { onRefresh() }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Sends the raw, untrimmed text with -99 in place of a page number.
                presenter.loadUsers(s.toString(), -99)
            }
        })
    }

    override fun loadData() {
        onRefresh()
    }

    override fun onRefresh() {
        presenter.loadUsers(etSearch.text.toString().trim(), helper.resetToFirstPage())
    }

    override fun onLoadMore() {
        presenter.loadUsers(etSearch.text.toString().trim(), helper.currentPage)
    }

    override fun onUserList(response: UserListEntity.response?, ex: ApiException?) {
        if (ex == null) {
            // A null list is replaced by an empty one before it reaches the helper.
            helper.showData(response?.Datalist ?: ArrayList<UserListEntity.ItemBean>())
        } else {
            helper.restorePageAndFinish()
            ToastUtils.showShortToast(ex.errorMessage)
        }
    }
}
