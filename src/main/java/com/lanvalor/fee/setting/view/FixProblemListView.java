/*
 * Expandable list of repair problems, where each group or child entry can itself hold children.
 * setData stores the groups and a title and only then attaches the click listeners, so clicks are
 * handled only after setData has been called. Clicking an entry that has no children sends its id
 * and a hyphen-joined label path to the listener. Clicking a group that has children toggles it
 * open or shut, and expandedGroup keeps at most one group open through these clicks. onMeasure
 * asks for an unbounded height, so the list lays out every visible row at full height.
 */
package com.lanvalor.fee.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity;
import com.lanvalor.fee.ui.dialog.ProblemSelectDialog;

import java.util.List;

public class FixProblemListView extends ExpandableListView {

    private List<FixAddProblemListEntity.ItemBean> groups;
    private FixAddProblemListEntity.ItemBean curItem;
    private ProblemSelectDialog.OnProblemSelectListener listener;
    private String groupTitle;
    /**
     * -1 means no group was opened through onGroupClick; otherwise it is the index of the one open
     * group.
     */
    private int expandedGroup = -1;

    public FixProblemListView(Context context) {
        super(context);
    }


    public FixProblemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixProblemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindListeners() {
        setOnChildClickListener((parent, v, groupPosition, childPosition, id) ->
                onChildClick(parent, v, groupPosition, childPosition, id));
        setOnGroupClickListener((parent, v, groupPosition, id) ->
                onGroupClick(parent, v, groupPosition, id));
    }

    /**
     * A child can be selected only when its own children list is null or empty; otherwise the
     * click is consumed with no effect. Returning true marks the click as handled.
     */
    private boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (groups.get(groupPosition).children.get(childPosition).children == null
                || groups.get(groupPosition).children.get(childPosition).children.size() == 0) {
            String itemID = groups.get(groupPosition).children.get(childPosition).id;
            String itemTitle = groups.get(groupPosition).children.get(childPosition).name;
            String itemGroupTitle = groups.get(groupPosition).name;
            if (listener != null) {
                // Example: title "Fault", group "Power" and child "Battery" give the label
                // "Fault-Power-Battery".
                listener.onProblemSelected(itemID, groupTitle + "-" + itemGroupTitle + "-" + itemTitle);
            }

        }
        return true;
    }

    /**
     * A group with no children acts as a leaf and gets the shorter label "title-group". Returning
     * true stops ExpandableListView's default expand and collapse, so only the code below changes
     * which group is open.
     */
    private boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (groups.get(groupPosition).children == null || groups.get(groupPosition).children.size() == 0) {
            String itemID = groups.get(groupPosition).id;
            String itemTitle = groups.get(groupPosition).name;
            if (listener != null) {
                listener.onProblemSelected(itemID, groupTitle + "-" + itemTitle);
            }
        } else {
            // Example: group 2 is open and group 5 is clicked, so 2 collapses, 5 expands and
            // expandedGroup becomes 5. Clicking 5 again collapses it and resets the value to -1.
            if (expandedGroup == -1) {
                //没有展开过其他组
                expandGroup(groupPosition);
                expandedGroup = groupPosition;
            } else {
                //收缩展开的组
                if (groupPosition == expandedGroup) {
                    //同一个组  收缩
                    collapseGroup(groupPosition);
                    expandedGroup = -1;
                } else {
                    //不是同一个组  先收缩展开的组  再展开其他组
                    collapseGroup(expandedGroup);
                    expandGroup(groupPosition);
                    expandedGroup = groupPosition;
                }
            }
        }
        return true;
    }

    /**
     * Clicks are handled only after this has run. Calling it again replaces the stored data and
     * the click listeners.
     */
    public void setData(String title, List<FixAddProblemListEntity.ItemBean> groups) {
        this.groups = groups;
        this.groupTitle = title;
        bindListeners();

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the size in 30 bits, so MAX_VALUE >> 2 is the largest size it can
        // hold. With AT_MOST, the list measures the height of all its content instead of a bounded
        // viewport.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setCurItem(FixAddProblemListEntity.ItemBean curItem) {
        this.curItem = curItem;
    }

    public void setmDialogListener(ProblemSelectDialog.OnProblemSelectListener mDialogListener) {
        this.listener = mDialogListener;
    }
}
