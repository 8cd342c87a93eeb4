/*
 * Binds the item_update_alert layout, which holds a version label, an update note, a progress bar,
 * a help text and an ok button. inflate builds the layout and passes its root to bind. bind
 * returns a binding only when all five children are found by id; otherwise it throws with the
 * resource name of the first one that was not found.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;

public final class ItemUpdateAlertBinding {
    private final LinearLayout rootView;
    public final TextView help;
    public final TextView ok;
    /**
     * bind casts this lookup to ProgressBar, so the view with id progress_bar must be a
     * ProgressBar or a subclass, or bind throws ClassCastException.
     */
    public final ProgressBar progressBar;
    public final TextView updateNote;
    public final TextView version;

    private ItemUpdateAlertBinding(LinearLayout rootView, TextView help, TextView ok,
            ProgressBar progressBar, TextView updateNote, TextView version) {
        this.rootView = rootView;
        this.help = help;
        this.ok = ok;
        this.progressBar = progressBar;
        this.updateNote = updateNote;
        this.version = version;
    }

    /**
     * Looks up help, ok, progress_bar, updateNote, version in that order. id always holds the
     * current lookup, so the exception names the first null result and no later ids are tried.
     */
    public static ItemUpdateAlertBinding bind(View view) {
        int id = R.id.help;
        TextView helpView = (TextView) ViewFinder.find(view, id);
        if (helpView != null) {
            id = R.id.ok;
            TextView okView = (TextView) ViewFinder.find(view, id);
            if (okView != null) {
                id = R.id.progress_bar;
                ProgressBar progressBarView = (ProgressBar) ViewFinder.find(view, id);
                if (progressBarView != null) {
                    id = R.id.updateNote;
                    TextView updateNoteView = (TextView) ViewFinder.find(view, id);
                    if (updateNoteView != null) {
                        id = R.id.version;
                        TextView versionView = (TextView) ViewFinder.find(view, id);
                        if (versionView != null) {
                            return new ItemUpdateAlertBinding((LinearLayout) view, helpView,
                                    okView, progressBarView, updateNoteView, versionView);
                        }
                    }
                }
            }
        }
        // getResourceName gives the full resource name for the numeric id, so the message
        // identifies the view by name rather than by number.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ItemUpdateAlertBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemUpdateAlertBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so that bind gets the layout root; addView then attaches it when
        // requested, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_update_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
