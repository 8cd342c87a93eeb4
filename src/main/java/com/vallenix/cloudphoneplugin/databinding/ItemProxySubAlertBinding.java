/*
 * Holds typed references to the views of the item_proxy_sub_alert layout: a list, a body frame,
 * deny and permit buttons, a domain field and an ok button. Callers get an instance in one of two
 * ways: they call inflate, which inflates the layout and hands the root to bind, or they call bind
 * on a root that is already inflated. bind looks up each child by id in a fixed order and builds
 * the instance only when all six are found. Otherwise it throws, giving the resource name of the
 * first id that could not be found. All fields are final, so a binding does not change after
 * construction.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;

public final class ItemProxySubAlertBinding {
    /**
     * The layout's root, which is private and reached only through getRoot. bind casts the passed
     * view to LinearLayout once every child has been found, so a root of another type fails there
     * with ClassCastException.
     */
    private final LinearLayout rootView;
    public final ListView app;
    public final FrameLayout body;
    public final TextView buttonDeny;
    public final TextView buttonPermit;
    public final EditText domain;
    public final TextView ok;

    private ItemProxySubAlertBinding(LinearLayout rootView, ListView app, FrameLayout body, TextView buttonDeny,
            TextView buttonPermit, EditText domain, TextView ok) {
        this.rootView = rootView;
        this.app = app;
        this.body = body;
        this.buttonDeny = buttonDeny;
        this.buttonPermit = buttonPermit;
        this.domain = domain;
        this.ok = ok;
    }

    /**
     * Looks up ids in the order app, body, button_deny, button_permit, domain, ok. id always holds
     * the last id tried, so when a lookup returns null the exception below names that exact view.
     * For example, if body is absent, id is R.id.body when the nesting falls through.
     */
    public static ItemProxySubAlertBinding bind(View view) {
        int id = R.id.app;
        ListView appView = (ListView) ViewFinder.find(view, id);
        if (appView != null) {
            id = R.id.body;
            FrameLayout bodyView = (FrameLayout) ViewFinder.find(view, id);
            if (bodyView != null) {
                id = R.id.button_deny;
                TextView buttonDenyView = (TextView) ViewFinder.find(view, id);
                if (buttonDenyView != null) {
                    id = R.id.button_permit;
                    TextView buttonPermitView = (TextView) ViewFinder.find(view, id);
                    if (buttonPermitView != null) {
                        id = R.id.domain;
                        EditText domainView = (EditText) ViewFinder.find(view, id);
                        if (domainView != null) {
                            id = R.id.ok;
                            TextView okView = (TextView) ViewFinder.find(view, id);
                            if (okView != null) {
                                return new ItemProxySubAlertBinding((LinearLayout) view, appView,
                                        bodyView, buttonDenyView, buttonPermitView, domainView, okView);
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null. getResourceName turns the numeric id into its
        // full resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a parent and is not attached
     * to anything.
     */
    public static ItemProxySubAlertBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemProxySubAlertBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated with attachToParent false and added by hand afterwards. This
        // keeps root pointing at the inflated layout itself rather than at parent, which bind
        // needs, while parent can still supply layout params. When attachToParent is true, parent
        // must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.item_proxy_sub_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
