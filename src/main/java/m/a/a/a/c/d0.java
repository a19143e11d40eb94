package m.a.a.a.c;

import android.app.Application;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

/**
 * Start-up step of the event bus: binds its delivery to the application's main looper.
 */
public class d0 {
    public static void b(RxBus bus, Application application) {
        bus.attach(application);
    }
}
