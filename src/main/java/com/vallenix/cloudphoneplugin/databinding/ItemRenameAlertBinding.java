/*
 * Binds the item_rename_alert layout: an edit field, an ok button, and left and right text labels,
 * all reached through final fields. inflate creates the layout and passes its root to bind. bind
 * looks up each child by id and constructs the binding only if all four exist; otherwise it throws
 * with the name of the first id that was absent.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;

public final class ItemRenameAlertBinding {
    private final LinearLayout rootView;
    public final EditText edit;
    public final TextView ok;
    public final TextView textLeft;
    public final TextView textRight;

    private ItemRenameAlertBinding(LinearLayout rootView, EditText edit, TextView ok,
            TextView textLeft, TextView textRight) {
        this.rootView = rootView;
        this.edit = edit;
        this.ok = ok;
        this.textLeft = textLeft;
        this.textRight = textRight;
    }

    /**
     * Looks up edit, ok, text_left, text_right in that order. Each successful step overwrites id
     * before the next lookup, so a failure at text_left reports text_left, not edit.
     */
    public static ItemRenameAlertBinding bind(View view) {
        int id = R.id.edit;
        EditText editView = (EditText) ViewFinder.find(view, id);
        if (editView != null) {
            id = R.id.ok;
            TextView okView = (TextView) ViewFinder.find(view, id);
            if (okView != null) {
                id = R.id.text_left;
                TextView textLeftView = (TextView) ViewFinder.find(view, id);
                if (textLeftView != null) {
                    id = R.id.text_right;
                    TextView textRightView = (TextView) ViewFinder.find(view, id);
                    if (textRightView != null) {
                        return new ItemRenameAlertBinding((LinearLayout) view, editView, okView,
                                textLeftView, textRightView);
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null; the message carries that view's
        // full resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ItemRenameAlertBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemRenameAlertBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false returns the layout root itself, and the manual
        // addView then attaches it when asked. This way bind always receives the layout root.
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_rename_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
