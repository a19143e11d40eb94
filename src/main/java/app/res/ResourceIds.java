/*
 * Keeps the repair-report list's ids under names shaped like app.R's own nested classes (id,
 * layout, color, drawable). Code can then read ResourceIds.id.tv_tip as it would R.id.tv_tip. Most
 * constants keep their resource's name, but color.divider points at fix_list_divider, and
 * drawable.bg_evaluate and bg_urge point at bg_fix_evaluate and bg_fix_urge. The same resources
 * appear in app.fix.ResourceIds under camel-case names.
 */
package app.res;

import app.R;

/**
 * Resource ids of the repair-report list (FixReportFragment) under its own names.
 */
public final class ResourceIds {
    public static final class id {
        public static final int rl_none_data = R.id.rl_none_data;
        public static final int tv_tip = R.id.tv_tip;
        public static final int recycler_view = R.id.recycler_view;
        public static final int tv_status = R.id.tv_status;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_problem_type = R.id.tv_problem_type;
        public static final int tv_remark = R.id.tv_remark;
        public static final int tv_action = R.id.tv_action;
    }

    public static final class layout {
        public static final int fragment_fix_list = R.layout.fragment_fix_list;
        public static final int item_fix_list = R.layout.item_fix_list;
    }

    public static final class color {
        public static final int navigation_bar = R.color.navigation_bar;
        public static final int divider = R.color.fix_list_divider;
    }

    public static final class drawable {
        public static final int bg_evaluate = R.drawable.bg_fix_evaluate;
        public static final int bg_urge = R.drawable.bg_fix_urge;
    }
}
