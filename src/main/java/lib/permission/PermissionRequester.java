package lib.permission;

/**
 * What a runtime permission request answers.
 */
public final class PermissionRequester {
    private PermissionRequester() {
    }

    public interface Callback {
        void onGranted();

        /**
         * neverAskAgain is true once the user asked not to be prompted again. Then the permission
         * can only be granted from the settings page.
         */
        void onDenied(String[] deniedPermission, boolean neverAskAgain);
    }
}
