/*
 * Holds one integer resource id in a nested, non-instantiable holder.
 */
package cache.disk;

public final class Resources {
    private Resources() {
    }

    public static final class ResourceIds {
        public static final int resourceId = 2131623968;

        private ResourceIds() {
        }
    }
}
