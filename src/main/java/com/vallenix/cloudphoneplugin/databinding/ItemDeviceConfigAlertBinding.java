/*
 * Wraps the item_device_config_alert layout in a holder with one final field per child: a
 * LinearLayout root holding the body LinearLayout, two ListViews named brand and device, and a
 * TextView named ok. bind checks body, brand, device and ok in that order and throws a
 * NullPointerException naming the first id whose lookup returns null. The inflate overloads build
 * the layout and pass it to bind.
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

public final class ItemDeviceConfigAlertBinding
{

    private final LinearLayout rootView;
    public final LinearLayout body;
    public final ListView brand;
    public final ListView device;
    public final TextView ok;

    private ItemDeviceConfigAlertBinding(LinearLayout rootView, LinearLayout body, ListView brand, ListView device, TextView ok)
    {
        this.rootView = rootView;
        this.body = body;
        this.brand = brand;
        this.device = device;
        this.ok = ok;
    }

    /**
     * Each id is looked up only after every earlier one succeeded, so when several are missing the
     * message names the earliest. For example, with brand and ok both absent it reports brand.
     */
    public static ItemDeviceConfigAlertBinding bind(View view)
    {
        LinearLayout body = (LinearLayout)ViewFinder.find(view, R.id.body);
        if(body != null)
        {
            ListView brand = (ListView)ViewFinder.find(view, R.id.brand);
            if(brand != null)
            {
                ListView device = (ListView)ViewFinder.find(view, R.id.device);
                if(device != null)
                {
                    TextView ok = (TextView)ViewFinder.find(view, R.id.ok);
                    if(ok != null)
                        return new ItemDeviceConfigAlertBinding((LinearLayout)view, body, brand, device, ok);
                    else
                        throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.ok)).toString());
                } else
                {
                    throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.device)).toString());
                }
            } else
            {
                throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.brand)).toString());
            }
        } else
        {
            throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.body)).toString());
        }
    }

    public static ItemDeviceConfigAlertBinding inflate(LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    public static ItemDeviceConfigAlertBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        // parent is given to the inflater only for layout params; the view is added by hand
        // afterwards, and parent must not be null when attachToParent is true.
        View view = inflater.inflate(R.layout.item_device_config_alert, parent, false);
        if(attachToParent)
            parent.addView(view);
        return bind(view);
    }

    public LinearLayout getRoot()
    {
        return rootView;
    }
}
