package app.core;

/**
 * current == total: done; current == -1: failed; total == 0: size unknown.
 */
public interface ProgressCallback {
    void onProgress(long current, long total);
}
