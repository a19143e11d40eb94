package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a test, as a phone would be: the stand-in server is up before the application
 * starts (the app finds it through app.server), ARouter gets the generated route groups that it
 * would find by scanning the APK, and the launcher activity starts as the launcher starts it.
 */
public abstract class AppHost {
    /**
     * Shared by every test of a class; restartServer replaces it.
     */
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        restartServer();
    }

    /** Starts a new stand-in server (with fresh data) and points the app at it. */
    public static void restartServer() throws Exception {
        server = StandInServer.start();
        // Set before any app start, because the app reads app.server as its base address.
        System.setProperty("app.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so a later test class does not reach a stopped server.
        System.clearProperty("app.server");
    }

    @Before
    public void newStart() throws Exception {
        // Only the data is reset per test; the server stays up for the whole class.
        server.reset();
        freshProcess();
        registerRouteGroups();
    }

    /**
     * Each test is a new start of the app, which a phone runs in a new process: the singletons and
     * bus registrations that Robolectric's shared class loader kept from the last test are dropped.
     */
    static void freshProcess() throws Exception {
        // Each pair names a class and a static field, and the field is set to null. A renamed
        // field fails here with NoSuchFieldException.
        String[][] singletons = {
                {"app.config.UserSession", "instance"}, {"app.config.AppPreferences", "instance"},
                {"app.config.WebJsMethod", "instance"}, {"app.core.ActivityStack", "instance"},
                {"app.core.AppUpdateManager", "instance"},
                {"com.lanvalor.busineeslib.network.PubDataCenter", "dataCenter"},
                {"fee.main.api.ApiDataCenter", "dataCenter"}, {"fee.setting.ApiClient", "dataCenter"},
                {"com.tencent.liteav.trtccalling.model.TRTCCalling", "instance"},
                {"com.tencent.qcloud.tuicore.TUILogin", "loginUser"},
                {"com.lzf.easyfloat.EasyFloat", "current"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // The field is static, so set takes no instance.
            field.set(null, null);
        }
        // DataCenter.apis is a collection, so it is emptied rather than nulled.
        com.lanvalor.busineeslib.network.DataCenter.apis.clear();
        // The default bus outlives tests. Receivers left from earlier activities would otherwise
        // get this test's posts.
        Field receivers = RxBus.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((java.util.List<?>) receivers.get(RxBus.getDefault())).clear();
    }

    /** Stands in for ARouter's scan of the APK's dex files. */
    public static void registerRouteGroups() throws Exception {
        // Works only while the route classes sit in a directory; a jar URL makes new File(URI)
        // throw.
        URL routes = AppHost.class.getClassLoader().getResource("com/alibaba/android/arouter/routes");
        for (File f : new File(routes.toURI()).listFiles()) {
            String name = f.getName();
            // Keeps only the group classes. Dropping the last 6 characters removes ".class", so
            // ARouter$$Group$$app.class gives ARouter$$Group$$app.
            if (name.startsWith("ARouter$$Group$$") && name.endsWith(".class")) {
                Class<?> group = Class.forName("com.alibaba.android.arouter.routes." + name.substring(0, name.length() - 6));
                // newInstance needs an accessible no-argument constructor.
                ARouter.getInstance().addRouteGroup((IRouteGroup) group.newInstance());
            }
        }
        // what ARouter.init does once the scan has found the routes: fetch its interceptor service
        Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        // afterInit is static, hence invoke(null).
        afterInit.invoke(null);
    }

    /** Starts the activity the launcher would start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // This is the manifest's launcher activity. Without one the intent is null and
        // getComponent throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /**
     * Runs what is queued on the main thread, letting the clock run on by 100 ms a step and waiting
     * briefly for background work to post back.
     */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            // 20 steps of 100 ms advance the clock 2 s. The 25 ms sleeps, 0.5 s of real time in
            // all, let background threads post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs whatever the final step posted, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the top-most window that shows one with this id (a dialog, or the screen). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T onScreen(int id) {
        java.util.List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        // Searches from the last-added window down, so a dialog wins over the screen beneath it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            // A view found in a hidden window is skipped.
            if (view != null && windows.get(i).isShown()) return (T) view;
        }
        return null;
    }

    /** The visible text of a view tree, one line per TextView. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Views that are not VISIBLE are left out, together with their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
