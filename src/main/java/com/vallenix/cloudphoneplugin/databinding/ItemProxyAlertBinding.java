/*
 * Binds the item_proxy_alert layout, a LinearLayout root, to sixteen required children: four
 * EditTexts, three SegmentedToggles, three LinearLayouts whose ids add _parent to a toggle's id,
 * five TextViews and one ImageView. bind runs the sixteen lookups in alphabetical id order,
 * nesting each inside the previous success. The first null raises a NullPointerException naming
 * that id, and the object is built only once all are found. The inflate overloads create the
 * layout unattached, add it to a parent on request and pass it to bind. getRoot returns the view
 * bind received.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;
import com.vallenix.cloudphoneplugin.widget.SegmentedToggle;

public final class ItemProxyAlertBinding
{

    /**
     * The root is not looked up by id; it is the view handed to bind, cast to LinearLayout.
     */
    private final LinearLayout rootView;
    /**
     * address, passwd, port and user are the four EditText children; this class never reads or
     * validates their text.
     */
    public final EditText address;
    /**
     * appRoute and appRouteParent come from separate ids and are bound independently; nothing here
     * checks that one sits inside the other.
     */
    public final SegmentedToggle appRoute;
    public final LinearLayout appRouteParent;
    /**
     * buttonHttp, buttonNone and buttonSocks5 are plain TextViews, and this class keeps no
     * selection state among them.
     */
    public final TextView buttonHttp;
    public final TextView buttonNone;
    public final TextView buttonSocks5;
    public final SegmentedToggle domainRoute;
    public final LinearLayout domainRouteParent;
    public final TextView ok;
    public final EditText passwd;
    public final ImageView passwdVisibility;
    public final EditText port;
    /**
     * test is bound like the other TextViews; no click handling is attached to it in this class.
     */
    public final TextView test;
    /**
     * udp follows the same toggle-plus-container pattern as appRoute and domainRoute, each with
     * its own required _parent LinearLayout.
     */
    public final SegmentedToggle udp;
    public final LinearLayout udpParent;
    public final EditText user;

    /**
     * Parameters follow the field order, which is also the lookup order in bind and the argument
     * order of the single call below. Adding a child therefore means changing all three places in
     * step.
     */
    private ItemProxyAlertBinding(LinearLayout rootView, EditText address, SegmentedToggle appRoute, LinearLayout appRouteParent, TextView buttonHttp, TextView buttonNone, TextView buttonSocks5, SegmentedToggle domainRoute, 
            LinearLayout domainRouteParent, TextView ok, EditText passwd, ImageView passwdVisibility, EditText port, TextView test, SegmentedToggle udp, LinearLayout udpParent, 
            EditText user)
    {
        this.rootView = rootView;
        this.address = address;
        this.appRoute = appRoute;
        this.appRouteParent = appRouteParent;
        this.buttonHttp = buttonHttp;
        this.buttonNone = buttonNone;
        this.buttonSocks5 = buttonSocks5;
        this.domainRoute = domainRoute;
        this.domainRouteParent = domainRouteParent;
        this.ok = ok;
        this.passwd = passwd;
        this.passwdVisibility = passwdVisibility;
        this.port = port;
        this.test = test;
        this.udp = udp;
        this.udpParent = udpParent;
        this.user = user;
    }

    /**
     * Children are checked strictly one after another, and each lookup runs only after every
     * earlier one returned non-null. The failure message therefore always names the earliest
     * missing id in the order address, app_route, app_route_parent, button_http, button_none,
     * button_socks5, domain_route, domain_route_parent, ok, passwd, passwd_visibility, port, test,
     * udp, udp_parent, user.
     */
    public static ItemProxyAlertBinding bind(View view)
    {
        EditText address = (EditText)ViewFinder.find(view, R.id.address);
        if(address != null)
        {
            // Each cast assumes the view under that id has the expected type; a wrong type throws
            // ClassCastException, not the missing-view NullPointerException.
            SegmentedToggle appRoute = (SegmentedToggle)ViewFinder.find(view, R.id.app_route);
            if(appRoute != null)
            {
                LinearLayout appRouteParent = (LinearLayout)ViewFinder.find(view, R.id.app_route_parent);
                if(appRouteParent != null)
                {
                    TextView buttonHttp = (TextView)ViewFinder.find(view, R.id.button_http);
                    if(buttonHttp != null)
                    {
                        TextView buttonNone = (TextView)ViewFinder.find(view, R.id.button_none);
                        if(buttonNone != null)
                        {
                            TextView buttonSocks5 = (TextView)ViewFinder.find(view, R.id.button_socks5);
                            if(buttonSocks5 != null)
                            {
                                SegmentedToggle domainRoute = (SegmentedToggle)ViewFinder.find(view, R.id.domain_route);
                                if(domainRoute != null)
                                {
                                    LinearLayout domainRouteParent = (LinearLayout)ViewFinder.find(view, R.id.domain_route_parent);
                                    if(domainRouteParent != null)
                                    {
                                        TextView ok = (TextView)ViewFinder.find(view, R.id.ok);
                                        if(ok != null)
                                        {
                                            // Example: if the first eight lookups succeed but
                                            // passwd is missing, this ninth check fails and the
                                            // message carries passwd's resource name;
                                            // passwd_visibility through user are never searched.
                                            EditText passwd = (EditText)ViewFinder.find(view, R.id.passwd);
                                            if(passwd != null)
                                            {
                                                ImageView passwdVisibility = (ImageView)ViewFinder.find(view, R.id.passwd_visibility);
                                                if(passwdVisibility != null)
                                                {
                                                    EditText port = (EditText)ViewFinder.find(view, R.id.port);
                                                    if(port != null)
                                                    {
                                                        TextView test = (TextView)ViewFinder.find(view, R.id.test);
                                                        if(test != null)
                                                        {
                                                            SegmentedToggle udp = (SegmentedToggle)ViewFinder.find(view, R.id.udp);
                                                            if(udp != null)
                                                            {
                                                                LinearLayout udpParent = (LinearLayout)ViewFinder.find(view, R.id.udp_parent);
                                                                if(udpParent != null)
                                                                {
                                                                    EditText user = (EditText)ViewFinder.find(view, R.id.user);
                                                                    // user is the sixteenth and last check, so reaching
                                                                    // the return means every child was found.
                                                                    if(user != null)
                                                                        return new ItemProxyAlertBinding((LinearLayout)view, address, appRoute, appRouteParent, buttonHttp, buttonNone, buttonSocks5, domainRoute, domainRouteParent, ok, passwd, passwdVisibility, port, test, udp, udpParent, user);
                                                                    else
                                                                        throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.user)).toString());
                                                                } else
                                                                {
                                                                    // A missing udp_parent is reported even when udp
                                                                    // itself exists, because the container is required
                                                                    // separately.
                                                                    throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.udp_parent)).toString());
                                                                }
                                                            } else
                                                            {
                                                                throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.udp)).toString());
                                                            }
                                                        } else
                                                        {
                                                            throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.test)).toString());
                                                        }
                                                    } else
                                                    {
                                                        throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.port)).toString());
                                                    }
                                                } else
                                                {
                                                    throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.passwd_visibility)).toString());
                                                }
                                            } else
                                            {
                                                throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.passwd)).toString());
                                            }
                                        } else
                                        {
                                            throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.ok)).toString());
                                        }
                                    } else
                                    {
                                        throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.domain_route_parent)).toString());
                                    }
                                } else
                                {
                                    throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.domain_route)).toString());
                                }
                            } else
                            {
                                throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.button_socks5)).toString());
                            }
                        } else
                        {
                            throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.button_none)).toString());
                        }
                    } else
                    {
                        throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.button_http)).toString());
                    }
                } else
                {
                    throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.app_route_parent)).toString());
                }
            } else
            {
                throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.app_route)).toString());
            }
        } else
        {
            // Reached only when the very first lookup, address, fails, before any other id has
            // been searched.
            throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.address)).toString());
        }
    }

    /**
     * Convenience overload with no parent and no attaching, so the caller must add getRoot to a
     * hierarchy itself.
     */
    public static ItemProxyAlertBinding inflate(LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    public static ItemProxyAlertBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        // Passing parent with attach false lets the inflater take layout params from it while
        // returning the new root. The add below happens only on request and needs a non-null
        // parent.
        View view = inflater.inflate(R.layout.item_proxy_alert, parent, false);
        if(attachToParent)
            parent.addView(view);
        return bind(view);
    }

    /**
     * Returns the root typed as LinearLayout, the type the cast in bind enforced.
     */
    public LinearLayout getRoot()
    {
        return rootView;
    }
}
