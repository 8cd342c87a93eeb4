package com.vallenix.cloudphoneplugin.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.Spanned;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import com.vallenix.cloudphoneplugin.StoreActivity;

import java.io.File;

import app.core.ShellSession;
import app.core.ShellUtils;
import app.core.StringCallback;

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

    /**
     * The ok of a one-line text dialog (ClickHandler 0); pair holds the edit field and the text it started with.
     */
    public static void onButtonClick(Dialog dialog, StringCallback cb, Pair pair, View v) {
        dialog.dismiss();
        cb.onResult(((EditText) pair.first).getText().toString());
    }
}
