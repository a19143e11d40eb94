package app.net.core.rx.subscription;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The requests a presenter has running, cancelled together when its view goes.
 */
public class RxSubscriptions {
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public void add(Subscription subscription) {
        // An unsubscribed CompositeSubscription cancels anything added to it at once, so a fresh
        // one is made after unsubscribe.
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    public void unsubscribe() {
        subscriptions.unsubscribe();
    }
}
