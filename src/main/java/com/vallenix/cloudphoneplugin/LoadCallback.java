/*
 * One class serves three callback interfaces, so target's real type depends on which method will
 * be called.
 */
package com.vallenix.cloudphoneplugin;

import org.json.JSONObject;

import shell.SuShell;

import app.core.ActionCallback;
import app.core.BooleanCallback;
import app.core.JsonCallback;

public final class LoadCallback implements JsonCallback, ActionCallback, BooleanCallback {
    public final int kind;
    public final Object target;

    public LoadCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Only this no-argument run reads kind: 1 sets the root flag, and any other value finishes
        // post-start.
        switch (kind) {
            default:
                LoadActivity.handlePostStartFinish((LoadActivity) target);
                return;
            case 1:
                LoadActivity.handleSetRootFlag((LoadActivity) target);
                return;
        }
    }

    @Override
    public void run(Boolean b) {
        // target must be a SuShell here, so an instance built with a LoadActivity cannot serve
        // this callback.
        PluginActivity.onShellResult(((SuShell) target), b);
    }

    @Override
    public void run(JSONObject object) {
        // kind is ignored, and target is cast back to LoadActivity.
        LoadActivity.handleSoftwareInfo((LoadActivity) target, object);
    }
}
