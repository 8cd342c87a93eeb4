package com.vallenix.cloudphoneplugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.cloudphoneplugin.databinding.ActivityPluginBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemDeviceConfigAlertBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemKeepAlertBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemLocationAlertBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemMemoryMonitorAlertBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemProxyAlertBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemProxySubAlertBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemRestartAlertBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemSwitchBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemTextBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemTimeBinding;
import com.vallenix.cloudphoneplugin.tools.AppListAdapter;
import com.vallenix.cloudphoneplugin.tools.AppListAttachAdapter;
import com.vallenix.cloudphoneplugin.tools.AppListEditAdapter;
import com.vallenix.cloudphoneplugin.tools.DataBackupRecovery;
import com.vallenix.cloudphoneplugin.tools.DgApi;
import com.vallenix.cloudphoneplugin.tools.MagiskManager;
import com.vallenix.cloudphoneplugin.tools.MultiClickListener;
import com.vallenix.cloudphoneplugin.tools.RootChecker;
import com.vallenix.cloudphoneplugin.tools.Setting;
import com.vallenix.cloudphoneplugin.tools.TextAdapter;
import com.vallenix.cloudphoneplugin.tools.mAppData;
import com.vallenix.cloudphoneplugin.tools.mUrl;
import com.vallenix.cloudphoneplugin.widget.SegmentedToggle;

import java.io.File;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.ActionCallback;
import app.core.AppGlobals;
import app.core.BooleanCallback;
import app.core.LoadingDialog;
import app.core.ShellUtils;
import base.BaseActivity;
import dialog.LoadingFactory;
import shell.SuShell;
import state.AppListEditState;

/**
 * The main screen: one row per device feature. Text rows open a dialog (ActivityClickListener
 * 0-13), switch rows confirm and then apply on a worker. Settings live in mAppData.setting and
 * reach the phone through DgApi, MagiskManager or the root shell.
 */
public class PluginActivity extends BaseActivity {
    // The live screen, for the handlers that get no activity.
    static PluginActivity activity;
    static boolean hasRoot;

