package com.vallenix.cloudphoneplugin.entity;

import app.core.AppGlobals;
import app.core.HttpClientHolder;
import app.core.ShellUtils;

import com.vallenix.cloudphoneplugin.tools.AppLocalVersionHelper;
import com.vallenix.cloudphoneplugin.tools.InstallHistoryHelper;
import com.vallenix.cloudphoneplugin.tools.mAppData;
import com.vallenix.cloudphoneplugin.tools.mUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * One store download and install. Creating it registers it in mAppData.downloadTaskList under
 * app.id and starts it on a worker; it leaves the list when it ends. status: -1 paused, 0
 * preparing, 1 downloading, 2 unpacking, 3 installing, 4 done.
 */
public class DownloadTask {
    public final App app;
    public volatile int status = 0;
    public volatile long totalByte;
    public volatile long handledByte;
    public volatile int currentSegment;
    public volatile int segmentCount;
    /** M/s, 1,000,000 bytes per M as in the size shown beside it. */
    public volatile String speed = "0";
    private boolean uninstallFirst;

    /**
     * Installs a local apk (download mode's test extras); without a path there is nothing to do.
     */
    public DownloadTask(String apkPath, String packageName, int versionCode, long installedVersionCode, boolean uninstallIfNewer) {
        this.app = apkPath == null ? null : new App(0, packageName, null, String.valueOf(versionCode), versionCode, packageName,
                apkPath, "", "", new ArrayList<>(List.of(apkPath)), null);
        if (app != null) {
            start(uninstallIfNewer && installedVersionCode > versionCode);
        }
    }

    /**
     * uninstallIfNewer: a version on the phone newer than the store's is uninstalled first.
     */
    public DownloadTask(App app, long installedVersionCode, boolean uninstallIfNewer) {
        this.app = app;
        start(uninstallIfNewer && installedVersionCode > app.versionCode);
    }

    /**
     * Downgrade: the newer installed version is uninstalled first unless keepInstalled.
     */
    public DownloadTask(App app, boolean keepInstalled) {
        this.app = app;
        start(!keepInstalled);
    }

    private void start(boolean uninstallFirst) {
        this.uninstallFirst = uninstallFirst;
        mAppData.downloadTaskList.put(app.id, this);
        AppGlobals.executor.execute(this::work);
    }

    /** Pauses a task that is preparing or downloading, or resumes a paused one. */
    public synchronized void pauseOrResume() {
        if (status == 0 || status == 1) {
            status = -1;
        } else if (status == -1) {
            status = 1;
            notifyAll();
        }
    }

    /** Holds the work while paused, then moves it on to newStatus. */
    private synchronized void setStatus(int newStatus) throws InterruptedException {
        while (status == -1) {
            wait();
        }
        status = newStatus;
    }

    private void work() {
        // the cache folders mBaseApplication clears on start
        File cache = AppGlobals.applicationContext != null ? AppGlobals.applicationContext.getCacheDir()
                : new File("/data/data/com.vallenix.cloudphoneplugin/cache");
        File downloadDir = new File(cache, "downloadXapk/" + app.packageName);
        File tempDir = new File(cache, "tempXapk/" + app.packageName);
        String message;
        try {
            message = install(downloadDir, tempDir);
        } catch (Exception e) {
            message = "安装失败:" + e;
        }
        boolean success = message.equals("安装成功");
        ShellUtils.logToast("DownloadTask", app.name + "," + message, !success);
        InstallHistoryHelper.addHistoryItem(app.packageName, app.appId, app.name, app.versionCode, app.versionName, success, message);
        if (success) {
            try {
                JSONObject versions = new JSONObject(AppLocalVersionHelper.read());
                versions.put(app.packageName, new JSONObject().put("versionCode", app.versionCode));
                AppLocalVersionHelper.write(versions.toString());
            } catch (Exception ignored) {
            }
            HttpClientHolder.postBody(mUrl.urlUpdateAppdownNum,
                    new FormBody.Builder().add("id", String.valueOf(app.appId)).build(), json -> {});
        }
        ShellUtils.deleteFile(downloadDir);
        ShellUtils.deleteFile(tempDir);
        status = 4;
        // the root server process has no UI thread, and no list that shows its tasks
        if (AppGlobals.uiHandler != null) {
            AppGlobals.uiHandler.post(() -> mAppData.downloadTaskList.remove(app.id));
        }
    }

