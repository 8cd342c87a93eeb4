package com.vallenix.cloudphoneplugin.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.Spanned;

import com.vallenix.cloudphoneplugin.StoreActivity;

import java.io.File;

import app.core.ShellSession;
import app.core.ShellUtils;

public class mPublicTool {

    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * The same filter as the store's search field.
     */
    public static CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return StoreActivity.blockNewlines(source, start, end, dest, dstart, dend);
    }

    /**
     * Adds this phone's id, as mUrl.init sends it.
     */
    public static String createUrl(String url) {
        return url + "?device_id=" + mUrl.getDeviceIdStr();
    }

    /**
     * Installs over the present version through the root shell; returns at once.
     */
    public static void installApp(Context context, File apk) {
        ShellUtils.logToast("installApp", apk.getPath(), false);
        ShellSession shell = ShellUtils.getSuShell();
        shell.addCommand("pm install -r " + apk.getPath());
        shell.execute();
    }
}
