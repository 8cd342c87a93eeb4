/*
 * Wraps the item_location_alert layout, a LinearLayout root with a TextView ok and a FrameLayout
 * webview_parent, so callers get both children as fields. bind requires ok first and
 * webview_parent second, throwing a NullPointerException that names whichever lookup returned null
 * first.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;

public final class ItemLocationAlertBinding
{

    private final LinearLayout rootView;
    public final TextView ok;
    /**
     * Only the FrameLayout container is bound; this class neither creates nor adds any child
     * inside it.
     */
    public final FrameLayout webviewParent;

    private ItemLocationAlertBinding(LinearLayout rootView, TextView ok, FrameLayout webviewParent)
    {
        this.rootView = rootView;
        this.ok = ok;
        this.webviewParent = webviewParent;
    }

    public static ItemLocationAlertBinding bind(View view)
    {
        TextView ok = (TextView)ViewFinder.find(view, R.id.ok);
        if(ok != null)
        {
            FrameLayout webviewParent = (FrameLayout)ViewFinder.find(view, R.id.webview_parent);
            if(webviewParent != null)
                return new ItemLocationAlertBinding((LinearLayout)view, ok, webviewParent);
            else
                throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.webview_parent)).toString());
        } else
        {
            throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.ok)).toString());
        }
    }

    public static ItemLocationAlertBinding inflate(LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    public static ItemLocationAlertBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        // The view is always inflated unattached; attachToParent then decides whether the new root
        // is added to parent.
        View view = inflater.inflate(R.layout.item_location_alert, parent, false);
        if(attachToParent)
            parent.addView(view);
        return bind(view);
    }

    public LinearLayout getRoot()
    {
        return rootView;
    }
}
