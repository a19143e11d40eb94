// Replacement for ViewAnimator (com.github.florent37:viewanimator, not served by the registries
// here): property animations of a view built in a chain, with start and stop listeners.
package com.github.florent37.viewanimator;

import android.view.View;

public class ViewAnimator {
    public static AnimationBuilder animate(View view) {
        return new AnimationBuilder(view);
    }
}
