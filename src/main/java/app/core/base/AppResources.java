/*
 * Names the update dialog's style, layout, view ids and button backgrounds under app.core.base.
 * Each constant is assigned straight from app.R, so it holds the same int, and callers in this
 * package need not import app.R themselves.
 */
package app.core.base;

import app.R;

/**
 * Resource ids of the update dialog.
 */
public final class AppResources {
    public static final class StyleRes {
        public static final int UpdateDialogStyle = R.style.UpdateDialogStyle;
    }

    public static final class LayoutRes {
        public static final int dialog_update = R.layout.dialog_update;
    }

    public static final class IdRes {
        public static final int btn_update = R.id.btn_update;
        public static final int btn_close = R.id.btn_close;
        public static final int tv_version_name = R.id.tv_version_name;
        public static final int tv_update_content = R.id.tv_update_content;
    }

    public static final class DrawableRes {
        public static final int bg_update_disabled = R.drawable.bg_update_disabled;
        public static final int bg_update_normal = R.drawable.bg_update_normal;
    }
}
