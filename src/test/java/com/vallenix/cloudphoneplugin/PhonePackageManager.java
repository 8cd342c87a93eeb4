package com.vallenix.cloudphoneplugin;

import android.app.ApplicationPackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import app.core.ShellUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host's part, not the app's (robolectric.properties registers it): Robolectric's package manager
 * answers from the phone's packages, the pm stand-in's state in $PHONE_HOME/packages read at each call,
 * so what pm and dg install or remove during a run is seen; the apps that dg's hideApp hides are not listed.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PhonePackageManager extends ShadowApplicationPackageManager {
    private static final Object LOCK = new Object();
    private static String last = "";

    @Override
    @Implementation
    public List<PackageInfo> getInstalledPackages(int flags) {
        synchronized (LOCK) {
            readPhone();
            return super.getInstalledPackages(flags);
        }
    }

    @Override
    @Implementation
    protected PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        synchronized (LOCK) {
            readPhone();
            return super.getPackageInfo(packageName, flags);
        }
    }

    /** Replaces every package but the app's own with the phone's, less those that dg's hideApp hides. */
    private void readPhone() {
        String own = RuntimeEnvironment.getApplication().getPackageName();
        File phone = new File(System.getenv("PHONE_HOME"));
        if (!new File(phone, "packages").isDirectory()) {
            ShellUtils.execReadOutput("pm list packages"); // a new phone is seeded on first use
        }
        List<String> hidden = List.of(read(new File(phone, "dg/config")).getProperty("hideApp", "").split(","));
        List<Properties> listed = new ArrayList<>();
        File[] packages = new File(phone, "packages").listFiles();
        for (File file : packages == null ? new File[0] : packages) {
            Properties p = read(file);
            String name = p.getProperty("package");
            if (name != null && p.getProperty("versionCode") != null && !name.equals(own) && !hidden.contains(name)) {
                listed.add(p);
            }
        }
        // installing is slow: only a change on the phone, or a reset package manager, calls for it
        if (listed.toString().equals(last) && listed.stream().allMatch(p -> getInternalMutablePackageInfo(p.getProperty("package")) != null)) {
            return;
        }
        last = listed.toString();
        for (PackageInfo old : super.getInstalledPackages(0)) {
            if (!old.packageName.equals(own)) {
                removePackage(old.packageName);
            }
        }
        for (Properties p : listed) {
            PackageInfo info = new PackageInfo();
            info.packageName = p.getProperty("package");
            info.versionName = p.getProperty("versionName");
            info.setLongVersionCode(Long.parseLong(p.getProperty("versionCode")));
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = p.getProperty("label", "").isEmpty() ? null : p.getProperty("label");
            info.applicationInfo.flags = "1".equals(p.getProperty("system")) ? ApplicationInfo.FLAG_SYSTEM : 0;
            installPackage(info);
        }
    }

    /** A key=value file, empty when it is missing or being rewritten. */
    private static Properties read(File file) {
        Properties p = new Properties();
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            p.load(reader);
        } catch (Exception missing) {
        }
        return p;
    }
}
