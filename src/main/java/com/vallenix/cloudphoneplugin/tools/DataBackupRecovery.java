package com.vallenix.cloudphoneplugin.tools;

import app.core.AppGlobals;
import app.core.LoadingDialog;
import app.core.ShellUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.cloudphoneplugin.BackupTask;
import com.vallenix.cloudphoneplugin.databinding.ItemDataBackupBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemDataBackupOptionBinding;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import dialog.LoadingFactory;
import shell.SuShell;

//{# 应用/设备数据备份与恢复: /sdcard/.cloudphone/backup/<name>/<备份名>/<包名>/{*.apk,data,obb,sdcard} + model.prop (dg config 的 model.*) #}
public final class DataBackupRecovery {

    // The phone's user apps but this plugin (never backed up or restored), one package per line.
    public static final String USER_APPS = "pm list packages -3 | sed s/package:// | grep -vxF com.vallenix.cloudphoneplugin";

    private static LoadingDialog loading;

    // The options last confirmed; the backup reads its parts from here.
    private static ItemDataBackupOptionBinding option;

    /**
     * name is a package, or "device" for every user app (USER_APPS).
     */
    public static void showDataBackupDialog(Context context, String name) {
        loading = LoadingFactory.create((Activity) context, false);
        ItemDataBackupBinding binding = ItemDataBackupBinding.inflate(LayoutInflater.from(context));
        CheckListAdapter adapter = new CheckListAdapter(context, true, new ArrayList<>(), new HashSet<>());
        binding.history.setAdapter(adapter);
        binding.backup.setOnClickListener(new MultiClickListener(context, name, adapter, binding, 0));
        binding.delete.setOnClickListener(new MultiClickListener(context, name, binding, adapter));
        binding.recovery.setOnClickListener(new ClickHandler(adapter, context, name, 2));
        binding.view.setOnClickListener(new ItemClickListener(0, context, name));
        LoadingFactory.createViewDialog(context, true, binding.getRoot()).show();
        AppGlobals.executor.execute(new CheckRunnable(0, context, binding, adapter, name));
    }

    private static String backupDir(String name) {
        return Environment.getExternalStorageDirectory().getPath() + "/.cloudphone/backup/" + name;
    }

    // The apps' private data: /data/data (= /data/user/0), the parent of this app's own.
    private static String dataDir(Context context) {
        return new File(context.getApplicationInfo().dataDir).getParent();
    }

    private static String packages(String name) {
        return "device".equals(name) ? "$(" + USER_APPS + ")" : name;
    }

    private static String copy(String src, String dst) {
        return "if [ -e " + src + " ]; then rm -rf " + dst + "; cp -a " + src + " " + dst + " || exit 1; fi; ";
    }

    private static int run(SuShell shell) {
        int code;
        try {
            code = shell.exec();
        } catch (Exception e) {
            code = -1;
        }
        shell.close();
        return code;
    }

    //{# 选择备份内容 #}
    public static void onBackupClick(Context context, String name, CheckListAdapter adapter, ItemDataBackupBinding binding, View view) {
        ItemDataBackupOptionBinding options = ItemDataBackupOptionBinding.inflate(LayoutInflater.from(context));
        options.backupApp.text.setText("应用");
        options.backupData.text.setText("数据");
        options.backupObb.text.setText("OBB");
        options.backupSdcard.text.setText("SD卡数据");
        options.backupDeviceModel.text.setText("机型");
        options.backupApp.checkbox.setChecked(true);
        options.backupData.checkbox.setChecked(true);
        options.backupDeviceModel.checkbox.setChecked("device".equals(name));
        Dialog dialog = LoadingFactory.createViewDialog(context, true, options.getRoot());
        dialog.show();
        options.ok.setOnClickListener(v -> {
            dialog.dismiss();
            option = options;
            new BackupRunnable(options.backupDeviceModel.checkbox.isChecked() ? 0 : 1, context, binding, adapter, name).run();
        });
    }

