package app.net.core.mvp.callback;

/**
 * What a subscriber reports to when its request is no longer valid.
 */
public interface InvalidHandler {
}
