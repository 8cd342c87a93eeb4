/*
 * Lists the installed apps that mPublicTool.isSystemApp does not flag, and gives each row an edit
 * field whose text is stored per package in a map supplied by the caller. While building the list,
 * it runs dumpsys meminfo once and appends each app's process memory in megabytes to its label.
 * Text changes go straight into the shared map through one TextWatcher per row. Each TextWatcher
 * is kept in the edit field's tag, so a recycled row drops the previous package's watcher before
 * it shows the new package's value.
 */
package com.vallenix.cloudphoneplugin.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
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

import app.core.RadiusOutlineProvider;
import app.core.ShellUtils;

public class ListEditAdapter extends BaseAdapter {

    private final ArrayList<Pair<Drawable, Pair<String, String>>> list;
    /**
     * Maps a package name to its typed text. A key exists only while the text is non-empty. This
     * is the caller's map, and getSelect returns it.
     */
    final HashMap<String, String> processes;
    /**
     * Maps a package name to its label suffix. The field initializer runs before the constructor
     * body, so the map already exists when getAppList fills it.
     */
    private final HashMap<String, String> appMemory = new HashMap<>();
    private final DigitsKeyListener digits;
    private final Context context;

    public ListEditAdapter(Context context, HashMap<String, String> processes, DigitsKeyListener digits) {
        this.context = context;
        this.digits = digits;
        this.processes = processes;
        this.list = getAppList();
    }

    private ArrayList<Pair<Drawable, Pair<String, String>>> getAppList() {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<Pair<Drawable, Pair<String, String>>> tmp = new ArrayList<>();
        List<PackageInfo> packageList = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageList) {
            ApplicationInfo app = packageInfo.applicationInfo;
            if (mPublicTool.isSystemApp(app)) continue;
            Drawable icon;
            //获取未适配的图标
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                icon = app.loadUnbadgedIcon(packageManager);
            } else {
                icon = app.loadIcon(packageManager);
            }
            tmp.add(new Pair<>(icon, new Pair<>(app.packageName, app.loadLabel(packageManager).toString())));
            // Every listed package starts with an empty suffix, so an app with no matching meminfo
            // line shows its plain label and the lookup in getView never yields null.
            appMemory.put(app.packageName, "");
        }

        // Only the text between the per-process PSS heading and the OOM-adjustment heading is
        // scanned.
        String output = ShellUtils.execReadOutput("dumpsys meminfo");
        if (output != null) {
            int begin = output.indexOf("Total PSS by process");
            int end = output.indexOf("Total PSS by OOM adjustment");
            // If either heading is missing or they are out of order, every suffix stays empty.
            if (begin != -1 && end != -1 && end > begin) {
                String[] lines = output.substring(begin, end).split("\n");
                for (String line : lines) {
                    // Every line is tested against every package name.
                    for (String processName : appMemory.keySet()) {
                        // Only the app's own process line matches, not "com.ab" or "com.a:remote".
                        if (line.contains("K: " + processName + " (pid")) {
                            // For example, "   123,456K: com.example.app (pid 42)" splits to "
                            // 123,456". Removing commas and trimming gives "123456", and 123456 /
                            // 1024 gives "(120M)".
                            String[] processInfo = line.split("K:");
                            if (processInfo.length > 0) {
                                String result = processInfo[0].replace(",", "").trim();
                                int kbSize = Integer.parseInt(result);
                                // Integer division truncates, so a process under 1024 KB shows
                                // "(0M)".
                                int mbSize = kbSize / 1024;
                                appMemory.put(processName, "(" + mbSize + "M)");
                            }
                        }
                    }
                }
            }
        }
        return tmp;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    public HashMap<String, String> getSelect() {
        return processes;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            ItemIconEditCardBinding binding = ItemIconEditCardBinding.inflate(LayoutInflater.from(context));
            binding.icon.setOutlineProvider(new RadiusOutlineProvider(context.getResources().getDimension(R.dimen.cron)));
            binding.icon.setClipToOutline(true);
            view = binding.getRoot();
            view.setTag(binding);
        }
        ItemIconEditCardBinding binding = (ItemIconEditCardBinding) view.getTag();
        Pair<Drawable, Pair<String, String>> pair = list.get(i);
        binding.icon.setImageDrawable(pair.first);

        String pkn = pair.second.first;
        String name = pair.second.second + appMemory.get(pkn);
        binding.text.setText(name);
        // A recycled row still carries the watcher of the package it showed before
        Object oldWatcher = binding.edit.getTag();
        if (oldWatcher instanceof TextWatcher) {
            binding.edit.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        String value = processes.get(pkn);
        if (value == null) {
            value = "";
        }
        // This runs after the old watcher is removed. Otherwise setText would fire that watcher
        // and write this value under the previously shown package.
        binding.edit.setText(value);
        // When digits is null, the field keeps the key listener set in its layout.
        if (digits != null) {
            binding.edit.setKeyListener(digits);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String data = editable.toString();
                // Empty text removes the key instead of storing an empty string, which keeps the
                // map limited to packages that have a value.
                if (data.isEmpty()) {
                    processes.remove(pkn);
                } else {
                    processes.put(pkn, data);
                }
            }
        };
        binding.edit.addTextChangedListener(watcher);
        // Storing the watcher in the tag lets the next bind of this recycled row find it and
        // remove it.
        binding.edit.setTag(watcher);

        return view;
    }
}
