package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppGlobals {
    public static Handler uiHandler;
    // Ready without init, since the root process never calls it. A cached pool whose idle threads end
    // after a second, so the root process exits soon after its last job.
    public static Executor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1, TimeUnit.SECONDS, new SynchronousQueue<>());
    public static Context applicationContext;
    public static String appName;
    public static int appIcon;

    public static void init(Context context) {
        applicationContext = context;
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public static void setAppInfo(String name, int iconRes) {
        appName = name;
        appIcon = iconRes;
    }
}
