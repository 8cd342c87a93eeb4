/*
 * Typed wrapper around one SharedPreferences file, giving each setting a getter with a built-in
 * default and a setter that writes and saves it at once. Getters read the preferences directly, so
 * each call sees the latest value, including values written through apply before they reach disk.
 * All setters share one Editor made in the constructor; each puts a single key and then calls
 * apply, except setNeedOverLspAndEdxSync, which commits synchronously. Set-valued getters return a
 * fresh HashSet copy, so callers can change the result and pass it back to the matching setter.
 */
package com.vallenix.cloudphoneplugin.tools;

import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;

public final class Setting {

    private final SharedPreferences sharedPreferences;

    /**
     * Created once and reused for every write; since each setter saves right after its put, no
     * edit is left pending between calls.
     */
    private final SharedPreferences.Editor editor;

    /**
     * The preferences object must not be null, since edit() is called on it at once.
     */
    public Setting(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        editor = this.sharedPreferences.edit();
    }

    public long getBootTime() {
        // Defaults to 0 when the key is absent, so a caller cannot tell an unset time from one
        // stored as 0.
        return this.sharedPreferences.getLong("bootTime", 0);
    }

    public boolean getEDX() {
        return this.sharedPreferences.getBoolean("edx", false);
    }

    public HashSet<String> getHideApp() {
        // getStringSet may return the instance held by the preferences, which must not be
        // modified, so the result is copied into a new HashSet; with the key absent the empty
        // default is copied, giving an empty set rather than null.
        return new HashSet<String>(this.sharedPreferences.getStringSet("hideApp", new HashSet<String>()));
    }

    public boolean getGoogle() {
        return this.sharedPreferences.getBoolean("google", false);
    }

    public boolean getIosModule() {
        return this.sharedPreferences.getBoolean("iosModule", false);
    }

    public HashSet<String> getKeepForeground() {
        // Same copy as getHideApp: a fresh, modifiable set, empty when unset.
        return new HashSet<String>(this.sharedPreferences.getStringSet("keepForeground", new HashSet<String>()));
    }

    public HashSet<String> getKeepProcess() {
        return new HashSet<String>(this.sharedPreferences.getStringSet("keepProcess", new HashSet<String>()));
    }

    public boolean getLSP() {
        return this.sharedPreferences.getBoolean("lsp", false);
    }

    public String getLocationLat() {
        // Stored and returned as text, default included; any conversion to a number is up to the
        // caller.
        return this.sharedPreferences.getString("locationLat", "28.139182");
    }

    public String getLocationLon() {
        return this.sharedPreferences.getString("locationLon", "113.031124");
    }

    public boolean getMagisk() {
        return this.sharedPreferences.getBoolean("magisk", false);
    }

    public String getMemoryMonitor() {
        // Defaults to the text "{}", an empty JSON object, rather than null.
        return this.sharedPreferences.getString("memoryMonitor", "{}");
    }

    /**
     * "brand,model"; unset, the phone's own.
     */
    public String getModelConfig() {
        // The default is built on each call from Build.BRAND and Build.MODEL; for brand "acme" and
        // model "X1" it reads "acme,X1".
        return this.sharedPreferences.getString("modelConfig", Build.BRAND + "," + Build.MODEL);
    }

    public boolean getNeedBootService() {
        return this.sharedPreferences.getBoolean("needBootService", false);
    }

    public boolean getNeedClearEnv1() {
        // The two clear-environment flags and the two route permit modes are the only booleans
        // here that default to true.
        return this.sharedPreferences.getBoolean("needClearEnv1", true);
    }

    public boolean getNeedClearEnv2() {
        return this.sharedPreferences.getBoolean("needClearEnv2", true);
    }

    public boolean getNeedOverLspAndEdx() {
        return this.sharedPreferences.getBoolean("needOverLspAndEdx", false);
    }

