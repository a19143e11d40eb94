/*
 * Looks up a view by id below parent, giving null when none matches.
 */
package app.common.business.util;

import android.view.View;

public class ViewUtils {
    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }
}
