/*
 * Deferred LoadActivity step chosen by kind: 0 launches the plugin activity, 1 shows the root
 * warning, 2 checks root access, 3 starts the server, and any other value checks the boot service.
 * Each branch passes the stored activity to a static handler.
 */
package com.vallenix.cloudphoneplugin;

public final class LoadActionRunnable implements Runnable {
    public final int kind;
    public final LoadActivity activity;

    public LoadActionRunnable(LoadActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                LoadActivity.handleCheckBootService(activity);
                return;
            case 0:
                LoadActivity.handleLaunchPluginActivity(activity);
                return;
            case 1:
                LoadActivity.handleShowRootWarning(activity);
                return;
            case 2:
                LoadActivity.handleCheckRootAccess(activity);
                return;
            case 3:
                LoadActivity.handleStartServer(activity);
                return;
        }
    }
}
