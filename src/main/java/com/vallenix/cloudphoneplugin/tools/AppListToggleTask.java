/*
 * Carries a target, a name and an extra value into a later callback. onToggle treats them as an
 * AppListAttachAdapter and a Pair, while run treats them as a Context and a HashSet, both passed
 * on to DataBackupRecovery.
 */
package com.vallenix.cloudphoneplugin.tools;

import app.core.ActionCallback;

import android.content.Context;
import android.util.Pair;

import com.vallenix.cloudphoneplugin.widget.SegmentedToggle;

import java.util.HashSet;

public final class AppListToggleTask implements SegmentedToggle.OnToggleListener, ActionCallback {

    /**
     * Cast differently by each callback, so its runtime type must match whichever method will be
     * invoked.
     */
    public final Object target;

    public final String name;

    public final Object extra;

    public AppListToggleTask(Object target, String name, Object extra) {
        this.target = target;
        this.name = name;
        this.extra = extra;
    }

    @Override
    public void onToggle(boolean on) {
        ((AppListAttachAdapter) this.target).toggleAttached(this.name, (Pair) this.extra, on);
    }

    @Override
    public void run() {
        DataBackupRecovery.recoverSelected((Context) this.target, this.name, (HashSet) this.extra);
    }
}
