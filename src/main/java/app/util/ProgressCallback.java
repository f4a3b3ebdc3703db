/*
 * Callback through which a task reports its progress as an integer percentage.
 */
package app.util;

public interface ProgressCallback {
    void onProgress(int percentage);
}
