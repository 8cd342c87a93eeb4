package com.vallenix.cloudphoneplugin.back;

import android.content.Context;

import com.vallenix.cloudphoneplugin.tools.mUrl;

import java.io.File;

import app.core.AppGlobals;
import app.core.ShellSession;
import app.core.ShellUtils;

/**
 * The root server process: the app starts it with app_process through su, and the phone's
 * controller may start it the same way with a job's name and argument.
 */
public final class Starter {

    /**
     * Returns at once; the process runs on in the background, its log in files/server.log.
     */
    public static void startServerProcess() {
        Context context = AppGlobals.applicationContext;
        ShellSession shell = ShellUtils.getSuShell();
        shell.addCommand("app_process -Djava.class.path=" + context.getPackageCodePath() + " /system/bin "
                + Starter.class.getName() + " > " + new File(context.getFilesDir(), "server.log") + " 2>&1 &");
        shell.execute();
    }

    //运行参数：无（checkAppUpload）、installAppList 包名,包名、createAppToStore JSON或其Base64
    public static void main(String... args) throws InterruptedException {
        // The store addresses arrive with mUrl.init's reply, a null reply included.
        mUrl.init();
        for (int i = 0; mUrl.urlFindBlack == null && i < 300; i++) {
            Thread.sleep(100);
        }
        String job = args.length > 0 ? args[0] : "checkAppUpload";
        ServerProcess.log("Starter," + job);
        if (job.equals("installAppList")) {
            StoreTool.installAppList(args[1]);
        } else if (job.equals("createAppToStore")) {
            StoreTool.createAppToStore(args[1]);
        } else {
            StoreTool.checkAppUpload();
        }
    }
}
