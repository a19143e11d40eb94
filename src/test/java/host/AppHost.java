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
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a test, as a phone would be: the stand-in server is up before the application
 * starts (the app finds it through app.server), ARouter gets the generated route groups that it
 * would find by scanning the APK, and the launcher activity starts as the launcher starts it.
 */
public abstract class AppHost {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        restartServer();
    }

    /** Starts a new stand-in server (with fresh data) and points the app at it. */
    public static void restartServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("app.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("app.server");
    }

    @Before
    public void registerRoutes() throws Exception {
        registerRouteGroups();
    }

    /** Stands in for ARouter's scan of the APK's dex files. */
    public static void registerRouteGroups() throws Exception {
        URL routes = AppHost.class.getClassLoader().getResource("com/alibaba/android/arouter/routes");
        for (File f : new File(routes.toURI()).listFiles()) {
            String name = f.getName();
            if (name.startsWith("ARouter$$Group$$") && name.endsWith(".class")) {
                Class<?> group = Class.forName("com.alibaba.android.arouter.routes." + name.substring(0, name.length() - 6));
                ARouter.getInstance().addRouteGroup((IRouteGroup) group.newInstance());
            }
        }
        // what ARouter.init does once the scan has found the routes: fetch its interceptor service
        Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        afterInit.invoke(null);
    }

    /** Starts the activity the launcher would start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible text of a view tree, one line per TextView. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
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
