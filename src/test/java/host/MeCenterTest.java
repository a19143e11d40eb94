/*
 * Exercises the personal centre and the password/phone screen it opens. openMeCenter signs in
 * through the page, seeds the session with two parks, taps the main screen's entry and builds the
 * activity that tap started. open taps one item on the centre to build PwdAndPhoneActivity.
 * changePassword fills the three fields and submits. login2 calls LoginModel.login directly to
 * learn which credentials the server now accepts. The tests cover counts and sign-out, a password
 * change and its rejections, and the SMS countdown followed by a code login.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvalor.busineeslib.base.BaseResult;
import com.lanvalor.busineeslib.base.BaseSubscriber;
import com.lanvalor.busineeslib.network.bean.ResLogin1;
import com.lanvalor.busineeslib.network.bean.feemain.ParkListEntity;
import com.lanvalor.busineeslib.views.CountdownButton;
import com.lanvalor.fee.setting.activity.MeCenterActivity;
import com.lanvalor.fee.setting.activity.PwdAndPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.config.AppRuntime;
import app.config.UserSession;
import app.core.fee.setting.R;
import park.login.LoginModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre, reached from the main screen: counts, password, SMS code and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MeCenterTest extends AppHost {
    /**
     * Set by openMeCenter and kept after the centre screen opens, so the sign-out test can read
     * the last script run in the main screen's web view.
     */
    static WebView web;

    /** Signs in through the page and opens the personal centre from the main screen's entry. */
    static MeCenterActivity openMeCenter() throws Exception {
        Activity main = AppHost.<Activity>launch().get();
        web = WebHost.findWebView(main.getWindow().getDecorView());
        BridgeTest.pageLogin(web);
        // The two entries are empty beans because only the list's size is shown: the first test
        // expects the count text to read 2.
        ParkListEntity.response parks = new ParkListEntity.response();
        parks.DataList = new ArrayList<>();
        parks.DataList.add(new ParkListEntity.response.DataEntityBean());
        parks.DataList.add(new ParkListEntity.response.DataEntityBean());
        UserSession.getInstance().setParkList(parks);
        main.findViewById(lib.common.feature.fee.R.id.tv_me).performClick();
        // Robolectric records started activities instead of running them, so the intent is taken
        // from the shadow and built by hand with setup().
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MeCenterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MeCenterActivity.class, intent).setup().get();
    }

    /**
     * item is the id of the row tapped on the centre screen. The change-password and change-phone
     * rows both start PwdAndPhoneActivity, and the started intent decides which title and fields
     * it shows.
     */
    static PwdAndPhoneActivity open(MeCenterActivity me, int item) {
        me.findViewById(item).performClick();
        Intent intent = shadowOf(me).getNextStartedActivity();
        return Robolectric.buildActivity(PwdAndPhoneActivity.class, intent).setup().get();
    }

    static void changePassword(PwdAndPhoneActivity screen, String oldPassword, String newPassword, String confirm) {
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.et_confirm_pwd)).setText(confirm);
        screen.findViewById(R.id.btn_submit).performClick();
        // Idling after the tap lets the submit's request and resulting toast finish before the
        // caller reads the toast.
        AppHost.idle();
    }

    /** Logs in through LoginModel.login as a login screen would; returns the error message or null. */
    static String login2(String name, String secret, String mode) {
        // A list holds the single result because the anonymous subscriber cannot assign a local
        // variable. It receives null for a real login, or a message otherwise.
        List<String> outcome = new ArrayList<>();
        new LoginModel().login(name, secret, mode).subscribe(new BaseSubscriber<ResLogin1.response>(null, null) {
            @Override
            public void onSuccess(ResLogin1.response response) {
                // A success flag without an access token still counts as a failure and yields the
                // server's msg.
                outcome.add(response.success && response.getData().accessToken != null ? null : response.msg);
            }

            @Override
            public void showBusinessError(net.exception.ApiException ex) {
                outcome.add(ex.getErrorMessage());
            }

            @Override
            public void showRequestError(net.exception.ApiException ex) {
                outcome.add(ex.getErrorMessage());
            }
        });
        // Runs up to three idle rounds until one callback has fired. If none fires, get(0) throws
        // IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 3 && outcome.isEmpty(); i++) AppHost.idle();
        return outcome.get(0);
    }

    @Test
    public void personalCentreShowsCountsAndSignsOut() throws Exception {
        MeCenterActivity me = openMeCenter();
        // Read before signing out, because the token is needed afterwards to ask the server
        // whether that session ended.
        String token = UserSession.getInstance().getLoginInfo().accessToken;
        assertEquals("2个", ((TextView) me.findViewById(R.id.tv_park_list_sum)).getText().toString());
        assertEquals("已绑定", ((TextView) me.findViewById(R.id.tv_phone_status)).getText().toString());
        me.findViewById(R.id.tv_login_out).performClick();
        // The confirmation dialog's cancel-id button carries the sign-out label, so tapping it
        // confirms rather than dismisses.
        TextView signOut = onScreen(core.common.widget.R.id.btn_cancel);
        assertEquals("退出下班", signOut.getText().toString());
        signOut.performClick();
        AppHost.idle();

        assertFalse(AppRuntime.isLoggedIn());
        assertEquals("javascript:vueCommedJs.emit(\"loginOut\")", WebHost.lastScript(web));
        // The server-side sign-out may land a few looper rounds later, so this polls up to ten
        // idle rounds before the final check.
        for (int i = 0; i < 10 && server.isSignedIn(token); i++) AppHost.idle();
        assertFalse(server.isSignedIn(token));
    }

    @Test
    public void passwordChangeMakesTheOldPasswordFail() throws Exception {
        PwdAndPhoneActivity screen = open(openMeCenter(), R.id.item_change_pwd);
        assertEquals("修改密码", ((TextView) screen.findViewById(R.id.tv_title_bar)).getText().toString());

        // Changes 123456 to 654321. Afterwards login2 with the old password must return the
        // account error and with the new one must return null.
        changePassword(screen, "123456", "654321", "654321");
        assertEquals("密码修改成功", AccountAndUpdateTest.toastText());
        assertTrue(screen.isFinishing());
        // Mode "1" is the password login used here; the SMS test below passes "2" with a code in
        // place of the password.
        assertEquals("账号或密码错误", login2("13800000001", "123456", "1"));
        assertNull(login2("13800000001", "654321", "1"));
    }

    @Test
    public void passwordErrorsFromTheScreenAndTheServer() throws Exception {
        PwdAndPhoneActivity screen = open(openMeCenter(), R.id.item_change_pwd);
        changePassword(screen, "", "654321", "654321");
        assertEquals("请输入原密码", AccountAndUpdateTest.toastText());
        changePassword(screen, "123456", "", "");
        assertEquals("请输入新密码", AccountAndUpdateTest.toastText());
        changePassword(screen, "123456", "654321", "654320");
        assertEquals("两次输入的新密码不一致", AccountAndUpdateTest.toastText());
        // The three cases above (empty old, empty new, mismatched confirm) are stopped on the
        // screen, and a zero call count proves none reached the server.
        assertEquals(0, server.calls("POST", "/usr/account/updatePassword"));

        // A wrong old password passes the local checks and is refused by the server. The screen
        // stays open, and at 198 the original password still logs in.
        changePassword(screen, "111111", "654321", "654321");
        assertEquals("原密码错误", AccountAndUpdateTest.toastText());
        assertFalse(screen.isFinishing());
        assertNull(login2("13800000001", "123456", "1"));
    }

    @Test
    public void smsCodeCountsDownAndLogsIn() throws Exception {
        PwdAndPhoneActivity screen = open(openMeCenter(), R.id.item_bind_phone);
        assertEquals("更换手机", ((TextView) screen.findViewById(R.id.tv_title_bar)).getText().toString());
        CountdownButton send = screen.findViewById(R.id.btn_send_code);

        ((EditText) screen.findViewById(R.id.et_phone)).setText("1380000");
        send.performClick();
        AppHost.idle();
        assertEquals("请输入正确的手机号", AccountAndUpdateTest.toastText());
        assertFalse(send.isCounting());

        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000001");
        send.performClick();
        AppHost.idle();
        assertEquals("验证码已发送", AccountAndUpdateTest.toastText());
        assertTrue(send.isCounting());
        // The label is the remaining seconds plus s. The pattern accepts 50 through 69, for
        // example "60s" right after the tap or "59s" one tick later.
        assertTrue(send.getText().toString().matches("[56]\\ds"));

        // Advancing the main looper 61 seconds outlasts a countdown of at most 60, so it must have
        // ended and restored the idle label.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertFalse(send.isCounting());
        assertEquals("获取验证码", send.getText().toString());

        assertEquals("验证码错误", login2("13800000001", "000000x", "2"));
        assertNull(login2("13800000001", server.smsCodeOf("13800000001"), "2"));
    }
}
