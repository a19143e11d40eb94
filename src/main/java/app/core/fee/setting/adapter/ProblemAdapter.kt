/*
 * Feeds an ExpandableListView from the cached problem categories, reading the groups from
 * UserSession each time they are needed. Each group is shown as one text row, with its children
 * below it as text rows of their own. A click on a child passes that child's id and name to the
 * function set with setOnItemClick. Before one is set, a click does nothing.
 */
package app.core.fee.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import app.config.UserSession
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity

/**
 * 问题分类：一级分类为组，二级分类为子项；点击子项回调其 id 和名称。数据取自 UserSession 的问题分类缓存。
 */
class ProblemAdapter(private val context: Context) : BaseExpandableListAdapter() {
    private var onItemClick: ((String, String) -> Unit)? = null

    /**
     * Recomputed on every access, so a refreshed cache shows up after notifyDataSetChanged. A null
     * problemType or Datalist gives an empty list and no groups.
     */
    private val groups: List<FixAddProblemListEntity.ItemBean>
        get() = UserSession.getInstance().problemType?.Datalist ?: emptyList()

    fun setOnItemClick(onItemClick: (String, String) -> Unit) {
        this.onItemClick = onItemClick
    }

    override fun getGroupCount(): Int = groups.size

    /**
     * A group whose children is null counts as having none, so the list never calls getChild or
     * getChildView for it.
     */
    override fun getChildrenCount(groupPosition: Int): Int = groups[groupPosition].children?.size ?: 0

    override fun getGroup(groupPosition: Int): Any = groups[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any = groups[groupPosition].children[childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false)
        (view as TextView).text = groups[groupPosition].name
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)
        val item = groups[groupPosition].children[childPosition]
        (view as TextView).text = item.name
        // Set again on every bind, so a reused row reports the item it now shows, not the one it
        // was first made for.
        view.setOnClickListener { onItemClick?.invoke(item.id, item.name) }
        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}
