package rxbus.ecaray.com.rxbuslib.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a registered object that RxBus calls for posts with this tag; clazz is the
 * payload type (Object.class: the method's own parameter type, or no payload).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RxBusReact {
    /**
     * Compared with equals against the posted tag, so case matters.
     */
    String tag();

    Class<?> clazz() default Object.class;
}
