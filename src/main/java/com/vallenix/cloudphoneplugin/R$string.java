package com.vallenix.cloudphoneplugin;

public final class R$string {
    private R$string() {}
    public static int app_name_plugin=2131689501;
    public static int app_name_store=2131689502;
    public static int app_name_tool=2131689503;
    public static int load_text=2131689511;
    public static int load_text_plugin=2131689512;
    public static int load_text_store=2131689513;
    public static int load_text_tool=2131689514;
}
