package com.vallenix.cloudphoneplugin;

public final class R$layout {
    private R$layout() {}
    public static int activity_install_history=2131492893;
    public static int activity_load=2131492894;
    public static int activity_plugin=2131492895;
    public static int activity_store=2131492896;
    public static int item_app=2131492912;
    public static int item_app_card=2131492913;
    public static int item_app_history=2131492914;
    public static int item_app_item=2131492915;
    public static int item_app_list=2131492916;
    public static int item_check=2131492917;
    public static int item_data_backup=2131492918;
    public static int item_data_backup_option=2131492919;
    public static int item_device_config_alert=2131492920;
    public static int item_icon_card=2131492921;
    public static int item_icon_edit_card=2131492922;
    public static int item_icon_text_card=2131492923;
    public static int item_keep_alert=2131492924;
    public static int item_location_alert=2131492925;
    public static int item_memory_monitor_alert=2131492926;
    public static int item_proxy_alert=2131492927;
    public static int item_proxy_sub_alert=2131492928;
    public static int item_rename_alert=2131492929;
    public static int item_restart_alert=2131492930;
    public static int item_switch=2131492931;
    public static int item_text=2131492932;
    public static int item_text_small=2131492933;
    public static int item_time=2131492934;
    public static int item_type=2131492935;
    public static int item_update_alert=2131492936;
    public static int widget_segmented_toggle=2131492947;
}
