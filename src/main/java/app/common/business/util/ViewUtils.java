package app.common.business.util;

import android.app.Activity;
import android.view.View;

public class ViewUtils {
    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    public static <T extends View> T findView(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
