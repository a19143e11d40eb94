/*
 * Collects ids of views, layouts, a string and a colour from app.R into four nested holders,
 * grouped by resource kind: ViewIds, LayoutIds, StringIds and ColorIds. Every field is a plain
 * copy of the R id with the same name, so ResourceIds.ViewIds.tv_submit holds the same int as
 * R.id.tv_submit. The holders keep no other data and have no methods. Swapping a resource means
 * editing one line here, while callers keep using their names.
 */
package app.core.resources.base;

import app.R;

/**
 * Resource ids of the personal centre and the repair report.
 */
public final class ResourceIds {
    public static final class ViewIds {
        public static final int tv_phone_status = R.id.tv_phone_status;
        public static final int tv_park_list_sum = R.id.tv_park_list_sum;
        public static final int tv_login_out = R.id.tv_login_out;
        public static final int item_navigate = R.id.item_navigate;
        public static final int item_bind_phone = R.id.item_bind_phone;
        public static final int item_change_pwd = R.id.item_change_pwd;
        public static final int item_feedback = R.id.item_feedback;
        public static final int item_user_list = R.id.item_user_list;
        public static final int item_coop = R.id.item_coop;
        public static final int et_feed_back = R.id.et_feed_back;
        public static final int tv_cur_sum = R.id.tv_cur_sum;
        public static final int tv_submit = R.id.tv_submit;
        public static final int et_city = R.id.et_city;
        public static final int rcy_process_photos = R.id.rcy_process_photos;
        public static final int title_bar = R.id.title_bar;
    }

    public static final class LayoutIds {
        public static final int activity_me_center = R.layout.activity_me_center;
        public static final int activity_fix_add_photo = R.layout.activity_fix_add_photo;
    }

    public static final class StringIds {
        public static final int me_center_title = R.string.me_center_title;
    }

    public static final class ColorIds {
        public static final int page_background = R.color.page_background;
    }
}
