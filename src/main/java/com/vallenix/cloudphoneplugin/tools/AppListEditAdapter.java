/*
 * Lists installed non-system apps, each with a text field whose value is kept in the caller's map
 * from package name to entered text. Each label shows the app name followed by its memory use,
 * read from dumpsys meminfo when the adapter is built. Each field gets one EditTextWatcher, which
 * looks up the row's package from the label's tag, so the map follows edits even as views are
 * recycled.
 */
package com.vallenix.cloudphoneplugin.tools;

import app.core.RadiusOutlineProvider;
import app.core.ShellUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.DigitsKeyListener;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vallenix.cloudphoneplugin.R;
import com.vallenix.cloudphoneplugin.databinding.ItemIconEditCardBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListEditAdapter extends BaseAdapter
{
    private final ArrayList<Pair<Drawable, Pair<String, String>>> list;
    /**
     * Maps each package name to a suffix like "(120M)", or to an empty string when no memory line
     * matched.
     */
    private final HashMap<String, String> appMemory = new HashMap<>();
    private final Context context;
    private final DigitsKeyListener digits;
    /**
     * Package-private so EditTextWatcher can write to it.
     */
    final HashMap<String, String> processes;

    public AppListEditAdapter(Context context, HashMap<String, String> processes, DigitsKeyListener digits)
    {
        super();
        this.context = context;
        this.digits = digits;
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                icon = applicationInfo.loadUnbadgedIcon(pm);
            else
                icon = applicationInfo.loadIcon(pm);

            list.add(new Pair<>(icon, new Pair<>(applicationInfo.packageName, applicationInfo.loadLabel(pm).toString())));
            // Seeding with "" keeps the label from ending in "null" when no memory line matches
            // the app.
            appMemory.put(applicationInfo.packageName, "");
        }
        // Read per-process PSS from dumpsys to show each app's memory usage in MB
        String output = ShellUtils.execReadOutput("dumpsys meminfo");
        if (output != null)
        {
            // Only the text between these two headings is scanned; if either heading is missing or
            // they are out of order, every app keeps an empty suffix.
            int start = output.indexOf("Total PSS by process");
            int end = output.indexOf("Total PSS by OOM adjustment");
            if (start != -1 && end != -1 && end > start)
            {
                String memInfo = output.substring(start, end);
                String[] items = memInfo.split("\n");
                for (String item : items)
                {
                    // Each line is checked against every package, so the work grows with lines
                    // times apps.
                    for (String appName : appMemory.keySet())
                    {
                        // Only the app's own process line matches, not "com.ab" or "com.a:remote".
                        if (!item.contains("K: " + appName + " (pid"))
                            continue;
                        // Example: "  123,456K: com.a (pid 42)" splits to "  123,456". That
                        // becomes 123456 kB once the comma is dropped, and integer division by
                        // 1024 gives 120, stored as "(120M)".
                        String[] memInfos = item.split("K:");
                        if (memInfos.length > 0)
                        {
                            int m = Integer.parseInt(memInfos[0].replace(",", "").trim()) / 1024;
                            appMemory.put(appName, "(" + m + "M)");
                        }
                    }
                }
            }
        }
        return list;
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
            ItemIconEditCardBinding binding = ItemIconEditCardBinding.inflate(LayoutInflater.from(this.context));
            binding.icon.setOutlineProvider(new RadiusOutlineProvider(this.context.getResources().getDimension(R.dimen.app_icon_corner_radius)));
            binding.icon.setClipToOutline(true);
            // Clearing the tag marks the field as having no watcher yet for the check below.
            binding.edit.setTag(null);

            convertView = binding.getRoot();
            convertView.setTag(binding);
        }

        ItemIconEditCardBinding holder = (ItemIconEditCardBinding) convertView.getTag();
        Pair<Drawable, Pair<String, String>> pair = this.list.get(position);
        holder.icon.setImageDrawable(pair.first);
        String pkg = pair.second.first;
        // The package is tagged before setText on the field below. The watcher that fires from
        // that setText then writes under this row's package, not the one the recycled view held
        // before.
        holder.text.setTag(pkg);
        holder.text.setText(pair.second.second + this.appMemory.get(pkg));
        String value = this.processes.get(pkg);
        holder.edit.setText(value == null ? "" : value);
        // When no listener is given, the field keeps the key listener it already has.
        if (this.digits != null)
            holder.edit.setKeyListener(this.digits);

        // There is one watcher per field: it is added once and reused, since it reads the package
        // from the tag at each change.
        if (holder.edit.getTag() == null)
        {
            EditTextWatcher watcher = new EditTextWatcher(this, holder);
            holder.edit.addTextChangedListener(watcher);
            holder.edit.setTag(watcher);
        }

        return convertView;
    }

    public HashMap<String, String> getSelect()
    {
        return this.processes;
    }
}