    /** Returns "安装成功" or why it failed. */
    private String install(File downloadDir, File tempDir) throws Exception {
        ShellUtils.deleteFile(downloadDir);
        ShellUtils.deleteFile(tempDir);
        downloadDir.mkdirs();
        tempDir.mkdirs();
        // download every part, in order
        segmentCount = app.downloadUrl.size();
        ArrayList<File> parts = new ArrayList<>();
        for (int i = 0; i < segmentCount; i++) {
            setStatus(1);
            String url = app.downloadUrl.get(i);
            currentSegment = segmentCount > 1 ? i + 1 : 0;
            File part = url.startsWith("http") ? new File(downloadDir, "part" + i) : new File(url);
            if (url.startsWith("http") && !download(url, part)) {
                return "下载失败:" + url;
            }
            parts.add(part);
        }
        // a multi-part download is one file cut in pieces; an xapk (zip of apks) is unpacked
        setStatus(2);
        File file = parts.get(0);
        if (parts.size() > 1) {
            file = new File(downloadDir, app.packageName + ".xapk");
            try (OutputStream out = new FileOutputStream(file)) {
                for (File part : parts) {
                    Files.copy(part.toPath(), out);
                }
            }
        }
        ArrayList<File> apks = unpackApks(file, tempDir);
        if (apks.isEmpty()) {
            apks.add(file);
        }
        setStatus(3);
        if (uninstallFirst) {
            ShellUtils.execReadOutput("pm uninstall " + ShellUtils.quote(app.packageName));
        }
        StringBuilder command = new StringBuilder("pm install -r");
        for (File apk : apks) {
            command.append(' ').append(ShellUtils.quote(apk.getPath()));
        }
        String output = ShellUtils.execReadOutput(command.toString());
        if (output == null || !output.contains("Success")) {
            return "安装失败:" + (output == null ? "" : output.trim());
        }
        return "安装成功";
    }

    /** Waits for one part; progress and speed follow it, and a pause holds it. */
    private boolean download(String url, File dest) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        boolean[] ok = {false};
        long[] mark = {System.currentTimeMillis(), 0};
        handledByte = 0;
        totalByte = 0;
        HttpClientHolder.download(url, dest, (current, total) -> {
            if (current == -1 || current == total) {
                ok[0] = current != -1;
                done.countDown();
                return;
            }
            handledByte = current;
            totalByte = total;
            long now = System.currentTimeMillis();
            if (now - mark[0] >= 1000) {
                speed = String.format(Locale.US, "%.2f", (current - mark[1]) / 1000.0 / (now - mark[0]));
                mark[0] = now;
                mark[1] = current;
            }
            try {
                setStatus(1);
            } catch (InterruptedException ignored) {
            }
        });
        done.await();
        if (ok[0]) {
            handledByte = totalByte = dest.length();
        }
        return ok[0];
    }

    /** The .apk entries of an xapk, flat in dir; none when the file is an apk itself or no zip. */
    private static ArrayList<File> unpackApks(File file, File dir) {
        ArrayList<File> apks = new ArrayList<>();
        try (ZipFile zip = new ZipFile(file)) {
            if (zip.getEntry("AndroidManifest.xml") != null) {
                return apks;
            }
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory() || !entry.getName().endsWith(".apk")) {
                    continue;
                }
                File apk = new File(dir, new File(entry.getName()).getName());
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, apk.toPath());
                }
                apks.add(apk);
            }
        } catch (Exception e) {
            apks.clear();
        }
        return apks;
    }
}
