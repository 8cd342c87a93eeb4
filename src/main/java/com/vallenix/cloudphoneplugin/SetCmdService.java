/*
 * Runs one text command taken from the start intent's "cmd" extra, then stops itself. The
 * keep-process commands build a set of process names, save it to the "setting" preferences and
 * hand the same set to DgApi. "clearMemory" goes straight to DgApi. Other commands are only shown
 * through logToast.
 */
package com.vallenix.cloudphoneplugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vallenix.cloudphoneplugin.tools.DgApi;
import com.vallenix.cloudphoneplugin.tools.Setting;

import java.util.Collections;
import java.util.HashSet;

import app.core.ShellUtils;

public class SetCmdService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        var cmd = intent.getStringExtra("cmd");
        if (cmd != null) {
            ShellUtils.logToast("SetCmdService", cmd, false);
            var setting = new Setting(getSharedPreferences("setting", MODE_PRIVATE));
            if (cmd.startsWith("setKeepProcess")) {
                var list = new HashSet<String>();
                // Skips the 14-letter prefix plus one separator, so "setKeepProcess:a,b" yields
                // {"a", "b"}.
                Collections.addAll(list, cmd.substring(15).split(","));
                setting.setKeepProcess(list);
                DgApi.setKeepProcess(list);
            } else if (cmd.startsWith("addKeepProcess")) {
                var list = new HashSet<String>();
                Collections.addAll(list, cmd.substring(15).split(","));
                // Merges the saved set, so names are added rather than replaced, and duplicates
                // collapse.
                list.addAll(setting.getKeepProcess());
                setting.setKeepProcess(list);
                DgApi.setKeepProcess(list);
            } else if (cmd.equals("clearMemory")) {
                DgApi.clearMemory(this);
            }
        }
        // Stops after every start, whether or not the command was recognised.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
