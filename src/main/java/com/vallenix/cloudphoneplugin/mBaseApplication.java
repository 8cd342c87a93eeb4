/*
 * App startup: sets up shared globals, registers the app name and icon, runs app-data and URL
 * setup, then deletes two cached install directories through a root shell.
 */
package com.vallenix.cloudphoneplugin;

import android.app.Application;

import com.vallenix.cloudphoneplugin.tools.mAppData;
import com.vallenix.cloudphoneplugin.tools.mUrl;

import shell.SuShell;

import app.core.AppGlobals;
import app.core.ShellUtils;

public class mBaseApplication extends Application {
    /**
     * super.onCreate runs inside this method, so onCreate calls it first and AppGlobals gets its
     * context before setAppInfo and the later setup run.
     */
    public final void initLibraries() {
        super.onCreate();
        AppGlobals.init(getApplicationContext());
    }

    @Override
    public void onCreate() {
        initLibraries();
        AppGlobals.setAppInfo("AceBotPlugin", R.drawable.plugin_foreground);
        mAppData.mInit();
        mUrl.init();

        // remove leftover install caches from a previous run
        SuShell suShell = ((SuShell) ShellUtils.getSuShell());
        suShell.addCommand("rm -rf /data/data/com.vallenix.cloudphoneplugin/cache/downloadXapk");
        suShell.addCommand("rm -rf /data/data/com.vallenix.cloudphoneplugin/cache/tempXapk");
        // Both commands are added first and then run by execute; rm -rf does not fail on a
        // directory that is already gone.
        suShell.execute();
    }
}
