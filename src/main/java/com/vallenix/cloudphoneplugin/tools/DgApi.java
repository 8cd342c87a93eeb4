package com.vallenix.cloudphoneplugin.tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;

import app.core.ShellSession;
import app.core.ShellUtils;

/**
 * The phone's own tool, dg, run through the root shell as MagiskManager does: settings go in as
 * "dg config -a key=value", packages as "dg apt install plugin:name"; memory is freed with am.
 */
public final class DgApi {
    // Runs the commands in one su shell and waits; true when the last one exits with 0.
    public static boolean run(String... commands) {
        ShellSession shell = ShellUtils.getSuShell();
        for (String command : commands) {
            shell.addCommand(command);
        }
        try {
            return shell.exec() == 0;
        } catch (InterruptedException e) {
            return false;
        } finally {
            shell.close();
        }
    }

    static String config(String key, Object value) {
        return "dg config -a " + ShellUtils.quote(key + "=" + value);
    }

    public static boolean setKeepProcess(HashSet<String> list) {
        return run(config("keepProcess", String.join(",", list)));
    }

    public static boolean setKeepForeground(HashSet<String> list) {
        return run(config("keepForeground", String.join(",", list)));
    }

    // hideApp entries are "package,label"; dg gets the packages.
    public static boolean setHideApp(HashSet<String> list) {
        ArrayList<String> packages = new ArrayList<>();
        for (String item : list) {
            packages.add(item.split(",")[0]);
        }
        return run(config("hideApp", String.join(",", packages)));
    }

    public static boolean setTabletMode(boolean on) {
        return run(config("tabletMode", on));
    }

    public static boolean setGoogle(boolean on) {
        return on ? run("dg apt install plugin:google", config("google.enabled", true))
                : run(config("google.enabled", false));
    }

    public static boolean setProxy(Setting s) {
        return run(config("proxy.type", s.getProxyType()), config("proxy.address", s.getProxyAddress()),
                config("proxy.port", s.getProxyPort()), config("proxy.user", s.getProxyUser()),
                config("proxy.passwd", s.getProxyPasswd()), config("proxy.udp", s.getProxyUdp()),
                config("proxy.appRoute", String.join(",", s.getProxyAppRoute())),
                config("proxy.appRouteModePermit", s.getProxyAppRouteModePermit()),
                config("proxy.domainRoute", String.join(",", s.getProxyDomainRoute())),
                config("proxy.domainRouteModePermit", s.getProxyDomainRouteModePermit()));
    }

    public static boolean setLocation(String lat, String lon) {
        return run(config("location.lat", lat), config("location.lon", lon));
    }

    public static boolean setModel(String brand, String model) {
        return run(config("model.brand", brand), config("model.name", model));
    }

    public static boolean installEdXposed() {
        return run("dg apt install plugin:edxposed");
    }

    // Ends the apps' background processes.
    public static boolean clearMemory(Context context) {
        return run("am kill-all");
    }
}
