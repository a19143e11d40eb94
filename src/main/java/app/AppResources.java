package app;

/**
 * Resource ids the router and the web bridge read under their own names.
 */
public final class AppResources {
    public static final int ANIM_IN = R.anim.slide_in_right;
    public static final int ANIM_OUT = R.anim.slide_out_left;
    public static final int ANIM_NONE = R.anim.anim_none;
    public static final int TRANSITION_TYPE = R.anim.anim_none;

    public static final class dimen {
        public static final int top_bar_height = R.dimen.top_bar_height;
        public static final int top_bar_height_secondary = R.dimen.top_bar_height_secondary;
    }
}
