/*
 * Holds four loosely typed values and, by mode, passes them with the clicked view to one of three
 * handlers: starting a backup, confirming a data delete, or handling a click in PluginActivity's
 * app-list edit dialog. The fields are stored as Object and cast in onClick, so the values
 * supplied must match the types the chosen mode expects.
 */
package com.vallenix.cloudphoneplugin.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.vallenix.cloudphoneplugin.PluginActivity;
import com.vallenix.cloudphoneplugin.databinding.ItemDataBackupBinding;

import state.AppListEditState;

public final class MultiClickListener implements View.OnClickListener {

    // Selects which action onClick performs
    public final int mode;

    public final Context context;

    public final Object data;

    public final Object list;

    public final Object binding;

    /**
     * Typed shortcut that fixes mode 1, the delete confirmation, so its casts cannot mismatch.
     */
    public MultiClickListener(Context context, String data, ItemDataBackupBinding binding, CheckListAdapter list) {
        this.mode = 1;
        this.list = list;
        this.context = context;
        this.data = data;
        this.binding = binding;
    }

    public MultiClickListener(Context context, Object data, Object list, Object binding, int mode) {
        this.mode = mode;
        this.context = context;
        this.data = data;
        this.list = list;
        this.binding = binding;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                DataBackupRecovery.onBackupClick(context, (String) this.data, (CheckListAdapter) this.list, (ItemDataBackupBinding) this.binding, view);

                break;
            }
            case 1: {
                DataBackupRecovery.confirmDataDelete(context, (String) this.data, (CheckListAdapter) this.list, (ItemDataBackupBinding) this.binding, view);

                break;
            }
            // Every mode other than 0 and 1 lands here, expecting a PluginActivity, an
            // AppListEditAdapter, an AppListEditState and a Dialog.
            default: {
                PluginActivity.onAppListEditClick((PluginActivity) this.context, (AppListEditAdapter) this.data, (AppListEditState) this.list, (Dialog) this.binding, view);

                break;
            }
        }
    }
}
