/*
 * Keeps one receiver for each annotated method of each registered object, found by walking the
 * object's class chain up to, but not including, Object. A post from any thread is routed to the
 * main looper. Dispatch then walks the receivers in registration order and invokes each method
 * whose tag and payload type match. Because the list is copy-on-write, registering or
 * unregistering while a dispatch is running does not disturb the walk already under way.
 */
package rxbus.ecaray.com.rxbuslib.rxbus;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tag-based event bus: post(tag) and post(event, tag) call every registered @RxBusReact method with
 * that tag whose payload type matches, on the main thread.
 */
public class RxBus {
    private static final String TAG = "RxBus";
    private static final RxBus DEFAULT = new RxBus();

    /**
     * Iteration reads a snapshot, so dispatch needs no locking.
     */
    private final List<Receiver> receivers = new CopyOnWriteArrayList<>();
    /**
     * Defaults to the main looper; attach replaces this handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxBus getDefault() {
        return DEFAULT;
    }

    /**
     * Binds delivery to the application's main looper.
     */
    public void attach(Application application) {
        mainHandler = new Handler(application.getMainLooper());
    }

    public void register(Object target) {
        // Objects are matched by identity, so registering the same object twice adds no duplicate
        // receivers.
        if (isRegistered(target)) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                RxBusReact react = method.getAnnotation(RxBusReact.class);
                // Methods with more than one parameter are skipped without any warning.
                if (react == null || method.getParameterTypes().length > 1) {
                    continue;
                }
                // This lets private annotated methods be called too.
                method.setAccessible(true);
                receivers.add(new Receiver(target, method, react));
            }
        }
    }

    public void unregister(Object target) {
        List<Receiver> gone = new ArrayList<>();
        for (Receiver r : receivers) {
            if (r.target == target) gone.add(r);
        }
        // Matching receivers are collected first and removed together.
        receivers.removeAll(gone);
    }

    private boolean isRegistered(Object target) {
        for (Receiver r : receivers) {
            if (r.target == target) return true;
        }
        return false;
    }

    public void post(String tag) {
        deliver(null, tag);
    }

    public void post(Object event, String tag) {
        deliver(event, tag);
    }

    private void deliver(Object event, String tag) {
        // On the main thread, receivers run before post returns. From any other thread, the post
        // is queued and returns at once.
        if (Looper.myLooper() == mainHandler.getLooper()) {
            dispatch(event, tag);
        } else {
            mainHandler.post(() -> dispatch(event, tag));
        }
    }

    private void dispatch(Object event, String tag) {
        for (Receiver r : receivers) {
            // A null tag never matches, because the stored tag's equals(null) is false.
            if (!r.react.tag().equals(tag) || !r.accepts(event)) {
                continue;
            }
            try {
                if (r.method.getParameterTypes().length == 0) {
                    r.method.invoke(r.target);
                } else {
                    r.method.invoke(r.target, event);
                }
            } catch (InvocationTargetException e) {
                // An exception thrown inside a receiver is logged with its cause, and the
                // remaining receivers still run.
                Log.e(TAG, "receiver of " + tag + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "receiver of " + tag + " not callable", e);
            }
        }
    }

    /**
     * Class.isInstance is always false for a primitive class, so an int parameter is checked as
     * Integer; a posted Integer therefore reaches a method taking int.
     */
    private static Class<?> boxed(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == boolean.class) return Boolean.class;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        // Char is the only primitive left here, because a parameter can never be void.
        return Character.class;
    }

    private static final class Receiver {
        final Object target;
        final Method method;
        final RxBusReact react;

        Receiver(Object target, Method method, RxBusReact react) {
            this.target = target;
            this.method = method;
            this.react = react;
        }

        /**
         * post(tag) and post(null, tag) both reach only the methods that take no parameter.
         */
        boolean accepts(Object event) {
            Class<?>[] params = method.getParameterTypes();
            if (params.length == 0) {
                return event == null;
            }
            if (event == null) {
                return false;
            }
            // The event must fit both the declared clazz and the parameter type. For example, with
            // clazz Number and parameter Integer, a Long event is turned away by the parameter
            // check.
            Class<?> type = react.clazz() == Object.class ? params[0] : react.clazz();
            return boxed(type).isInstance(event) && boxed(params[0]).isInstance(event);
        }
    }
}
