package com.vallenix.cloudphoneplugin;

public final class R$raw {
    private R$raw() {}
    public static int ios_module=2131623936;
    public static int lsposed_zygisk=2131623937;
    public static int lsposedmanager=2131623938;
    public static int magisk_v30_2=2131623939;
    public static int mgktool=2131623940;
    public static int phonedata=2131623941;
}
