package com.vallenix.cloudphoneplugin;

public final class R$drawable {
    private R$drawable() {}
    public static int background_middle_cron=2131230807;
    public static int background_middle_cron_stroke=2131230808;
    public static int background_round_cron=2131230809;
    public static int background_round_cron_stroke=2131230810;
    public static int background_small_cron=2131230811;
    public static int background_small_cron_stroke=2131230812;
    public static int background_stroke=2131230815;
    public static int earth=2131230837;
    public static int eye=2131230842;
    public static int eye_off=2131230843;
    public static int go=2131230848;
    public static int history=2131230850;
    public static int night_background=2131230870;
    public static int password=2131230885;
    public static int plugin=2131230889;
    public static int plugin_foreground=2131230890;
    public static int port=2131230892;
    public static int process=2131230894;
    public static int red_line=2131230898;
    public static int seg_toggle_bg=2131230903;
    public static int seg_toggle_left_bg=2131230904;
    public static int seg_toggle_right_bg=2131230905;
    public static int server=2131230906;
    public static int store_launcher_foreground=2131230909;
    public static int tool_launcher_foreground=2131230912;
    public static int udp=2131230915;
    public static int user=2131230916;
}
