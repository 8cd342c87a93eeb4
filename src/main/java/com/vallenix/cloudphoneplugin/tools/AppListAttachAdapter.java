/*
 * Lists installed non-system apps with switches, but stores each selection as "package,label" so
 * that selected apps that are not installed still get a row, drawn with the error icon. getAppList
 * adds installed apps first, then one row per stored entry whose package is missing.
 * toggleAttached writes and deletes entries in the caller's HashSet. getView marks a row checked
 * when an entry matches its package in either stored form.
 */
package com.vallenix.cloudphoneplugin.tools;

import app.core.RadiusOutlineProvider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vallenix.cloudphoneplugin.R;
import com.vallenix.cloudphoneplugin.databinding.ItemIconCardBinding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class AppListAttachAdapter extends BaseAdapter
{
    private final ArrayList<Pair<Drawable, Pair<String, String>>> list;
    private final Context context;
    private final HashSet<String> processes;
    private final boolean canMultipleSelect;
    /**
     * Used by getView for rows built from stored entries, whose icon is null.
     */
    private final Drawable defaultIcon;

    public AppListAttachAdapter(Context context, boolean canMultipleSelect, HashSet<String> processes)
    {
        this.context = context;
        this.canMultipleSelect = canMultipleSelect;
        this.processes = processes;
        defaultIcon = context.getDrawable(R.drawable.error);
        this.list = getAppList();
    }

    private ArrayList<Pair<Drawable, Pair<String, String>>> getAppList()
    {
        PackageManager pm = this.context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        ArrayList<Pair<Drawable, Pair<String, String>>> list = new ArrayList<>();
        // Package names collected here let the second loop skip entries whose app is installed.
        HashSet<String> installed = new HashSet<>();

        for (PackageInfo packageInfo : packageInfos)
        {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null)
                continue;
            if (mPublicTool.isSystemApp(applicationInfo))
                continue;

            Drawable icon;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                icon = applicationInfo.loadUnbadgedIcon(pm);
            else
                icon = applicationInfo.loadIcon(pm);

            list.add(new Pair<>(icon, new Pair<>(applicationInfo.packageName, applicationInfo.loadLabel(pm).toString())));
            installed.add(applicationInfo.packageName);
        }

        // Selected entries are stored as "package,label" or just a package name
        for (String process : processes)
        {
            // The string splits at the first comma, e.g. "com.a,App A" gives package "com.a" and
            // label "App A". A bare "com.a" is used as both. An installed package already has its
            // row above.
            int pos = process.indexOf(",");
            if (installed.contains(pos < 0 ? process : process.substring(0, pos)))
                continue;
            // Missing-app rows follow the installed ones in HashSet iteration order, with a null
            // icon.
            if (pos < 0)
                list.add(new Pair<>(null, new Pair<>(process, process)));
            else
                list.add(new Pair<>(null, new Pair<>(process.substring(0, pos), process.substring(pos + 1))));
        }
        return list;
    }

    void toggleAttached(String pkg, Pair<Drawable, Pair<String, String>> pair, boolean checked)
    {
        if (checked)
        {
            // Single-select empties every stored entry, in both forms, before adding.
            if (!this.canMultipleSelect)
                this.processes.clear();

            // The label comes from the row, so even an installed app is stored as "package,label".
            // Toggling "com.a" labelled "App A" on adds "com.a,App A", and a bare "com.a" already
            // in the set stays beside it.
            this.processes.add(pkg + "," + pair.second.second);
            // Redraw so the other rows' switches turn off in single-select mode.
            if (!this.canMultipleSelect)
                notifyDataSetChanged();
        }
        else
        {
            // An explicit iterator is needed because removing from the set inside a for-each loop
            // would throw ConcurrentModificationException.
            Iterator<String> iterator = this.processes.iterator();
            while (iterator.hasNext())
            {
                // Removal drops the entries for pkg alone: "com.a" or "com.a,label", not "com.ab,Other".
                String process = iterator.next();
                if (process.equals(pkg) || process.startsWith(pkg + ","))
                    iterator.remove();
            }
        }
    }

    @Override
    public int getCount()
    {
        return this.list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            ItemIconCardBinding binding = ItemIconCardBinding.inflate(LayoutInflater.from(this.context));
            binding.icon.setOutlineProvider(new RadiusOutlineProvider(this.context.getResources().getDimension(R.dimen.app_icon_corner_radius)));
            binding.icon.setClipToOutline(true);

            convertView = binding.getRoot();
            convertView.setTag(binding);
        }

        ItemIconCardBinding holder = (ItemIconCardBinding) convertView.getTag();
        Pair<Drawable, Pair<String, String>> pair = this.list.get(position);

        // A null icon marks a row built from a stored entry whose app is not installed.
        holder.icon.setImageDrawable(pair.first == null ? defaultIcon : pair.first);
        holder.text.setText(pair.second.second);
        String pkg = pair.second.first;
        // The row is checked if any entry equals the package or contains the package followed by a
        // comma.
        boolean checked = false;
        for (String process : processes)
        {
            if (process.equals(pkg) || process.contains(pkg + ","))
                checked = true;
        }
        holder.buttonSwitch.setChecked(checked);

        // The listener captures this row's package and pair, so toggling stores the label this row
        // shows.
        holder.buttonSwitch.setOnToggleListener(on -> toggleAttached(pkg, pair, on));
        return convertView;
    }

    public HashSet<String> getSelect()
    {
        return this.processes;
    }
}
