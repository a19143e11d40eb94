/*
 * Drives the web page's side of the JavaScript bridge. Each test launches the main screen, signs
 * in the way the page does, and then sends JSON commands through WebHost.callBridge. It then
 * checks either the script the app evaluates back, the activity it starts, or the session state it
 * leaves. A command carries a name, a params string and a callback id, and an answer is expected
 * in the exact form emit builds. Every test signs in first, because the answers and report
 * addresses it checks depend on the stored session.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvalor.fee.main.activity.CommonWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConstants;
import app.config.AppRuntime;
import app.config.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page's commands through the bridge object "stub", from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends AppHost {

    /**
     * params is stored as a JSON string property, not as a nested object, so callers pass JSON
     * that is already serialized and the bridge receives it encoded twice.
     */
    static String command(String name, String params, String cb) {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("params", params);
        json.addProperty("cb", cb);
        return json.toString();
    }

    /**
     * The expected answer is a javascript: URL calling vueCommedJs.emit with the callback id and
     * the value, each put inside double quotes as it is, with no escaping.
     */
    static String emit(String cb, String value) {
        return "javascript:vueCommedJs.emit(\"" + cb + "\",\"" + value + "\")";
    }

    /** Signs in as the web page does: its login, then pushUserInfo. */
    static JsonObject pageLogin(WebView web) throws Exception {
        // The test server issues the session, and its fields are copied into the userInfo shape
        // that pushUserInfo takes; the login name is set directly from the same number used to log
        // in.
        JsonObject session = server.login("13800000001");
        JsonObject userInfo = new JsonObject();
        userInfo.add("accessToken", session.get("accessToken"));
        userInfo.add("parkName", session.get("parkName"));
        userInfo.add("accountType", session.get("accountType"));
        userInfo.add("nickname", session.get("nickname"));
        userInfo.addProperty("loginName", "13800000001");
        userInfo.add("parkGuid", session.get("parkGuid"));
        userInfo.add("refreshToken", session.get("refreshToken"));
        JsonObject params = new JsonObject();
        params.add("userInfo", userInfo);
        // The callback id c1 is never checked; the returned session lets callers compare tokens
        // with what the app stored.
        WebHost.callBridge(web, command("pushUserInfo", params.toString(), "c1"));
        return session;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void answersGoBackToThePage() throws Exception {
        Activity activity = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(activity.getWindow().getDecorView());
        JsonObject session = pageLogin(web);
        // pushUserInfo leaves the page's access token in UserSession and the park guid, expected
        // to be P001, in AppRuntime.currentParkingInfo.
        assertEquals(session.get("accessToken").getAsString(), UserSession.getInstance().getLoginInfo().accessToken);
        assertEquals("P001", AppRuntime.currentParkingInfo);

        WebHost.callBridge(web, command("getToken", "{}", "t1"));
        assertEquals(emit("t1", session.get("accessToken").getAsString()), WebHost.lastScript(web));

        // setTitle answers on its own callback name, setTitle followed by the page's id, giving
        // setTitle7 here instead of the bare 7.
        WebHost.callBridge(web, command("setTitle", "{\"title\":\"日报\"}", "7"));
        assertEquals(emit("setTitle7", "日报"), WebHost.lastScript(web));

        WebHost.callBridge(web, command("getTop", "{}", "top"));
        // The expected top offset is the status bar height plus the main top bar height in pixels,
        // sent as a float string, so a sum of 130 is emitted as 130.0.
        int px = com.gyf.immersionbar.ImmersionBar.getStatusBarHeight(activity)
                + activity.getResources().getDimensionPixelSize(lib.common.feature.fee.R.dimen.top_bar_height);
        assertEquals(emit("top", String.valueOf((float) px)), WebHost.lastScript(web));

        // a command that is not JSON is answered with an empty result on the default callback id
        WebHost.callBridge(web, "not json");
        assertEquals(emit("xxx", ""), WebHost.lastScript(web));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void reportCommandsOpenTheCommonWebPage() throws Exception {
        Activity activity = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(activity.getWindow().getDecorView());
        pageLogin(web);

        // openNewPage resolves the relative url against the server base URL and starts
        // CommonWebActivity with its arguments in a bundle under ROUTE_COMMON_WEB; topType 1 is
        // expected for this command.
        WebHost.callBridge(web, command("openNewPage", "{\"url\":\"notice/list\",\"title\":\"公告\"}", "n1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra(AppConstants.ROUTE_COMMON_WEB);
        assertEquals(server.baseUrl() + "notice/list", bundle.getString("url"));
        assertEquals(1, bundle.getInt("topType"));

        // The report address is built from the params in a fixed order, parkGuid, parkName, type
        // and then date, with the park name left as plain text in the query.
        WebHost.callBridge(web, command("toDayOrMouthReport", "{\"type\":1,\"date\":\"2026-12-01\",\"parkGuid\":\"P001\",\"parkName\":\"城南停车场\"}", "d1"));
        bundle = shadowOf(activity).getNextStartedActivity().getBundleExtra(AppConstants.ROUTE_COMMON_WEB);
        assertEquals("营业日报", bundle.getString("title"));
        assertEquals(server.baseUrl() + "reports/parking/single?parkGuid=P001&parkName=城南停车场&type=1&date=2026-12-01", bundle.getString("url"));

        // With no park in its params, the service report takes the signed-in park P001 and an
        // empty park name; only the end of the URL is compared.
        WebHost.callBridge(web, command("toServiceReport", "{\"serviceReportDate\":\"2026-11\"}", "s1"));
        bundle = shadowOf(activity).getNextStartedActivity().getBundleExtra(AppConstants.ROUTE_COMMON_WEB);
        assertEquals(4, bundle.getInt("topType"));
        assertTrue(bundle.getString("url").endsWith("reports/service/case?parkGuid=P001&parkName=&serviceReportDate=2026-11"));

        WebHost.callBridge(web, command("toAllPark", "{}", "a1"));
        bundle = shadowOf(activity).getNextStartedActivity().getBundleExtra(AppConstants.ROUTE_COMMON_WEB);
        assertEquals("停车场月报/营业月报", bundle.getString("title"));

        WebHost.callBridge(web, command("toCarReport", "{\"parkGuid\":\"P002\",\"parkName\":\"城北停车场\"}", "r1"));
        // The intent is kept this time so that the common page can be built from it below.
        intent = shadowOf(activity).getNextStartedActivity();
        bundle = intent.getBundleExtra(AppConstants.ROUTE_COMMON_WEB);
        assertEquals(server.baseUrl() + "presentcarrecord?parkGuid=P002&parkName=城北停车场", bundle.getString("url"));

        // the common page: titled, loads its address, and serves the bridge as the second frame
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        AppHost.idle();
        WebView pageWeb = WebHost.findWebView(page.getWindow().getDecorView());
        // The title shown is not one the command passed, so the page chooses it itself for this
        // route.
        assertEquals("在场车记录", ((TextView) page.findViewById(com.lanvalor.lib.R.id.tv_title_bar)).getText().toString());
        assertEquals(bundle.getString("url"), WebHost.lastUrl(pageWeb));
        assertEquals(200, WebHost.load(pageWeb));
        // On this second page the offset uses the secondary top bar height, so the same getTop
        // command answers differently than it does on the main screen.
        WebHost.callBridge(pageWeb, command("getTop", "{}", "top"));
        int px = com.gyf.immersionbar.ImmersionBar.getStatusBarHeight(page)
                + page.getResources().getDimensionPixelSize(lib.common.feature.fee.R.dimen.top_bar_height_secondary);
        assertEquals(emit("top", String.valueOf((float) px)), WebHost.lastScript(pageWeb));
        // goBack finishes the page; the shared runtime's guest flag is also expected to be set
        // afterwards.
        WebHost.callBridge(pageWeb, command("goBack", "{\"refresh\":1}", "b1"));
        assertTrue(page.isFinishing());
        assertTrue(AppRuntime.isGuest);
    }

    @Test
    public void refreshTokenStoresNewTokensAndA401SignsOut() throws Exception {
        Activity activity = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(activity.getWindow().getDecorView());
        JsonObject session = pageLogin(web);

        // refreshToken trades the stored refresh token at the server for a new pair, saves it, and
        // answers the page with the new access token.
        WebHost.callBridge(web, command("refreshToken", "{}", "rt"));
        String newToken = UserSession.getInstance().getLoginInfo().accessToken;
        assertNotEquals(session.get("accessToken").getAsString(), newToken);
        assertTrue(server.isSignedIn(newToken));
        assertEquals(emit("rt", newToken), WebHost.lastScript(web));

        // the old refresh token was used up: the server answers 401 and the app signs out
        com.lanvalor.busineeslib.network.bean.ResLogin1.response login = UserSession.getInstance().getLoginInfo();
        // Putting the spent refresh token back into the saved login makes the next refresh get a
        // 401 from the server.
        login.refreshToken = session.get("refreshToken").getAsString();
        UserSession.getInstance().saveLoginInfo(login);
        WebHost.callBridge(web, command("refreshToken", "{}", "rt2"));
        // That failure clears the login and also shows the load-failure message on the main
        // screen.
        assertFalse(AppRuntime.isLoggedIn());
        assertEquals("获取token失败，请重新进入页面",
                ((TextView) activity.findViewById(lib.common.feature.fee.R.id.tv_load_fail)).getText().toString());
    }

    @Test
    public void signOutTellsThePageAndEndsTheSession() throws Exception {
        Activity activity = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(activity.getWindow().getDecorView());
        String token = pageLogin(web).get("accessToken").getAsString();

        // loginOut is answered with an emit that carries only the event name, with no callback id
        // and no value.
        WebHost.callBridge(web, command("loginOut", "{}", "lo"));
        assertEquals("javascript:vueCommedJs.emit(\"loginOut\")", WebHost.lastScript(web));
        assertFalse(AppRuntime.isLoggedIn());
        // The server-side sign-out finishes after the command returns, so the looper is idled up
        // to ten times until the server drops the token, and then the final check runs.
        for (int i = 0; i < 10 && server.isSignedIn(token); i++) AppHost.idle();
        assertFalse(server.isSignedIn(token));
    }

    @Test
    public void callsHkCameraAndAppMethods() throws Exception {
        Activity activity = AppHost.<Activity>launch().get();
        WebView web = WebHost.findWebView(activity.getWindow().getDecorView());
        pageLogin(web);

        // makeCall opens the dialer with a tel: URI rather than placing the call itself.
        WebHost.callBridge(web, command("makeCall", "{\"phone\":\"4008001234\"}", "m1"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // Without a verificationCode the command is refused with a toast and starts no activity;
        // the null check below also covers this first call.
        WebHost.callBridge(web, command("toHkCamera", "{\"serialNum\":\"S1\"}", "h1"));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(app.R.id.toast_text);
        assertEquals("出入口监控信息不完整，请确认", toast.getText().toString());
        // complete: routed to the gate module, which this app does not contain
        WebHost.callBridge(web, command("toHkCamera", "{\"serialNum\":\"S1\",\"verificationCode\":\"V1\"}", "h2"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // toInOutParkRecord likewise starts no activity in this app.
        WebHost.callBridge(web, command("toInOutParkRecord", "{}", "i1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
