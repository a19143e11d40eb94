/*
 * Exercises the library layer's helpers one by one through their public calls, mostly against
 * Robolectric's shadows of system services. They cover alarms reaching the event bus, keyboard
 * detection from layout changes, and formatting watchers on input. They also cover request signing
 * and encoding, bitmaps and the disk cache, component callback cleanup, the thread pool, event
 * tracking and the file provider. The last group is plate-number entry, keyguard and tip flags,
 * and the settings screen. Some tests start the app through AppHost first, while others build a
 * bare Activity or no screen at all.
 */
package host;

import android.app.AlarmManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.lanvalor.busineeslib.broadcast.AlarmManagerReceiver;
import com.lanvalor.lib.views.FormatTextWatcher;
import com.lanvalor.lib.views.SpacingTextWatcher;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.core.AlarmHelper;
import app.util.SoftKeyboardHelper;
import app.util.StringUtilsKt;
import app.util2.ApiSigner;
import app.util2.Base64Codec;
import app.util2.BitmapUtils;
import app.util2.CollectionUtils;
import app.util2.StatsUtils;
import app.util2.ThreadPoolManager;
import cache.disk.DiskCache;
import colors.ColorUtils;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library layer's helpers, each through its own public calls, after the app has started. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends AppHost {

    /**
     * Counts deliveries of the bus event that the alarm receiver posts under ACTION_NOTIFY; once
     * registered, RxBus calls onNotify for each post with that tag, adding one entry to the list
     * each time.
     */
    public static class AlarmWatcher {
        final List<String> fired = new ArrayList<>();

        @RxBusReact(tag = AlarmManagerReceiver.ACTION_NOTIFY)
        public void onNotify() {
            fired.add(AlarmManagerReceiver.ACTION_NOTIFY);
        }
    }

    @Test
    public void alarmsAreScheduledWhileOnlineAndReachTheReceiver() throws Exception {
        AppHost.launch();
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm must lie more than fifty seconds ahead, so it is not set to
        // fire at once.
        AlarmHelper.startNotifyAlarm();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 50_000);

        AlarmWatcher watcher = new AlarmWatcher();
        RxBus.getDefault().register(watcher);
        // Sending the alarm's PendingIntent delivers it to the receiver without waiting for the
        // trigger time, and idling lets the receiver's bus post reach the watcher.
        alarm.operation.send();
        AppHost.idle();
        assertEquals(1, watcher.fired.size());

        // cancelAll must leave no alarm scheduled at all.
        AlarmHelper.cancelAll();
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }

    @Test
    public void keyboardShownWhenTheFrameShrinksAndHiddenWhenItGrows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        SoftKeyboardHelper.attach(activity, new SoftKeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                events.add("shown " + height);
            }

            @Override
            public void onKeyboardHidden(int height) {
                events.add("hidden " + height);
            }
        });
        View decor = activity.getWindow().getDecorView();
        // the window's visible frame is what the keyboard leaves of the display
        for (int height : new int[]{1800, 1100, 1800}) {
            // The display heights go 1800, 1100 and then 1800: the drop of 700 pixels is reported
            // as the keyboard shown with height 700, and the return is reported as hidden with the
            // same 700. Each change is followed by a global layout dispatch because that event
            // drives the helper.
            shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay()).setHeight(height);
            decor.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertEquals(List.of("shown 700", "hidden 700"), events);
    }

    @Test
    public void textWatchersFormatMobileNumbersAndAmounts() {
        EditText phone = new EditText(RuntimeEnvironment.getApplication());
        // With flags true and true, a mobile number is grouped 3-4-4 as soon as it is set. With
        // true and false, digits are grouped in fours and text appended later is regrouped, so
        // 1234 plus 56789 gives 1234 5678 9.
        phone.addTextChangedListener(new SpacingTextWatcher(phone, true, true));
        phone.setText("13800000001");
        assertEquals("138 0000 0001", phone.getText().toString());
        EditText card = new EditText(RuntimeEnvironment.getApplication());
        card.addTextChangedListener(new SpacingTextWatcher(card, true, false));
        card.setText("1234");
        card.getText().append("56789");
        assertEquals("1234 5678 9", card.getText().toString());

        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        List<String> values = new ArrayList<>();
        amount.addTextChangedListener(new FormatTextWatcher(amount, values::add));
        // Each key is inserted at the cursor, as typing would do, so the watcher reformats after
        // every key. Separators go only into the integer part, and the callback receives each
        // formatted value, the last one being the full amount.
        for (char key : "9876543.21".toCharArray()) {
            amount.getText().insert(amount.getSelectionStart(), String.valueOf(key));
        }
        assertEquals("9,876,543.21", amount.getText().toString());
        assertEquals("9,876,543.21", values.get(values.size() - 1));
    }

    @Test
    public void signingEncodingAndNumberHelpers() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // The signature is 32 characters long and changes when any value changes; the TreeMap
        // keeps the keys sorted, so a comes before b whatever the order of insertion.
        String sign = ApiSigner.signParams(params);
        assertEquals(32, sign.length());
        params.put("a", "3");
        assertNotEquals(sign, ApiSigner.signParams(params));
        // A number starting with 2 is not accepted as a phone number.
        assertFalse(ApiSigner.isPhoneValid("2380000000"));

        byte[] data = "停车场 parking".getBytes();
        // The bytes, in the platform's default charset, must survive an encode and decode round
        // trip, while input that is not valid decodes to null instead of throwing.
        assertArrayEquals(data, Base64Codec.decode(Base64Codec.encode(data)));
        assertNull(Base64Codec.decode("@@@"));

        // 12345.6 gains a separator only in its integer part, and the mask keeps the first three
        // and the last four digits.
        assertEquals("12,345.6", CollectionUtils.formatWithSeparators("12345.6"));
        assertEquals("138****0001", CollectionUtils.maskMiddleFourDigits("13800000001"));
        // The match ignores case and treats the parenthesis as a literal character, so (a matches
        // (A starting at index 2, after the two leading characters.
        android.text.SpannableString found = CollectionUtils.highlightMatches("车位(A区)", "(a");
        assertEquals(2, found.getSpanStart(found.getSpans(0, found.length(), android.text.style.ForegroundColorSpan.class)[0]));
        // a response read as the plain base type still gives its data
        assertTrue(new com.lanvalor.busineeslib.base.BaseResponse<>().getData() != null);
        assertTrue(ColorUtils.isLight(Color.WHITE));
        assertFalse(ColorUtils.isLight(Color.BLACK));
        // trim strips tabs and newlines as well as spaces from both ends while keeping the inner
        // space; ifNullElse returns its first choice for a value that is not null.
        assertEquals("a b", StringUtilsKt.trim("\t a b \n"));
        assertEquals("yes", StringUtilsKt.ifNullElse(1, "yes", "no"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bitmapsAndDiskCache() throws Exception {
        // Native graphics mode gives the bitmap real pixel data to compress.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        assertTrue(BitmapUtils.bitmapToBase64(bitmap, 80).length() > 0);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        // Given bytes, the helper writes them as they are: the two characters take three bytes
        // each in UTF-8, so the file holds 6 bytes.
        BitmapUtils.saveBitmapOrBytes(file.getPath(), "图片".getBytes());
        assertEquals(6, file.length());
        // A missing file yields null instead of an exception.
        assertNull(BitmapUtils.compressFileToLimit(file.getPath() + ".missing"));

        DiskCache cache = new DiskCache(RuntimeEnvironment.getApplication(), "park", 1);
        // A second put under the same key does not replace the value held in memory, and the disk
        // copy checked below also keeps the first value.
        cache.put("{\"parks\":2}", "parks");
        cache.put("{\"parks\":3}", "parks");
        assertEquals("{\"parks\":2}", cache.getFromMemory("parks"));
        assertEquals(32, cache.hashKey("parks").length());
        // The disk write completes off the calling thread, so the loop polls up to 100 times, 20
        // ms apart, about two seconds in all, until the entry appears. A fresh cache on the same
        // directory then reads the file back with a trailing newline.
        for (int i = 0; i < 100 && cache.getAsString("parks") == null; i++) Thread.sleep(20);
        assertEquals("{\"parks\":2}\n", new DiskCache(RuntimeEnvironment.getApplication(), "park", 1).getAsString("parks"));
    }

    @Test
    public void forcedUnregisterReleasesEveryTrackedCallback() {
        int[] calls = new int[1];
        for (int i = 0; i < 2; i++) {
            RuntimeEnvironment.getApplication().registerComponentCallbacks(new android.content.ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(android.content.res.Configuration newConfig) {
                }

                @Override
                public void onLowMemory() {
                    calls[0]++;
                }
            });
        }
        ((com.ralnovio.ParkApplication) RuntimeEnvironment.getApplication()).forceUnregisterComponentCallbacks();
        RuntimeEnvironment.getApplication().onLowMemory();
        assertEquals(0, calls[0]);
    }

    @Test
    public void backgroundWorkStatsAndFileProvider() throws Exception {
        // An empty task submitted to the shared pool must finish within five seconds, or get
        // throws.
        Future<?> done = ThreadPoolManager.getInstance().submit(() -> { });
        done.get(5, TimeUnit.SECONDS);
        assertTrue(done.isDone());

        StatsUtils.trackEvent(RuntimeEnvironment.getApplication(), "open_fix");
        // The empty event name never reaches TCAgent, whose recorded events hold only the one
        // named event.
        StatsUtils.trackEvent(RuntimeEnvironment.getApplication(), "");
        assertEquals(List.of("open_fix"), TCAgent.events);

        // FileProvider maps a file only if its path lies under a root the authority declares, so
        // the content scheme shows the empty file under Download was accepted.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/app.apk");
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.lanvalor.ydpda.fileProvider", apk);
        assertEquals("content", uri.getScheme());
    }

    @Test
    public void plateEntryKeyguardTipsAndSettings() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.TextView province = new android.widget.TextView(activity);
        EditText number = new EditText(activity);
        // A regular plate shows its first two characters as the province and the rest in the
        // number field, and joining the two fields gives back the whole plate.
        app.util2.ActivityNavigator.showPlateNumber("WJ12345", province, number);
        assertEquals("WJ", province.getText().toString());
        assertEquals("WJ12345", app.util2.ActivityNavigator.joinPlateNumber(province, number));
        // The no-plate value hides the number field, and joining then yields a value that starts
        // with the no-plate prefix.
        app.util2.ActivityNavigator.showPlateNumber("无牌车", province, number);
        assertEquals(View.GONE, number.getVisibility());
        assertTrue(app.util2.ActivityNavigator.joinPlateNumber(province, number).startsWith("无车牌-"));

        android.app.KeyguardManager keyguard = (android.app.KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // With the shadow keyguard in restricted input mode, the helper reports the device as
        // locked.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        assertTrue(app.util.DeviceLockUtils.isKeyguardLocked());

        assertFalse(app.util.DataTipHelper.isTipShown(app.util.DataTipHelper.GROUP_TIP_TYPE));
        // A tip counts as shown once its type key is stored as true in the app preferences.
        app.config.AppPreferences.getInstance().getPrefs().put(app.util.DataTipHelper.GROUP_TIP_TYPE, true);
        assertTrue(app.util.DataTipHelper.isTipShown(app.util.DataTipHelper.GROUP_TIP_TYPE));

        // openAppSettings starts the system's application details page.
        app.util.AppLauncher.openAppSettings(activity, "请手动打开设置");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
