package com.vallenix.cloudphoneplugin;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.google.gson.Gson;
import com.vallenix.cloudphoneplugin.tools.DgApi;
import com.vallenix.cloudphoneplugin.tools.Setting;
import com.vallenix.cloudphoneplugin.tools.mAppData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.AppGlobals;
import app.core.ShellUtils;
import app.runtime.AndroidCompat;

/**
 * Started by LoadActivity.checkNeedBootService (and at boot by BootReceiver, with "boot"): the memory
 * monitor, the start-on-boot apps and the timed restart of the phone. Every PERIOD a tick runs the
 * checks on a worker; with none of the three set the service stops.
 */
public class BackService extends Service implements Runnable {
    static final long PERIOD = 60 * 1000;
    // "    123,456K: com.a (pid 42 / activities)" in the "Total PSS by process" part of dumpsys meminfo
    static final Pattern PSS = Pattern.compile("^\\s*([\\d,]+)K: (\\S+) \\(pid");

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(AndroidCompat.createNotificationChannel());
            startForeground(2, AndroidCompat.createAppInfoNotification(this)
                    .setContentTitle("Ace扩展")
                    .setContentText("Ace扩展后台服务运行中")
                    .build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("boot", false)) {
            AppGlobals.executor.execute(() -> startApps(mAppData.setting.getStartOnBoot(), false));
        }
        AppGlobals.uiHandler.removeCallbacks(this);
        AppGlobals.uiHandler.post(this);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        AppGlobals.uiHandler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void run() {
        AppGlobals.executor.execute(this::check);
        AppGlobals.uiHandler.postDelayed(this, PERIOD);
    }

    void check() {
        Setting s = mAppData.setting;
        HashMap<String, String> limits = new Gson().fromJson(s.getMemoryMonitor(), new StringMapType().getType());
        limits.values().removeIf(mb -> mb.isEmpty() || Long.parseLong(mb) == 0);
        if (limits.isEmpty() && s.getStartOnBoot().isEmpty() && s.getRestartOnTimeMode() == 0) {
            stopSelf();
            return;
        }
        if (!limits.isEmpty()) {
            startApps(overLimit(limits, ShellUtils.execReadOutput("dumpsys meminfo")), true);
        }
        long now = System.currentTimeMillis();
        long[] times = {s.getRestartOnTimeTime1(), s.getRestartOnTimeTime2(), s.getRestartOnTimeTime3()};
        // The last restart is the later of the last timed one and this boot.
        if (restartDue(s.getRestartOnTimeMode(), s.getRestartOnTimeInterval(),
                Math.max(s.getRestartOnTimeLastInterval(), s.getBootTime()), times, now)) {
            s.setRestartOnTimeLastInterval(now);
            ShellUtils.execReadOutput("svc power reboot");
        }
    }

    // Starts the apps (force-stopped first when restart) in one root shell.
    static void startApps(Collection<String> packages, boolean restart) {
        if (packages.isEmpty()) {
            return;
        }
        ArrayList<String> commands = new ArrayList<>();
        for (String pkg : packages) {
            if (restart) {
                commands.add("am force-stop " + pkg);
            }
            commands.add("monkey -p " + pkg + " -c android.intent.category.LAUNCHER 1");
        }
        DgApi.run(commands.toArray(new String[0]));
    }

    /**
     * The apps whose PSS (KB) in dumpsys meminfo's "Total PSS by process" is above their limit (MB).
     */
    static ArrayList<String> overLimit(HashMap<String, String> limits, String meminfo) {
        ArrayList<String> over = new ArrayList<>();
        int start = meminfo == null ? -1 : meminfo.indexOf("Total PSS by process");
        if (start == -1) {
            return over;
        }
        for (String line : meminfo.substring(start).split("\n")) {
            if (line.startsWith("Total PSS by OOM")) {
                break;
            }
            Matcher m = PSS.matcher(line);
            if (m.find() && limits.containsKey(m.group(2))
                    && Long.parseLong(m.group(1).replace(",", "")) > Long.parseLong(limits.get(m.group(2))) * 1024) {
                over.add(m.group(2));
            }
        }
        return over;
    }

    /**
     * Mode 1: interval minutes have passed since last. Mode 2: one of the times (minute of the day,
     * -1 unset) came today within the last two periods, after last.
     */
    static boolean restartDue(int mode, long interval, long last, long[] times, long now) {
        if (mode == 1) {
            return interval > 0 && now - last >= interval * 60 * 1000;
        }
        if (mode != 2) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (long time : times) {
            long at = day.getTimeInMillis() + time * 60 * 1000;
            if (time >= 0 && at > last && at <= now && now - at < 2 * PERIOD) {
                return true;
            }
        }
        return false;
    }
}
