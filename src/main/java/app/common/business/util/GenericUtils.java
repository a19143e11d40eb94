package app.common.business.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericUtils {

    /**
     * Creates the index-th type argument of the owner's generic superclass; null when it is not a
     * concrete class with a no-arg constructor.
     */
    public static Object newInstance(Object owner, int index) {
        // Only the runtime class's direct superclass is read; if that superclass is not written
        // with type arguments, the result is null.
        Type type = owner.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        // A type variable or a nested generic such as List<X> is not a Class, so it also gives
        // null.
        if (index >= args.length || !(args[index] instanceof Class)) {
            return null;
        }
        try {
            return ((Class<?>) args[index]).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
