package com.vallenix.cloudphoneplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vallenix.cloudphoneplugin.tools.DgApi;
import com.vallenix.cloudphoneplugin.tools.MagiskManager;
import com.vallenix.cloudphoneplugin.tools.Setting;
import com.vallenix.cloudphoneplugin.tools.mAppData;

import app.core.AppGlobals;

/**
 * At boot the saved settings go to the phone again, on a worker (ActionRunnable kind 0); the broadcast
 * stays open (goAsync) until they are applied.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            PendingResult r = goAsync();
            Runnable apply = new ActionRunnable(0, mAppData.setting);
            AppGlobals.executor.execute(() -> {
                apply.run();
                r.finish();
            });
        }
    }

    public static void applyConfig(Setting s) {
        Context context = AppGlobals.applicationContext;
        s.setBootTime(System.currentTimeMillis());
        // First, while the boot still allows a foreground service to start.
        if (s.getNeedBootService()) {
            Intent service = new Intent(context, BackService.class).putExtra("boot", true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(service);
            } else {
                context.startForegroundService(service);
            }
        }
        DgApi.setKeepProcess(s.getKeepProcess());
        DgApi.setKeepForeground(s.getKeepForeground());
        DgApi.setHideApp(s.getHideApp());
        DgApi.setProxy(s);
        DgApi.setLocation(s.getLocationLat(), s.getLocationLon());
        String[] model = s.getModelConfig().split(",");
        DgApi.setModel(model[0], model[1]);
        DgApi.setTabletMode(s.getTabletMode());
        DgApi.setGoogle(s.getGoogle());
        if (s.getMagisk()) {
            new MagiskManager(context).install();
        }
        // A LSPosed/EdXposed switch that did not finish before the restart is done again.
        if (s.getNeedOverLspAndEdx()) {
            switchFrameworks(context, s);
        }
    }

    /**
     * Clears the installed frameworks and installs the one the settings name (LSPosed before
     * EdXposed); a failed install turns its setting off. Returns false when the install failed.
     */
    static boolean switchFrameworks(Context context, Setting s) {
        MagiskManager magisk = new MagiskManager(context);
        magisk.cleanFrameworks();
        boolean ok = true;
        if (s.getLSP()) {
            ok = magisk.installLSPosed() == 0;
            s.setLSP(ok);
        } else if (s.getEDX()) {
            ok = DgApi.installEdXposed();
            s.setEDX(ok);
        }
        s.setNeedOverLspAndEdx(false);
        return ok;
    }
}