    public static void dataBackupWithDeviceModel(Context context, String name, ItemDataBackupBinding binding, CheckListAdapter adapter) {
        startBackup(context, name, binding, adapter, true);
    }

    public static void dataBackupPlain(Context context, String name, ItemDataBackupBinding binding, CheckListAdapter adapter) {
        startBackup(context, name, binding, adapter, false);
    }

    private static void startBackup(Context context, String name, ItemDataBackupBinding binding, CheckListAdapter adapter, boolean model) {
        String backupName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String dir = backupDir(name) + "/" + backupName;
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        StringBuilder parts = new StringBuilder();
        if (option.backupApp.checkbox.isChecked())
            parts.append("for a in $(pm path $p | sed s/package://); do cp $a ").append(dir).append("/$p/ || exit 1; done; ");
        if (option.backupData.checkbox.isChecked())
            parts.append(copy(dataDir(context) + "/$p", dir + "/$p/data"));
        if (option.backupObb.checkbox.isChecked())
            parts.append(copy(sdcard + "/Android/obb/$p", dir + "/$p/obb"));
        if (option.backupSdcard.checkbox.isChecked())
            parts.append(copy(sdcard + "/Android/data/$p", dir + "/$p/sdcard"));
        SuShell shell = new SuShell();
        shell.addCommand("mkdir -p " + dir + " || exit 1");
        shell.addCommand("for p in " + packages(name) + "; do mkdir -p " + dir + "/$p || exit 1; " + parts + "done");
        if (model)
            shell.addCommand("dg config | sed -n '/^model\\./p' > " + dir + "/model.prop || exit 1");
        loading.setLoading(true);
        AppGlobals.executor.execute(new DataRunnable(name, backupName, context, binding, adapter, shell));
    }

    //{# 后台执行备份, 失败时删除不完整的备份 #}
    public static void backupTask(String name, String backupName, Context context, ItemDataBackupBinding binding, CheckListAdapter adapter, SuShell shell) {
        if (run(shell) == 0) {
            ShellUtils.logToast("dataBackup", "备份完成: " + backupName, true);
        } else {
            ShellUtils.execReadOutput("rm -rf " + backupDir(name) + "/" + backupName);
            ShellUtils.logToast("dataBackup", "备份失败", true);
        }
        loading.setLoading(false);
        refreshHistory(context, name, binding, adapter);
    }

    //{# 读取备份记录 (新的在前), 回到界面线程显示 #}
    public static void refreshHistory(Context context, String name, ItemDataBackupBinding binding, CheckListAdapter adapter) {
        String out = ShellUtils.execReadOutput("ls " + backupDir(name) + " 2>/dev/null");
        ArrayList<String> list = new ArrayList<>();
        for (String line : (out == null ? "" : out).split("\n")) {
            if (!line.trim().isEmpty())
                list.add(line.trim());
        }
        list.sort(Collections.reverseOrder());
        AppGlobals.uiHandler.post(new CheckRunnable(1, context, binding, adapter, String.join("\n", list)));
    }

