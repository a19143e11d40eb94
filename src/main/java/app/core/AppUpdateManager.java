/*
 * Drives the in-app update flow. The view callback onUpdateInfo shows an AppUpdateDialog unless a
 * download is running or a dialog is already visible. Confirming that dialog leads to
 * checkPermissionAndDownload, which requests storage permissions on the current activity and then
 * downloads through the presenter, posting status text to RxBus under the updateApkToast tag. The
 * downloading flag, set when a download starts and cleared in its callback, is what blocks
 * repeated prompts; a denied permission sends the user toward system settings and re-shows the
 * update dialog.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

import app.R;
import app.config.AppRuntime;
import park.update.UpdateContract;
import park.update.UpdatePresenter;
import app.util2.PermissionUtils;
import app.util2.ToastUtils;

import com.lanvalor.busineeslib.network.bean.feeuisetting.UpdateInfo;
import com.lanvalor.busineeslib.service.AppUpdateService;
import com.lanvalor.busineeslib.views.CommonDialog;
import com.lanvalor.busineeslib.views.UpdateDialog;

import lib.permission.PermissionRequester;
import lib.permission.util.SystemIntents;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

/**
 * 应用更新管理器，负责处理应用版本更新相关的操作
 * 包括：更新对话框显示、APK下载等功能
 */
public class AppUpdateManager implements UpdateContract.UpdateView {

    public static UpdateInfo.response updateInfo;
    private UpdateDialog dialog;
    CommonDialog dataWarningDialog;
    /**
     * True from startDownload until the download callback's onComplete; while it is true,
     * onUpdateInfo only shows a toast.
     */
    boolean downloading = false;

    private final UpdateContract.Downloader presenter = new UpdatePresenter();

    private static AppUpdateManager instance;

    /**
     * Creates the single shared instance on first use, without taking a lock.
     */
    public static AppUpdateManager getInstance() {
        if(instance==null) instance = new AppUpdateManager();
        return instance;
    }