    ActivityPluginBinding binding;
    LoadingDialog loading;
    ItemProxyAlertBinding proxyBinding;
    String proxyType = "";
    AppListAdapter foregroundAdapter;
    AppListAdapter routeAdapter;
    AppListEditAdapter editAdapter;
    TextAdapter brandAdapter;
    TextAdapter deviceAdapter;
    String model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        binding = ActivityPluginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setBodyView(binding.body);
        loading = LoadingFactory.create(this, false);
        drawUI();
        AppGlobals.uiHandler.post(new ActionRunnable(6, binding.titleNetwork));
        AppGlobals.executor.execute(new ActionRunnable2(4));
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.uiHandler.post(new ActivityRunnable(this, 3));
    }

    @Override
    public void onDestroy() {
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    private void drawUI() {
        try {
            binding.version.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception ignored) {
        }
        ItemTextBinding[] rows = {binding.root, binding.hideApp, binding.keepProcess, binding.keepForeground,
                binding.memoryMonitor, binding.startOnBoot, binding.restartOnTime, binding.proxy,
                binding.virtualLocation, binding.modelConfig, binding.resetAndroidId, binding.clearMemory,
                binding.appBackupRecovery, binding.deviceBackupRecovery};
        String[] texts = {"Root权限", "隐藏应用", "进程保活", "前台保持", "内存监控", "开机自启", "定时重启", "代理",
                "虚拟定位", "机型配置", "重置Android ID", "清理内存", "应用备份恢复", "整机备份恢复"};
        int[] icons = {R.drawable.user, R.drawable.eye_off, R.drawable.process, R.drawable.process, R.drawable.process,
                R.drawable.go, R.drawable.history, R.drawable.server, R.drawable.earth, R.drawable.plugin,
                R.drawable.password, R.drawable.process, R.drawable.history, R.drawable.history};
        for (int i = 0; i < rows.length; i++) {
            rows[i].text.setText(texts[i]);
            rows[i].icon.setImageResource(icons[i]);
            rows[i].getRoot().setOnClickListener(new ActivityClickListener(this, i));
        }
        binding.resetAndroidId.detail.setText("为手机生成新的Android ID");
        binding.clearMemory.detail.setText("结束后台进程，释放内存");
        binding.appBackupRecovery.detail.setText("备份或恢复单个应用的数据");
        binding.deviceBackupRecovery.detail.setText("备份或恢复整机数据");
        // PluginToggleListener kinds: 0 google, 1 lsp, 3 edx, 4 iosModule, 6 magisk; 2 and 5 are the
        // proxy dialog's route switches.
        drawSwitch(binding.magisk, "Magisk", new PluginToggleListener(this, 6));
        drawSwitch(binding.lsp, "LSPosed", new PluginToggleListener(this, 1));
        drawSwitch(binding.edx, "EdXposed", new PluginToggleListener(this, 3));
        drawSwitch(binding.google, "谷歌服务", new PluginToggleListener(this, 0));
        drawSwitch(binding.iosModule, "iOS模块", new PluginToggleListener(this, 4));
        drawSwitch(binding.tabletMode, "平板模式", new ActionToggleListener(0));
        binding.buttonToStore.setOnClickListener(new ActivityClickListener(this, -1));
    }

    private void drawSwitch(ItemSwitchBinding row, String text, SegmentedToggle.OnToggleListener listener) {
        row.text.setText(text);
        row.icon.setImageResource(R.drawable.plugin);
        row.buttonSwitch.bindStateLabel(row.state);
        row.buttonSwitch.setOnToggleListener(listener);
    }

    private AlertDialog dialog(View view) {
        return new AlertDialog.Builder(this).setView(view).create();
    }

    static void message(String msg) {
        AppGlobals.uiHandler.post(new ActivityActionRunnable(activity, msg, 4));
    }

    // Ends a worker job: the message, then the spinner off and the rows refreshed.
    static void finishJob(LoadingDialog loading, String msg) {
        if (msg != null) {
            message(msg);
        }
        AppGlobals.uiHandler.post(new ActivityActionRunnable(activity, loading, 3));
    }

    static void confirm(PluginActivity a, String title, String msg, ActionCallback onOk) {
        LoadingFactory.showMessageDialog(a, false, title, msg, "确定", onOk, true, "取消", new ActionToggleListener(5));
    }

    static String count(HashSet<String> set) {
        return set.isEmpty() ? "未设置" : "已选" + set.size() + "个应用";
    }

    static HashMap<String, String> memoryMap(PluginActivity a) {
        return new Gson().fromJson(mAppData.setting.getMemoryMonitor(), new StringMapType().getType());
    }

    // ---- text rows (ActivityClickListener) ----

    public static void onRootRowClick(PluginActivity a, View v) {
        LoadingFactory.showMessageDialog(a, true, "Root权限", hasRoot ? "已获得Root权限" : "未获得Root权限，请授予Root权限",
                hasRoot ? "确定" : "去授权", hasRoot ? null : new ActionToggleListener(4), false, null, null);
    }

    public static void onHideAppRowClick(PluginActivity a, View v) {
        AppListAttachAdapter adapter = new AppListAttachAdapter(a, true, mAppData.setting.getHideApp());
        a.listDialog("隐藏应用", adapter, 2);
    }

    public static void onKeepProcessRowClick(PluginActivity a, View v) {
        a.listDialog("进程保活", new AppListAdapter(a, true, mAppData.setting.getKeepProcess()), 3);
    }

    public static void onKeepForegroundRowClick(PluginActivity a, View v) {
        a.foregroundAdapter = new AppListAdapter(a, true, mAppData.setting.getKeepForeground());
        a.listDialog("前台保持", a.foregroundAdapter, 4);
    }

    public static void onMemoryMonitorRowClick(PluginActivity a, View v) {
        ItemMemoryMonitorAlertBinding b = ItemMemoryMonitorAlertBinding.inflate(a.getLayoutInflater());
        AlertDialog d = a.dialog(b.getRoot());
        a.loading.setLoading(true);
        // The list reads dumpsys meminfo, so it is built on a worker.
        AppGlobals.executor.execute(() -> {
            a.editAdapter = new AppListEditAdapter(a, memoryMap(a), DigitsKeyListener.getInstance("0123456789"));
            AppGlobals.uiHandler.post(new DialogActionRunnable(a, b, d, 1));
        });
    }

    public static void onStartOnBootRowClick(PluginActivity a, View v) {
        a.listDialog("开机自启", new AppListAdapter(a, true, mAppData.setting.getStartOnBoot()), 4);
    }

    public static void onRestartOnTimeRowClick(PluginActivity a, View v) {
        Setting s = mAppData.setting;
        ItemRestartAlertBinding b = ItemRestartAlertBinding.inflate(a.getLayoutInflater());
        AlertDialog d = a.dialog(b.getRoot());
        b.buttonNone.setOnClickListener(new RestartAlertClickListener(a, b, 0));
        b.buttonInterval.setOnClickListener(new RestartAlertClickListener(a, b, 1));
        b.buttonTime.setOnClickListener(new RestartAlertClickListener(a, b, 2));
        b.intervalEdit.setText(s.getRestartOnTimeInterval() > 0 ? String.valueOf(s.getRestartOnTimeInterval()) : "");
        long[] times = {s.getRestartOnTimeTime1(), s.getRestartOnTimeTime2(), s.getRestartOnTimeTime3()};
        ItemTimeBinding[] fields = {b.time1, b.time2, b.time3};
        for (int i = 0; i < 3; i++) {
            fields[i].hour.setText(times[i] < 0 ? "" : String.valueOf(times[i] / 60));
            fields[i].minute.setText(times[i] < 0 ? "" : String.valueOf(times[i] % 60));
        }
        restartMode(b, s.getRestartOnTimeMode());
        b.ok.setOnClickListener(new MultiRoutedClickListener(a, b, d, 3));
        d.show();
    }

    public static void onProxyRowClick(PluginActivity a, View v) {
        Setting s = mAppData.setting;
        ItemProxyAlertBinding b = ItemProxyAlertBinding.inflate(a.getLayoutInflater());
        AlertDialog d = a.dialog(b.getRoot());
        a.proxyBinding = b;
        proxyType(a, b, s.getProxyType());
        b.address.setText(s.getProxyAddress());
        b.port.setText(s.getProxyPort() < 0 ? "" : String.valueOf(s.getProxyPort()));
        b.user.setText(s.getProxyUser());
        b.passwd.setText(s.getProxyPasswd());
        b.passwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        b.udp.setChecked(s.getProxyUdp());
        b.appRoute.setChecked(!s.getProxyAppRoute().isEmpty());
        b.domainRoute.setChecked(!s.getProxyDomainRoute().isEmpty());
        b.appRoute.setOnToggleListener(new PluginToggleListener(a, 2));
        b.domainRoute.setOnToggleListener(new PluginToggleListener(a, 5));
        View[] buttons = {b.buttonHttp, b.buttonSocks5, b.passwdVisibility, b.test, b.appRouteParent, b.domainRouteParent};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(new BindingClickListener(a, b, i));
        }
        b.ok.setOnClickListener(new AlertClickListener(a, b, d, 0));
        b.buttonNone.setOnClickListener(new AlertClickListener(a, b, d, 1));
        d.show();
    }

    public static void onVirtualLocationRowClick(PluginActivity a, View v) {
        ItemLocationAlertBinding b = ItemLocationAlertBinding.inflate(a.getLayoutInflater());
        AlertDialog d = a.dialog(b.getRoot());
        b.ok.setOnClickListener(new IndexClickListener(2, d));
        // The page saves each edit (saveLocation); closing the dialog applies the result.
        d.setOnDismissListener(x -> {
            a.loading.setLoading(true);
            AppGlobals.executor.execute(new ValueRunnable(a.loading, 2));
        });
        d.show();
        AppGlobals.uiHandler.post(new ActionRunnable(5, b));
    }

    public static void onModelConfigRowClick(PluginActivity a, View v) {
        a.loading.setLoading(true);
        AppGlobals.executor.execute(new ValueRunnable(a.loading, 1));
    }

    public static void onResetAndroidIdRowClick(PluginActivity a, View v) {
        confirm(a, "重置Android ID", "将为手机生成新的Android ID，确定重置？", new ActionToggleListener(3));
    }

    public static void onClearMemoryRowClick(PluginActivity a, View v) {
        a.loading.setLoading(true);
        AppGlobals.executor.execute(new ValueRunnable(a.loading, 0));
    }

    // The app row backs up one app, picked first from the phone's third-party apps but this plugin (never restored).
    public static void onAppBackupRecoveryRowClick(PluginActivity a, View v) {
        AppGlobals.executor.execute(() -> {
            String out = ShellUtils.execReadOutput(DataBackupRecovery.USER_APPS);
            String[] packages = out == null ? new String[0] : out.trim().split("\n");
            AppGlobals.uiHandler.post(() -> new AlertDialog.Builder(a).setTitle("选择应用")
                    .setItems(packages, (d, i) -> DataBackupRecovery.showDataBackupDialog(a, packages[i])).show());
        });
    }

    public static void onDeviceBackupRecoveryRowClick(PluginActivity a, View v) {
        DataBackupRecovery.showDataBackupDialog(a, "device");
    }

    public static void onButtonToStoreClick(PluginActivity a, View v) {
        a.startActivity(new Intent(a, StoreActivity.class));
    }

    // route 2: hideApp, 3: keepProcess, 4: keepForeground and startOnBoot.
    private void listDialog(String title, ListAdapter adapter, int route) {
        ItemKeepAlertBinding b = ItemKeepAlertBinding.inflate(getLayoutInflater());
        AlertDialog d = dialog(b.getRoot());
        b.title.setText(title);
        b.list.setAdapter(adapter);
        b.ok.setOnClickListener(route == 4 ? new MultiRoutedClickListener(this, adapter, d, 4) : new RoutedClickListener(adapter, d, route));
        d.show();
    }

    // ---- app lists ----

    public static void onAttachListConfirmClick(AppListAttachAdapter adapter, AlertDialog dialog, View v) {
        mAppData.setting.setHideApp(adapter.getSelect());
        dialog.dismiss();
        AppGlobals.executor.execute(new ActionRunnable2(1));
        refreshRows(activity);
    }

    public static void onAppListConfirmClick(AppListAdapter adapter, AlertDialog dialog, View v) {
        mAppData.setting.setKeepProcess(adapter.getSelect());
        dialog.dismiss();
        AppGlobals.executor.execute(new ActionRunnable2(3));
        refreshRows(activity);
    }

    public static void onAppListSelectClick(PluginActivity a, AppListAdapter adapter, AlertDialog dialog, View v) {
        if (adapter == a.foregroundAdapter) {
            mAppData.setting.setKeepForeground(adapter.getSelect());
            AppGlobals.executor.execute(new ActionRunnable2(2));
        } else {
            mAppData.setting.setStartOnBoot(adapter.getSelect());
            LoadActivity.checkNeedBootService(a);
        }
        dialog.dismiss();
        refreshRows(a);
    }

    public static void onAlertButtonClick(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    // ---- memory monitor ----

    public static void updateMemoryMonitorDialog(PluginActivity a, ItemMemoryMonitorAlertBinding b, AlertDialog d) {
        a.loading.setLoading(false);
        b.ok.setOnClickListener(new MultiClickListener(a, a.editAdapter, null, d, 2));
        d.show();
        AppGlobals.uiHandler.post(new ActionRunnable(3, b));
    }

    public static void updateMemoryMonitorAlert(ItemMemoryMonitorAlertBinding b) {
        b.list.setAdapter(activity.editAdapter);
    }

    // Saves pkg -> MB as JSON, the map LoadActivity.checkNeedBootService and BackService read.
    public static void onAppListEditClick(PluginActivity a, AppListEditAdapter adapter, AppListEditState state, Dialog dialog, View v) {
        mAppData.setting.setMemoryMonitor(new Gson().toJson(adapter.getSelect()));
        dialog.dismiss();
        LoadActivity.checkNeedBootService(a);
        refreshRows(a);
    }

    // ---- restart on time: mode 0 none, 1 every N minutes, 2 at up to three times a day ----

    static void restartMode(ItemRestartAlertBinding b, int mode) {
        b.buttonNone.setSelected(mode == 0);
        b.buttonInterval.setSelected(mode == 1);
        b.buttonTime.setSelected(mode == 2);
        b.interval.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        b.time.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
    }

    public static void onRestartNoneClick(PluginActivity a, ItemRestartAlertBinding b, View v) {
        restartMode(b, 0);
    }

    public static void onRestartIntervalClick(PluginActivity a, ItemRestartAlertBinding b, View v) {
        restartMode(b, 1);
    }

    public static void onRestartTimeClick(PluginActivity a, ItemRestartAlertBinding b, View v) {
        restartMode(b, 2);
    }

    // Minutes of the day, or -1 when the hour is empty or the time is not one.
    static long minuteOfDay(ItemTimeBinding t) {
        try {
            String m = t.minute.getText().toString().trim();
            long hour = Long.parseLong(t.hour.getText().toString().trim());
            long minute = m.isEmpty() ? 0 : Long.parseLong(m);
            return hour < 24 && minute < 60 && hour >= 0 && minute >= 0 ? hour * 60 + minute : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static void onRestartConfirmClick(PluginActivity a, ItemRestartAlertBinding b, AlertDialog d, View v) {
        int mode = b.buttonInterval.isSelected() ? 1 : b.buttonTime.isSelected() ? 2 : 0;
        long interval = -1;
        if (mode == 1) {
            try {
                interval = Long.parseLong(b.intervalEdit.getText().toString().trim());
            } catch (NumberFormatException ignored) {
            }
            if (interval <= 0) {
                showTextAction(a, "请输入重启间隔（分钟）");
                return;
            }
        }
        long[] times = {-1, -1, -1};
        if (mode == 2) {
            times = new long[]{minuteOfDay(b.time1), minuteOfDay(b.time2), minuteOfDay(b.time3)};
            if (times[0] < 0 && times[1] < 0 && times[2] < 0) {
                showTextAction(a, "请输入重启时间");
                return;
            }
        }
        Setting s = mAppData.setting;
        s.setRestartOnTimeMode(mode);
        s.setRestartOnTimeInterval(interval);
        s.setRestartOnTimeLastInterval(mode == 1 ? System.currentTimeMillis() : -1);
        s.setRestartOnTimeTime1(times[0]);
        s.setRestartOnTimeTime2(times[1]);
        s.setRestartOnTimeTime3(times[2]);
        d.dismiss();
        LoadActivity.checkNeedBootService(a);
        refreshRows(a);
    }

    // ---- proxy ----

    static void proxyType(PluginActivity a, ItemProxyAlertBinding b, String type) {
        a.proxyType = type;
        b.buttonNone.setSelected(type.isEmpty());
        b.buttonHttp.setSelected(type.equals("http"));
        b.buttonSocks5.setSelected(type.equals("socks5"));
    }

    public static void onProxyHttpClick(PluginActivity a, ItemProxyAlertBinding b, View v) {
        proxyType(a, b, "http");
    }

    public static void onProxySocks5Click(PluginActivity a, ItemProxyAlertBinding b, View v) {
        proxyType(a, b, "socks5");
    }

    public static void onProxyPasswdVisibilityClick(PluginActivity a, ItemProxyAlertBinding b, View v) {
        boolean hidden = b.passwd.getTransformationMethod() instanceof PasswordTransformationMethod;
        b.passwd.setTransformationMethod(hidden ? null : PasswordTransformationMethod.getInstance());
        b.passwdVisibility.setImageResource(hidden ? R.drawable.eye : R.drawable.eye_off);
    }

    // test: one request through the proxy; the result comes back as onCheckResult.
    public static void onProxyTestClick(PluginActivity a, ItemProxyAlertBinding b, View v) {
        Integer port = port(a, b);
        if (port == null) {
            return;
        }
        if (a.proxyType.isEmpty()) {
            showTextAction(a, "请选择代理类型");
            return;
        }
        String type = a.proxyType;
        String address = b.address.getText().toString().trim();
        String user = b.user.getText().toString();
        String passwd = b.passwd.getText().toString();
        a.loading.setLoading(true);
        AtomicInteger checks = new AtomicInteger(1);
        new Thread(() -> new UpdateDownloadCallback(a, checks, Thread.currentThread(), a.loading)
                .run(tryProxy(type, address, port, user, passwd))).start();
    }

    // A user given: HTTP sends it as Basic proxy authorization (407: refused); SOCKS5 takes it only from the
    // default Authenticator, set for this call.
    static boolean tryProxy(String type, String address, int port, String user, String passwd) {
        boolean socks = type.equals("socks5");
        boolean socksAuth = socks && !user.isEmpty();
        if (socksAuth) {
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return "SOCKS5".equals(getRequestingProtocol()) ? new PasswordAuthentication(user, passwd.toCharArray()) : null;
                }
            });
        }
        try {
            Proxy proxy = new Proxy(socks ? Proxy.Type.SOCKS : Proxy.Type.HTTP, new InetSocketAddress(address, port));
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl.urlHomePage).openConnection(proxy);
            if (!socks && !user.isEmpty()) {
                connection.setRequestProperty("Proxy-Authorization", "Basic " + Base64.encodeToString((user + ":" + passwd).getBytes(), Base64.NO_WRAP));
            }
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            return code > 0 && code != HttpURLConnection.HTTP_PROXY_AUTH;
        } catch (Exception e) {
            return false;
        } finally {
            if (socksAuth) {
                Authenticator.setDefault(null);
            }
        }
    }

    public static void onProxyAppRouteClick(PluginActivity a, ItemProxyAlertBinding b, View v) {
        routeDialog(a, true);
    }

    public static void onProxyDomainRouteClick(PluginActivity a, ItemProxyAlertBinding b, View v) {
        routeDialog(a, false);
    }

    // The port as a number, or null after telling the user it is not one.
    static Integer port(PluginActivity a, ItemProxyAlertBinding b) {
        try {
            return Integer.parseInt(b.port.getText().toString().trim());
        } catch (NumberFormatException e) {
            showTextAction(a, "端口必须是数字");
            return null;
        }
    }

    public static void onProxyOkClick(PluginActivity a, ItemProxyAlertBinding b, AlertDialog d, View v) {
        if (a.proxyType.isEmpty()) {
            onProxyNoneClick(a, b, d, v);
            return;
        }
        Integer port = port(a, b);
        if (port == null) {
            return;
        }
        Setting s = mAppData.setting;
        s.setProxyType(a.proxyType);
        s.setProxyAddress(b.address.getText().toString().trim());
        s.setProxyPort(port);
        s.setProxyUser(b.user.getText().toString());
        s.setProxyPasswd(b.passwd.getText().toString());
        s.setProxyUdp(b.udp.isChecked());
        if (!b.appRoute.isChecked()) {
            s.setProxyAppRoute(new HashSet<>());
        }
        if (!b.domainRoute.isChecked()) {
            s.setProxyDomainRoute(new HashSet<>());
        }
        applyProxy(a, d);
    }

    // buttonNone: the proxy is turned off.
    public static void onProxyNoneClick(PluginActivity a, ItemProxyAlertBinding b, AlertDialog d, View v) {
        mAppData.setting.setProxyType("");
        applyProxy(a, d);
    }

    static void applyProxy(PluginActivity a, AlertDialog d) {
        a.loading.setLoading(true);
        AppGlobals.executor.execute(() -> new ForwardingCallback(a.loading, d).run(DgApi.setProxy(mAppData.setting)));
    }

    static void routeDialog(PluginActivity a, boolean app) {
        Setting s = mAppData.setting;
        ItemProxySubAlertBinding b = ItemProxySubAlertBinding.inflate(a.getLayoutInflater());
        AlertDialog d = a.dialog(b.getRoot());
        HashSet<String> set = app ? s.getProxyAppRoute() : s.getProxyDomainRoute();
        boolean permit = app ? s.getProxyAppRouteModePermit() : s.getProxyDomainRouteModePermit();
        b.app.setVisibility(app ? View.VISIBLE : View.GONE);
        b.domain.setVisibility(app ? View.GONE : View.VISIBLE);
        b.domain.setText(String.join("\n", set));
        b.buttonPermit.setSelected(permit);
        b.buttonDeny.setSelected(!permit);
        b.buttonPermit.setOnClickListener(x -> routeMode(b, true));
        b.buttonDeny.setOnClickListener(x -> routeMode(b, false));
        b.ok.setOnClickListener(new MultiRoutedClickListener(set, b, d, 2));
        a.routeAdapter = app ? new AppListAdapter(a, true, set) : null;
        d.show();
        AppGlobals.uiHandler.post(new ActionRunnable(4, b));
    }

    static void routeMode(ItemProxySubAlertBinding b, boolean permit) {
        b.buttonPermit.setSelected(permit);
        b.buttonDeny.setSelected(!permit);
    }

    public static void updateProxySubAlert(ItemProxySubAlertBinding b) {
        if (activity.routeAdapter != null) {
            b.app.setAdapter(activity.routeAdapter);
        }
    }

    public static void onProxySubConfirmClick(HashSet<String> set, ItemProxySubAlertBinding b, AlertDialog d, View v) {
        Setting s = mAppData.setting;
        boolean permit = b.buttonPermit.isSelected();
        boolean app = b.app.getVisibility() == View.VISIBLE;
        if (app) {
            s.setProxyAppRoute(set);
            s.setProxyAppRouteModePermit(permit);
        } else {
            set.clear();
            for (String line : b.domain.getText().toString().split("\n")) {
                if (!line.trim().isEmpty()) {
                    set.add(line.trim());
                }
            }
            s.setProxyDomainRoute(set);
            s.setProxyDomainRouteModePermit(permit);
        }
        d.dismiss();
        if (activity.proxyBinding != null) {
            (app ? activity.proxyBinding.appRoute : activity.proxyBinding.domainRoute).setChecked(!set.isEmpty());
        }
    }

    // The proxy dialog's route switches: on opens the route list, off clears it at ok.
    public static void onAppRouteSwitchToggled(PluginActivity a, boolean on) {
        if (on) {
            routeDialog(a, true);
        }
    }

    public static void onDomainRouteSwitchToggled(PluginActivity a, boolean on) {
        if (on) {
            routeDialog(a, false);
        }
    }

    // proxy test results: each check counts down; a failed one stops the checking thread.
    public static void onCheckResult(PluginActivity a, AtomicInteger checks, Thread thread, LoadingDialog loading, Boolean ok) {
        if (!Boolean.TRUE.equals(ok)) {
            thread.interrupt();
            checks.set(-1);
            finishJob(loading, "代理不可用");
        } else if (checks.decrementAndGet() == 0) {
            finishJob(loading, "代理可用");
        }
    }

    // ---- virtual location ----

    public static void updateLocationAlert(ItemLocationAlertBinding b) {
        LocationWebView web = new LocationWebView(activity, activity);
        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(web, "app");
        b.webviewParent.addView(web, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        web.loadUrl("file:///android_res/raw/location.html?lat=" + mAppData.setting.getLocationLat()
                + "&lon=" + mAppData.setting.getLocationLon());
    }

    static void saveLocation(String lat, String lon) {
        mAppData.setting.setLocationLat(lat);
        mAppData.setting.setLocationLon(lon);
    }

    // ---- model config (R.raw.phonedata: brand -> "model,model,...") ----

    public static void showResultMap(PluginActivity a, LoadingDialog loading, HashMap<String, String> map) {
        loading.setLoading(false);
        ItemDeviceConfigAlertBinding b = ItemDeviceConfigAlertBinding.inflate(a.getLayoutInflater());
        AlertDialog d = a.dialog(b.getRoot());
        String[] brands = map.keySet().toArray(new String[0]);
        Arrays.sort(brands);
        a.deviceAdapter = new TextAdapter(a, new String[0], null, new PluginToggleListener(a, 0));
        a.brandAdapter = new TextAdapter(a, brands, null, new ForwardingCallback(a.deviceAdapter, map));
        b.ok.setOnClickListener(new IndexClickListener(2, d));
        d.show();
        AppGlobals.uiHandler.post(new ActionRunnable(2, b));
    }

    public static void updateDeviceConfigAlert(ItemDeviceConfigAlertBinding b) {
        b.brand.setAdapter(activity.brandAdapter);
        b.device.setAdapter(activity.deviceAdapter);
    }

    public static void onTextResult(TextAdapter deviceAdapter, HashMap<String, String> map, String brand) {
        deviceAdapter.updateData(map.get(brand).split(","), null);
    }

    // A model picked in the dialog is applied at once.
    public static void onInputResult(PluginActivity a, String model) {
        a.model = model;
        a.loading.setLoading(true);
        AppGlobals.executor.execute(new ValueRunnable(a.loading, 3));
    }

    // ---- switch rows ----

    public static void onMagiskSwitchToggled(PluginActivity a, boolean on) {
        confirm(a, "Magisk", on ? "安装Magisk？" : "卸载Magisk？", new ActionToggleListener(0));
    }

    public static void onIosModuleSwitchToggled(PluginActivity a, boolean on) {
        confirm(a, "iOS模块", on ? "安装iOS模块？" : "卸载iOS模块？", new ActionToggleListener(1));
    }

    public static void onGoogleSwitchToggled(PluginActivity a, boolean on) {
        confirm(a, "谷歌服务", on ? "安装谷歌服务？" : "关闭谷歌服务？", new ActionToggleListener(2));
    }

    // LSPosed and EdXposed exclude each other: turning one on turns the other off.
    public static void onLspSwitchToggled(PluginActivity a, boolean on) {
        confirm(a, "LSPosed", (on ? "开启LSPosed" + (mAppData.setting.getEDX() ? "并关闭EdXposed" : "") : "关闭LSPosed") + "？",
                new DelayedFlagRunnable(a, on, !on && mAppData.setting.getEDX(), 0));
    }

    public static void onEdxSwitchToggled(PluginActivity a, boolean on) {
        confirm(a, "EdXposed", (on ? "开启EdXposed" + (mAppData.setting.getLSP() ? "并关闭LSPosed" : "") : "关闭EdXposed") + "？",
                new DelayedFlagRunnable(a, !on && mAppData.setting.getLSP(), on, 1));
    }

    public static void onLspConfirmed(PluginActivity a, boolean lsp, boolean edx) {
        Setting s = mAppData.setting;
        s.setLSP(lsp);
        s.setEDX(edx);
        // Written at once: until the new framework is in, the switch must be redone.
        s.setNeedOverLspAndEdxSync(true);
        a.loading.setLoading(true);
        AppGlobals.executor.execute(new CallbackRunnable(new DialogResultCallback(null, a.loading, 0), lsp ? 0 : 1));
    }

    public static void onEdxConfirmed(PluginActivity a, boolean lsp, boolean edx) {
        onLspConfirmed(a, lsp, edx);
    }

    // 0: LSPosed on, 1: LSPosed off (EdXposed as set); onLspConfirmed saved the choice.
    public static void switchFrameworksLspOn(BooleanCallback cb) {
        cb.run(BootReceiver.switchFrameworks(activity, mAppData.setting));
    }

    public static void switchFrameworksLspOff(BooleanCallback cb) {
        switchFrameworksLspOn(cb);
    }

    public static void switchGoogle(BooleanCallback cb) {
        // The switch shows the saved state until a job ends, so the toggle asked for the other one.
        boolean on = !mAppData.setting.getGoogle();
        boolean ok = DgApi.setGoogle(on);
        if (ok) {
            mAppData.setting.setGoogle(on);
        }
        cb.run(ok);
    }

    public static void onFrameworksResult(SuShell shell, Dialog dialog, Boolean ok) {
        onLoadingResult(null, dialog, ok);
    }

    public static void onGoogleResult(SuShell shell, Dialog dialog, Boolean ok) {
        if (shell != null) {
            shell.close();
        }
        onLoadingResult(null, dialog, ok);
    }

    // A job's result: spinner off, its dialog closed, success or failure told.
    public static void onLoadingResult(LoadingDialog loading, Dialog dialog, Boolean ok) {
        if (activity == null) {
            return;
        }
        AppGlobals.uiHandler.post(dialog::dismiss);
        finishJob(loading != null ? loading : activity.loading, Boolean.TRUE.equals(ok) ? "设置成功" : "设置失败");
    }

    public static void onToggleChanged(boolean on) {
        mAppData.setting.setTabletMode(on);
        AppGlobals.executor.execute(new ActionRunnable2(0));
    }

    // confirm actions (ActionToggleListener.run)
    public static void onMagiskConfirmed() {
        activity.loading.setLoading(true);
        AppGlobals.executor.execute(new FlaggedRunnable(activity, activity.binding.magisk.buttonSwitch.isChecked(), null, false, 0));
    }

    public static void onIosModuleConfirmed() {
        activity.loading.setLoading(true);
        AppGlobals.executor.execute(new FlaggedRunnable(activity, activity.binding.iosModule.buttonSwitch.isChecked(), null, false, 1));
    }

    public static void onGoogleConfirmed() {
        activity.loading.setLoading(true);
        AppGlobals.executor.execute(new CallbackRunnable(new DialogResultCallback(null, activity.loading, 1), 2));
    }

    public static void onResetAndroidIdConfirmed() {
        SuShell shell = (SuShell) ShellUtils.getSuShell();
        shell.addCommand("dg config -a android_id=" + String.format(Locale.US, "%016x", new Random().nextLong()));
        activity.loading.setLoading(true);
        AppGlobals.executor.execute(new ActivityActionRunnable(activity, shell, 2));
    }

    public static void onGrantRootConfirmed() {
        setRoot(activity);
    }

    // cancel: the switches go back to the saved state.
    public static void onConfirmCancelled() {
        refreshSwitches(activity);
    }

    // magisk: MagiskManager.install()'s codes are told as they are.
    public static void applyMagisk(PluginActivity a, boolean enabled, SuShell shell, boolean silent) {
        MagiskManager magisk = new MagiskManager(a);
        int code = enabled ? magisk.install() : magisk.uninstall(false);
        if (code == 0) {
            mAppData.setting.setMagisk(enabled);
        }
        finishJob(a.loading, silent ? null : magiskText(enabled, code));
    }

    static String magiskText(boolean enabled, int code) {
        switch (code) {
            case 0: return enabled ? "Magisk安装成功" : "Magisk已卸载";
            case -13: return "Magisk安装失败(-13)：magisk.apk解压失败";
            case -15: return "Magisk安装失败(-15)：mgktool.apk解压失败";
            case -16: return "Magisk安装失败(-16)：mgktool安装失败";
            case -14: return "Magisk安装失败(-14)：等待magisk超时";
            default: return "Magisk安装失败(" + code + ")";
        }
    }

    // iosModule: the raw ios_module is a Magisk module, installed as MagiskManager installs LSPosed.
    public static void applyIosModule(PluginActivity a, boolean enabled, SuShell shell, boolean silent) {
        File file = new File(a.getFilesDir(), "ios_module.zip");
        if (enabled) {
            ShellUtils.saveFile(R.raw.ios_module, file);
        }
        boolean ok = DgApi.run(enabled ? "BOOTMODE=true magisk --install-module " + file.getPath() : "rm -rf /data/adb/modules/ios_module");
        if (ok) {
            mAppData.setting.setIosModule(enabled);
        }
        finishJob(a.loading, silent ? null : "iOS模块" + (ok ? (enabled ? "已安装" : "已卸载") : "设置失败"));
    }

    // resetAndroidId: the queued settings command runs, then onShellResult tells.
    public static void runShellAction(PluginActivity a, SuShell shell) {
        int code;
        try {
            code = shell.exec();
        } catch (InterruptedException e) {
            code = -1;
        }
        new LoadCallback(0, shell).run(code == 0);
    }

    public static void onShellResult(SuShell shell, Boolean ok) {
        shell.close();
        if (activity == null) {
            return;
        }
        finishJob(activity.loading, Boolean.TRUE.equals(ok) ? "Android ID已重置" : "Android ID重置失败");
    }

    public static void runLoadingAction(PluginActivity a, LoadingDialog loading) {
        loading.setLoading(false);
        refreshRows(a);
    }

    public static void showTextAction(PluginActivity a, String msg) {
        ShellUtils.logToast("PluginActivity", msg, true);
    }

    // ---- worker jobs ----

    public static void applyTabletMode() {
        DgApi.setTabletMode(mAppData.setting.getTabletMode());
    }

    public static void applyHideApp() {
        DgApi.setHideApp(mAppData.setting.getHideApp());
    }

    public static void applyKeepForeground() {
        DgApi.setKeepForeground(mAppData.setting.getKeepForeground());
    }

    public static void applyKeepProcess() {
        DgApi.setKeepProcess(mAppData.setting.getKeepProcess());
    }

    public static void checkRoot() {
        hasRoot = RootChecker.isRoot();
        AppGlobals.uiHandler.post(new ActivityRunnable(activity, 1));
    }

    public static void clearMemory(LoadingDialog loading) {
        finishJob(loading, DgApi.clearMemory(activity) ? "内存已清理" : "清理内存失败");
    }

    public static void loadPhoneData(LoadingDialog loading) {
        try (InputStream in = activity.getResources().openRawResource(R.raw.phonedata)) {
            HashMap<String, String> map = new Gson().fromJson(new String(in.readAllBytes(), "UTF-8"), new StringMapType().getType());
            AppGlobals.uiHandler.post(new DialogActionRunnable(activity, loading, map, 2));
        } catch (Exception e) {
            finishJob(loading, "读取机型数据失败");
        }
    }

    public static void applyLocation(LoadingDialog loading) {
        boolean ok = DgApi.setLocation(mAppData.setting.getLocationLat(), mAppData.setting.getLocationLon());
        finishJob(loading, ok ? "定位已设置" : "定位设置失败");
    }

    public static void applyModel(LoadingDialog loading) {
        boolean ok = DgApi.setModel(activity.brandAdapter.getSelect(), activity.model);
        if (ok) {
            mAppData.setting.setModelConfig(activity.brandAdapter.getSelect() + "," + activity.model);
        }
        finishJob(loading, ok ? "机型已设置为" + activity.brandAdapter.getSelect() + " " + activity.model : "机型设置失败");
    }

    public static void runWithLoadingDialog4(LoadingDialog loading) {
        clearMemory(loading);
    }

    public static void runWithLoadingDialog5(LoadingDialog loading) {
        clearMemory(loading);
    }

    public static void runWithLoadingDialogDefault(LoadingDialog loading) {
        clearMemory(loading);
    }

    // A finished download goes to dirPath/fileName, then cb hears the result.
    public static void onTransferProgress(PluginActivity a, String fileName, String dirPath, BooleanCallback cb, File file, long read, long total) {
        if (read == -1) {
            cb.run(false);
        } else if (read == total) {
            cb.run(file.renameTo(new File(dirPath, fileName)));
        }
    }

    // ---- screen ----

    public static void updateTopNotice(PluginActivity a) {
        a.binding.topNotice.updateText(mAppData.topNotice);
    }

    // Each row's detail shows its current setting.
    public static void refreshRows(PluginActivity a) {
        if (a == null) {
            return;
        }
        Setting s = mAppData.setting;
        ActivityPluginBinding b = a.binding;
        b.root.detail.setText(hasRoot ? "已获得Root权限" : "未获得Root权限");
        b.hideApp.detail.setText(count(s.getHideApp()));
        b.keepProcess.detail.setText(count(s.getKeepProcess()));
        b.keepForeground.detail.setText(count(s.getKeepForeground()));
        b.startOnBoot.detail.setText(count(s.getStartOnBoot()));
        int monitored = memoryMap(a).size();
        b.memoryMonitor.detail.setText(monitored == 0 ? "未设置" : "监控" + monitored + "个应用");
        b.restartOnTime.detail.setText(restartText(s));
        b.proxy.detail.setText(s.getProxyType().isEmpty() ? "未开启"
                : s.getProxyType().toUpperCase(Locale.US) + " " + s.getProxyAddress() + ":" + s.getProxyPort());
        b.virtualLocation.detail.setText(s.getLocationLat() + "," + s.getLocationLon());
        b.modelConfig.detail.setText(s.getModelConfig().replace(",", " "));
        refreshSwitches(a);
    }

    static String restartText(Setting s) {
        if (s.getRestartOnTimeMode() == 1) {
            return "每" + s.getRestartOnTimeInterval() + "分钟";
        }
        if (s.getRestartOnTimeMode() != 2) {
            return "未开启";
        }
        ArrayList<String> times = new ArrayList<>();
        for (long t : new long[]{s.getRestartOnTimeTime1(), s.getRestartOnTimeTime2(), s.getRestartOnTimeTime3()}) {
            if (t >= 0) {
                times.add(String.format(Locale.US, "%02d:%02d", t / 60, t % 60));
            }
        }
        return "每天 " + String.join(", ", times);
    }

    // The switches show the saved state.
    public static void refreshSwitches(PluginActivity a) {
        Setting s = mAppData.setting;
        a.binding.magisk.buttonSwitch.setChecked(s.getMagisk());
        a.binding.lsp.buttonSwitch.setChecked(s.getLSP());
        a.binding.edx.buttonSwitch.setChecked(s.getEDX());
        a.binding.google.buttonSwitch.setChecked(s.getGoogle());
        a.binding.iosModule.buttonSwitch.setChecked(s.getIosModule());
        a.binding.tabletMode.buttonSwitch.setChecked(s.getTabletMode());
    }

    public static void refreshScreen(PluginActivity a) {
        updateTopNotice(a);
        refreshRows(a);
    }

    public static void updateTextView(TextView view) {
        view.setText(mUrl.getDeviceIdStr());
    }

    // LoadActivity's "去授权" and the root row: root is granted in the root manager, or else in
    // this app's system settings page.
    public static void setRoot(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.topjohnwu.magisk");
        if (intent == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
