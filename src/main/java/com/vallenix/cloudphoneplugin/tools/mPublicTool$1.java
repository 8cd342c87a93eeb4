package com.vallenix.cloudphoneplugin.tools;

import android.app.Dialog;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import app.core.StringCallback;

/**
 * The ok of a one-line text dialog (ClickHandler 0); pair holds the edit field and the text it started with.
 */
public final class mPublicTool$1 {

    public static void onButtonClick(Dialog dialog, StringCallback cb, Pair pair, View v) {
        dialog.dismiss();
        cb.onResult(((EditText) pair.first).getText().toString());
    }
}