    public String getProxyAddress() {
        // An empty string means no address has been stored; the proxy user, password and type
        // share this empty default.
        return this.sharedPreferences.getString("proxyAddress", "");
    }

    public HashSet<String> getProxyAppRoute() {
        return new HashSet<String>(this.sharedPreferences.getStringSet("proxyAppRoute", new HashSet<String>()));
    }

    public boolean getProxyAppRouteModePermit() {
        return this.sharedPreferences.getBoolean("proxyAppRouteModePermit", true);
    }

    public HashSet<String> getProxyDomainRoute() {
        return new HashSet<String>(this.sharedPreferences.getStringSet("proxyDomainRoute", new HashSet<String>()));
    }

    public boolean getProxyDomainRouteModePermit() {
        return this.sharedPreferences.getBoolean("proxyDomainRouteModePermit", true);
    }

    public String getProxyPasswd() {
        return this.sharedPreferences.getString("proxyPasswd", "");
    }

    public int getProxyPort() {
        // Returns -1 when unset, a value outside the port range 0 to 65535.
        return this.sharedPreferences.getInt("proxyPort", -1);
    }

    public String getProxyType() {
        return this.sharedPreferences.getString("proxyType", "");
    }

    public boolean getProxyUdp() {
        return this.sharedPreferences.getBoolean("proxyUdp", false);
    }

    public String getProxyUser() {
        return this.sharedPreferences.getString("proxyUser", "");
    }

    public long getRestartOnTimeInterval() {
        // All restart timing values default to -1 when unset, while the restart mode defaults to
        // 0.
        return this.sharedPreferences.getLong("restartOnTimeInterval", -1);
    }

    public long getRestartOnTimeLastInterval() {
        return this.sharedPreferences.getLong("restartOnTimeLastInterval", -1);
    }

    public int getRestartOnTimeMode() {
        return this.sharedPreferences.getInt("restartOnTimeMode", 0);
    }

    public long getRestartOnTimeTime1() {
        return this.sharedPreferences.getLong("restartOnTimeTime1", -1);
    }

    public long getRestartOnTimeTime2() {
        return this.sharedPreferences.getLong("restartOnTimeTime2", -1);
    }

    public long getRestartOnTimeTime3() {
        return this.sharedPreferences.getLong("restartOnTimeTime3", -1);
    }

    public HashSet<String> getStartOnBoot() {
        return new HashSet<String>(this.sharedPreferences.getStringSet("startOnBoot", new HashSet<String>()));
    }

    public boolean getTabletMode() {
        return this.sharedPreferences.getBoolean("tabletMode", false);
    }

