package com.vallenix.cloudphoneplugin;

public final class R$dimen {
    private R$dimen() {}
    public static int dialogSize=2131165272;
    public static int iconCron=2131165285;
    public static int largeBlank=2131165289;
    public static int largeFont=2131165290;
    public static int middleBlank=2131165291;
    public static int middleCron=2131165292;
    public static int middleFont=2131165293;
    public static int miniBlank=2131165294;
    public static int miniFont=2131165295;
    public static int roundCron=2131165311;
    public static int smallBlank=2131165312;
    public static int smallCron=2131165313;
    public static int smallFont=2131165314;
    public static int smallSmallFont=2131165315;
}