    public static void reloadHistory(Context context, String history, ItemDataBackupBinding binding, CheckListAdapter adapter) {
        ArrayList<String> list = new ArrayList<>();
        for (String line : history.split("\n")) {
            if (!line.isEmpty())
                list.add(line);
        }
        adapter.setList(list);
        binding.emptyInfo.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        binding.history.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public static void onRecoveryClick(CheckListAdapter adapter, Context context, String name, View view) {
        if (adapter.getSelect().size() != 1) {
            ShellUtils.logToast("dataRecovery", "请选择一个备份", true);
            return;
        }
        String backupName = adapter.getSelect().iterator().next();
        LoadingFactory.showMessageDialog(context, true, "恢复", "确定恢复备份 " + backupName + " ?", "恢复", new AppListToggleTask(context, name, new HashSet<>(adapter.getSelect())), true, "取消", null);
    }

    //{# 备份中有机型时由用户选择是否一并恢复 #}
    public static void recoverSelected(Context context, String name, HashSet selected) {
        String backupName = (String) selected.iterator().next();
        AppGlobals.executor.execute(() -> {
            String files = ShellUtils.execReadOutput("ls " + backupDir(name) + "/" + backupName);
            AppGlobals.uiHandler.post(() -> {
                if (files != null && files.contains("model.prop"))
                    LoadingFactory.showMessageDialog(context, false, "恢复机型", "是否同时恢复备份中的机型?", "恢复机型", new PathRunnable(context, name, backupName, 0), true, "不恢复机型", new PathRunnable(context, name, backupName, 1));
                else
                    new PathRunnable(context, name, backupName, 1).run();
            });
        });
    }

    public static void dataRecoveryWithDeviceModel(Context context, String name, String backupName) {
        startRecovery(context, name, backupName, true);
    }

    public static void dataRecoveryNoModel(Context context, String name, String backupName) {
        startRecovery(context, name, backupName, false);
    }

    private static void startRecovery(Context context, String name, String backupName, boolean model) {
        String dir = backupDir(name) + "/" + backupName;
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        String data = dataDir(context) + "/$p";
        SuShell shell = new SuShell();
        shell.addCommand("for d in " + dir + "/*/; do p=$(basename $d); [ $p = " + context.getPackageName() + " ] && continue; "
                + "set -- $d*.apk; if [ -e $1 ]; then pm install -r -d $@ || exit 1; fi; "
                + copy("$d/data", data)
                + "if [ -e " + data + " ]; then USER_ID=$(pm list packages -U $p | cut -d':' -f3) && chown -R $USER_ID:$USER_ID " + data + "; fi; "
                + copy("$d/obb", sdcard + "/Android/obb/$p")
                + copy("$d/sdcard", sdcard + "/Android/data/$p") + "done");
        if (model)
            shell.addCommand("if [ -e " + dir + "/model.prop ]; then while read kv; do dg config -a \"$kv\"; done < " + dir + "/model.prop; fi");
        loading.setLoading(true);
        AppGlobals.executor.execute(() -> {
            ShellUtils.logToast("dataRecovery", run(shell) == 0 ? "恢复完成: " + backupName : "恢复失败", true);
            loading.setLoading(false);
        });
    }

    public static void confirmDataDelete(Context context, String name, CheckListAdapter adapter, ItemDataBackupBinding binding, View view) {
        HashSet<String> selected = new HashSet<>(adapter.getSelect());
        if (selected.isEmpty()) {
            ShellUtils.logToast("dataDelete", "请选择要删除的备份", true);
            return;
        }
        LoadingFactory.showMessageDialog(context, true, "删除", "确定删除选中的 " + selected.size() + " 个备份?", "删除", new BackupTask(context, name, selected, adapter, binding), true, "取消", null);
    }

    public static void dataDeleteConfirmed(Context context, String name, HashSet selected, CheckListAdapter adapter, ItemDataBackupBinding binding) {
        loading.setLoading(true);
        AppGlobals.executor.execute(new DataRunnable(selected, name, new SuShell(), context, binding, adapter));
    }

    public static void deleteBackupFiles(HashSet selected, String name, SuShell shell, Context context, ItemDataBackupBinding binding, CheckListAdapter adapter) {
        for (Object backupName : selected)
            shell.addCommand("rm -rf " + backupDir(name) + "/" + backupName);
        run(shell);
        AppGlobals.uiHandler.post(() -> adapter.getSelect().removeAll(selected));
        loading.setLoading(false);
        refreshHistory(context, name, binding, adapter);
    }

    //{# 查看备份中的文件 #}
    public static void onDataViewClick(Context context, String name, View view) {
        AppGlobals.executor.execute(() -> {
            String out = ShellUtils.execReadOutput("cd " + backupDir(name) + " 2>/dev/null && find . -mindepth 1 -maxdepth 3 | sort");
            AppGlobals.uiHandler.post(() -> LoadingFactory.showMessageDialog(context, true, "备份文件", out == null || out.trim().isEmpty() ? "暂无备份" : out.trim(), "确定", null, false, null, null));
        });
    }
}
