/*
 * Posts one of four InstallHistoryActivity instance methods, chosen by kind: 0 finishes the
 * history load, 1 refreshes the list, 2 updates the top notice, and any other value finishes the
 * server load.
 */
package com.vallenix.cloudphoneplugin;

public final class InstallHistoryActionRunnable implements Runnable {
    public final int kind;
    public final InstallHistoryActivity activity;

    public InstallHistoryActionRunnable(InstallHistoryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                activity.finishServerLoad();
                return;
            case 0:
                activity.finishHistoryLoad();
                return;
            case 1:
                activity.refreshListAfterLoad();
                return;
            case 2:
                activity.updateTopNotice();
                return;
        }
    }
}
