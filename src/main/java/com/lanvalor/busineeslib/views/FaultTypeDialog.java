/*
 * A dialog for choosing a fault type. An outer RecyclerView shows one row per group, and each row
 * holds a GridView of child items built by ItemAdapter. Data starts from UserSession's cached
 * response and can be replaced through setResponse. populateList switches between the loading,
 * empty and list states and builds the adapter once. Tapping a child marks it as the single
 * selection across all groups, reports its name and numeric id to the listener, and dismisses.
 * Grid cell width is a third of the screen width less a margin, and each child label is padded so
 * long names wrap at a set place.
 */
package com.lanvalor.busineeslib.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.busineeslib.base.BaseDialog;
import com.lanvalor.busineeslib.base.BaseRecyclerAdapter;
import com.lanvalor.busineeslib.base.BaseViewHolder;
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity;

import core.common.business.R;
import app.config.UserSession;
import app.util2.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class FaultTypeDialog extends BaseDialog {
    private final int navHeight;
    /**
     * Three cells per grid row; for example, a 1080 px screen with a 60 px margin gives (1080 -
     * 60) / 3 = 340 px.
     */
    private final int itemWidth;
    private int itemPaddingH = 0, itemPaddingV = 0;
    /**
     * This is set on the first populateList to one less than the number of characters that fit on
     * one cell line; 0 means it has not been measured.
     */
    private int ellipsisIndex = 0;
    private View contentView;
    private View closeButton;
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private TextView emptyText;
    private BaseRecyclerAdapter<FixAddProblemListEntity.ItemBean> adapter;
    private RelativeLayout retryLayout;
    private OnItemSelectedListener listener;
    private FixAddProblemListEntity.response result;
    private TextView titleView;
    private FixAddProblemListEntity.ItemBean selectedItem;

    public FaultTypeDialog(Context context, int navHeight) {
        super(context);
        this.navHeight = navHeight;
        result = UserSession.getInstance().getProblemType();
        itemWidth = (DeviceUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.problem_grid_margin)) / 3;
    }

    /**
     * This lays the text out at maxWidth and returns the character offset where the first line
     * ends, which is how many characters fit on one line. Null or empty text gives 0.
     */
    private int measureLineEnd(String text, TextPaint paint, int maxWidth) {
        if (text == null || "".equals(text)) {
            return 0;
        }
        StaticLayout layout = new StaticLayout(
                text, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false
        );
        return layout.getLineEnd(0);
    }

    public class ItemAdapter extends BaseAdapter {
        List<FixAddProblemListEntity.ItemBean> data = new ArrayList<>();

        private void onItemClick(View view) {
            // selectedItem is shared by every group's grid, so the previous choice is cleared even
            // when it sits in another group.
            if (selectedItem != null) {
                selectedItem.isSelect = false;
            }
            FixAddProblemListEntity.ItemBean item = (FixAddProblemListEntity.ItemBean) view.getTag();
            item.isSelect = true;
            selectedItem = item;
            if (listener != null) {
                // The id must be a decimal string, or Long.parseLong throws before the dialog is
                // dismissed.
                listener.onSelected(item.name, Long.parseLong(item.id));
            }
            dismiss();
        }

        public void setItems(List<FixAddProblemListEntity.ItemBean> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fix_problem_type, null);
            //需要强制换行
            TextView typeView = convertView.findViewById(R.id.tv_name);
            FixAddProblemListEntity.ItemBean item = data.get(position);
            // This applies only to names exactly one character longer than ellipsisIndex. For
            // example, with ellipsisIndex 6 a 7-character name "ABCDEFG" becomes "ABCDE    FG".
            // The four spaces push the line past the cell width, so the last two characters go to
            // a second line.
            if (ellipsisIndex != 0 && item.name.length() - ellipsisIndex == 1) {
                String prefix = item.name.substring(0, ellipsisIndex - 1) + "    ";
                String suffix = item.name.substring(ellipsisIndex - 1);
                typeView.setText(prefix + suffix);
            } else {
                typeView.setText(item.name);
            }
            typeView.setTag(item);
            typeView.setTextColor(Color.parseColor(item.isSelect ? "#5576F0" : "#777777"));
            typeView.setBackgroundResource(item.isSelect ? R.drawable.bg_problem_type_selected : R.drawable.bg_problem_type_normal);
            typeView.setOnClickListener(this::onItemClick);
            return convertView;
        }
    }

    private void populateList() {
        if (ellipsisIndex == 0) {
            // A long sample string is measured with the title's paint at the cell width. This
            // gives the per-line character count used by getView.
            ellipsisIndex = measureLineEnd("道闸抬落杆故障道闸抬落杆故障道闸抬落杆故障", titleView.getPaint(), itemWidth) - 1;
        }

        // With no data, the loading state is entered only when neither the loading bar nor the
        // empty text is showing. The listener then receives an empty name and id 0.
        if (result == null) {
            if (loadingBar.getVisibility() == View.GONE && emptyText.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);

                if (listener != null) {
                    listener.onSelected("", 0);
                }
            }
            return;
        }
        // A response with a null or empty list shows the empty message instead of the list.
        if (result.Datalist == null || result.Datalist.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("获取问题类型为空，请联系开发者!");
            loadingBar.setVisibility(View.GONE);

            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        itemPaddingH = getContext().getResources().getDimensionPixelSize(R.dimen.problem_item_padding_horizontal);
        itemPaddingV = getContext().getResources().getDimensionPixelSize(R.dimen.problem_item_padding_vertical);

        // The adapter is built and filled only once. Later calls just redraw, so selection flags
        // set by item taps survive.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<FixAddProblemListEntity.ItemBean>(recyclerView, getContext()) {
                @Override
                public int getItemLayoutId() {
                    return R.layout.item_fix_problem_group;
                }

                @Override
                public void bindItem(BaseViewHolder holder, FixAddProblemListEntity.ItemBean itemBean) {

                    holder.setText(R.id.tv_name, itemBean.name);
                    GridView itemGridview = (GridView) holder.findView(R.id.grid_view);
                    if (itemBean.children == null || itemBean.children.size() <= 0) {
                        itemGridview.setVisibility(View.GONE);
                    } else {
                        itemGridview.setVisibility(View.VISIBLE);
                        ItemAdapter itemGridViewAdapter = new ItemAdapter();
                        itemGridViewAdapter.setItems(itemBean.children);
                        itemGridview.setAdapter(itemGridViewAdapter);
                    }

                }

            };
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            //如果一级菜单下的二级菜单为空，设置一个默认值
            if (result.Datalist != null) {
                for (int i = 0; i < result.Datalist.size(); i++) {
                    FixAddProblemListEntity.ItemBean value = result.Datalist.get(i);
                    if (value != null) {
                        // A group with no children gets one child copying the group's name and id,
                        // so it still shows a tappable cell. Groups that do have children start
                        // with every flag cleared.
                        if (value.children == null) {
                            FixAddProblemListEntity.ItemBean itemBean = new FixAddProblemListEntity.ItemBean();
                            itemBean.name = value.name;
                            itemBean.id = value.id;
                            value.children = new ArrayList<>();
                            value.children.add(itemBean);
                        } else {
                            for (int i1 = 0; i1 < value.children.size(); i1++) {
                                FixAddProblemListEntity.ItemBean childrenValue = value.children.get(i1);
                                childrenValue.isSelect = false;
                            }
                        }
                    }
                }
            }


            adapter.addItems(result.Datalist);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onRetryClick(View view) {
        // A retry happens only in the failed state that setResponse(null) leaves. The empty text
        // is hidden first because populateList enters loading only when it and the loading bar are
        // both gone.
        if (result == null && emptyText.getVisibility() == View.VISIBLE) {
            emptyText.setVisibility(View.GONE);
            populateList();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_fix_problem_type;
    }

    @Override
    protected void bindListeners() {
        closeButton.setOnClickListener(this::onCloseClick);
        retryLayout.setOnClickListener(this::onRetryClick);
    }

    @Override
    protected void initViews() {
        contentView = findViewById(R.id.ll_content);
        closeButton = findViewById(R.id.iv_close);
        recyclerView = findViewById(R.id.recycler_view);
        loadingBar = findViewById(R.id.progress_bar);
        emptyText = findViewById(R.id.tv_tip);
        retryLayout = findViewById(R.id.rl_retry);
        titleView = findViewById(R.id.tv_name);

        contentView.setPadding(0, 0, 0, navHeight);
    }

    public void setResponse(FixAddProblemListEntity.response result) {
        this.result = result;
        // A non-null result is drawn right away only while the dialog is showing; otherwise
        // showWithPadding draws it on the next show.
        if (result != null) {
            if (isShowing()) {
                populateList();
            }
        } else if (loadingBar != null) {
            // Before the dialog is first shown its views do not exist yet.
            loadingBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("加载失败");
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void showWithPadding(int padding) {
        if (contentView != null) {
            contentView.setPadding(0, 0, 0, padding);
        }
        show();

        // populateList runs after show() because it reads views that are bound by then.
        populateList();
    }

    public interface OnItemSelectedListener {
        void onSelected(String name, long id);
    }
}
