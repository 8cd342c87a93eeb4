/*
 * Builds a typed holder for the item_data_backup_option layout, whose root must be a LinearLayout,
 * by looking up seven required children. bind walks the ids in a fixed alphabetical order and
 * stops at the first lookup that returns null. It then throws a NullPointerException that names
 * that id. The five backup_ children are not kept as raw views: each is passed to
 * ItemCheckBinding.bind as soon as it is found, so their fields hold nested bindings. Both inflate
 * overloads create the layout and finish in bind, and getRoot returns the view that bind received.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;

public final class ItemDataBackupOptionBinding
{

    private final LinearLayout rootView;
    /**
     * These five fields hold nested bindings built from the matching child views, not the child
     * views themselves.
     */
    public final ItemCheckBinding backupApp;
    public final ItemCheckBinding backupData;
    public final ItemCheckBinding backupDeviceModel;
    public final ItemCheckBinding backupObb;
    public final ItemCheckBinding backupSdcard;
    public final TextView ok;
    public final LinearLayout option;

    private ItemDataBackupOptionBinding(LinearLayout rootView, ItemCheckBinding backupApp, ItemCheckBinding backupData, ItemCheckBinding backupDeviceModel, ItemCheckBinding backupObb, ItemCheckBinding backupSdcard, TextView ok, LinearLayout option)
    {
        this.rootView = rootView;
        this.backupApp = backupApp;
        this.backupData = backupData;
        this.backupDeviceModel = backupDeviceModel;
        this.backupObb = backupObb;
        this.backupSdcard = backupSdcard;
        this.ok = ok;
        this.option = option;
    }

    public static ItemDataBackupOptionBinding bind(View view)
    {
        View backupAppView = ViewFinder.find(view, R.id.backup_app);
        // Assigned only on a failure branch; the single throw below is reached only when some
        // lookup returned null, because the all-found path returns first.
        int missingId;
        if(backupAppView != null)
        {
            ItemCheckBinding backupApp = ItemCheckBinding.bind(backupAppView);
            View backupDataView = ViewFinder.find(view, R.id.backup_data);
            if(backupDataView != null)
            {
                ItemCheckBinding backupData = ItemCheckBinding.bind(backupDataView);
                View backupDeviceModelView = ViewFinder.find(view, R.id.backup_device_model);
                if(backupDeviceModelView != null)
                {
                    ItemCheckBinding backupDeviceModel = ItemCheckBinding.bind(backupDeviceModelView);
                    View backupObbView = ViewFinder.find(view, R.id.backup_obb);
                    if(backupObbView != null)
                    {
                        ItemCheckBinding backupObb = ItemCheckBinding.bind(backupObbView);
                        View backupSdcardView = ViewFinder.find(view, R.id.backup_sdcard);
                        if(backupSdcardView != null)
                        {
                            ItemCheckBinding backupSdcard = ItemCheckBinding.bind(backupSdcardView);
                            TextView ok = (TextView)ViewFinder.find(view, R.id.ok);
                            if(ok != null)
                            {
                                LinearLayout option = (LinearLayout)ViewFinder.find(view, R.id.option);
                                if(option != null)
                                {
                                    // The cast requires the passed view itself to be a
                                    // LinearLayout; any other root type fails here with
                                    // ClassCastException even when all seven children exist.
                                    return new ItemDataBackupOptionBinding((LinearLayout)view, backupApp, backupData, backupDeviceModel, backupObb, backupSdcard, ok, option);
                                } else
                                {
                                    missingId = R.id.option;
                                }
                            } else
                            {
                                missingId = R.id.ok;
                            }
                        } else
                        {
                            missingId = R.id.backup_sdcard;
                        }
                    } else
                    {
                        missingId = R.id.backup_obb;
                    }
                } else
                {
                    missingId = R.id.backup_device_model;
                }
            } else
            {
                missingId = R.id.backup_data;
            }
        } else
        {
            missingId = R.id.backup_app;
        }
        // Example: with backup_app and backup_data present but backup_device_model missing,
        // missingId holds backup_device_model's id and the message carries its resource name;
        // backup_obb and everything after it are never looked up.
        throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(missingId)).toString());
    }

    public static ItemDataBackupOptionBinding inflate(LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    public static ItemDataBackupOptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        // Passing parent with attach false lets the inflater take layout params from parent while
        // still returning the new root. The add below happens only on request, and it needs a
        // non-null parent when attachToParent is true.
        View view = inflater.inflate(R.layout.item_data_backup_option, parent, false);
        if(attachToParent)
            parent.addView(view);
        return bind(view);
    }

    public LinearLayout getRoot()
    {
        return rootView;
    }
}
