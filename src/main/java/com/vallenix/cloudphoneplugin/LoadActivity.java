/*
 * Startup screen that runs a chain of checks: overlay permission, then root, then a server query
 * for a newer version, then clearing leftover state through startApp. Each step hands off through
 * runnables and callbacks built with small integer codes, some posted to AppGlobals.uiHandler and
 * some run on AppGlobals.executor. Those objects come back into the activity through the public
 * static handle methods at the bottom. Every failure in the update check falls back to startApp,
 * so startup goes on without network.
 */
package com.vallenix.cloudphoneplugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.cloudphoneplugin.back.Starter;
import com.vallenix.cloudphoneplugin.databinding.ActivityLoadBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemUpdateAlertBinding;
import com.vallenix.cloudphoneplugin.tools.mAppData;
import com.vallenix.cloudphoneplugin.tools.mPublicTool;
import com.vallenix.cloudphoneplugin.tools.mUrl;
import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import dialog.LoadingFactory;
import shell.SuShell;
import app.core.ActionCallback;
import app.core.AppGlobals;
import app.core.HttpClientHolder;
import app.core.RequestTask;
import app.core.ShellUtils;

public class LoadActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int message = R.string.load_text_plugin;
        ActivityLoadBinding binding = ActivityLoadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.loadText.setText(message);
    }

    @Override
    public void onResume() {
        // This runs on every resume, so coming back from the overlay settings screen starts the
        // check chain again.
        checkPer();
        super.onResume();
    }

    /**
     * On Android 6.0 and later, if the app lacks overlay permission, this opens the settings page
     * for this package and stops, so the root check starts only once the permission is granted.
     */
    private void checkPer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 101);
                ShellUtils.logToast("MainActivity", "请授予悬浮显示权限，否则无法实现开机时启动功能", true);
                return;
            }
        }
        checkRoot();
    }

    private void checkRoot() {
        AppGlobals.executor.execute(new LoadActionRunnable(this, 2));
    }

    /**
     * Starts su, tells it to exit, and treats exit status 0 as root access. A nonzero status, a
     * missing su binary or any other exception goes to the catch, which posts code 1 instead of
     * going on to the update check. waitFor blocks until su ends.
     */
    private void checkRootAccess() {
        try {
            Process e = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(e.getOutputStream());
            os.writeBytes("exit \n");
            os.flush();
            int code = e.waitFor();
            // Closes the process's streams.
            e.destroy();
            if (code != 0) {
                throw new IOException("error");
            }
            checkUpdate();
        } catch (Exception e) {
            ShellUtils.logToast("MainActivity", "checkPer," + e, false);
            AppGlobals.uiHandler.post(new LoadActionRunnable(this, 1));
        }
    }

    private void showRootWarning() {
        LoadingFactory.showMessageDialog(this, false, "警告"
                , "无系统权限，请手动授予Root权限，否则无法使用"
                , "去授权"
                , new LoadCallback(1, this), false, null, null);
    }

    private void setRootFlag() {
        PluginActivity.setRoot(this);
    }

    private void checkUpdate() {
        HttpClientHolder.postBody(mUrl.urlSoftwareInfo, null
                , new LoadCallback(0, this));
    }

    /**
     * Reads the version code, download URL, help URL and note from the "data" object using the
     * given keys. Only a code above 10822, the value the log gives as current, posts a
     * RequestTask. A null reply, a missing key, a non-numeric code or no newer version all throw
     * into the catch, which calls startApp.
     */
    private void onUpdateInfo(String verCodeKey, String urlKey, String updateNoteKey, JSONObject resp) {
        try {
            if (resp == null) {
                throw new IOException("网络错误，无法检测更新");
            }
            resp = resp.getJSONObject("data");
            String newVerStr = resp.getString(verCodeKey);
            int newVerCode = Integer.parseInt(newVerStr);
            String newVerName = parseVersionStr(newVerStr);
            String url = resp.getString(urlKey);
            String faqUrl = resp.getString("HelpURL");
            String updateNote = resp.getString(updateNoteKey);
            ShellUtils.logToast("MainActivity", "检测到最新版本：" + newVerCode + " , 当前版本：10822", false);
            if (newVerCode > 10822) {
                AppGlobals.uiHandler.post(new RequestTask(
                        this, newVerName, updateNote, url, faqUrl));
            } else {
                throw new IOException("无需更新");
            }
        } catch (Exception e) {
            ShellUtils.logToast("MainActivity", "checkUpdate," + e, false);
            startApp();
        }
    }

    /**
     * The OK button goes through MultiRoutedClickListener route 1 to downloadUpdate, and the help
     * button through RoutedClickListener route 1 to openHelpUrl, each carrying the URL it needs.
     */
    private void showUpdateDialog(String newVersion, String updateNote, String url, String faqUrl) {
        ItemUpdateAlertBinding binding = ItemUpdateAlertBinding.inflate(LayoutInflater.from(this));
        Dialog alert = LoadingFactory.createViewDialog(this, false, binding.getRoot());

        binding.version.setText(newVersion);
        binding.updateNote.setText(updateNote);
        binding.ok.setOnClickListener(new MultiRoutedClickListener(this, binding, url, 1));
        binding.help.setOnClickListener(new RoutedClickListener(this, faqUrl, 1));

        alert.show();
    }

    private void openUpdateUrl(String url) {
        ShellUtils.startUrl(this, url);
    }

    private void openHelpUrl(String url, View v) {
        ShellUtils.startUrl(this, url);
    }

    private void downloadUpdate(ItemUpdateAlertBinding binding, String url, View v) {
        // Any update.apk already in the cache directory is deleted before downloading into the
        // same path.
        File distFile = new File(getCacheDir(), "update.apk");
        if (distFile.exists()) {
            distFile.delete();
        }
        binding.progressBar.setVisibility(View.VISIBLE);
        HttpClientHolder.download(url, distFile
                , new UpdateDownloadCallback(this, binding, url, distFile));
    }

    /**
     * A current of -1 marks a failed download: the bar is hidden, the user is told to download in
     * a browser, and a runnable with the URL is posted one second later. When current equals
     * total, a DialogActionRunnable with the file is posted; zero of zero also matches. Otherwise
     * the percentage uses long arithmetic, e.g. 512 of 2048 gives 25, and a zero total is skipped.
     */
    private void onDownloadProgress(ItemUpdateAlertBinding binding, String url, File distFile, long current, long total) {
        if (current == -1) {
            AppGlobals.uiHandler.post(() -> binding.progressBar.setVisibility(View.GONE));
            ShellUtils.logToast("MainActivity", "自动下载失败，请前往浏览器手动下载更新。", true);
            AppGlobals.uiHandler.postDelayed(new ActivityActionRunnable(this, url, 0), 1000);
        } else {
            if (current == total) {
                AppGlobals.uiHandler.post(new DialogActionRunnable(this, binding, distFile, 0));
            } else if(total != 0) {
                int progress = (int) (current * 100 / total);
                AppGlobals.uiHandler.post(() -> binding.progressBar.setProgress(progress));
            }
        }
    }

    private void installDownloadedApk(ItemUpdateAlertBinding binding, File distFile) {
        binding.progressBar.setVisibility(View.GONE);
        mPublicTool.installApp(this, distFile);
    }

    /**
     * If either clear flag is set, an ActivityActionRunnable with code 1 goes to the executor; if
     * both are off, the action runs at once on the caller's thread.
     */
    private void clearEnv(ActionCallback action) {
        if(mAppData.setting.getNeedClearEnv1() || mAppData.setting.getNeedClearEnv2()) {
            AppGlobals.executor.execute(new ActivityActionRunnable(this, action, 1));
        } else {
            action.run();
        }
    }

    /**
     * Sends one root shell batch that kills matching processes, wipes the cache directory, and
     * gives the files directories back to the user ID that pm reports for the package.
     */
    private void clearEnvironment(ActionCallback action) {
        try {
            SuShell sh = (SuShell) ShellUtils.getSuShell();
            // Picks ps lines naming the package, excluding Starter lines, keeps the leading
            // all-letter user name and PID, then only the digits, and xargs sends those PIDs to
            // kill -s SIGKILL.
            sh.addCommand("ps -ef | grep com.vallenix.cloudphoneplugin.back | grep -v grep | grep -v Starter | grep -E \"^[a-zA-Z]+ +[0-9]+\" -o | grep -E \"[0-9]+\" -o | xargs kill -s SIGKILL");
            sh.addCommand("ps -ef | grep com.vallenix.cloudphoneplugin.CmdActivity | grep -v grep | grep -v Starter | grep -E \"^[a-zA-Z]+ +[0-9]+\" -o | grep -E \"[0-9]+\" -o | xargs kill -s SIGKILL");
            sh.addCommand("rm -rf " + getCacheDir().getPath());
            sh.addCommand("USER_ID=$(pm list packages -U com.vallenix.cloudphoneplugin | cut -d':' -f3) && chown -R $USER_ID:$USER_ID " + getFilesDir().getPath());
            sh.addCommand("USER_ID=$(pm list packages -U com.vallenix.cloudphoneplugin | cut -d':' -f3) && chown -R $USER_ID:$USER_ID /sdcard/Android/data/com.vallenix.cloudphoneplugin/files");
            sh.exec();
            sh.close();
            // rm -rf removed the cache directory itself, so it and the files directories are
            // created again after the shell finishes.
            getCacheDir().mkdirs();
            getFilesDir().mkdirs();
            getExternalFilesDir(null).mkdirs();
        } catch (Exception ignored) {}

        // The catch swallows every exception, so the flags are cleared and the action runs even
        // when the shell step failed.
        mAppData.setting.setNeedClearEnv1(false);
        mAppData.setting.setNeedClearEnv2(false);

        action.run();
    }

    private void startApp() {
        clearEnv(new LoadCallback(2, this));
    }

    private void checkBootService() {
        checkNeedBootService(this);
    }

    /**
     * Monitoring counts as on when any value in the JSON map from getMemoryMonitor is non-empty
     * and parses to a nonzero integer; {"a":"0","b":"30"} turns it on, and a non-numeric value
     * throws NumberFormatException. Only when monitoring is off, getStartOnBoot is empty and
     * getRestartOnTimeMode is 0 is the flag cleared and BackService stopped.
     */
    public static void checkNeedBootService(Context context) {
        Gson gson = new Gson();
        Type type = new StringMapType().getType();
        HashMap<String, String> checkTimeMap = (HashMap<String, String>) gson.fromJson(mAppData.setting.getMemoryMonitor(), type);
        boolean isMonitor = false;
        for (Map.Entry<String, String> item : checkTimeMap.entrySet()) {
            if (!item.getValue().isEmpty() && Integer.parseInt(item.getValue()) != 0) {
                isMonitor = true;
                break;
            }
        }
        Intent mon = new Intent(context, BackService.class);
        if (!isMonitor && mAppData.setting.getStartOnBoot().isEmpty() && mAppData.setting.getRestartOnTimeMode() == 0) {
            mAppData.setting.setNeedBootService(false);
            context.stopService(mon);
            return;
        }
        mAppData.setting.setNeedBootService(true);
        // From Android 8.0 on, a background start must use startForegroundService.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(mon);
        } else {
            context.startForegroundService(mon);
        }
    }

    private void launchPluginActivity() {
        overridePendingTransition(0, 0);
        startActivity(new Intent(this, PluginActivity.class));
        overridePendingTransition(0, 0);
        AppGlobals.uiHandler.post(new LoadActionRunnable(this, 4));
    }

    private void startServer() {
        GetAppInfoService.getAppInfo(this);
        Starter.startServerProcess();
        AppGlobals.uiHandler.postDelayed(new LoadActionRunnable(this, 0), 1500);
    }

    private void postStartFinish() {
        AppGlobals.uiHandler.post(new LoadActionRunnable(this, 3));
    }

    /**
     * Turns a five-digit code into a dotted name, dropping a 0 in the second or fourth place:
     * "10822" gives "1.8.22" and "12345" gives "1.23.45". Fewer than five characters throws
     * StringIndexOutOfBoundsException, which the catch in onUpdateInfo handles; characters after
     * the fifth are ignored.
     */
    private String parseVersionStr(String verCode) {
        StringBuilder verName = new StringBuilder();
        verName.append(verCode.charAt(0));
        verName.append('.');
        char patch = verCode.charAt(1);
        if (patch != '0') {
            verName.append(patch);
        }
        verName.append(verCode.charAt(2));
        verName.append('.');
        patch = verCode.charAt(3);
        if (patch != '0') {
            verName.append(patch);
        }
        verName.append(verCode.charAt(4));
        return verName.toString();
    }

    // Static entry points used by the callback and listener classes.
    public static void handleOpenUpdateUrl(LoadActivity activity, String url) {
        activity.openUpdateUrl(url);
    }

    public static void handleStartServer(LoadActivity activity) {
        activity.startServer();
    }

    public static void handleDownloadClick(LoadActivity activity, ItemUpdateAlertBinding binding, String url, View v) {
        activity.downloadUpdate(binding, url, v);
    }

    public static void handleCheckRootAccess(LoadActivity activity) {
        activity.checkRootAccess();
    }

    public static void handleInstallDownloadedApk(LoadActivity activity, ItemUpdateAlertBinding binding, File distFile) {
        activity.installDownloadedApk(binding, distFile);
    }

    public static void handleDownloadProgress(LoadActivity activity, ItemUpdateAlertBinding binding, String url, File distFile, long current, long total) {
        activity.onDownloadProgress(binding, url, distFile, current, total);
    }

    public static void handleSoftwareInfo(LoadActivity activity, JSONObject resp) {
        // These key names choose which fields of the "data" object hold the version code, the
        // download URL and the update note.
        activity.onUpdateInfo("Utils2Version", "Utils2UpdateURL", "Utils2UpdateNote", resp);
    }

    public static void handleLaunchPluginActivity(LoadActivity activity) {
        activity.launchPluginActivity();
    }

    public static void handleShowUpdateDialog(LoadActivity activity, String newVersion, String updateNote, String url, String faqUrl) {
        activity.showUpdateDialog(newVersion, updateNote, url, faqUrl);
    }

    public static void handleShowRootWarning(LoadActivity activity) {
        activity.showRootWarning();
    }

    public static void handleSetRootFlag(LoadActivity activity) {
        activity.setRootFlag();
    }

    public static void handleClearEnvironment(LoadActivity activity, ActionCallback action) {
        activity.clearEnvironment(action);
    }

    public static void handlePostStartFinish(LoadActivity activity) {
        activity.postStartFinish();
    }

    public static void handleHelpClick(LoadActivity activity, String url, View v) {
        activity.openHelpUrl(url, v);
    }

    public static void handleCheckBootService(LoadActivity activity) {
        activity.checkBootService();
    }
}
