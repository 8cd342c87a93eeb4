/*
 * Keeps process-wide static state on top of AppGlobals: download tasks by key, the package
 * manager, settings, a notice text and a user token. mInit must run after
 * AppGlobals.applicationContext is set and before packageManager or setting are read, as both stay
 * null until then; it also starts a request whose response goes to two readers sharing one
 * dispatcher.
 */
package com.vallenix.cloudphoneplugin.tools;

import app.core.AppGlobals;
import app.core.HttpClientHolder;
import app.core.ResponseReader;
import app.runtime.ConfigDispatcher;

import android.content.pm.PackageManager;

import com.vallenix.cloudphoneplugin.entity.DownloadTask;

import java.util.HashMap;

public class mAppData extends AppGlobals {

    public static HashMap<String, DownloadTask> downloadTaskList = new HashMap<>();

    public static PackageManager packageManager;

    public static Setting setting;

    public static String topNotice = "";

    public static String userToken = "";

    public static void setTopNotice(String str){
        // A null argument leaves the current notice unchanged, so this method never sets it to
        // null.
        if (str != null){
            topNotice = str;
        }
    }

    public static void mInit(){
        packageManager = AppGlobals.applicationContext.getPackageManager();
        setting = new Setting(AppGlobals.applicationContext.getSharedPreferences("setting", 0));

        ConfigDispatcher dispatcher = new ConfigDispatcher(5);
        HttpClientHolder.execute("https://jk.plugin-host.example/static/img/Expand.txt",
                null,
                null,
                new ResponseReader(dispatcher),
                new ResponseReader(dispatcher));

    }
}
