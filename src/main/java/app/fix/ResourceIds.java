/*
 * Gives the repair-report list's view, layout, colour and drawable ids camel-case names. For
 * example, noDataLayout stands for R.id.rl_none_data and actionButton for R.id.tv_action. The same
 * resource names appear in app.res.ResourceIds under snake-case names. Each constant here is a
 * plain copy of its R entry, so changing what a name points at touches only its line.
 */
package app.fix;

/**
 * Resource ids of the repair-report list (FixInProgressFragment) under its own names.
 */
public final class ResourceIds {
    public static final class ViewIds {
        public static final int noDataLayout = R.id.rl_none_data;
        public static final int tipText = R.id.tv_tip;
        public static final int recyclerView = R.id.recycler_view;
        public static final int statusText = R.id.tv_status;
        public static final int timeText = R.id.tv_time;
        public static final int typeText = R.id.tv_problem_type;
        public static final int remarkText = R.id.tv_remark;
        public static final int actionButton = R.id.tv_action;
    }

    public static final class LayoutIds {
        public static final int fragmentFixList = R.layout.fragment_fix_list;
        public static final int itemFixList = R.layout.item_fix_list;
    }

    public static final class ColorIds {
        public static final int navigationBar = R.color.navigation_bar;
        public static final int divider = R.color.fix_list_divider;
    }

    public static final class DrawableIds {
        public static final int evaluateButtonBackground = R.drawable.bg_fix_evaluate;
        public static final int remindButtonBackground = R.drawable.bg_fix_urge;
    }
}
