// Replacement for ViewAnimator (com.github.florent37:viewanimator, not served by the registries
// here): property animations of a view built in a chain, with start and stop listeners.
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}
