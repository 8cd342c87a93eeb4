/*
 * Routes a tap, with a stored data string and the clicked view, either to DataBackupRecovery's
 * data-view handler or to a TextAdapter's item selection, chosen by mode.
 */
package com.vallenix.cloudphoneplugin.tools;

import android.content.Context;
import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    // 0: data view click on a Context, otherwise item selection on a TextAdapter
    public final int mode;

    /**
     * Cast by mode, so it must be a Context for mode 0 and a TextAdapter otherwise, or onClick
     * throws ClassCastException.
     */
    public final Object target;

    public final String data;

    public ItemClickListener(int mode, Object target, String data) {
        this.mode = mode;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                DataBackupRecovery.onDataViewClick((Context) this.target, this.data, view);

                break;
            }
            default: {
                TextAdapter.onItemClick((TextAdapter) this.target, this.data, view);

                break;
            }
        }
    }
}
