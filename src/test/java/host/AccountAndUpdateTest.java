/*
 * Robolectric tests that launch the app against the test server. They cover sign-in, the
 * version-check dialog, the APK download when it succeeds, when permission is denied and when it
 * fails, and the About screen's environment switch. Each test starts from AppHost's fresh start,
 * so the network type and server answers it sets apply only to that run. The helpers fake the
 * active network, read the latest toast, and run the update service that the app asked the system
 * to start.
 */
package host;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvalor.busineeslib.service.AppUpdateService;
import com.lanvalor.fee.setting.activity.FeeAboutActivity;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.config.AppPreferences;
import app.config.AppRuntime;
import app.config.UrlConfig;
import app.config.UserSession;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's account calls, the app update and the About screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndUpdateTest extends AppHost {

    /**
     * Makes the active network a connected one of the given type, which is the value the Wi-Fi and
     * mobile checks read.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static String toastText() {
        // The app's toasts use a custom view, so the text is read from its toast_text child. This
        // fails if no toast was shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(app.R.id.toast_text)).getText().toString();
    }

    @Test
    public void signInRunsTheAccountCallsAndTheCallSignIn() throws Exception {
        AppPreferences.getInstance().setPushId("push-123");
        Activity activity = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(activity.getWindow().getDecorView());
        BridgeTest.pageLogin(web);

        assertEquals("push-123", server.pushIdOf("13800000001"));
        assertEquals("13800000001", UserSession.getInstance().getLoginInfo().mobile);
        assertEquals(1, UserSession.getInstance().getLoginInfo().roleType);
        assertEquals(1, server.calls("GET", "/boss/msg/summary"));
        // The call login user is built as boss_ followed by the mobile number, giving
        // boss_13800000001.
        assertEquals("boss_13800000001", TUILogin.getLoginUser());
    }

    /** Starts the download the app asked for, as the system starts its service. */
    static void runDownload() {
        // Robolectric only records started services, so the test builds the recorded service and
        // starts it itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(AppUpdateService.class, service).create().startCommand(0, 1);
        // Each idle moves the clock on 2 s in 100 ms steps, so five of them give about 10 s for
        // the download to finish and post back.
        for (int i = 0; i < 5; i++) AppHost.idle();
    }

    @Test
    public void newerVersionOnWifiShowsTheDialogAndDownloads() throws Exception {
        // On Wi-Fi the update goes straight to the permission request, with no mobile-data prompt.
        network(ConnectivityManager.TYPE_WIFI);
        Activity activity = AppHost.<Activity>launch().get();

        assertEquals("1.4.0", AppHost.<TextView>onScreen(app.R.id.tv_version_name).getText().toString());
        assertEquals("1.对讲通话更稳定\n2.修复已知问题", AppHost.<TextView>onScreen(app.R.id.tv_update_content).getText().toString());
        assertEquals(View.VISIBLE, onScreen(app.R.id.btn_close).getVisibility());

        onScreen(app.R.id.btn_update).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(storage[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 20 has to match the code the app used, or the grant would not reach its
        // handler.
        activity.onRequestPermissionsResult(20, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        runDownload();

        assertEquals("下载成功", toastText());
        assertEquals("", app.config.AppRuntime.currentUserId);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app_yidong_1.4.0.apk");
        // The saved file must hold the full 65536 bytes that the server sends.
        assertEquals(65536, apk.length());
    }

    @Test
    public void mobileDataAsksFirstAndDeniedPermissionExplains() throws Exception {
        // On mobile data the app asks for confirmation before it downloads.
        network(ConnectivityManager.TYPE_MOBILE);
        Activity activity = AppHost.<Activity>launch().get();
        onScreen(app.R.id.btn_update).performClick();

        assertEquals("您正在使用流量下载，确定继续吗？", AppHost.<TextView>onScreen(core.common.widget.R.id.tv_message).getText().toString());
        onScreen(core.common.widget.R.id.btn_cancel).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // After cancel, the storage request is answered as denied for both permissions.
        activity.onRequestPermissionsResult(20, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppHost.idle();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A denial explains itself in an alert and starts no download service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void failedDownloadAndVersionCheckErrors() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // the version check names an APK that the server does not hold
        StandInServer.Endpoint check = server.endpoint("GET", "/app/boss/checkVersion");
        server.on("GET", "/app/boss/checkVersion", r -> {
            JsonObject answer = (JsonObject) check.answer(r);
            // Only data.apkUrl is rewritten; the rest of the original answer is kept as it was.
            answer.getAsJsonObject("data").addProperty("apkUrl", server.baseUrl() + "files/app_yidong_9.9.9.apk");
            return answer;
        });
        Activity activity = AppHost.<Activity>launch().get();
        onScreen(app.R.id.btn_update).performClick();
        activity.onRequestPermissionsResult(20,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        runDownload();
        assertEquals("更新不成功", toastText());
    }

    @Test
    public void versionCheckErrorShowsNoDialog() throws Exception {
        // An error code from the check must leave the app with no update dialog.
        server.on("GET", "/app/boss/checkVersion", r -> "{\"errorCode\":\"500\",\"msg\":\"服务器错误\"}");
        AppHost.<Activity>launch();
        // No update button anywhere on screen means the dialog was never shown.
        assertNull(onScreen(app.R.id.btn_update));
    }

    @Test
    public void aboutShowsTheVersionAndSwitchesEnvironmentInDebugMode() throws Exception {
        Activity activity = AppHost.<Activity>launch().get();
        activity.findViewById(lib.common.feature.fee.R.id.tv_about).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeeAboutActivity.class.getName(), about.getComponent().getClassName());

        // AppRuntime is static and is not reset between tests, so debug mode is turned back off in
        // finally.
        AppRuntime.debugMode = true;
        try {
            FeeAboutActivity screen = Robolectric.buildActivity(FeeAboutActivity.class, about).setup().get();
            // The installed version, 1.3.1, is older than the 1.4.0 offered earlier.
            assertEquals("Ver.1.3.1", ((TextView) screen.findViewById(app.R.id.tv_version_name)).getText().toString());
            TextView env = screen.findViewById(app.R.id.tv_ip_set);
            assertEquals(View.VISIBLE, env.getVisibility());
            assertEquals("当前环境-生产", env.getText().toString());
            env.performClick();
            // Each click moves envType one step: one click gives 1, and two more give 3.
            assertEquals(1, UrlConfig.envType);
            assertEquals("当前环境-测试", env.getText().toString());
            env.performClick();
            env.performClick();
            assertEquals(3, UrlConfig.envType);
        } finally {
            AppRuntime.debugMode = false;
        }
    }
}