    public void setBootTime(long value) {
        this.editor.putLong("bootTime", value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // process killed right after may lose the change.
        this.editor.apply();
    }

    public void setEDX(boolean value) {
        this.editor.putBoolean("edx", value);
        this.editor.apply();
    }

    public void setGoogle(boolean value) {
        this.editor.putBoolean("google", value);
        this.editor.apply();
    }

    public void setHideApp(HashSet<String> value) {
        // Replaces the whole stored set; to add one entry, read with getHideApp, change the copy,
        // and pass it back here.
        this.editor.putStringSet("hideApp", value);
        this.editor.apply();
    }

    public void setIosModule(boolean value) {
        this.editor.putBoolean("iosModule", value);
        this.editor.apply();
    }

    public void setKeepForeground(HashSet<String> value) {
        this.editor.putStringSet("keepForeground", value);
        this.editor.apply();
    }

    public void setKeepProcess(HashSet<String> value) {
        this.editor.putStringSet("keepProcess", value);
        this.editor.apply();
    }

    public void setLSP(boolean value) {
        this.editor.putBoolean("lsp", value);
        this.editor.apply();
    }

    public void setLocationLat(String value) {
        this.editor.putString("locationLat", value);
        this.editor.apply();
    }

    public void setLocationLon(String value) {
        this.editor.putString("locationLon", value);
        this.editor.apply();
    }

    public void setMagisk(boolean value) {
        this.editor.putBoolean("magisk", value);
        this.editor.apply();
    }

    public void setMemoryMonitor(String value) {
        this.editor.putString("memoryMonitor", value);
        this.editor.apply();
    }

    public void setModelConfig(String value) {
        this.editor.putString("modelConfig", value);
        this.editor.apply();
    }

    public void setNeedBootService(boolean value) {
        this.editor.putBoolean("needBootService", value);
        this.editor.apply();
    }

    public void setNeedClearEnv1(boolean value) {
        this.editor.putBoolean("needClearEnv1", value);
        this.editor.apply();
    }

    public void setNeedClearEnv2(boolean value) {
        this.editor.putBoolean("needClearEnv2", value);
        this.editor.apply();
    }

    public void setNeedOverLspAndEdx(boolean value) {
        this.editor.putBoolean("needOverLspAndEdx", value);
        this.editor.apply();
    }

    /**
     * Same key as setNeedOverLspAndEdx, but commit blocks until the value is on disk and returns a
     * success flag, which is discarded here; suited to a write just before the process may end.
     */
    public void setNeedOverLspAndEdxSync(boolean value) {
        this.editor.putBoolean("needOverLspAndEdx", value);
        this.editor.commit();
    }

    public void setProxyAddress(String value) {
        this.editor.putString("proxyAddress", value);
        this.editor.apply();
    }

    public void setProxyAppRoute(HashSet<String> value) {
        this.editor.putStringSet("proxyAppRoute", value);
        this.editor.apply();
    }

    public void setProxyAppRouteModePermit(boolean value) {
        this.editor.putBoolean("proxyAppRouteModePermit", value);
        this.editor.apply();
    }

    public void setProxyDomainRoute(HashSet<String> value) {
        this.editor.putStringSet("proxyDomainRoute", value);
        this.editor.apply();
    }

    public void setProxyDomainRouteModePermit(boolean value) {
        this.editor.putBoolean("proxyDomainRouteModePermit", value);
        this.editor.apply();
    }

    public void setProxyPasswd(String value) {
        this.editor.putString("proxyPasswd", value);
        this.editor.apply();
    }

    public void setProxyPort(int value) {
        this.editor.putInt("proxyPort", value);
        this.editor.apply();
    }

    public void setProxyType(String value) {
        this.editor.putString("proxyType", value);
        this.editor.apply();
    }

    public void setProxyUdp(boolean value) {
        this.editor.putBoolean("proxyUdp", value);
        this.editor.apply();
    }

    public void setProxyUser(String value) {
        this.editor.putString("proxyUser", value);
        this.editor.apply();
    }

    public void setRestartOnTimeInterval(long value) {
        this.editor.putLong("restartOnTimeInterval", value);
        this.editor.apply();
    }

    public void setRestartOnTimeLastInterval(long value) {
        this.editor.putLong("restartOnTimeLastInterval", value);
        this.editor.apply();
    }

    public void setRestartOnTimeMode(int value) {
        this.editor.putInt("restartOnTimeMode", value);
        this.editor.apply();
    }

    public void setRestartOnTimeTime1(long value) {
        this.editor.putLong("restartOnTimeTime1", value);
        this.editor.apply();
    }

    public void setRestartOnTimeTime2(long value) {
        this.editor.putLong("restartOnTimeTime2", value);
        this.editor.apply();
    }

    public void setRestartOnTimeTime3(long value) {
        this.editor.putLong("restartOnTimeTime3", value);
        this.editor.apply();
    }

    public void setStartOnBoot(HashSet<String> value) {
        this.editor.putStringSet("startOnBoot", value);
        this.editor.apply();
    }

    public void setTabletMode(boolean value) {
        this.editor.putBoolean("tabletMode", value);
        this.editor.apply();
    }
}
