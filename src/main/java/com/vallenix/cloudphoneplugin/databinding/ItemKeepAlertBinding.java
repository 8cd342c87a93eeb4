/*
 * Gives typed access to the item_keep_alert layout: a LinearLayout root with a ListView list and
 * TextViews ok and title. bind looks up list, ok and title in that order and throws a
 * NullPointerException with the resource name of the first one not found. The inflate overloads
 * create the layout and return bind's result.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;

public final class ItemKeepAlertBinding
{

    private final LinearLayout rootView;
    public final ListView list;
    public final TextView ok;
    public final TextView title;

    private ItemKeepAlertBinding(LinearLayout rootView, ListView list, TextView ok, TextView title)
    {
        this.rootView = rootView;
        this.list = list;
        this.ok = ok;
        this.title = title;
    }

    /**
     * Success needs all three lookups to be non-null; with list present but ok missing, the
     * message names ok and title is never checked.
     */
    public static ItemKeepAlertBinding bind(View view)
    {
        ListView list = (ListView)ViewFinder.find(view, R.id.list);
        if(list != null)
        {
            TextView ok = (TextView)ViewFinder.find(view, R.id.ok);
            if(ok != null)
            {
                TextView title = (TextView)ViewFinder.find(view, R.id.title);
                if(title != null)
                    return new ItemKeepAlertBinding((LinearLayout)view, list, ok, title);
                else
                    throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.title)).toString());
            } else
            {
                throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.ok)).toString());
            }
        } else
        {
            throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.list)).toString());
        }
    }

    public static ItemKeepAlertBinding inflate(LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    public static ItemKeepAlertBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        // Inflating with attach false keeps the returned view as the layout root. It is added to
        // parent only when attachToParent is true, which then needs a non-null parent.
        View view = inflater.inflate(R.layout.item_keep_alert, parent, false);
        if(attachToParent)
            parent.addView(view);
        return bind(view);
    }

    public LinearLayout getRoot()
    {
        return rootView;
    }
}
