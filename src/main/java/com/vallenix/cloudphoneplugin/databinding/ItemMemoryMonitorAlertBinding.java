/*
 * Binds the item_memory_monitor_alert layout, a LinearLayout root, to its ListView list and
 * TextView ok. bind looks up list and then ok, and a null from either lookup ends in a
 * NullPointerException carrying that id's resource name. inflate produces the layout and passes it
 * through bind.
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

public final class ItemMemoryMonitorAlertBinding
{

    private final LinearLayout rootView;
    public final ListView list;
    public final TextView ok;

    private ItemMemoryMonitorAlertBinding(LinearLayout rootView, ListView list, TextView ok)
    {
        this.rootView = rootView;
        this.list = list;
        this.ok = ok;
    }

    /**
     * When both children are missing only list is reported, because ok is looked up only after
     * list was found.
     */
    public static ItemMemoryMonitorAlertBinding bind(View view)
    {
        ListView list = (ListView)ViewFinder.find(view, R.id.list);
        if(list != null)
        {
            TextView ok = (TextView)ViewFinder.find(view, R.id.ok);
            if(ok != null)
                return new ItemMemoryMonitorAlertBinding((LinearLayout)view, list, ok);
            else
                throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.ok)).toString());
        } else
        {
            throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.list)).toString());
        }
    }

    public static ItemMemoryMonitorAlertBinding inflate(LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    public static ItemMemoryMonitorAlertBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        // parent supplies layout params only; it must be non-null if attachToParent is true,
        // because addView is called on it.
        View view = inflater.inflate(R.layout.item_memory_monitor_alert, parent, false);
        if(attachToParent)
            parent.addView(view);
        return bind(view);
    }

    public LinearLayout getRoot()
    {
        return rootView;
    }
}
