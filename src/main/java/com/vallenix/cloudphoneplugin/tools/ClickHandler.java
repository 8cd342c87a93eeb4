/*
 * Routes clicks from several views through one listener class: the int kind picks the handler, and
 * the three Object fields are cast to that handler's argument types only when a click arrives.
 */
package com.vallenix.cloudphoneplugin.tools;

import app.core.StringCallback;

import android.app.Dialog;
import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.vallenix.cloudphoneplugin.databinding.ItemCheckBinding;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object ownerRef;
    public final Object target;
    public final Object payload;

    public ClickHandler(Object ownerRef, Object target, Object payload, int kind) {
        this.kind = kind;
        this.ownerRef = ownerRef;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        // Kinds 0 and 1 pick their own handlers, and every other value falls through to the
        // recovery handler; a field holding the wrong type for its kind throws ClassCastException
        // at click time, not at construction.
        switch (kind) {
            case 0:
                mPublicTool.onButtonClick((Dialog) ownerRef, (StringCallback) target, (Pair) payload, v);
                break;
            case 1:
                ((CheckListAdapter) ownerRef).applyCheck((ItemCheckBinding) target, (String) payload, v);
                break;
            default:
                DataBackupRecovery.onRecoveryClick((CheckListAdapter) ownerRef, (Context) target, (String) payload, v);
                break;
        }
    }
}
