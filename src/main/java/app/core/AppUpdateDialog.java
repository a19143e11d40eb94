/*
 * Ties the confirm button of the generic update dialog to AppUpdateManager's download path,
 * choosing the path by connection type.
 */
package app.core;

import android.content.Context;

import app.config.AppRuntime;

import com.lanvalor.busineeslib.network.bean.feeuisetting.UpdateInfo;
import com.lanvalor.busineeslib.views.UpdateDialog;

import lib.net.NetworkChecker;

import net.util.NetworkUtil;

/**
 * 更新对话框，继承自通用更新对话框
 * 提供应用版本更新时的用户交互界面
 */
class AppUpdateDialog extends UpdateDialog {

    /**
     * The manager that created this dialog; DataWarningDialog goes back through this field and
     * updateInfo to continue the flow.
     */
    final AppUpdateManager manager;
    final UpdateInfo.response updateInfo;

    /**
     * 构造函数
     * @param manager 应用更新管理器实例
     * @param context 上下文
     * @param versionName 版本名称
     * @param updateContent 更新内容
     * @param isForce 是否强制更新
     * @param entity 更新信息实体类
     */
    AppUpdateDialog(AppUpdateManager manager, Context context, String versionName, String updateContent, boolean isForce, UpdateInfo.response entity) {
        super(context, versionName, updateContent, isForce);
        this.manager = manager;
        this.updateInfo = entity;
    }

    /**
     * 用户确认更新时的处理方法
     * 根据网络状态决定是直接下载还是显示流量使用警告
     */
    @Override
    public void onConfirm() {
        // 是否是wifi
        if (NetworkUtil.isWifiConnected(AppRuntime.application)) {
            // 如果是WIFI下
            manager.checkPermissionAndDownload(updateInfo);
        } else {
            // 流量状态下会询问用户是否继续
            if(NetworkChecker.isMobileConnected(AppRuntime.application)) {
                // The warning dialog is kept on the manager and shown over the current activity;
                // its buttons either re-show the update dialog or start the permission check and
                // download. When neither Wi-Fi nor mobile data is connected, confirming does
                // nothing.
                manager.dataWarningDialog = new DataWarningDialog(this, ActivityStack.getInstance().getCurrentActivity(), "下载提示", "您正在使用流量下载，确定继续吗？");
                manager.dataWarningDialog.show();
            }
        }
    }
}
