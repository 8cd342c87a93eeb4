/*
 * Runs one of two static InstallHistoryActivity$2 handlers on the stored target: kind 0 hides
 * loading after success, and every other kind hides it after an error.
 */
package com.vallenix.cloudphoneplugin;

public final class InstallHistoryRunnable implements Runnable {
    public final int kind;
    public final InstallHistoryActivity$2 target;

    public InstallHistoryRunnable(InstallHistoryActivity$2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                InstallHistoryActivity$2.hideLoadingAfterError(target);
                return;
            case 0:
                InstallHistoryActivity$2.hideLoadingAfterSuccess(target);
                return;
        }
    }
}
