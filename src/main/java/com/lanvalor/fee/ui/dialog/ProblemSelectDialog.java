/*
 * Holds only the callback interface; the dialog class declares nothing else.
 */
package com.lanvalor.fee.ui.dialog;

/**
 * 问题类型选择：FixProblemListView 通过此监听回调选中的问题 id 和“标题-分组-问题”名称
 */
public class ProblemSelectDialog {

    public interface OnProblemSelectListener {
        void onProblemSelected(String id, String name);
    }
}
