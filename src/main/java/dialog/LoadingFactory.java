/*
 * Static builders for the app's dialogs. One shows a titled message at once, with an OK button and
 * an optional cancel button. One wraps a given view in a dialog that is created but not shown. One
 * makes a loading dialog tied to an activity.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.core.ActionCallback;
import app.core.LoadingDialog;

public class LoadingFactory {

    /**
     * Shows a message with an OK button and, when showCancel is set, a cancel button; a null
     * action only closes the dialog.
     */
    public static Dialog showMessageDialog(Context context, boolean cancelable, String title, String msg, String okText,
                                           ActionCallback onOk, boolean showCancel, String cancelText, ActionCallback onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable).setTitle(title).setMessage(msg)
                .setPositiveButton(okText, (d, which) -> {
                    if (onOk != null) onOk.run();
                });
        // Without showCancel no negative button is set, so cancelText and onCancel go unused.
        if (showCancel) {
            builder.setNegativeButton(cancelText, (d, which) -> {
                if (onCancel != null) onCancel.run();
            });
        }
        // show() both creates and displays the dialog, unlike createViewDialog, whose caller must
        // call show itself.
        return builder.show();
    }

    public static Dialog createViewDialog(Context context, boolean cancelable, View content) {
        return new AlertDialog.Builder(context).setCancelable(cancelable).setView(content).create();
    }

    public static LoadingDialog create(Activity activity, boolean cancelable) {
        return new LoadingDialog(activity, cancelable);
    }
}
