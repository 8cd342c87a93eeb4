/*
 * Holds one app listing as fields fixed in the constructor, with id the only value derived rather
 * than passed in.
 */
package com.vallenix.cloudphoneplugin.entity;

import java.util.ArrayList;

public class App
{
    public final String id;
    public final String name;
    public final String versionName;
    public final int versionCode;
    public final String packageName;
    public final int appId;
    public final String detail;
    public final String icon;
    public final String type;
    public final String typeName;
    public final String bz;
    /**
     * final fixes only the reference; the list's contents can still change.
     */
    public final ArrayList<String> downloadUrl;

    public App(int appId, String name, String icon, String versionName, int versionCode, String packageName, String detail, String type, String typeName, ArrayList<String> downloadUrl, String bz)
    {
        // This is plain concatenation with no separator: package "com.a", version code 3 and name
        // "App A" give "com.a3App A".
        this.id = packageName + versionCode + name;
        this.appId = appId;
        this.name = name;
        this.icon = icon;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.packageName = packageName;
        this.detail = detail;
        this.type = type;
        this.typeName = typeName;
        this.downloadUrl = downloadUrl;
        this.bz = bz;
    }
}
