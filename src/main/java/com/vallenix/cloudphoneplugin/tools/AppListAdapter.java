/*
 * Shows each installed non-system app as an icon, label and switch, and keeps the switched-on
 * package names in the HashSet the caller passes in. getSelect returns that same object. The app
 * list is built once in the constructor, so later installs do not appear. With canMultipleSelect
 * false, turning a switch on empties the set first and refreshes the list so the other switches
 * show off.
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
import java.util.List;

public class AppListAdapter extends BaseAdapter
{
    /**
     * Each entry is an icon, then a pair of package name and display label.
     */
    private final ArrayList<Pair<Drawable, Pair<String, String>>> list;
    private final Context context;
    private final HashSet<String> processes;
    private final boolean canMultipleSelect;

    public AppListAdapter(Context context, boolean canMultipleSelect, HashSet<String> processes)
    {
        this.context = context;
        this.canMultipleSelect = canMultipleSelect;
        this.processes = processes;
        this.list = getAppList();
    }

    private ArrayList<Pair<Drawable, Pair<String, String>>> getAppList()
    {
        PackageManager pm = this.context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        ArrayList<Pair<Drawable, Pair<String, String>>> list = new ArrayList<>();

        for (PackageInfo packageInfo : packageInfos)
        {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null)
                continue;
            if (mPublicTool.isSystemApp(applicationInfo))
                continue;

            Drawable icon;
            // From API 22 the unbadged icon is used, which omits the work-profile badge.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                icon = applicationInfo.loadUnbadgedIcon(pm);
            else
                icon = applicationInfo.loadIcon(pm);

            list.add(new Pair<>(icon, new Pair<>(applicationInfo.packageName, applicationInfo.loadLabel(pm).toString())));
        }
        return list;
    }

    private void toggleProcess(String pkg, boolean checked)
    {
        if (checked)
        {
            // In single-select mode, clearing before the add leaves exactly this package selected.
            if (!this.canMultipleSelect)
                this.processes.clear();

            this.processes.add(pkg);
            // Only single-select needs a redraw, because the other rows' switches must turn off;
            // in multi-select the toggled switch already shows its state.
            if (!this.canMultipleSelect)
                notifyDataSetChanged();
        }
        else
            this.processes.remove(pkg);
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
        // Inflation and the rounded icon clip happen only for new views; recycled views keep them
        // and carry their binding in the tag.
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
        holder.icon.setImageDrawable(pair.first);
        holder.text.setText(pair.second.second);
        String pkg = pair.second.first;
        // Switch state comes from the shared set, so a recycled row shows the state of the package
        // it now holds.
        holder.buttonSwitch.setChecked(this.processes.contains(pkg));
        // A new listener is set on every bind so the switch toggles the package this row now
        // shows.
        holder.buttonSwitch.setOnToggleListener(on -> toggleProcess(pkg, on));
        return convertView;
    }

    public HashSet<String> getSelect()
    {
        return this.processes;
    }
}
