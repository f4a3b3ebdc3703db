package app.util;

/**
 * Receives the outcome of a permission request queued on a BaseActivity.
 */
public interface ProxyTarget {
    void onPermissionResult(boolean granted);
}
