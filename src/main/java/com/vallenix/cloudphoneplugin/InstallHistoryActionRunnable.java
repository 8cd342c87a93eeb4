package com.vallenix.cloudphoneplugin;

/**
 * Kind 0 finishes the history load, 1 refreshes the list and 2 updates the notice. Any other value
 * finishes the server load.
 */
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
                InstallHistoryActivity.finishServerLoad(activity);
                return;
            case 0:
                InstallHistoryActivity.finishHistoryLoad(activity);
                return;
            case 1:
                InstallHistoryActivity.refreshListAfterLoad(activity);
                return;
            case 2:
                InstallHistoryActivity.updateTopNotice(activity);
                return;
        }
    }
}
