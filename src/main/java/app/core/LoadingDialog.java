package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * A modal spinner. setLoading may be called from any thread.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, boolean cancelable) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(cancelable);
    }

    public void setLoading(boolean loading) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppGlobals.uiHandler.post(() -> setLoading(loading));
        } else if (loading) {
            show();
        } else {
            dismiss();
        }
    }
}
