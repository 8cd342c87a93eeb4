package com.vallenix.cloudphoneplugin;

public final class R$mipmap {
    private R$mipmap() {}
    public static int plugin_launcher=2131558400;
    public static int plugin_launcher_round=2131558401;
    public static int store2_launcher=2131558402;
    public static int store2_launcher_foreground=2131558403;
    public static int store2_launcher_round=2131558404;
    public static int store_launcher=2131558405;
    public static int store_launcher_foreground=2131558406;
    public static int store_launcher_round=2131558407;
    public static int tool_launcher=2131558408;
    public static int tool_launcher_foreground=2131558409;
    public static int tool_launcher_round=2131558410;
}
