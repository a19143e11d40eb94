/*
 * Gives resource ids of the app module fixed constant names, grouped into nested holders by kind:
 * the animations sit at the top level, followed by dimen, DrawableRes, ColorRes and StringRes.
 * Every field holds the same int as the R entry it is assigned from, so reading
 * AppResources.ColorRes.BASE_COLOR_WHITE gives exactly R.color.ps_white. Pointing a name at
 * another resource therefore means changing only its line here, and callers keep their names.
 */
package app;

/**
 * Resource ids the router and the web bridge read under their own names.
 */
public final class AppResources {
    public static final int ANIM_IN = R.anim.slide_in_right;
    public static final int ANIM_OUT = R.anim.slide_out_left;
    public static final int ANIM_NONE = R.anim.anim_none;
    /**
     * TRANSITION_TYPE and ANIM_NONE are both assigned R.anim.anim_none, so they hold the same int.
     */
    public static final int TRANSITION_TYPE = R.anim.anim_none;

    /**
     * Lower-case like R's own nested class, so a read looks like
     * AppResources.dimen.top_bar_height.
     */
    public static final class dimen {
        public static final int top_bar_height = R.dimen.top_bar_height;
        public static final int top_bar_height_secondary = R.dimen.top_bar_height_secondary;
    }

    /** The picture gallery's look (PictureSelectorHelper). */
    public static final class DrawableRes {
        public static final int TITLE_BAR_STYLE_ALBUM = R.drawable.ps_album_bg;
        public static final int TITLE_BAR_STYLE_ARROW_DOWN = R.drawable.ps_arrow_down;
        public static final int TITLE_BAR_STYLE_BACK = R.drawable.ps_back;
        public static final int MAIN_STYLE_IMG_SELECTOR = R.drawable.ps_select_checked;
        public static final int MAIN_STYLE_PREVIEW_SELECTOR = R.drawable.ps_preview_checked;
        public static final int MAIN_STYLE_SELECTED = R.drawable.ps_select_normal;
        public static final int MAIN_STYLE_IMG_BG = R.drawable.ps_gallery_item_bg;
        public static final int MAIN_STYLE_SELECTOR = R.drawable.ps_select_complete;
    }

    public static final class ColorRes {
        public static final int BASE_COLOR_GRAY_208 = R.color.ps_gray_208;
        public static final int BASE_COLOR_GRAY_148 = R.color.ps_gray_148;
        public static final int BASE_COLOR_WHITE = R.color.ps_white;
        public static final int TITLE_BAR_TEXT_COLOR = R.color.ps_title_text;
        public static final int MAIN_LIST_BACKGROUND_COLOR = R.color.ps_list_background;
    }

    public static final class StringRes {
        public static final int BOTTOM_PREVIEW_NORMAL_TEXT = R.string.ps_preview;
        public static final int BOTTOM_PREVIEW_SELECT_TEXT = R.string.ps_preview_num;
        public static final int SELECT_NORMAL_TEXT = R.string.ps_completed;
        public static final int PREVIEW_SELECT_TEXT = R.string.ps_select;
        public static final int SELECT_TEXT = R.string.ps_send_num;
    }
}
