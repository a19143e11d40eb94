package app.core;

import android.content.Context;

import com.lanvalor.busineeslib.views.CommonDialog;

/**
 * 流量使用警告对话框，继承自通用对话框
 * 在用户使用流量下载应用更新时显示警告信息
 */
class DataWarningDialog extends CommonDialog {

    /**
     * Used to reach the manager and the update entity for this dialog.
     */
    final AppUpdateDialog updateDialog;

    /**
     * 构造函数
     * @param updateDialog 更新对话框实例
     * @param context 上下文
     * @param title 标题
     * @param msg 消息内容
     */
    DataWarningDialog(AppUpdateDialog updateDialog, Context context, String title, String msg) {
        super(context, title, msg);
        this.updateDialog = updateDialog;
    }

    /**
     * 重新显示更新对话框（如果当前不可见）
     */
    @Override
    public void onConfirm() {
        // Confirm does not download; it only brings the update dialog back.
        updateDialog.manager.showDialogIfHidden();
    }

    /**
     * 检查权限后开始下载
     */
    @Override
    public void onCancel() {
        // Cancel is the path that starts the metered download after the permission check.
        updateDialog.manager.checkPermissionAndDownload(updateDialog.updateInfo);
    }
}
