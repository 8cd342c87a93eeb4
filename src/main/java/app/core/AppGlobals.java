package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppGlobals {
    public static Handler uiHandler;
    // Ready without init, since the root process never calls it.
    public static Executor executor = Executors.newCachedThreadPool();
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
