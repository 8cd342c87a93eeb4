/*
 * Builds a list of the installed apps that mPublicTool.isSystemApp does not flag, and shows each
 * as a row with its icon, its label and a switch. The package list is loaded once in the
 * constructor. The switches edit the package-name set that the caller passes in, and getSelect
 * returns that same set object. When canMultipleSelect is false, checking a switch empties the set
 * first, so only that package remains.
 */
package com.vallenix.cloudphoneplugin.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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

import app.core.RadiusOutlineProvider;

public class ListAdapter extends BaseAdapter {

    /**
     * Each entry holds the icon, then a pair of (package name, label). The list is filled only in
     * the constructor, so apps installed afterwards appear only in a new adapter.
     */
    private final ArrayList<Pair<Drawable, Pair<String, String>>> list;
    /**
     * This is the caller's own set, shared rather than copied, so the caller sees every switch
     * change without calling back.
     */
    private final HashSet<String> processes;
    private final Context context;
    private final boolean canMultipleSelect;

    public ListAdapter(Context context, boolean canMultipleSelect, HashSet<String> processList) {
        this.context = context;
        this.canMultipleSelect = canMultipleSelect;
        this.processes = processList;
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


    public HashSet<String> getSelect() {
        return processes;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row arrives with its binding already stored in the tag. The binding and the
        // rounded-icon outline are therefore created only for a fresh view.
        if (view == null) {
            ItemIconCardBinding binding = ItemIconCardBinding.inflate(LayoutInflater.from(context));
            binding.icon.setOutlineProvider(new RadiusOutlineProvider(context.getResources().getDimension(R.dimen.cron)));
            binding.icon.setClipToOutline(true);
            view = binding.getRoot();
            view.setTag(binding);
        }
        ItemIconCardBinding binding = (ItemIconCardBinding) view.getTag();
        Pair<Drawable, Pair<String, String>> pair = list.get(i);
        binding.icon.setImageDrawable(pair.first);
        binding.text.setText(pair.second.second);
        String pkn = pair.second.first;
        // The checked state is set again on every bind because a recycled row still shows the
        // switch state of the package it displayed before.
        binding.buttonSwitch.setChecked(processes.contains(pkn));
        // The listener is replaced on every bind and captures this row's package name. In
        // single-select mode, notifyDataSetChanged re-binds the visible rows so the others show
        // unchecked. Unchecking changes only this row, so it needs no refresh.
        binding.buttonSwitch.setOnClickListener(view1 -> {
            if (binding.buttonSwitch.isChecked()) {
                if (!canMultipleSelect) processes.clear();
                processes.add(pkn);
                if (!canMultipleSelect) notifyDataSetChanged();
            } else {
                processes.remove(pkn);
            }
        });

        return view;
    }
}
