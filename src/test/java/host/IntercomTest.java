/*
 * Tests incoming gate intercom calls from the app's start. Each test signs in through the bridge,
 * hands CallModel objects to the calling singleton's receiveCall, and idles the looper so the
 * app's listeners run. Results are read from the activities started, notification 9999, toasts,
 * bus events, the keyguard lock, the ring sound and the floating window. The call helper builds
 * models whose code marks a normal or a withdrawn call, with the same caller and gate data in
 * every test.
 */
package host;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lzf.easyfloat.EasyFloat;
import com.tencent.liteav.trtccalling.model.CallModel;
import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Intercom calls from the gates, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class IntercomTest extends AppHost {

    /**
     * A negative code builds a withdrawn call carrying its cancel message, and any other code
     * builds a normal call with an empty message. data is the JSON whose park and channel names
     * appear in the notification and on the call screen.
     */
    static CallModel call(int code, TUICalling.Type type) {
        CallModel model = new CallModel();
        model.code = code;
        model.msg = code < 0 ? "车主已取消呼叫" : "";
        model.type = type;
        model.sponsorID = "owner_1";
        model.data = "{\"parkName\":\"城南停车场\",\"channelName\":\"1号入口\"}";
        return model;
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Signs in and starts the app; returns the main screen. */
    static Activity signedIn() throws Exception {
        // The page's pushUserInfo sign-in is what the calling features below depend on; the next
        // test checks that it also signs the user into the calling login.
        Activity activity = AppHost.<Activity>launch().get();
        BridgeTest.pageLogin(WebHost.findWebView(activity.getWindow().getDecorView()));
        return activity;
    }

    @Test
    public void callSignInAndItsRetryAfterKickOff() throws Exception {
        Activity activity = signedIn();
        // The calling login's user id is the login name prefixed with boss_.
        assertEquals("boss_13800000001", TUILogin.getLoginUser());
        // Kicking the user offline clears that id, and pressing reload on the main screen signs in
        // again once the looper runs.
        TUILogin.kickOffline();
        assertNull(TUILogin.getLoginUser());
        activity.findViewById(lib.common.feature.fee.R.id.btn_reload).performClick();
        AppHost.idle();
        assertEquals("boss_13800000001", TUILogin.getLoginUser());
    }

    @Test
    public void incomingCallOpensTheCallScreenAndNotifies() throws Exception {
        Activity activity = signedIn();
        // Code 0 with AUDIO opens the audio call screen with the caller's id and isFromFloat
        // false, and posts notification 9999 built from the call's data.
        TRTCCalling.sharedInstance(activity).receiveCall(call(0, TUICalling.Type.AUDIO));
        AppHost.idle();

        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(TRTCAudioCallActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("owner_1", screen.getStringExtra("sponsorID"));
        assertFalse(screen.getBooleanExtra("isFromFloat", true));
        Notification notification = shadowOf(notifications()).getNotification(9999);
        assertEquals("车主正在呼叫…", shadowOf(notification).getContentTitle().toString());
        // The text joins the park name and the channel name from the model's data with a dash.
        assertEquals("城南停车场 - 1号入口", shadowOf(notification).getContentText().toString());
        // its tap reaches only this app, and its data cannot be changed
        assertEquals(activity.getPackageName(), shadowOf(notification.contentIntent).getSavedIntent().getPackage());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        // A VIDEO call opens the video call screen instead.
        TRTCCalling.sharedInstance(activity).receiveCall(call(0, TUICalling.Type.VIDEO));
        AppHost.idle();
        assertEquals(TRTCVideoCallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCallOnTheLockedPhoneLiftsTheLockUntilTheAppIsBack() throws Exception {
        org.robolectric.android.controller.ActivityController<Activity> main = AppHost.launch();
        BridgeTest.pageLogin(WebHost.findWebView(main.get().getWindow().getDecorView()));
        android.app.KeyguardManager keyguard = (android.app.KeyguardManager) main.get().getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode makes the phone count as locked when the call arrives.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        TRTCCalling.sharedInstance(main.get()).receiveCall(call(0, TUICalling.Type.AUDIO));
        AppHost.idle();
        org.robolectric.shadows.ShadowKeyguardManager.ShadowKeyguardLock lock =
                org.robolectric.shadow.api.Shadow.extract(keyguard.newKeyguardLock("check"));
        // A disabled lock shows that the app lifted the keyguard for the incoming call.
        assertFalse(lock.isEnabled());

        // the call screen is gone and the main screen is in front again
        main.pause().resume();
        assertTrue(lock.isEnabled());
    }

    @Test
    public void withdrawnCallsCallsWithoutTypeAndNotificationsOff() throws Exception {
        Activity activity = signedIn();
        TRTCCalling.sharedInstance(activity).receiveCall(call(0, TUICalling.Type.AUDIO));
        AppHost.idle();
        // Consuming the first call's screen here means the later null checks see only what the
        // later calls start.
        shadowOf(activity).getNextStartedActivity();

        // A withdrawn call removes the notification, shows its message as a toast and starts no
        // screen.
        TRTCCalling.sharedInstance(activity).receiveCall(call(-1, TUICalling.Type.AUDIO));
        AppHost.idle();
        assertNull(shadowOf(notifications()).getNotification(9999));
        assertEquals("车主已取消呼叫", AccountAndUpdateTest.toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A call without a type is ignored, so no screen opens.
        TRTCCalling.sharedInstance(activity).receiveCall(call(0, null));
        AppHost.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        notifications().cancelAll();
        // With notifications disabled, a call posts a doCheckNotification bus event instead of a
        // notification; the anonymous listener records it and is unregistered before the checks.
        shadowOf(notifications()).setNotificationsEnabled(false);
        boolean[] asked = new boolean[1];
        Object listener = new Object() {
            @rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact(tag = "doCheckNotification")
            public void onCheck() {
                asked[0] = true;
            }
        };
        RxBus.getDefault().register(listener);
        TRTCCalling.sharedInstance(activity).receiveCall(call(0, TUICalling.Type.AUDIO));
        AppHost.idle();
        RxBus.getDefault().unregister(listener);
        assertTrue(asked[0]);
        assertNull(shadowOf(notifications()).getNotification(9999));
    }

    @Test
    public void callScreenRingsAcceptsAndMinimisesIntoTheFloatingWindow() throws Exception {
        Activity activity = signedIn();
        TRTCCalling.sharedInstance(activity).receiveCall(call(0, TUICalling.Type.AUDIO));
        AppHost.idle();
        Intent screenIntent = shadowOf(activity).getNextStartedActivity();

        // Building the screen from the intent that the call started plays the called tone through
        // SoundPlayer's pool and shows the caller and gate on one line.
        TRTCAudioCallActivity screen = Robolectric.buildActivity(TRTCAudioCallActivity.class, screenIntent).setup().get();
        AppHost.idle();
        assertTrue(((ShadowSoundPool) org.robolectric.shadow.api.Shadow.extract(soundPool())).wasResourcePlayed(app.R.raw.called_tone));
        assertEquals("车主 · 城南停车场 - 1号入口",
                AppHost.<TextView>onScreen(com.tencent.liteav.trtccalling.R.id.tv_info).getText().toString());
        // Tapping the dialing button accepts the call.
        onScreen(com.tencent.liteav.trtccalling.R.id.img_dialing).performClick();
        assertTrue(TRTCCalling.sharedInstance(screen).isInCall());

        // minimise: the floating window shows the accepted call and counts its time
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The minimise control is found by position, as the fourth child of the layout root, so
        // reordering that layout changes which view this clicks.
        root.getChildAt(3).performClick();
        AppHost.idle();
        assertTrue(screen.isFinishing());
        assertTrue(EasyFloat.isShow());
        TextView time = onScreen(lib.common.feature.fee.R.id.tv_call_time);
        // The elapsed time must read as two digits, a colon and two digits; the actual text is the
        // failure message.
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d\\d:\\d\\d"));

        // signed in, it docks at the right edge, 15dp past it
        android.view.View window = onScreen(lib.common.feature.fee.R.id.call_root);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The expected x is screen width minus window width plus 15dp in pixels, leaving part of
        // the window past the right edge. For example, a 720 px screen, a 200 px window and 30 px
        // for 15dp give an x of 550.
        assertEquals(screenWidth - window.getWidth() + app.util2.CollectionUtils.dpToPx(activity, 15f), ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).x);

        // dragged to the left half and let go, it settles at the left edge
        long t = android.os.SystemClock.uptimeMillis();
        // A press at x 300, a move to 20 and a release at 20 end the drag in the left half, so the
        // window settles at x 0.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 300, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 20, 320, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 20, 320, 0));
        assertEquals(0, ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).x);

        // tapping it reopens the call screen, accepted, and closes the window
        onScreen(lib.common.feature.fee.R.id.call_root).performClick();
        AppHost.idle();
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TRTCAudioCallActivity.class.getName(), reopened.getComponent().getClassName());
        // The reopened screen is told that it comes from the floating window and that the call is
        // already accepted, and the window closes.
        assertTrue(reopened.getBooleanExtra("isFromFloat", false));
        assertTrue(reopened.getBooleanExtra("isAccept", false));
        assertFalse(EasyFloat.isShow());
    }

    /**
     * Reads SoundPlayer's private soundPool by reflection so that its shadow can report which
     * sound resource was played.
     */
    static android.media.SoundPool soundPool() throws Exception {
        java.lang.reflect.Field pool = app.util2.SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return (android.media.SoundPool) pool.get(app.util2.SoundPlayer.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void notificationTapReopensTheCallAndAPhoneCallEndsIt() throws Exception {
        Activity activity = signedIn();
        TRTCCalling.sharedInstance(activity).receiveCall(call(0, TUICalling.Type.AUDIO));
        AppHost.idle();
        Intent screenIntent = shadowOf(activity).getNextStartedActivity();

        Notification notification = shadowOf(notifications()).getNotification(9999);
        // Sending the notification's content intent reopens the audio call screen.
        notification.contentIntent.send();
        AppHost.idle();
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TRTCAudioCallActivity.class.getName(), reopened.getComponent().getClassName());

        TRTCAudioCallActivity screen = Robolectric.buildActivity(TRTCAudioCallActivity.class, screenIntent).setup().get();
        // The hang-up count is read before the broadcast so that the check below can require
        // exactly one more.
        int hangups = TRTCCalling.sharedInstance(screen).getHangupCount();
        // An outgoing phone call broadcast makes the open call screen hang up once, finish and
        // remove the notification.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL")
                .putExtra("android.intent.extra.PHONE_NUMBER", "10086"));
        AppHost.idle();
        assertTrue(screen.isFinishing());
        assertEquals(hangups + 1, TRTCCalling.sharedInstance(screen).getHangupCount());
        assertNull(shadowOf(notifications()).getNotification(9999));
    }

    @Test
    public void signOutHangsUpAndLogsOutOfIm() throws Exception {
        Activity activity = signedIn();
        TRTCCalling.sharedInstance(activity).receiveCall(call(0, TUICalling.Type.AUDIO));
        AppHost.idle();
        TRTCAudioCallActivity screen = Robolectric.buildActivity(TRTCAudioCallActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        int hangups = TRTCCalling.sharedInstance(screen).getHangupCount();

        // Posting true under loginOut on the bus hangs up the open call, closes its screen and
        // signs the user out of the calling login.
        RxBus.getDefault().post(true, "loginOut");
        AppHost.idle();
        assertTrue(screen.isFinishing());
        assertEquals(hangups + 1, TRTCCalling.sharedInstance(screen).getHangupCount());
        assertNull(TUILogin.getLoginUser());
    }
}
