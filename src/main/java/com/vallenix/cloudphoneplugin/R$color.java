package com.vallenix.cloudphoneplugin;

public final class R$color {
    private R$color() {}
    public static int green_tran=2131099711;
    public static int ic_launcher_background=2131099714;
    public static int seg_toggle_border=2131099751;
    public static int seg_toggle_text=2131099752;
}