    /**
     * 显示更新对话框（如果当前不可见的话）
     */
    final void showDialogIfHidden(){
        // Acts on the most recently created dialog only when it exists and is hidden, and calls
        // resetUpdateButton, so a user who left the flow through a permission or data warning
        // dialog can try again.
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
            dialog.resetUpdateButton();
        }
    }

    /**
     * 显示更新对话框
     * @param entity 更新信息实体类
     */
    private void showUpdateDialog(final UpdateInfo.response entity) {
        // Each call builds a new dialog on whatever activity ActivityStack reports as current and
        // replaces the previous reference; isFore is passed as the forced-update switch.
        dialog = new AppUpdateDialog(this,ActivityStack.getInstance().getCurrentActivity(), entity.versionName, entity.reMark, entity.isFore,entity);
        dialog.show();
    }

    /**
     * 开始下载APK文件
     * @param entity 更新信息实体类
     */
    private void startDownload(UpdateInfo.response entity) {
        // Set before the download begins, so an onUpdateInfo that arrives meanwhile only shows a
        // toast.
        downloading = true;
        // The status message is posted to the "updateApkToast" tag; listeners read the text from
        // the event.
        RxBus.getDefault().post("新版本正在下载中...", "updateApkToast");
        AppUpdateService.DownloadCallback callback = new AppUpdateService.DownloadCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(boolean isSuccess) {
                // Cleared before the status is posted, on success and on failure alike, so a later
                // onUpdateInfo can prompt again.
                downloading = false;
                String status;
                if(!isSuccess) {
                    status = "更新不成功";
                }
                else {
                    status = "下载成功";
                }
                RxBus.getDefault().post(status, "updateApkToast");
            }
        };
        // The presenter receives the file path and the expected size; this callback ignores
        // progress updates.
        presenter.download(callback, entity.getPath(), entity.fileSize);
    }

    /**
     * 检查并申请文件访问权限，然后开始下载APK
     * @param entity 更新信息实体类
     */
    public void checkPermissionAndDownload(final UpdateInfo.response entity) {
        // Both storage permissions are requested in one call; onGranted starts the download and
        // onDenied receives the permissions that were refused.
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PermissionUtils.getInstance()
                .requestPermissions(ActivityStack.getInstance().getCurrentActivity(), 20, permissions, new PermissionRequester.Callback() {
                    @Override
                    public void onGranted() {
                        // 权限已授予，立即开始下载
                        startDownload(entity);
                    }

                    @Override
                    public void onDenied(final String[] deniedPermission, boolean neverAskAgain) {
                        // Two listeners are passed: the first only shows a toast and re-shows the
                        // update dialog, while the second tries to open a settings screen.
                        PermissionUtils.getInstance().showDeniedDialog(ActivityStack.getInstance().getCurrentActivity(),PermissionUtils.getPermissionNames(deniedPermission), new DialogInterface.OnClickListener() {
                            private void showSettingsToast(final String[] deniedPermission, DialogInterface dialog, int which) {
                                ToastUtils.showLongToast(String.format("请到应用设置权限页面打开%s权限，继续使用更新下载功能", PermissionUtils.getPermissionNames(deniedPermission)));
                                AppUpdateManager.this.showDialogIfHidden();
                            }
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showSettingsToast(deniedPermission, dialog, which);
                            }

                        }, new DialogInterface.OnClickListener() {

                            private void openSettings(final String[] deniedPermission, DialogInterface dialog, int which) {
                                try {
                                    // 若更新弹窗已隐藏则重新显示
                                    AppUpdateManager.this.showDialogIfHidden();
                                    // Settings are not opened while the current activity is
                                    // finishing; any exception from the lookup or the launch goes
                                    // to the catch below.
                                    if (!ActivityStack.getInstance().getCurrentActivity().isFinishing()) {
                                        ActivityStack.getInstance().getCurrentActivity().startActivity(SystemIntents.getAppSettingsIntent(ActivityStack.getInstance().getCurrentActivity()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // When the vendor check in SystemIntents passes, three
                                    // permission-manager packages are tried in turn, each only
                                    // after the previous one throws, and the settings toast
                                    // appears only if all three fail. On other devices the toast
                                    // is shown at once.
                                    if (SystemIntents.isOppo() && !ActivityStack.getInstance().getCurrentActivity().isFinishing()) {
                                        try {
                                            String pkgName = "com.coloros.phonemanager";
                                            PermissionUtils.getInstance().openPackage(pkgName, ActivityStack.getInstance().getCurrentActivity());// 打开oppo pkgName白名单权限管理
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                                    try {
                                                        String PkgName = "com.oppo.safe";
                                                        PermissionUtils.getInstance().openPackage(PkgName, ActivityStack.getInstance().getCurrentActivity());// 打开oppo PkgName权限管理
                                                    } catch (Exception e2) {
                                                        e2.printStackTrace();
                                                        try {
                                                            String pName = "com.coloros.oppoguardelf";
                                                            PermissionUtils.getInstance().openPackage(pName, ActivityStack.getInstance().getCurrentActivity());// 打开oppo pName白名单权限管理
                                                        } catch (Exception e3) {
                                                            e3.printStackTrace();
                                                            String permission = PermissionUtils.getPermissionNames(deniedPermission);
                                                            ToastUtils.showLongToast(String.format("请到应用设置权限页面打开%s权限，继续使用更新下载功能", permission));
                                                        }
                                                    }
                                            }
                                        } else {
                                            String permission = PermissionUtils.getPermissionNames(deniedPermission);
                                            ToastUtils.showLongToast(String.format("请到应用设置权限页面打开%s权限，继续使用更新下载功能", permission));
                                        }
                                    }
                                }

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openSettings(deniedPermission, dialog, which);
                            }
                        });
                    }
                });
    }

    @Override
    public void onUpdateInfo(UpdateInfo.response entity) {
        // A running download takes priority over a new prompt.
        if(downloading) {
            ToastUtils.showShortToast(AppRuntime.application.getString(R.string.update_downloading));
            return ;
        }
        // A dialog is built only when none exists or the existing one is hidden, so a visible
        // dialog never gets a second one stacked on top.
        if(this.dialog == null) showUpdateDialog(entity);
        else if(!this.dialog.isShowing()){
            showUpdateDialog(entity);
        }
    }

    /**
     * This and the following view callbacks are empty, so messages and loading state from the
     * presenter are ignored.
     */
    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showMessageWithContext(Context context, String message) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }
}
