/*
 * Implements three callback interfaces over one pair of untyped fields. The interface method that
 * is called decides how those fields are cast and which static handler gets them. A caller must
 * pass objects that match the callback it expects to fire.
 */
package com.vallenix.cloudphoneplugin;

import android.app.Dialog;
import android.content.pm.PackageInfo;

import com.vallenix.cloudphoneplugin.entity.App;
import com.vallenix.cloudphoneplugin.tools.TextAdapter;

import java.util.HashMap;

import app.core.ActionCallback;
import app.core.BooleanCallback;
import app.core.LoadingDialog;
import app.core.StringCallback;

public final class ForwardingCallback implements ActionCallback, StringCallback, BooleanCallback {
    public final Object first;
    public final Object second;

    /**
     * Nothing is checked here; a wrong type shows up as a ClassCastException only when a callback
     * method casts it.
     */
    public ForwardingCallback(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        StoreActivity.AppListCallbacks.onReinstallConfirmed((App) first, (PackageInfo) second);
    }

    @Override
    public void onResult(String text) {
        PluginActivity.onTextResult((TextAdapter) first, (HashMap<String, String>) second, text);
    }

    @Override
    public void run(Boolean yes) {
        PluginActivity.onLoadingResult((LoadingDialog) first, (Dialog) second, yes);
    }
}
